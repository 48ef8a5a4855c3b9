/*
 * Unit tests of JsonUtil's reply parsers, using small hand-written JSON. Success always means
 * errcode 0. A failed reply gives false for status parsers, null for parsers that return a page or
 * a message, and an empty list for list parsers. The paging parsers also write totals into static
 * FusionConfig fields, and those values persist after the test.
 */
package com.torlemex.qxswt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlemex.qxswt.AppTest;
import com.torlemex.qxswt.common.FusionConfig;
import com.torlemex.qxswt.model.BrandModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class JsonUtilTest extends AppTest {
    /**
     * A non-zero errcode with a present but empty values object, so a parser fails on the code and
     * not on a missing section. org.json accepts the unquoted keys and single quotes used here.
     */
    private static final String ERROR = "{errcode:2,errmsg:'x',values:{}}";

    /**
     * One shape for the ten boolean parsers, so they can be listed as method references and
     * checked in a single loop.
     */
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
            // A reply with no errcode at all is also a failure.
            assertFalse(parser.parse(j("{}")));
        }
        // On error the message parser gives null. On success it gives values.code, or "" when
        // there is none.
        assertNull(JsonUtil.parseMessageJson(j(ERROR)));
        assertEquals("", JsonUtil.parseMessageJson(j("{errcode:0}")));
        assertEquals("042517", JsonUtil.parseMessageJson(j("{errcode:0,values:{code:'042517'}}")));
    }

    @Test
    public void companyFollowStateNeedsSuccessAndNonZeroFlag() throws JSONException {
        // Following requires both success and a has_follow other than "0". A missing flag counts
        // as not followed.
        assertFalse(JsonUtil.parseCompanyIsFollow(j("{errcode:2,values:{has_follow:'1'}}")));
        assertFalse(JsonUtil.parseCompanyIsFollow(j("{errcode:0,values:{has_follow:'0'}}")));
        assertFalse(JsonUtil.parseCompanyIsFollow(j("{errcode:0,values:{}}")));
        assertTrue(JsonUtil.parseCompanyIsFollow(j("{errcode:0,values:{has_follow:'1'}}")));
    }

    @Test
    public void loginStoresTheWholeProfileOnlyOnSuccess() throws JSONException {
        assertFalse(JsonUtil.parseLogin(context(), j("{errcode:3,errmsg:'密码错误'}")));
        // A success reply whose profile lacks a field must throw, and fail() makes the test fail
        // if it does not. The catch then expects that user_id was not stored, so a partial profile
        // is never saved.
        try {
            JsonUtil.parseLogin(context(), j("{errcode:0,values:{userinfo:{user_id:'7',nickname:'n',user_logo:'l'}}}"));
            fail();
        } catch (JSONException expected) {
            assertFalse(prefs().contains("user_id"));
        }
    }

    @Test
    public void reportAndBrandPagesAreNullOnErrorAndSetPaging() throws JSONException {
        assertNull(JsonUtil.parseReportList(j(ERROR)));
        // A successful page with no model list gives null, but it still sets the totals to 13 and
        // 5.
        assertNull(JsonUtil.parseReportList(j("{errcode:0,values:{totalCount:13,pageSize:5}}")));
        assertEquals(13, FusionConfig.REPORT_TOTAL_COUNT);
        assertEquals(5, FusionConfig.REPORT_PAGE_SIZE);

        assertNull(JsonUtil.parseBrandList(j(ERROR)));
        List<BrandModel> brands = JsonUtil.parseBrandList(j("{errcode:0,values:{totalCount:8,pageSize:6,model:["
                + "{mapping_id:'1',pinpai:'p',company_name:'c',url:'u',is_follow:1},"
                + "{mapping_id:'2',pinpai:'p',company_name:'c',url:'u',is_follow:2}]}}"));
        // Only is_follow 1 counts as followed, and 2 does not.
        assertTrue(brands.get(0).isFollow());
        assertFalse(brands.get(1).isFollow());
    }

    @Test
    public void focusSearchHistoryAndStatusListsAreEmptyOnError() throws JSONException {
        // These list parsers give an empty list, never null, when the reply is an error.
        assertTrue(JsonUtil.parseFocusList(j(ERROR)).isEmpty());
        assertTrue(JsonUtil.parseSearchResult(j(ERROR)).isEmpty());
        assertTrue(JsonUtil.parseMyBrowseHistory(j(ERROR)).isEmpty());
        assertTrue(JsonUtil.parseBrowseHistoryList(j(ERROR)).isEmpty());
        assertTrue(JsonUtil.parseCorpStatusList(j(ERROR)).isEmpty());
    }

    @Test
    public void homeParsersNeedTheirSection() throws JSONException {
        // The home parsers give null when values lacks their section, while hot search gives an
        // empty list instead.
        assertNull(JsonUtil.parseHomeBrand(j("{values:{}}")));
        assertNull(JsonUtil.parseHomeNews(j("{values:{}}")));
        assertNull(JsonUtil.parseReportTitleList(j(ERROR)));
        assertTrue(JsonUtil.parseHotSearch(j("{values:{}}")).isEmpty());
    }
}
