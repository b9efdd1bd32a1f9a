package com.velrono.android.basicarc.constants;

/**
 * Actions of the broadcasts and intents the app sends to itself.
 */
public interface IntentConstants {

    String ACTION_ALARM_SF_SHOW = "com.velrono.android.action.ACTION_ALARM_SF_SHOW";
    String ACTION_ALARM_SHOW = "com.velrono.android.action.ACTION_ALARM_SHOW";
    String ACTION_CALL_THRID = "com.velrono.android.action.ACTION_CALL_THRID";
    String ACTION_CALL_THRID_APP = "com.velrono.android.action.ACTION_CALL_THRID_APP";
    String ACTION_GOTO_TAB = "com.velrono.android.action.ACTION_GOTO_TAB";
    String ACTION_LOGOUT_SUCCESS = "com.velrono.android.action.ACTION_LOGOUT_SUCCESS";
    String ACTION_PANO_MAIN_GOTO_TAB = "com.velrono.android.action.ACTION_PANO_MAIN_GOTO_TAB";
    String ACTION_PROMOTION_ACCOUNT = "com.velrono.android.action.ACTION_PROMOTION_ACCOUNT";
    String ACTION_PROMOTION_LOGIN = "com.velrono.android.action.ACTION_PROMOTION_LOGIN";
    String ACTION_PROMOTION_MAINSEARCH = "com.velrono.android.action.ACTION_PROMOTION_MAINSEARCH";
    String ACTION_PROMOTION_NINE = "com.velrono.android.action.ACTION_PROMOTION_NINE";
    String ACTION_PROMOTION_REG = "com.velrono.android.action.ACTION_PROMOTION_REG";
    String ACTION_PROMOTION_SUPER = "com.velrono.android.action.ACTION_PROMOTION_SUPER";
    String ACTION_REFETCH_SHOP_INFO_SILENT = "com.velrono.android.action.ACTION_REFETCH_SHOP_INFO_SILENT";
    String ACTION_RENEW_FAILED = "com.velrono.android.action.ACTION_RENEW_FAILED";
    String ACTION_SEND_WX_MINIPROGRAM_DATA = "com.velrono.android.action.ACTION_SEND_WX_MINIPROGRAM_DATA";
    String ACTION_SHOW_REFETCH_ORDER_WINDOW = "com.velrono.android.action.ACTION_SHOW_REFETCH_ORDER_WINDOW";
    String ACTION_START_GOSHOP = "com.velrono.android.action.ACTION_START_GOSHOP";
    String ACTION_UPDATE_AD = "com.velrono.android.action.ACTION_UPDATE_AD";
    String ACTIVITY_QUIT = "com.velrono.android.action.ACTIVITY_QUIT";
    String BACK_TO_BACKGROUND = "com.velrono.android.action.BACK_TO_BACKGROUND";
    String BACK_TO_FOREGROUND = "com.velrono.android.action.BACK_TO_FOREGROUND";
    String DELAYED_PROMOTION_SHOW = "com.velrono.android.action.DELAYED_PROMOTION_SHOW";
    String DELAY_ACTION = "com.velrono.android.action.DELAY_ACTION";
    String DELAY_FM_INIT = "com.velrono.android.action.DELAY_FM_INIT";
    String DELAY_URL_TRACKING_SEND = "com.velrono.android.action.DELAY_URL_TRACKING_SEND";
    String PULL_OTHER_APP = "com.velrono.android.action.PULL_OTHER_APP";
    String ACTION_REFRESH_PAGE = "com.velrono.android.action.ACTION_REFRESH_PAGE";
    /** The same broadcast as BACK_TO_FOREGROUND (an older spelling kept by its senders). */
    String BACK_TO_FORGROUND = BACK_TO_FOREGROUND;
}
