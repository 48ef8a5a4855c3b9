package com.torlemex.qxswt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.common.FusionConfig;
import com.torlemex.qxswt.model.BrandModel;
import com.torlemex.qxswt.model.FocusModel;
import com.torlemex.qxswt.model.HotSearchModel;
import com.torlemex.qxswt.model.ReportModel;
import com.torlemex.qxswt.model.SearchModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class JsonUtilTest extends AppTest {
    private static final String ERROR = "{errcode:2,errmsg:'x',values:{}}";

    private interface Status {
        boolean parse(JSONObject json) throws JSONException;
    }

    private static JSONObject j(String json) throws JSONException {
        return new JSONObject(json);
    }

    @Test
    public void statusRepliesPassOnlyWithErrcodeZero() throws JSONException {
        Status[] parsers = {JsonUtil::parseRegist, JsonUtil::parseAddOrDeleteFocus, JsonUtil::parseDeleteHistory,
                JsonUtil::parseFeedback, JsonUtil::parseBindUserMobile, JsonUtil::parseResetUserName,
                JsonUtil::parseResetPassword, JsonUtil::parseForgetPassword, JsonUtil::verifyOldPwd, JsonUtil::parseSetPwd};
        for (Status parser : parsers) {
            assertTrue(parser.parse(j("{errcode:0}")));
            assertFalse(parser.parse(j(ERROR)));
            assertFalse(parser.parse(j("{}")));
        }
        assertNull(JsonUtil.parseMessageJson(j(ERROR)));
        assertEquals("", JsonUtil.parseMessageJson(j("{errcode:0}")));
        assertEquals("042517", JsonUtil.parseMessageJson(j("{errcode:0,values:{code:'042517'}}")));
    }

    @Test
    public void companyFollowStateNeedsSuccessAndNonZeroFlag() throws JSONException {
        assertFalse(JsonUtil.parseCompanyIsFollow(j("{errcode:2,values:{has_follow:'1'}}")));
        assertFalse(JsonUtil.parseCompanyIsFollow(j("{errcode:0,values:{has_follow:'0'}}")));
        assertFalse(JsonUtil.parseCompanyIsFollow(j("{errcode:0,values:{}}")));
        assertTrue(JsonUtil.parseCompanyIsFollow(j("{errcode:0,values:{has_follow:'1'}}")));
    }

    @Test
    public void loginStoresTheWholeProfileOnlyOnSuccess() throws JSONException {
        assertFalse(JsonUtil.parseLogin(context(), j("{errcode:3,errmsg:'密码错误'}")));
        try {
            JsonUtil.parseLogin(context(), j("{errcode:0,values:{userinfo:{user_id:'7',nickname:'n',user_logo:'l'}}}"));
            fail();
        } catch (JSONException expected) {
            assertFalse(prefs().contains("user_id"));
        }
        assertTrue(JsonUtil.parseLogin(context(),
                j("{errcode:0,values:{userinfo:{user_id:7,nickname:'张三',user_logo:'http://a/1.png',is_vip:'1'}}}")));
        assertEquals("7", prefs().getString("user_id", null));
        assertEquals("张三", prefs().getString("nickname", null));
        assertEquals("http://a/1.png", prefs().getString("user_logo", null));
        assertEquals("1", prefs().getString("is_vip", null));

        JsonUtil.parseUserDetail(context(), j("{values:{userinfo_more:{nickname:'李四',user_logo:'',is_vip:'0',"
                + "has_bindmobile:'1',has_setpwd:'0',bind_company_id:'3',bind_company_title:'启航'}}}"));
        assertEquals("李四", prefs().getString("nickname", null));
        assertEquals("0", prefs().getString("is_vip", null));
        assertEquals("1", prefs().getString("has_bindmobile", null));
        assertEquals("0", prefs().getString("has_setpwd", null));
        assertEquals("3", prefs().getString("bind_company_id", null));
        assertEquals("启航", prefs().getString("bind_company_name", null));
        assertEquals("7", prefs().getString("user_id", null));
    }

    @Test
    public void reportAndBrandPagesAreNullOnErrorAndSetPaging() throws JSONException {
        assertNull(JsonUtil.parseReportList(j(ERROR)));
        assertNull(JsonUtil.parseReportList(j("{errcode:0,values:{totalCount:13,pageSize:5}}")));
        assertEquals(13, FusionConfig.REPORT_TOTAL_COUNT);
        assertEquals(5, FusionConfig.REPORT_PAGE_SIZE);
        List<ReportModel> reports = JsonUtil.parseReportList(j("{errcode:0,values:{mtbd_ar_list:[{url:'u',title:'t',"
                + "id:101,type:'1',share_intro:'s',add_time:'2026-12-10'}]}}"));
        assertEquals("101", reports.get(0).getId());
        assertEquals("s", reports.get(0).getDescription());
        assertEquals("2026-12-10", reports.get(0).getTime());

        assertNull(JsonUtil.parseBrandList(j(ERROR)));
        List<BrandModel> brands = JsonUtil.parseBrandList(j("{errcode:0,values:{totalCount:8,pageSize:6,model:["
                + "{mapping_id:'1',pinpai:'p',company_name:'c',url:'u',is_follow:1},"
                + "{mapping_id:'2',pinpai:'p',company_name:'c',url:'u',is_follow:2}]}}"));
        assertEquals(8, FusionConfig.BRAND_TOTAL_COUNT);
        assertEquals(6, FusionConfig.BRAND_PAGE_SIZE);
        assertTrue(brands.get(0).isFollow());
        assertFalse(brands.get(1).isFollow());
    }

    @Test
    public void focusSearchHistoryAndStatusListsAreEmptyOnError() throws JSONException {
        assertTrue(JsonUtil.parseFocusList(j(ERROR)).isEmpty());
        assertTrue(JsonUtil.parseSearchResult(j(ERROR)).isEmpty());
        assertTrue(JsonUtil.parseMyBrowseHistory(j(ERROR)).isEmpty());
        assertTrue(JsonUtil.parseBrowseHistoryList(j(ERROR)).isEmpty());
        assertTrue(JsonUtil.parseCorpStatusList(j(ERROR)).isEmpty());

        List<FocusModel> focus = JsonUtil.parseFocusList(j("{errcode:0,values:{totalCount:9,pageSize:6,model:["
                + "{company_name:'c',logo:'l',pinpai:'p',is_vip:1,mapping_id:'4'}]}}"));
        assertEquals(9, FusionConfig.FOCUS_TOTAL_COUNT);
        assertTrue(focus.get(0).isVip());

        List<SearchModel> found = JsonUtil.parseSearchResult(j("{errcode:0,values:{totalCount:7,pageSize:6,model:["
                + "{logo:'l',pinpai:'p',clrq_code:'2012',zczb_code:'500万',company_name:'c',fddbr:'f',"
                + "jyzt_code:'吊销',mapping_id:'7',hangye:'h',is_follow:0}]}}"));
        assertEquals(7, FusionConfig.RESULT_TOTAL_COUNT);
        assertEquals("吊销", found.get(0).getStatus());
        assertEquals("f", found.get(0).getPerson());
        assertFalse(found.get(0).isFollow());

        assertEquals("c", JsonUtil.parseMyBrowseHistory(j("{errcode:0,values:{totalCount:3,pageSize:6,"
                + "model:[{company_name:'c',mapping_id:'5'}]}}")).get(0).getCompanyName());
        assertEquals(3, FusionConfig.HISTORY_TOTAL_COUNT);
        assertEquals("5", JsonUtil.parseBrowseHistoryList(j("{errcode:0,values:{"
                + "my_history_company:[{company_name:'c',mapping_id:'5'}]}}")).get(0).getCompanyId());
        assertEquals(List.of("存续", "吊销"), JsonUtil.parseCorpStatusList(
                j("{errcode:0,values:{qyzt:[{jyzt_code:'存续'},{jyzt_code:'吊销'}]}}")));
    }

    @Test
    public void homeParsersNeedTheirSection() throws JSONException {
        assertNull(JsonUtil.parseHomeBrand(j("{values:{}}")));
        assertNull(JsonUtil.parseHomeNews(j("{values:{}}")));
        assertNull(JsonUtil.parseReportTitleList(j(ERROR)));
        assertTrue(JsonUtil.parseHotSearch(j("{values:{}}")).isEmpty());

        List<HotSearchModel> hot = JsonUtil.parseHotSearch(j("{values:{data:[{url_wap:'http://m/1',title:'云帆',"
                + "share_intro:'i',share_title:'s',type:'mediainfo',mapping_id:'101'}]}}"));
        assertEquals("http://m/1", hot.get(0).getUrl());
        assertEquals("mediainfo", hot.get(0).getType());
        assertEquals("101", hot.get(0).getId());
        assertEquals("s", hot.get(0).getShareTitle());
    }
}
