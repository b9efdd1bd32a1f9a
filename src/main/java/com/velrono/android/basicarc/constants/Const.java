/*
 * Collects app-wide constant values and, by implementing nine constant interfaces, lets callers
 * reach all their members through one type. Most members are literal keys for tracking, intent
 * extras, caches and preferences. These compile-time constants are inlined into the code that uses
 * them, so changing one requires recompiling its users. The one method fills the application's
 * shared scheme map, keyed by activity class name, with short page names; those entries exist only
 * after initSchemeActivityMap has run.
 */
package com.velrono.android.basicarc.constants;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.ui.activity.AboutActivity;
import com.velrono.android.basicarc.ui.activity.DrawActivity;
import com.velrono.android.basicarc.ui.activity.DrawRecordActivity;
import com.velrono.android.basicarc.ui.activity.ForceRegisterMainActivity;
import com.velrono.android.basicarc.ui.activity.MsgSettingActivity;
import com.velrono.android.basicarc.ui.activity.OrdersActivity;
import com.velrono.android.basicarc.ui.activity.PhoneFeeActivity;
import com.velrono.android.basicarc.ui.activity.SplashActivity;
import com.velrono.android.basicarc.ui.activity.UserVelronoActivity;
import com.velrono.android.module.flt.activity.FltActivity;
import com.velrono.android.module.login.activity.BindingPhoneActivity;
import com.velrono.android.module.login.activity.RegActivity;
import com.velrono.android.module.login.activity.SetPasswordActivity;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.main.activity.PanoMainActivity;
import com.velrono.android.module.mainsearch.input.MainSearchInputActivity;
import com.velrono.android.module.mainsearch.result.MainSearchResultActivity;
import com.velrono.android.module.mall.ui.SearchShopActivity;
import com.velrono.android.module.superfan.activity.SfLimitActivity;
import com.velrono.android.module.superfan.activity.SuperFanActivity;
import com.velrono.android.module.superfan.activity.SuperfanBrandDetailActivity;
import com.velrono.android.module.superfan.activity.SuperfanCategoryActivity;
import com.velrono.android.module.superfan.activity.SuperfanRemindActivity;
import com.velrono.android.module.superfan.activity.SuperfanSearchActivity;
import com.velrono.android.module.superfan.activity.TodayBrandsActivity;
import com.velrono.android.module.superfan.msf.SFMixedActivity;
import com.velrono.android.module.superfan.search.input.SFSearchInputActivity;
import com.velrono.android.module.superfan.search.result.SFSearchResultActivity;

public class Const implements AdapterItemViewTypeConsts, RequestCodeConstants, ExtraConstants, FLSchemeConstants, IntentConstants, IfanliPathConsts,WebConstants, FLRuleConstants, CiphertextConstants {
    public static final String ASSETS_PREFIX = "assets://";

    public static final String TAG_ACT_LINK = "act_link";//导流活动首次跳转商品活动信息传递
    public static final int OUTER_HANDLE_TYPE_JS = 1;    // 反馈外部传入JS处理
    // SDK 11,
    public static final int VERSION_CODES_HONEYCOMB = 11;

    public static final String SP_USER_INFO_V4 = "user_info_v4";

    //开启mall-search的类型
    public static final String SEARCH_DEFAULT_TYPE = "宝贝";

    /**
     * The three WeChat tracking values share one prefix and differ only by their login, register
     * or no-page part.
     */
    public static final String WEIXIN_LOGIN_TRACK = "fanliappwechatlogintrack";
    public static final String WEIXIN_REG_TRACK = "fanliappwechatregistertrack";
    public static final String WEIXIN_NOPAGE_TRACK = "fanliappwechatloginnopagetrack";

    //key_evoked_third_app 唤醒第三方的key
    public static final String KEY_EVOKED_THIRD_APP="key_evoked_third_app";

    /**
     * The three cache names are distinct strings, so they can serve as separate keys in one store.
     */
    public static final String VISTA_MAIN_ACTIVITY_CACHE_NAME = "vista_main_activity_cache";
    public static final String BRICK_MAIN_LAYOUT_CACHE_NAME = "brick_main_layout_cache";
    public static final String BRICK_MAIN_ACTIVITY_CACHE_NAME = "brick_main_activity_cache";

    /**
     * Follows the package-prefixed form Android uses for custom intent action strings.
     */
    public static final String ACTION_FINISH_ACTIVITY = "com.velrono.android.action.finish_activity";

    /**
     * Each flag is a colon followed by one letter, so the five values are distinct and all two
     * characters long.
     */
    public static final String POST_FLAG_SHOP = ":s";
    public static final String POST_FLAG_PRODUCT = ":p";
    public static final String POST_FLAG_AD = ":a";
    public static final String POST_FLAG_BRAND = ":b";
    public static final String POST_FLAG_TAG = ":t";
    public static final String TAG_LAST_UUID = "last_uuid"; //上一次无线导流的 uuid
    //TAG 无线历史记录的
    public static final String TAG_TRACK_ID = "trackingid";
    public static final String TAG_IDS = "ids";
    public static final String TAG_DPT = "dpt";
    public static final String TAG_CD = "cd";
    public static final String TAG_TYPE = "type";
    public static final String TAG_UD = "ud";
    public static final String TAG_ADID = "adid";
    public static final String TAG_BTN_NAME = "btn_name";
    public static final String TAG_P_NAME = "page_name";
    public static final String TAG_UUID = "uuid";
    public static final String KEY_MORE_ITEMS = "more_items";
    public static final String LC_DEFAULT = "and_default_lc"; //LC 默认值
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PUSH_DATA = "pushdata";
    public static final String EXTRA_NEW_USER = "is_new_user";
    public static final String EXTRA_USER_PHONE = "user_phone";
    public static final String KEY_CACHE_ABTEST = "key_abtest_cache";
    public static final String OPEN_ID_REF = "native_openid";
    public static final String OPEN_ID_FORCE_REF = "native_force_reg";
    /**
     * A String "1", not an int, so comparisons need equals rather than ==.
     */
    public static final String FLAG_CLOSEAPP = "1";
    // 淘宝授权不授权的传递值
    public static final String TB_AUTH_OFF = "nja";
    /**
     * 15 * 1000 is folded at compile time to the constant 15000.
     */
    public static final int TIMEOUT_REQUEST = 15 * 1000;
    public static final String UNION_LOGIN_WEIXIN = "union_login_wx";

