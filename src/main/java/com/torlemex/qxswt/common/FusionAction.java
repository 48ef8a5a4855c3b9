/*
 * Shared string and int constants: action names all prefixed with the app package, one request
 * code, config key names, and nested groups of extra and parameter keys. Everything is a
 * compile-time constant, so callers see only the values, and any change must be matched on every
 * side that writes or reads the same key.
 */
package com.torlemex.qxswt.common;

public class FusionAction {

    /**
     * Each action value is the package prefix plus a distinct suffix; two actions with the same
     * value could not be told apart by anything matching on them.
     */
    public static final String HOME_ACTION = "com.torlemex.qxswt.HOME_PAGE";
    public static final String WEB_ACTION = "com.torlemex.qxswt.WEB_ACTION";
    public static final String SCROLL_WEB_ACTION = "com.torlemex.qxswt.SCROLL_WEB";
    public static final String HISTORY_ACTION = "com.torlemex.qxswt.HISTORY_ACTION";
    public static final String FEEDBACK_ACTION = "com.torlemex.qxswt.FEEDBACK_ACTION";
    public static final String IMAGE_PERVIEW_ACTION = "com.torlemex.qxswt.PERVIEW_IMAGE";
    public static final String MOBILE_LOGIN_ACTION = "com.torlemex.qxswt.MOBILE_LOGIN";
    public static final String REGIST_ACTION = "com.torlemex.qxswt.REGIST_ACTION";
    public static final String SET_MOBILE_ACTION = "com.torlemex.qxswt.SET_MOBILE";
    public static final String RESET_PASSWORD = "com.torlemex.qxswt.RESET_PASSWORD";
    public static final String RESET_NAME_ACTION = "com.torlemex.qxswt.RESET_NAME";
    public static final String FORGET_PASSWORD_ACTION = "com.torlemex.qxswt.FORGET_PASSWORD";
    public static final String LOGIN_ACTION = "com.torlemex.qxswt.LOGIN_ACTION";
    public static final String SETTING_ACTION = "com.torlemex.qxswt.SETTING_ACTION";
    public static final String SEARCH_ACTION = "com.torlemex.qxswt.SEARCH_ACTION";
    public static final String SEARCH_RESULT_ACTION = "com.torlemex.qxswt.SEARCH_RESULT_ACTION";
    public static final String REPORT_LIST_ACTION = "com.torlemex.qxswt.REPORT_LIST";

    /**
     * Plain int code with no relation to the strings above; any code compared against it must use
     * this constant rather than the literal.
     */
    public static final int REGIST_CODE = 4387;

    public static final String SP_NAME = "swt_config";

    /**
     * Two distinct keys for search keywords: one suffixed as a set, one for a single value.
     */
    public static final String SEARCH_KEYWORD_SET_KEY = "search_keyword_set_key";
    public static final String SEARCH_KEYWORD_KEY = "search_keyword_key";

    public static final String REGION_SELECTOR = "region_selector";
    public static final String INDUSTRY_SELECTOR = "industry_selector";

    /**
     * Keys are plain strings, so renaming a constant is free, but changing its value breaks data
     * already written under the old value.
     */
    public interface WebExtra{
        public static final String URL = "url";
        public static final String PERSONAL_URL = "personal_url";
        public static final String TITLE = "title";
        public static final String ICON_URL = "icon_url";
        public static final String SHARE_TITLE = "share_title";
        public static final String SHARE_INTRO = "share_intro";
        public static final String IS_FOLLOW = "is_follow";
        public static final String TYPE = "type";
        public static final String COMPANY_ID = "company_id";
        public static final String FOCUSABLE = "focusable";
        public static final String SHAREDABLE = "sharedable";
        public static final String FOCUS_FLAG = "focus_flag";
        public static final String IMAGE_URLS = "image_urls";
        public static final String IMAGE_POSITION = "image_position";
        public static final String DESCRIPTION = "description";
        public static final String HOT_WORD_TYPE = "hot_word_type";
    }

    /**
     * USER_ID, HAS_BINDMOBILE, HAS_SETPWD, IS_VIP, NICKNAME and USER_LOGO have the same values as
     * in HttpHelper.UserRequestParam, but BIND_COMPANY_NAME here is bind_company_name while the
     * request key is bind_company_title.
     */
    public interface ConfigParam{
        public static final String USER_ID = "user_id";
        public static final String HAS_BINDMOBILE = "has_bindmobile";
        public static final String BIND_COMPANY_NAME = "bind_company_name";
        public static final String BIND_COMPANY_ID = "bind_company_id";
        public static final String HAS_SETPWD = "has_setpwd";
        public static final String IS_VIP = "is_vip";
        public static final String NICKNAME = "nickname";
        public static final String USER_LOGO = "user_logo";
    }

    public interface SettingExtra{
        public static final String USER_NAME = "user_name";
    }

    public interface SearchExtra {
        public static final String KEY_WORD = "key_word";
    }
}
