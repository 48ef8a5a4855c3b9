/*
 * Endpoint and parameter-name constants for the backend API. Request paths are relative and are
 * appended to HTTP_HOME, as HomeLogic and SettingLogic do; the WEB_ constants are full addresses
 * kept separate from that base. The nested interfaces hold the parameter keys those request
 * builders pass to Request.add.
 */
package com.torlemex.qxswt.common;

/**
 * 集中管理所有的网络请求
 */

public class HttpHelper {
    /**
     * Has no trailing slash, and every REQUEST_ path starts with one, so plain concatenation
     * yields a single separator, e.g. HTTP_HOME + /index/news.
     */
    public static final String HTTP_HOME = "https://api.company.example";
    /**
     * Except WEB_ABOUT_URL, these end in a slash, so a value appended to them needs no separator
     * of its own.
     */
    public static final String WEB_BUSINESS_URL = "http://m.company.example/companygsxx/";
    public static final String WEB_COMPANY_URL = "http://m.company.example/company/";
    public static final String WEB_REPORT_URL = "http://m.company.example/mediadetail/";
    public static final String WEB_ABOUT_URL = "http://android.company.example/about";
    public static final String WEB_BUSINESS_INFO_URL = "http://android.company.example/companygsxx/";
    public static final String WEB_COMPANY_DETAIL_URL = "http://android.company.example/company/";
    public static final String WEB_REPORT_DETAIL_URL = "http://android.company.example/mediadetail/";
    public static final String WEB_PERSON_URL = "http://android.company.example/spcompany/";
    /**
     * Most data and list paths sit under /index and account paths under /user; the HTTP method is
     * chosen by the caller that builds the request, not here.
     */
    public static final String REQUEST_HOME_LIST = "/index/index";
    public static final String REQUEST_HOME_BRAND = "/index/index-brand";
    public static final String REQUEST_HOT_WORD = "/index/huanyihuan";
    public static final String REQUEST_HOT_REPORT = "/index/news-hot";
    public static final String REQUEST_NEWS = "/index/news";
    public static final String REQUEST_BRAND_LIST = "/index/brand";
    public static final String REQUEST_BRAND_SELECTOR = "/index/brand-filter";
    public static final String REQUEST_USER_DETAIL = "/index/getuserinfo";
    public static final String REQUEST_BROWSE_HISTORY = "/index/index-history";
    public static final String REQUEST_SEARCH_RESULT = "/index/search";
    public static final String REQUEST_CORP_STATUS = "/index/search-filter";
    public static final String REQUEST_ADD_OR_DELETE_FOCUS = "/index/follow";
    public static final String REQUEST_COMPANY_ID = "/index/medianews";
    public static final String REQUEST_GET_COMPANY_FOLLOW = "/index/get-company-follow";
    public static final String REQUEST_FEEDBACK = "/index/fankui";

    public static final String REQUEST_MY_HISTORY_LIST = "/index/ordinaryhistory";


    public static final String REQUEST_USER_LOGIN_BY_SMS = "/user/mobilelogin";
    public static final String REQUEST_USER_LOGIN_BY_PWD = "/user/login";
    public static final String REQUEST_SMS_CODE = "/user/send-login-code";
    /**
     * Same path as REQUEST_SET_PASSWORD; both names reach one endpoint, and changing one value
     * leaves the other unchanged.
     */
    public static final String REQUEST_VERIFY_OLD_PASSWORD = "/user/setpwd";
    public static final String REQUEST_MODIFY_PASSWORD = "/user/resetmobile";
    public static final String REQUEST_SET_PASSWORD = "/user/setpwd";
    public static final String REQUEST_REGIST = "/user/signup";
    public static final String REQUEST_SET_USER_MOBILE = "/user/bindmobile";
    public static final String REQUEST_FORGET_PASSWORD = "/user/forgetform";
    public static final String REQUEST_MODIFY_USERNAME = "/index/nicknameedit";
    public static final String REQUEST_LOGIN_THIRD_PART = "/user/success-callback";
    public static final String REQUEST_FOCUS_LIST = "/index/ordinarygz";
    public static final String REQUEST_DELETE_BROWSE_HISTORY = "/index/delhistory";


    /**
     * Search and brand filter keys; RANGE is sent as type, the same key as UserRequestParam.TYPE,
     * so both name one parameter.
     */
    public interface SelectRequestParam{
        public static final String CORP_STATUS = "jyzt_code";
        public static final String CAPITAL = "zczb_code";
        public static final String BUILD_TIME = "clsj_code";
        public static final String HAS_EMAIL = "has_yx";
        public static final String HAS_CONTRACT = "has_lxfs";
        public static final String SORT = "sort";
        public static final String REGION_ID = "ssdq_code";
        public static final String INDUSTRY_ID = "hylb_code";
        public static final String KEY = "key";
        public static final String RANGE = "type";
        public static final String PAGE = "page";
    }

    /**
     * User, follow and feedback keys; OLD_PASSWORD and NEW_PASSWORD are password and password1,
     * and several values match FusionAction.ConfigParam.
     */
    public interface UserRequestParam{
        public static final String USER_ID = "user_id";
        public static final String BIND_COMPANY_ID = "bind_company_id";
        public static final String BIND_COMPANY_NAME = "bind_company_title";
        public static final String PWD = "pwd";
        public static final String MOBILE = "mobile";
        public static final String CLIENT = "client";
        public static final String TYPE = "type";
        public static final String OLD_PASSWORD = "password";
        public static final String NEW_PASSWORD = "password1";
        public static final String HAS_BINDMOBILE = "has_bindmobile";
        public static final String HAS_SETPWD = "has_setpwd";
        public static final String IS_VIP = "is_vip";
        public static final String NICKNAME = "nickname";
        public static final String USER_LOGO = "user_logo";
        public static final String OPENID = "openid";
        /**
         * These three feedback keys are what SettingLogic.requestFeedback sends with its phone,
         * contact and content arguments.
         */
        public static final String FEEDBACK_TELE = "lxdh_info";
        public static final String FEEDBACK_CONTRACT = "lxr_info";
        public static final String FEEDBACK_CONTENT = "lxnr_info";
        /**
         * COMPANY_ID is used both for browse-history deletion and for follow requests.
         */
        public static final String COMPANY_ID = "company_id";
    }
}
