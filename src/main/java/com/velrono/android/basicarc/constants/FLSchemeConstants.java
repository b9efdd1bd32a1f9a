/*
 * Declares the string names for schemes and their extras: EXTRA_ keys for options, SCHEME_ values
 * for destinations, and one web-view action type. All are constant strings, so a String.equals
 * comparison against them depends on exact spelling and case, and a few names share one value.
 */
package com.velrono.android.basicarc.constants;

public interface FLSchemeConstants {

    String EXTRA_START_CLASS = "start_class";
    String EXTRA_START_CLASS_UUID = "uuid";
    String EXTRA_NATIVE_NAME = "nn";

    String EXTRA_NOLOADING = "noloading";
    String EXTRA_NOLOGIN = "nologin";
    String EXTRA_DISABLE_BA = "disableba";
    String EXTRA_LOCATION = "location";
    /**
     * EXTRA_LOGIN and SCHEME_LOGIN both hold login, so that string alone does not tell which of
     * the two was meant.
     */
    String EXTRA_LOGIN = "login";
    String EXTRA_BA = "ba";
    String EXTRA_BACK_SEARCH = "backsearch";
    String EXTRA_EXCLUSIVE_KEY = "exkey";
    String EXTRA_USE_URI_PARAMS = "useUriParams";
    String EXTRA_NOMAPPING = "nomapping";
    String EXTRA_TYPE = "type";

    String EXTRA_QUICK_SEARCH = "quick_search";

    String SCHEME_ABOUT = "about";
    /**
     * Same value as SCHEME_MAPP, so the two are equal under equals and a switch on strings cannot
     * list both as cases without a duplicate-label compile error.
     */
    String SCHEME_BRICK_MAIN = "mapp";
    String SCHEME_PHONEFEE = "phonefee";
    String SCHEME_MYCASH = "mycash";
    String SCHEME_NEWS = "news";
    String SCHEME_NEWS_FEED = "newsfeed";
    /**
     * Mixed-case values such as videoFeed, sfCategoty and microCustomerService do not match their
     * lowercase spellings under case-sensitive comparison.
     */
    String SCHEME_VIDEO_FEED = "videoFeed";
    String SCHEME_GUIDE_MOVIE = "guidemovie";
    String SCHEME_FLT = "flt";
    String SCHEME_JPRECORD = "jprecord";
    String SCHEME_MYFB = "myfb";
    String SCHEME_DRAW = "draw";
    String SCHEME_DRAWRECORD = "drawrecord";
    String SCHEME_LIVE = "live";
    String SCHEME_DRAWFB = "drawfb";
    String SCHEME_LOGIN = "login";
    String SCHEME_REG = "reg";
    String SCHEME_FORCE_REG = "mreg";

    String SCHEME_MAIN = "main";
    String SCHEME_HOME = "home";
    String SCHEME_MAIN_GUIDE = "mainguide";
    String SCHEME_TAOBAO = "taobao";
    String SCHEME_SEARCH = "search";
    String SCHEME_SEARCHSHOP = "searchshop";
    String SCHEME_SFBRAND = "sfbrand";
    String SCHEME_SFLIMIT = "sflimit";
    String SCHEME_SF_MIX_LIMITED = "mlimit";
    String SCHEME_SFMIXED = "msf";
    String SCHEME_SPLASH = "splash";
    String SCHEME_FAV = "fav";
    String SCHEME_TIANTIANTEJIA = "tiantiantejia";
    String SCHEME_TODAY_BRANDS = "tdbrands";
    String SCHEME_TB_VISITED_HISTORY = "product_browser_history";
    String SCHEME_SFMAIN = "sfmain";
    String SCHEME_SWITCH = "switch";
    String SCHEME_SEARCHRESULT = "searchresult";
    String SCHEME_UPGRADEUSER = "upgradevuser";
    String SCHEME_SUPERFAN_CATEGORY = "sfCategoty";
    /**
     * SCHEME_SUPERFAN_CATEGORY and SCHEME_SUPERFAN_CATEGORY2 hold different strings, sfCategoty
     * and sfcat, so each matches different input.
     */
    String SCHEME_SUPERFAN_CATEGORY2 = "sfcat";
    String SCHEME_SUPERFAN_ALL_CATS = "sfallcats";
    String SCHEME_MORE = "more";
    String SCHEME_NTALKER = "ntalker";
    String SCHEME_MICRO_FEEDBACK = "microCustomerService";

    String SCHEME_JUHUASUAN = "juhuasuan";
    String SCHEME_TIANMAOTEMAI = "tianmaotemai";
    String SCHEME_TAOJINBI = "taojinbi";
    String SCHEME_ZHUAN_CHANG = "album99";
    String SCHEME_ORDER = "order";
    String SCHEME_MAPP = "mapp";
    String SCHEME_MSGSET = "msgset";
    /**
     * Shares sfsearchedit with SCHEME_SFSEARCHEDIT, while SCHEME_SUPERFAN_SUB_CAT_SEARCH uses the
     * shorter sfsearch.
     */
    String SCHEME_SUPERFAN_SEARCH = "sfsearchedit";
    String SCHEME_SUPERFAN_SUB_CAT_SEARCH = "sfsearch";
    String SCHEME_SET_PASSWORD = "set_pwd";
    String SCHEME_BINDING_PHONE = "bind_phone";
    String SCHEME_SFNEXT = "sfnext";
    String SCHEME_SFSEARCHEDIT = "sfsearchedit";
    String SCHEME_SCREENSHOT_FEEDBACK = "screenshot_feedback";
    String SCHEME_SCREEN_LOCK = "lockscreen";
    String SCHEME_SUPERFAN_REMINDER = "reminder";
    String SCHEME_BUDOUMM = "budoumm";
    String SCHEME_SFLAST = "sflast";

    /**
     * The action type is the string 3, not an int, so it compares against text and not against
     * numeric codes.
     */
    String WV_ACTION_TYPE_CATCH_ORDER_CART = "3";

    String EXTRA_INIT_ONRESUME = "init_onresume";

    String EXTRA_HANDLE_IFANLI_AFTER_LOGIN="handle_ifanli_after_login";
}
