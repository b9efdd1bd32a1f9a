/*
 * Lists path strings, each starting with a slash, grouped by the action their names describe. Many
 * actions have two paths, a NAME and a NAME1 constant with differently shaped strings, such as
 * /app/action/checkUpgrade and /app/check/upgrade, while some have only one. The interface has no
 * public modifier, so only types in the same package can refer to it by name, and its constants
 * are implicitly static and final.
 */
package com.velrono.android.basicarc.constants;

interface IfanliPathConsts {


    /**
     * Unlike every other member, SOURCE_INNER carries no leading slash, so it is a bare token and
     * not a path.
     */
    String SOURCE_INNER = "sourceinner";


    /**
     * address authorize
     */
    String APP_ACTION_AUTH = "/app/action/auth";             // 地址授权
    /**
     * The 1 suffix marks a second path for the action named by the base constant; the two strings
     * share nothing beyond /app/, so matching one never matches the other.
     */
    String APP_ACTION_AUTH1 = "/app/auth";

    /**
     * check upgrade version.
     */
    String APP_CHECK_UPGRADE = "/app/action/checkUpgrade";
    String APP_CHECK_UPGRADE1 = "/app/check/upgrade";

    /**
     * 打开浏览器
     */
    String APP_ACTION_OPENBROWSER = "/app/action/openbrowser";
    String APP_ACTION_OPENBROWSER1 = "/app/open/browser";


    /**
     * 打开wap页,并可执行js
     */
    String APP_ACTION_OPEN_URL = "/app/action/openurl";
    /**
     * Here the alternate path leaves the /app tree and lives under /exec, as several other 1
     * variants do.
     */
    String APP_ACTION_OPEN_URL1 = "/exec/runUrl";

    /**
     * get tb order info.
     */
    String APP_ACTION_GETTBORDERINFO = "/app/action/getTbOrderInfo";

    /**
     * transfer session
     */
    String APP_ACTION_TRANSESSION = "/app/action/transession";           // 转换session数据
    String APP_ACTION_TRANSESSION1 = "/exec/getProfile";                 // 转换session数据

    /**
     * 加购物车
     */
    String ADD_TO_CART_PATH = "/app/action/addcart";

    /**
     * The cart has two single paths of different styles, /app/action/addcart and /app/bc/showCart,
     * under unrelated names rather than a NAME and NAME1 pair.
     */
    String APP_BC_CART = "/app/bc/showCart";

    /**
     * 关闭A-wap
     */
    String APP_ACTION_CLOSEWV = "/app/action/closewv";
    String APP_ACTION_CLOSEWV1 = "/exec/closeWeb";

    /**
     * The scan and photo base constants start with /dev rather than /app, while their 1 variants
     * sit under /app.
     */
    String DEV_SCANBARCODE = "/dev/scanbarcode";
    String DEV_SCANBARCODE1 = "/app/scan/barcode";

    /**
     * 拍照
     */
    String DEV_TAKEPHOTO = "/dev/takephoto";
    String DEV_TAKEPHOTO1 = "/app/take/photo";

    /**
     * 获取剪贴板内容
     */
    String APP_DEV_GETCLIPBOARDTEXT = "/app/dev/getclipboardtext";
    String APP_DEV_GETCLIPBOARDTEXT1 = "/app/fetch/clipboard";

    /**
     * Setting the clipboard has only an /app/setup style path, with no /app/dev counterpart like
     * the getter above.
     */
    String APP_DEV_SETCLIPBOARDTEXT = "/app/setup/clipboard";

    String APP_GETAPPINFO = "/app/getappinfo";
    String APP_GETAPPINFO1 = "/exec/getInfo";

    /**
     * 第三方登录
     */
    String APP_LOGIN = "/exec/login";

    /**
     * 第三方登出
     */
    String APP_LOGOUT = "/exec/logout";

    /**
     * 三端打开
     */
    String APP_ACTION_OPEN = "/open";

    String APP_ACTION_REWARD = "/app/grant";

    /**
     * register & query system calendar.
     */
    String APP_ADD_CALENDAR = "/app/dev/addcalendar";
    /**
     * Calendar add, add-list and delete each pair an /app/dev path with an /app/calendar path; the
     * query pair follows after APP_ACTION_GWP.
     */
    String APP_ADD_CALENDAR1 = "/app/calendar/add";
    String APP_ADD_CALENDAR_LIST = "/app/dev/addcalendarlist";
    String APP_ADD_CALENDAR_LIST1 = "/app/calendar/addlist";
    String APP_DELETE_CALENDAR = "/app/dev/delcalendar";
    String APP_DELETE_CALENDAR1 = "/app/calendar/delete";

    String APP_ACTION_GWP = "/app/action/gwp";

    String APP_QUERY_CALENDAR = "/app/dev/querycalendar";
    String APP_QUERY_CALENDAR1 = "/app/calendar/query";

    String APP_ACTION_SWM = "/app/action/swm";

    String APP_ACTION_QUERYAUTH = "/app/action/queryauth";
    String APP_ACTION_QUERYAUTH1 = "/app/query/auth";

    String APP_ACTION_SLINK = "/app/action/getSLinkInfo";
    String APP_ACTION_SLINK1 = "/app/sli";

    String APP_ACTION_LOG_EVENT = "/app/action/logevent";
    String APP_ACTION_LOG_EVENT1 = "/app/logevent";

    String APP_ACTION_RELOADWV = "/app/action/reloadwv";
    String APP_ACTION_RELOADWV1 = "/exec/reloadWeb";

