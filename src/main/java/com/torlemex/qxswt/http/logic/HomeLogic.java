/*
 * Builds JSON-object requests for home, brand, report, search, history and follow data and adds
 * them to one shared NoHttp queue. getInstance must run first, because it alone creates mQueue,
 * which every static request method dereferences. Each method joins HttpHelper.HTTP_HOME with a
 * path, adds parameters, and hands the response to the caller's listener without parsing it.
 * Requests without an explicit method use the NoHttp default; only history deletion and follow
 * changes are sent as POST.
 */
package com.torlemex.qxswt.http.logic;

import android.content.Context;

import com.torlemex.qxswt.common.HttpHelper;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONObject;

public class HomeLogic {
    private static final String TAG = "HomeLogic";

    private Context mContext;

    /**
     * Static singleton, so the Context given on the first getInstance call is kept for the whole
     * process and later contexts are ignored.
     */
    private static HomeLogic mInstance;
    private static RequestQueue mQueue;
    private static RequestQueue mSyncQueue;

    /**
     * Only stores the context; queue creation is left to getInstance.
     */
    private HomeLogic(Context context) {
        mContext = context;
    }

    /**
     * Creates the queue only on the first call; calling any request method before this leaves
     * mQueue null and throws.
     */
    public static HomeLogic getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HomeLogic(context);
            mQueue = NoHttp.newRequestQueue();
        }
        return mInstance;
    }

    /**
     * 获取首页品牌企业
     */
    public static void requestHomeBrandList(OnResponseListener<JSONObject> listener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_HOME_BRAND);
        // Every request is added with what set to 0, so a listener shared across requests cannot
        // tell them apart by that argument.
        mQueue.add(0, request, listener);
    }

    /**
     * 获取首页列表信息
     */
    public static void requestHomeList(OnResponseListener<JSONObject> listener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_HOME_LIST);
        mQueue.add(0, request, listener);
    }

    /**
     * 获取首页换一换
     */
    public static void requestHotWord(OnResponseListener<JSONObject> listener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_HOT_WORD);
        // Adds client=android; of the methods here, only this one and requestSearchResult send the
        // client key.
        request.add(HttpHelper.UserRequestParam.CLIENT, "android");
        mQueue.add(0, request, listener);
    }

    /**
     * 获取热点新闻
     */
    public static void requestHotReport(OnResponseListener<JSONObject> listener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_HOT_REPORT);
        mQueue.add(0, request, listener);
    }

    /**
     * 获取报道列表
     */
    public static void requestReportList(OnResponseListener<JSONObject> listener, int page) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_NEWS);
        // Page is sent as given; no bounds check is made here.
        request.add(HttpHelper.SelectRequestParam.PAGE, page);
        mQueue.add(0, request, listener);
    }

    /**
     * 获取品牌企业列表
     */
    public static void requestBrandList(OnResponseListener<JSONObject> listener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_BRAND_LIST);
        mQueue.add(0, request, listener);
    }

    /**
     * 获取品牌企业列表(带选择)
     */
    public static void requestBrandListSelect(int regionId, int industryId, int page, String sort,OnResponseListener<JSONObject> listener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_BRAND_LIST);

        // Zero means no filter: region 0 and industry 5 send ssdq_code as an empty string, then
        // sort, hylb_code=5 and page.
        if (regionId == 0) request.add(HttpHelper.SelectRequestParam.REGION_ID, "");
        if (industryId == 0) request.add(HttpHelper.SelectRequestParam.INDUSTRY_ID, "");

        request.add(HttpHelper.SelectRequestParam.SORT, sort);
        // Non-zero ids are sent as numbers; each id is added once, either as empty or as a number,
        // never both.
        if (regionId != 0) request.add(HttpHelper.SelectRequestParam.REGION_ID, regionId);
        if (industryId != 0) request.add(HttpHelper.SelectRequestParam.INDUSTRY_ID, industryId);
        request.add(HttpHelper.SelectRequestParam.PAGE, page);
        mQueue.add(0, request, listener);
    }

    /**
     * 请求品牌打开状态的筛选项
     */
    public static void requestBrandSelect(OnResponseListener listener) {
        // Takes a raw OnResponseListener, so the response type is not checked at compile time.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_BRAND_SELECTOR);
        mQueue.add(0, request, listener);
    }
    /**
     * 请求查询时的企业状态
     */
    public static void requestSearchCorpStatus(OnResponseListener<JSONObject> listener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_CORP_STATUS);
        mQueue.add(0, request, listener);
    }

    /**
     * 获取用户浏览历史
     */
    public static void requestUserBrowseHistory(String userId, int page, OnResponseListener<JSONObject> listener) {
        // Paged history list from a different endpoint than requestBrowseHistory, which sends only
        // the user id.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_MY_HISTORY_LIST);
        request.add(HttpHelper.UserRequestParam.USER_ID, userId);
        request.add(HttpHelper.SelectRequestParam.PAGE, page);
        mQueue.add(0, request, listener);
    }
    /**
     * 获取用户浏览历史
     */
    public static void requestBrowseHistory(String userId, OnResponseListener<JSONObject> listener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_BROWSE_HISTORY);
        request.add(HttpHelper.UserRequestParam.USER_ID, userId);
        mQueue.add(0, request, listener);
    }

    /**
     * 删除浏览历史
     */
    public static void requestDeleteBrowseHistory(String userId, String companyId, OnResponseListener<JSONObject> listener) {
        // POST request; the user and company ids identify the entry to delete.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_DELETE_BROWSE_HISTORY,RequestMethod.POST);
        request.add(HttpHelper.UserRequestParam.USER_ID, userId);
        request.add(HttpHelper.UserRequestParam.COMPANY_ID, companyId);
        mQueue.add(0, request, listener);
    }

    /**
     * 企业检索
     */
    public static void requestSearchResult(String keyword, String range, String corpStatus,
                                           String capital, String buildTime, String email,
                                           String contract, String sort, int region, int industry,
                                           int page, OnResponseListener<JSONObject> listener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_SEARCH_RESULT);
        // All twelve parameters are sent unconditionally, so region and industry go out as 0 when
        // unset, unlike requestBrandListSelect, which sends an empty string for 0.
        request.add(HttpHelper.SelectRequestParam.KEY, keyword);
        request.add(HttpHelper.SelectRequestParam.RANGE, range);
        request.add(HttpHelper.SelectRequestParam.CORP_STATUS, corpStatus);
        request.add(HttpHelper.SelectRequestParam.CAPITAL, capital);
        request.add(HttpHelper.SelectRequestParam.BUILD_TIME, buildTime);
        request.add(HttpHelper.SelectRequestParam.HAS_EMAIL, email);
        request.add(HttpHelper.SelectRequestParam.HAS_CONTRACT, contract);
        request.add(HttpHelper.SelectRequestParam.SORT, sort);
        request.add(HttpHelper.SelectRequestParam.REGION_ID, region);
        request.add(HttpHelper.SelectRequestParam.INDUSTRY_ID, industry);
        request.add(HttpHelper.SelectRequestParam.PAGE, page);
        request.add(HttpHelper.UserRequestParam.CLIENT,"android");
        mQueue.add(0, request, listener);
    }

    /**
     * 添加或删除关注
     */
    public static void requestAddOrDelFocus(String userId, String companyId, int type,OnResponseListener<JSONObject> listener){
        // POST; type is passed through unchanged, the caller chooses its value, and nothing here
        // checks it.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME+HttpHelper.REQUEST_ADD_OR_DELETE_FOCUS, RequestMethod.POST);
        request.add(HttpHelper.UserRequestParam.USER_ID,userId);
        request.add(HttpHelper.UserRequestParam.COMPANY_ID,companyId);
        request.add(HttpHelper.UserRequestParam.TYPE,type);
        mQueue.add(0,request,listener);
    }

    /**
     * 按企业获取报道列表
     */
    public static void requestReportListById(int companyid,OnResponseListener<JSONObject> listener,int page) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME + HttpHelper.REQUEST_NEWS);
        // Same news endpoint as requestReportList plus a literal uid key carrying the company id;
        // the parameter order differs, with the listener before page.
        request.add("uid", companyid);
        request.add(HttpHelper.SelectRequestParam.PAGE,page);
        mQueue.add(0, request, listener);
    }

    /**
     * 获取单个企业的关注信息
     */
    public static void requestCompanyFollow(String userId,String companyId, OnResponseListener<JSONObject> listener){
        // Plain request keyed by user and company ids, for one company's follow state.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(HttpHelper.HTTP_HOME+HttpHelper.REQUEST_GET_COMPANY_FOLLOW);
        request.add(HttpHelper.UserRequestParam.USER_ID,userId);
        request.add(HttpHelper.UserRequestParam.COMPANY_ID,companyId);
        mQueue.add(0,request,listener);
    }


}