    //验证码类型
    public static final int VCODE_VOICE = 1;
    /**
     * The two codes are different ints, 1 for voice and 2 for message, so one int field can carry
     * the choice.
     */
    public static final int VCODE_MESSAGE = 2;

    /**
     * Puts 31 entries whose keys are all distinct, so none overwrites another within this call.
     * Each value is a short page name, and "sfsearch" is the value for two different classes.
     */
    public static void initSchemeActivityMap() {
        // The "_1" and "_2" suffixes let one activity class map to two page names; a lookup by the
        // bare class name finds neither entry.
        VelronoApplication.mSchemeActivityMap.put(UserVelronoActivity.class.getName() + "_1", "mycash");
        VelronoApplication.mSchemeActivityMap.put(UserVelronoActivity.class.getName() + "_2", "myfb");
        VelronoApplication.mSchemeActivityMap.put(AboutActivity.class.getName(), "about");
        // A literal class name with no import, so the compiler does not check that this class
        // exists or follow it through a rename.
        VelronoApplication.mSchemeActivityMap.put("com.velrono.android.activity.OptionActivity", "more");
        VelronoApplication.mSchemeActivityMap.put(OrdersActivity.class.getName(), "order");
        VelronoApplication.mSchemeActivityMap.put(SplashActivity.class.getName(), "splash");
        VelronoApplication.mSchemeActivityMap.put(WebLoginActivity.class.getName(), "login");
        VelronoApplication.mSchemeActivityMap.put(RegActivity.class.getName(), "reg");
        VelronoApplication.mSchemeActivityMap.put(DrawRecordActivity.class.getName(), "drawrecord");
        VelronoApplication.mSchemeActivityMap.put(MainSearchInputActivity.class.getName(), "search");
        VelronoApplication.mSchemeActivityMap.put(SearchShopActivity.class.getName(), "searchshop");
        VelronoApplication.mSchemeActivityMap.put(MsgSettingActivity.class.getName(), "msgset");
        // Same suffix scheme: DrawActivity has "draw" under "_1" and "drawfb" under "_2".
        VelronoApplication.mSchemeActivityMap.put(DrawActivity.class.getName() + "_1", "draw");
        VelronoApplication.mSchemeActivityMap.put(DrawActivity.class.getName() + "_2", "drawfb");
        VelronoApplication.mSchemeActivityMap.put(PhoneFeeActivity.class.getName(), "phonefee");
        VelronoApplication.mSchemeActivityMap.put(MainSearchResultActivity.class.getName(), "searchresult");
        VelronoApplication.mSchemeActivityMap.put(SuperfanBrandDetailActivity.class.getName(), "sfbrand");
        VelronoApplication.mSchemeActivityMap.put(SuperFanActivity.class.getName(), "sfmain");
        VelronoApplication.mSchemeActivityMap.put(SfLimitActivity.class.getName(), "sflimit");
        // This value also appears for SFSearchInputActivity below, so finding a class by the value
        // "sfsearch" is ambiguous.
        VelronoApplication.mSchemeActivityMap.put(SFSearchResultActivity.class.getName(), "sfsearch");
        VelronoApplication.mSchemeActivityMap.put(FltActivity.class.getName(), "flt");
        VelronoApplication.mSchemeActivityMap.put(SuperfanSearchActivity.class.getName(), "sfsearchedit");
        VelronoApplication.mSchemeActivityMap.put(SuperfanCategoryActivity.class.getName(), "sfcat");
        VelronoApplication.mSchemeActivityMap.put(SuperfanRemindActivity.class.getName(), "reminder");
        VelronoApplication.mSchemeActivityMap.put(ForceRegisterMainActivity.class.getName(), "mreg");
        VelronoApplication.mSchemeActivityMap.put(BindingPhoneActivity.class.getName(), "bind_phone");
        VelronoApplication.mSchemeActivityMap.put(TodayBrandsActivity.class.getName(), "tdbrands");
        VelronoApplication.mSchemeActivityMap.put(SetPasswordActivity.class.getName(), "set_pwd");
        VelronoApplication.mSchemeActivityMap.put(PanoMainActivity.class.getName(), "main");
        VelronoApplication.mSchemeActivityMap.put(SFMixedActivity.class.getName(), "msf");
        // Shares the value "sfsearch" with SFSearchResultActivity above.
        VelronoApplication.mSchemeActivityMap.put(SFSearchInputActivity.class.getName(), "sfsearch");
    }
}
