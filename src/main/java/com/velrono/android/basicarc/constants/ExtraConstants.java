/*
 * Holds string keys, plus a few int codes, that callers use to name values passed between app
 * components; every field of an interface is implicitly public, static and final. Because each is
 * a compile-time constant, Java copies its value into every class that reads it, so a changed
 * value takes effect only in code compiled afterward. Several keys share one string, and any two
 * such keys address the same entry in a single key-value container.
 */
package com.velrono.android.basicarc.constants;

/**
 * The suppression silences the IDE inspection that reports members whose access could be narrowed;
 * it has no effect at run time.
 */
@SuppressWarnings("WeakerAccess")
public interface ExtraConstants {

    String EXTRA_ID_PHOTO_TYPE = "id_photo_type";

    String EXTRA_REFER = "refer";
    String EXTRA_SOURCE_ID = "sourceid";
    String EXTRA_MTC = "mtc";


    String BIND_PHONE_DATA = "data";

    String EXTRA_PULL_NOTIFY = "pull_notify";

    String EXTRA_TAB_KEY = "tab_key";
    String EXTRA_TAB_INDEX = "tab_index";
    String EXTRA_LC = "lc";
    String EXTRA_TAG = "tag";

    String EXTRA_FROM = "from";

    String EXTRA_DATA = "extra_data";
    String EXTRA_RID = "rid";

    String EXTRA_LOGOUT_FROM = "logout_from";
    String EXTRA_LOGOUT_UID = "logout_uid";


    String EXTRA_ALARM_ID = "extra_alarm_id";
    String EXTRA_ALARM_SF_KEY = "extra_alarm_sf_key";

    String EXTRA_URL_BANNER = "url_banner";
    String EXTRA_IMAGE_PICKER = "image_picker";

    String EXTRA_WEEX_MODULE = "module";
    String EXTRA_WEEX_BACKUP = "backup";

    String EXTRA_SELECTED_SEARCH_SUGGESTION = "search_suggestion";

    String EXTRA_REQUEST_CODE = "request_code";

    /**
     * Shares the value module with EXTRA_WEEX_MODULE, so writing both into one container leaves
     * only the value written last.
     */
    String EXTRA_RN_MODULE = "module";

    String EXTRA_CALL_THRID_DATA = "call_thrid_data";

    String EXTRA_SHARE_CODE = "share_code";

    String EXTRA_AUTH_TYPE = "auth";

    String EXTRA_IFANLI = "extra_ifanli_only";

    String EXTRA_IFANLI_CLOSEAPP = "ifanli_closeapp";

    String MODULE_NINE = "nine";

    String MODULE_MAIN_SEARCH = "mainsearch";

    String EXTRA_APK_DOWNLOAD_BEAN = "apk_download_bean";

    String EXTRA_SHORT_LINK_BEAN = "short_link_bean";

    String EXTRA_SUPERFAN_CLOCK_BEAN = "superfan_clock_bean";
    String EXTRA_SUPERFAN_CLOCK_BEAN_IS_ADDED = "superfan_clock_bean_is_added";
    String EXTRA_SUPERFAN_CLOCK_UI_START_RECT = "superfan_clock_ui_start_rect";

    String DL_TAG_SWITCH_STATE = "tag_switch_state";
    String DL_TAG_FAV = "tag_product_fav";
    String DL_TAG_FAV_REMIND = "tag_product_fav_remind";

    String EXTRA_APP_KEY = "appkey";
    String EXTRA_ALIPID = "aliPid";

    String PROMOTION_SUPER = "super";
    String PROMOTION_LOGIN = "login";
    String PROMOTION_ACCOUNT = "account";
    String PROMOTION_REGISTER = "register";

    String EXTRA_CLASS_NAME = "class_name";
    String EXTRA_CLOSE_CB = "closecb";
    String EXTRA_CB = "cb";

    String EXTRA_SHOW_TXT = "showtxt";

    String EXTRA_SUSPENDED = "suspended";

    String EXTRA_ANIM = "need_anim";

    String EXTRA_FORCE_AUTH = "forceAuth";

    String EXTRA_CD="cd";

