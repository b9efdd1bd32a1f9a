/*
 * Builds one instance of each route handler class and binds it to one or more path strings on the
 * supplied Router, so later lookups of those paths reach that instance. Many handlers are bound
 * under two or more paths, often an "/app/dev/..." or "/app/action/..." form next to an
 * "/app/fetch/...", "/app/..." or "/exec/..." form. Every alias of a handler reaches the same
 * object and whatever state it keeps. Nothing is returned; the method's whole effect is the
 * registerHandler calls it makes.
 */
package com.velrono.android.module.router;

import android.support.annotation.NonNull;

import com.velrono.android.base.router.Router;
import com.velrono.android.module.czb.CZBRouteHandler;
import com.velrono.android.module.router.handler.AddCartHandler;
import com.velrono.android.module.router.handler.AlarmRouteHandler;
import com.velrono.android.module.router.handler.AuthorizeRouteHandler;
import com.velrono.android.module.router.handler.BaichuanRoutHandler;
import com.velrono.android.module.router.handler.BiometryAuthHandler;
import com.velrono.android.module.router.handler.CalendarRouteHandler;
import com.velrono.android.module.router.handler.CameraRouteHandler;
import com.velrono.android.module.router.handler.CheckInstallRouteHandler;
import com.velrono.android.module.router.handler.CheckUpgradeHandler;
import com.velrono.android.module.router.handler.CloseAppRouteHandler;
import com.velrono.android.module.router.handler.CloseWvRouteHandler;
import com.velrono.android.module.router.handler.ConditionRouteHandler;
import com.velrono.android.module.router.handler.DetectAppHandler;
import com.velrono.android.module.router.handler.FetchOrderInfoHandler;
import com.velrono.android.module.router.handler.GWPHandler;
import com.velrono.android.module.router.handler.GeoLocationHandler;
import com.velrono.android.module.router.handler.GetAppInfoRouteHandler;
import com.velrono.android.module.router.handler.GetAppListHandler;
import com.velrono.android.module.router.handler.GetClipboardTextHandler;
import com.velrono.android.module.router.handler.GetInfoByQuestingApiHandler;
import com.velrono.android.module.router.handler.GetWebPageInfoHandler;
import com.velrono.android.module.router.handler.ImagePickerRouteHandler;
import com.velrono.android.module.router.handler.InstallAppHandler;
import com.velrono.android.module.router.handler.LoginRouteHandler;
import com.velrono.android.module.router.handler.LogoutRouteHandler;
import com.velrono.android.module.router.handler.OpenUrlWithBackupHandler;
import com.velrono.android.module.router.handler.OpsRouteHandler;
import com.velrono.android.module.router.handler.PayRouteHandler;
import com.velrono.android.module.router.handler.PermissionRouteHandler;
import com.velrono.android.module.router.handler.QRRouteHandler;
import com.velrono.android.module.router.handler.QuickSearchRouteHandler;
import com.velrono.android.module.router.handler.RecommendPopupRouteHandler;
import com.velrono.android.module.router.handler.RefreshPageHandler;
import com.velrono.android.module.router.handler.SetClipboardTextHandler;
import com.velrono.android.module.router.handler.ShareRouteHandler;
import com.velrono.android.module.router.handler.ShowCartRouterHandler;
import com.velrono.android.module.router.handler.ShowNewsDetailHandler;
import com.velrono.android.module.router.handler.ShowPageRouteHandler;
import com.velrono.android.module.router.handler.SlinkHandler;
import com.velrono.android.module.router.handler.TakeIdPhotoRouteHandler;
import com.velrono.android.module.router.handler.ThirdPartyUrlHandler;
import com.velrono.android.module.router.handler.TransessionRouteHandler;
import com.velrono.android.module.router.handler.UnionAuthRouteHandler;
import com.velrono.android.module.router.handler.UserActionLogRecordHandler;
import com.velrono.android.module.router.handler.WebMirrorHandler;
import com.velrono.android.module.webview.ShowWebRouteHandler;

/**
 * Holds no state of its own; every binding ends up in the router passed to registerHandlers.
 */
