/*
 * Holds the package-private strings the bridge matches: module names the page lists in a register
 * request, the action names it sends afterwards, and one action used only internally. Most modules
 * use the same string as their action.
 */
package com.velrono.android.module.webview.module.jsbridge;

/**
 * PAGE_UUID_CHANGED is the action CoreHandler itself puts in the request it sends to every active
 * handler when the page UUID changes.
 */
public final class HandlerType {
    /**
     * 注册
     */
    static final String REGISTER_MODULE = "register";
    /**
     * 给页面更换pageUUID
     */
    static final String PAGE_UUID_TYPE = "pageUUID";
    /**
     * 刷新
     */
    static final String REFRESH_TYPE = "reloadWebView";
    /**
     * 定制化内部Bar
     */
    static final String CUSTOM_BAR_TYPE = "customizeNavbar";
    /**
     * 查询收藏
     */
    static final String FAV_TYPE = "collectionOperation";
    /**
     * 捕获购物车，订单
     */
    static final String CATCH_ORDER_CART = "captureOrders";
    /**
     * 查询淘宝登陆状态
     */
    static final String TB_LOGIN_STATUS = "shopLoginState";
    /**
     * 控制WebView的一些功能：主要是使用外置浏览器（调起系统的浏览器）
     */
    static final String WEBVIEW_FUNCTION_CONTROL = "useInternalBrowser";
    /**
     * 自动填充用户信息
     */
    static final String AUTO_FILL_INFO = "autoFillInfo";

    /**
     * 显示输入框
     */
    static final String SHOW_INPUT_BOX = "inputtext";

    /**
     * 当页面UUID 发生改变时候
     */
    static final String PAGE_UUID_CHANGED = "page_uuid_changed";
    /**
     * 本机号码一键登录
     */
    static final String OPERATOR_CHECK_TOKEN = "checkOpToken";
    static final String OPERATOR_GET_TOKEN = "getOpToken";
    /**
     * A module name only. Registering it maps the two actions above to one shared handler, so
     * requests never carry OpToken as their action.
     */
    static final String OPT_TOKEN = "OpToken";

    /**
     * 获取应用列表
     */
    static final String GET_APPLIST = "getAppList";

    /**
     * 增加授权接口
     */
    static final String AUTHORIZE = "authorize";

    /**
     * 长按事件接口
     */
    static final String LONG_PRESS_EVENT = "longPressEvent";

    /**
     * 清除缓存
     */
    static final String CLEAR_CACHE = "clearCache";

    /**
     * 检查升级
     */
    static final String CHECK_UPGRADE = "checkUpgrade";

    //保存图片
    static final String SAVE_IMAGES = "saveImages";

    //增加日历接口
    static final String ADD_CALENDAR_LIST = "addCalendarList";

}