    String EXTRA_PANO_MAIN_FRAGMENT_ENTRY = "pano_main_fragment_entry";
    String EXTRA_PANO_MAIN_FRAGMENT_CLOSE_BTN = "pano_main_fragment_close_btn";
    String EXTRA_PANO_MAIN_FRAGMENT_BACK_BTN = "pano_main_fragment_back_btn";
    String EXTRA_PANO_MAIN_FRAGMENT_BUNDLE = "pano_main_fragment_bundle";
    String EXTRA_PANO_TABLE_ENTRY = "pano_table_id";

    String EXTRA_START_GOSHOP_URL = "extra_goshop_url";

    String EXTRA_KEY = "keyword";

    String PUSH_SCENE_MSG = "push_scene_msg";

    String EXTRA_SF_SEARCH_RESULT_KEY="sf_search_result_key";

    String EXTRA_CK = "config_key";

    String MODULE_MAIN = "main";
    /**
     * Same string as EXTRA_TAB_INDEX and EXTRA_SELECT_KEY, so all three names read and write one
     * entry.
     */
    String EXTRA_SUPER_TAB_INDEX="tab_index";
    String EXTRA_SUPER_NAV_TYPE = "super_nav_type";

    /**
     * Unlike most members these two are int codes, 0 and 1, not string keys, so they are compared
     * with == rather than equals.
     */
    int PUSH_TYPE_NORMAL = 0;
    int PUSH_TYPE_NATIVE = 1;
    String PUSH_TYPE = "push_type";

    String EXTRA_SUPERFAN_PRODUCT_CLOCK_LIKE_TYPE = "super_product_clock_like_type";
    String EXTRA_SUPERFAN_PRODUCT_CLOCK_CARE_NEW_TIPS = "super_product_clock_care_new_tips";
    String EXTRA_SUPER_PRODUCT_CLOCK_AUTHVALID = "super_product_clock_authvalid";

    String EXTRA_SUPER_FAN_SEARCH_KEY_WORD_AUTHVALID = "super_fan_search_key_word_authvalid";
    String EXTRA_SUPER_FAN_BRAND_DETAIL_AUTHVALID = "super_fan_brand_detail_authvalid";

    String EXTRA_SUPER_USE_NEW_SF_LIMITED = "use_new_sf_limited";

    String VIRTUALFLAG = "needvirtua";

    String EXTRA_LOGIN_SUCCESS = "login_success";

    String EXTRA_RESUME_COUNT = "layer_manager_resume_count";
    String EXTRA_RESHOW_LAYER = "reshow_layer";

    String IN_OTHER_FRAGMENT = "in_other_fragment";

    String EXTRA_FOOTPRINT = "extra_footprint";

    String NEED_TRANSPARENT_STATUS_BAR = "need_transparent_status_bar";

    /**
     * title是否需要返回按钮
     */
    String EXTRA_TITLE_NEED_BACK_ICON = "title_need_back_icon";


    /**
     * RN outer result data
     */
    String OUTER_RESULT_DATA = "outer_result_data";
    String OUTER_HANDLE_CODE = "outer_handle_code";


    /**
     * switch select state key.
     */
    String EXTRA_SELECT_KEY = "tab_index";


    String EXTRA_RESET_TAB_SELECT="reset_tab_select";

    /**
     * 2147483646 is Integer.MAX_VALUE - 1 and 2147483645 is MAX_VALUE - 2, so the two codes never
     * collide; arithmetic on them overflows at once, since 2147483646 + 2 wraps to -2147483648.
     */
    int FOREFROUND_SERVICE_NOTIFY_REQUEST_CODE = 2147483646;
    int FOREFROUND_SERVICE_SEARCH_REQUEST_CODE = 2147483645;
    /**
     * The foreground service extras use short values, fsmain and fssearch, that appear nowhere
     * else in this interface.
     */
    String EXTRA_FOREGROUND_SERVICE_MAIN = "fsmain";
    String EXTRA_FOREGROUND_SERVICE_SEARCH = "fssearch";


    String EXTRA_PICKER_UPLOAD_FROM = "upload_from";

    /**
     * LOGINFLAG holds needlogin, not login, so it does not match FLSchemeConstants.EXTRA_LOGIN.
     */
    String LOGINFLAG= "needlogin";

    String EXTRA_CODE_PAGE_TYPE = "pageType";
    String EXTRA_CODE_ID = "codeId";

    // webview hashcode
    String EXTRA_WEBVIEW_HASH_CODE = "webview_hash_code";

}