public class IfanliHandlers {
	/**
	 * Each call creates fresh handler objects, so calling it twice on the same router registers
	 * new instances under paths already used, and the outcome then depends on
	 * Router.registerHandler.
	 */
	public static void registerHandlers(@NonNull Router router) {
		// One object serves both "/app/show/web" and "/exec/openWeb"; creating it once and reusing
		// the local keeps both aliases on the same instance.
		ShowWebRouteHandler showWebRouteHandler = new ShowWebRouteHandler();
		router.registerHandler("/app/show/web", showWebRouteHandler);
		router.registerHandler("/exec/openWeb", showWebRouteHandler);

		OpenUrlWithBackupHandler openUrlRouteHandler = new OpenUrlWithBackupHandler();
		router.registerHandler("/app/action/openurl", openUrlRouteHandler);
		router.registerHandler("/exec/runUrl", openUrlRouteHandler);

		ShowPageRouteHandler showPageRouteHandler = new ShowPageRouteHandler();
		router.registerHandler("/app/bc/showPage", showPageRouteHandler);
		router.registerHandler("/app/open/bcp", showPageRouteHandler);

		// Eight paths lead to one CalendarRouteHandler: four operations, each under a
		// "/app/dev/..." name and a "/app/calendar/..." name. Registration passes only a path and
		// this object, so telling add, delete, query and addlist apart is left to what the handler
		// reads when a request is dispatched.
		CalendarRouteHandler calendarRouteHandler = new CalendarRouteHandler();
		router.registerHandler("/app/dev/addcalendar", calendarRouteHandler);
		router.registerHandler("/app/calendar/add", calendarRouteHandler);
		router.registerHandler("/app/dev/delcalendar", calendarRouteHandler);
		router.registerHandler("/app/calendar/delete", calendarRouteHandler);
		router.registerHandler("/app/dev/querycalendar", calendarRouteHandler);
		router.registerHandler("/app/calendar/query", calendarRouteHandler);
		router.registerHandler("/app/dev/addcalendarlist", calendarRouteHandler);
		router.registerHandler("/app/calendar/addlist", calendarRouteHandler);

		// Unlike the calendar group, the notification operations are bound only under
		// "/app/dev/..." paths, with no second alias.
		AlarmRouteHandler alarmRouteHandler = new AlarmRouteHandler();
		router.registerHandler("/app/dev/addnotification", alarmRouteHandler);
		router.registerHandler("/app/dev/delnotification", alarmRouteHandler);
		router.registerHandler("/app/dev/querynotification", alarmRouteHandler);

		QuickSearchRouteHandler quickSearchRouteHandler = new QuickSearchRouteHandler();
		router.registerHandler("/app/show/quicksearch", quickSearchRouteHandler);

		// Follows the calendar pattern: auth and queryauth share one handler, each reachable by an
		// "/app/action/..." path and a shorter form.
		AuthorizeRouteHandler authorizeRouteHandler = new AuthorizeRouteHandler();
		router.registerHandler("/app/action/auth", authorizeRouteHandler);
		router.registerHandler("/app/auth", authorizeRouteHandler);
		router.registerHandler("/app/action/queryauth", authorizeRouteHandler);
		router.registerHandler("/app/query/auth", authorizeRouteHandler);

		// Both request paths go to this single handler.
		GetInfoByQuestingApiHandler getInfoByQuestingApiHandler = new GetInfoByQuestingApiHandler();
		router.registerHandler("/app/action/request", getInfoByQuestingApiHandler);
		router.registerHandler("/app/request", getInfoByQuestingApiHandler);

        OpsRouteHandler opsRouteHandler = new OpsRouteHandler();
		router.registerHandler("/app/action/ops", opsRouteHandler);
		router.registerHandler("/app/ops", opsRouteHandler);

        RecommendPopupRouteHandler recommendPopupRouteHandler = new RecommendPopupRouteHandler();
		router.registerHandler("/app/show/tip", recommendPopupRouteHandler);
		router.registerHandler("/app/open/tip", recommendPopupRouteHandler);

        CheckInstallRouteHandler checkInstallRouteHandler = new CheckInstallRouteHandler();
		router.registerHandler("/app/action/cst", checkInstallRouteHandler);
		router.registerHandler("/app/cst", checkInstallRouteHandler);

		// Both "/app/bc/..." paths go to one handler with one path per operation, so the handler
		// must separate showLogin from getUserInfo itself.
		BaichuanRoutHandler baichuanRoutHandler = new BaichuanRoutHandler();
		router.registerHandler("/app/bc/showLogin", baichuanRoutHandler);
		router.registerHandler("/app/bc/getUserInfo", baichuanRoutHandler);

		// Reachable both under "/app/..." and under "/exec/getInfo".
		GetAppInfoRouteHandler getAppInfoRouteHandler = new GetAppInfoRouteHandler();
		router.registerHandler("/app/getappinfo", getAppInfoRouteHandler);
		router.registerHandler("/exec/getInfo", getAppInfoRouteHandler);

        // The app list and app install handlers each pair a "/app/dev/..." path with a
        // "/app/fetch/..." path.
        GetAppListHandler getAppListHandler = new GetAppListHandler();
		router.registerHandler("/app/dev/applist", getAppListHandler);
		router.registerHandler("/app/fetch/applist", getAppListHandler);

        InstallAppHandler installAppHandler = new InstallAppHandler();
		router.registerHandler("/app/dev/appinstall", installAppHandler);
		router.registerHandler("/app/fetch/appinstall", installAppHandler);

        GetClipboardTextHandler getClipboardTextHandler = new GetClipboardTextHandler();
		router.registerHandler("/app/dev/getclipboardtext", getClipboardTextHandler);
		router.registerHandler("/app/fetch/clipboard", getClipboardTextHandler);

        // A handler bound to a single path has no fallback alias: changing the string here leaves
        // no path that reaches it.
        AddCartHandler addCartHandler = new AddCartHandler();
		router.registerHandler("/app/action/addcart", addCartHandler);

        // The camera and barcode handlers use paths starting with "/dev/" rather than "/app/dev/",
        // each paired with an "/app/..." alias; that prefix is part of the registered string.
        CameraRouteHandler cameraRouteHandler = new CameraRouteHandler();
		router.registerHandler("/dev/takephoto", cameraRouteHandler);
		router.registerHandler("/app/take/photo", cameraRouteHandler);

        QRRouteHandler qrRouteHandler = new QRRouteHandler();
		router.registerHandler("/dev/scanbarcode", qrRouteHandler);
		router.registerHandler("/app/scan/barcode", qrRouteHandler);

		ShareRouteHandler shareRouteHandler = new ShareRouteHandler();
		router.registerHandler("/app/share", shareRouteHandler);

        // 登录相关
		LoginRouteHandler loginRouteHandler = new LoginRouteHandler();
		// Login and logout are bound only to "/exec/..." paths, each with its own handler.
		router.registerHandler("/exec/login", loginRouteHandler);

		LogoutRouteHandler logoutRouteHandler = new LogoutRouteHandler();
		router.registerHandler("/exec/logout", logoutRouteHandler);

		// Besides "/app/action/transession", this handler also answers "/exec/getProfile".
		TransessionRouteHandler transessionRouteHandler = new TransessionRouteHandler();
		router.registerHandler("/app/action/transession", transessionRouteHandler);
		router.registerHandler("/exec/getProfile", transessionRouteHandler);

		UnionAuthRouteHandler unionAuthRouteHandler = new UnionAuthRouteHandler();
		router.registerHandler("/app/action/unionauth", unionAuthRouteHandler);

		// "/app/action/getSLinkInfo" and "/app/sli" are aliases for one handler.
		SlinkHandler slinkHandler = new SlinkHandler();
		router.registerHandler("/app/action/getSLinkInfo", slinkHandler);
		router.registerHandler("/app/sli", slinkHandler);

		// Uses the bare "/dev/" prefix like the camera paths, with "/exec/myPosition" as its
		// second alias.
		GeoLocationHandler geoLocationHandler = new GeoLocationHandler();
		router.registerHandler("/dev/geolocation", geoLocationHandler);
		router.registerHandler("/exec/myPosition", geoLocationHandler);

		GWPHandler gwpHandler = new GWPHandler();
		router.registerHandler("/app/action/gwp", gwpHandler);

		WebMirrorHandler webMirrorHandler = new WebMirrorHandler();
		router.registerHandler("/app/action/swm", webMirrorHandler);

		GetWebPageInfoHandler getWebPageInfoHandler = new GetWebPageInfoHandler();
		router.registerHandler("/app/action/getWebPageInfo", getWebPageInfoHandler);

		// Reachable both as "/app/dev/detectapp" and as "/app/detect/apps".
		DetectAppHandler detectAppHandler = new DetectAppHandler();
		router.registerHandler("/app/dev/detectapp", detectAppHandler);
		router.registerHandler("/app/detect/apps", detectAppHandler);

		PayRouteHandler payRouteHandler = new PayRouteHandler();
		router.registerHandler("/app/pay", payRouteHandler);

		// Two order-info paths that differ only in one name share a handler, which must read the
		// path or its parameters to know which one was requested.
		FetchOrderInfoHandler orderInfoHandler = new FetchOrderInfoHandler();
		router.registerHandler("/app/action/getShopOrderInfo", orderInfoHandler);
		router.registerHandler("/app/action/getTbOrderInfo", orderInfoHandler);

		UserActionLogRecordHandler userActionLogRecordHandler = new UserActionLogRecordHandler();
		router.registerHandler("/app/action/logevent", userActionLogRecordHandler);
		router.registerHandler("/app/logevent", userActionLogRecordHandler);

		// "/open" is the only single-segment path registered here.
		ThirdPartyUrlHandler thirdPartyUrlHandler = new ThirdPartyUrlHandler();
		router.registerHandler("/open", thirdPartyUrlHandler);

		ShowNewsDetailHandler showNewsDetailHandler = new ShowNewsDetailHandler();
		router.registerHandler("/app/open/articleDetail", showNewsDetailHandler);

        RefreshPageHandler refreshPageHandler = new RefreshPageHandler();
		router.registerHandler("/app/action/refreshPage", refreshPageHandler);

        BiometryAuthHandler biometryAuthHandler = new BiometryAuthHandler();
		router.registerHandler("/app/action/biometryAuth", biometryAuthHandler);

		// CZBRouteHandler comes from the czb package and ShowWebRouteHandler from the webview
		// package rather than the router handler package, yet both register the same way as the
		// rest.
		CZBRouteHandler czbRouteHandler = new CZBRouteHandler();
		router.registerHandler("/app/show/czb", czbRouteHandler);

		ShowCartRouterHandler showCartRouterHandler = new ShowCartRouterHandler();
		router.registerHandler("/app/bc/showCart", showCartRouterHandler);

		// Closing the web view is reachable by an "/app/action/..." path and an "/exec/..." path.
		CloseWvRouteHandler closeWvRouteHandler = new CloseWvRouteHandler();
		router.registerHandler("/app/action/closewv", closeWvRouteHandler);
		router.registerHandler("/exec/closeWeb", closeWvRouteHandler);

		// Querying and requesting access share one handler across four paths, two
		// "/app/action/..." forms and two "/app/query/..." or "/app/request/..." forms.
		PermissionRouteHandler permissionRouteHandler =  new PermissionRouteHandler();
		router.registerHandler("/app/action/queryAccess", permissionRouteHandler);
		router.registerHandler("/app/query/access", permissionRouteHandler);
		router.registerHandler("/app/action/requestAccess", permissionRouteHandler);
		router.registerHandler("/app/request/access", permissionRouteHandler);

		CloseAppRouteHandler closeAppRouteHandler =  new CloseAppRouteHandler();
		router.registerHandler("/app/action/closeapp", closeAppRouteHandler);

        // Upgrade checks have an "/app/action/..." path and an "/app/check/..." alias.
        CheckUpgradeHandler checkUpgradeHandler =  new CheckUpgradeHandler();
		router.registerHandler("/app/action/checkUpgrade", checkUpgradeHandler);
		router.registerHandler("/app/check/upgrade", checkUpgradeHandler);

		TakeIdPhotoRouteHandler takeIdPhotoRouteHandler = new TakeIdPhotoRouteHandler();
		router.registerHandler("/app/takeidphoto", takeIdPhotoRouteHandler);

		// The only handler created inline without a local, which works because it has a single
		// path; adding an alias means moving it into a local first so both paths get one instance.
		router.registerHandler("/app/imagepicker", new ImagePickerRouteHandler());

		ConditionRouteHandler conditionRouteHandler = new ConditionRouteHandler();
		router.registerHandler("/app/condition", conditionRouteHandler);

		// Setting clipboard text has its own handler, separate from the getter bound earlier under
		// "/app/dev/getclipboardtext" and "/app/fetch/clipboard".
		SetClipboardTextHandler setClipboardTextHandler = new SetClipboardTextHandler();
		router.registerHandler("/app/setup/clipboard", setClipboardTextHandler);
	}

}