    /**
     * The 1 variant is declared before its base here; declaration order of Java constants has no
     * effect, and the pairing follows only from the names.
     */
    String APP_ACTION_OPENSETTING1 = "/app/ops";
    String APP_ACTION_OPENSETTING = "/app/action/ops";

    /**
     * 返利提示框
     */
    String APP_CONDITION = "/app/condition";
    /**
     * 订阅返利更新
     */
    String APP_SUBSCRIBE = "/app/subscribe";

    /**
     * 关闭app
     */
    String APP_CLOSEAPP = "/app/action/closeapp";

    /**
     * query if app is installed
     */
    String APP_DEV_APPINSTALL = "/app/dev/appinstall";
    String APP_DEV_APPINSTALL1 = "/app/fetch/appinstall";

    /**
     * return apps acocrding apptypes.
     */
    String APP_DEV_APPLIST = "/app/dev/applist";
    String APP_DEV_APPLIST1 = "/app/fetch/applist";

    /**
     * crash上传
     */
    String APP_CRASH_UPLOAD = "/app/rpterror";

    // WebView 相关
    // 打开webview
    String APP_SHOW_WEB = "/app/show/web";
    /**
     * Opening a web view maps to /app/show/web or /exec/openWeb, while the next constant has only
     * one path.
     */
    String APP_SHOW_WEB1 = "/exec/openWeb";

    // 打开weex
    String APP_SHOW_WEEX = "/app/show/weex";

    // 打开ninebox页面
    String APP_SHOW_NATIVE = "/app/show/native";
    String APP_SHOW_NATIVE1 = "/app/openNative";

    // 打开当天优惠券页
    String APP_SHOW_DISCOUNT = "/app/show/cop";
    String APP_SHOW_DISCOUNT1 = "/app/open/cop";

    // 打开城市模块
    String APP_SHOW_CZB = "/app/show/czb";

    // 展示 推荐页
    String APP_SHOW_RECOMMEND_POPUP = "/app/show/tip";
    String APP_SHOW_RECOMMEND_POPUP1 = "/app/open/tip";

    // 打开 news 详情页
    String APP_SHOW_NEWS_DETAIL = "/app/open/articleDetail";

    // 打开 video feed 流 页
    String APP_SHOW_VIDEO_FEED = "/app/open/movieFlow";

    // 打开quickSearch
    String APP_SHOW_QUICK_SEARCH = "/app/show/quicksearch";

    /**
     * Share and pay each have a single short path directly under /app.
     */
    String APP_SHARE = "/app/share";
    String APP_PAY = "/app/pay";

    // 打开动态申请模块
    String APP_SHOW_PAGE = "/app/bc/showPage";
    String APP_SHOW_PAGE1 = "/app/open/bcp";

    /**
     * 校验包名,签名,返回MD5信息
     */
    String APP_ACTION_CST = "/app/action/cst";
    String APP_ACTION_CST1 = "/app/cst";

    // 获取自己位置
    String APP_DEV_GEO_LOCATION = "/dev/geolocation";
    String APP_DEV_GEO_LOCATION1 = "/exec/myPosition";

    // 订单同步相关
    String APP_ACTION_GETWEBPAGEINFO = "/app/action/getWebPageInfo";
    /**
     * Both order sync paths sit under /app/action and have no 1 variant.
     */
    String APP_ACTION_GETSHOPORDERINFO = "/app/action/getShopOrderInfo";

    // 子进程统计
    String APP_EVENT_READYSTATECHANGE = "/app/event/readystatechange";

    // 爆品bridge桥接
    String APP_WVACTION = "/app/wvaction";

    // 动画
    String APP_UPDATE_VIEW = "/app/mixed/updateView";

    // 申请任意动态权限
    String APP_REQUEST_PERMISSION = "/app/action/requestAccess";
    /**
     * Requesting and querying a permission each have two paths, moving from
     * /app/action/requestAccess style to /app/request/access style.
     */
    String APP_REQUEST_PERMISSION1 = "/app/request/access";
    String APP_QUERY_PERMISSION = "/app/action/queryAccess";
    String APP_QUERY_PERMISSION1 = "/app/query/access";


    //刷新当前页面
    String APP_REFRESH_PAGE = "/app/action/refreshPage";

    // 自己关闭自己
    String APP_CLOSE_SELF = "/app/action/closeSelf";
    String APP_CLOSE_SELF1 = "/app/closeSelf";

    // 查询App列表
    String APP_DEV_DETECTAPP = "/app/dev/detectapp";
    String APP_DEV_DETECTAPP1 = "/app/detect/apps";

    // 添加Notification
    String APP_DEV_ADDNOTIFICATION = "/app/dev/addnotification";

    // 删除Notification
    String APP_DEV_DELNOTIFICATION = "/app/dev/delnotification";

    // 查询Notification
    String APP_DEV_QUERYNOTIFICATION = "/app/dev/querynotification";

    // 调用统一登录
    String APP_ACTION_UNIONAUTH = "/app/action/unionauth";

    //免密支付授权
    String APP_ACTION_BIOMETRY_AUTH = "/app/action/biometryAuth";

    //拍证件照页面
    String APP_TAKE_ID_PHOTO = "/app/takeidphoto";

    /**
     * The API request action closes the list, again as a base path and a shorter 1 variant without
     * the action segment.
     */
    String APP_QUERY_INFO_BY_API = "/app/action/request";
    String APP_QUERY_INFO_BY_API1 = "/app/request";

}
