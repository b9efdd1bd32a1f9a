/*
 * A startup step that reports it runs on the main thread and sets up core services in a fixed
 * order. Routing comes first, then the app launcher, the HTTP client, a launch timestamp and the
 * user auth data read from preferences. Dynamic class loading and the web core come next, then
 * network listeners, cookie sync, the HTTP and download libraries. It ends by creating several
 * singletons. Failures while loading the dynamic class are swallowed, so the rest of startup still
 * runs.
 */
package com.velrono.android.module.startup.process;

import android.content.Context;
import android.util.Log;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.AppDataCenter;
import com.velrono.android.base.network.okserver.OkDownload;
import com.velrono.android.base.router.Router;
import com.velrono.android.basicarc.model.bean.CommonResponseStruct2;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network2.app.AppHttpClient;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.OkGoUtil;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.dynamicloader.ClassLoaderRegistrar;
import com.velrono.android.module.h5offline.H5BundleManager;
import com.velrono.android.module.actionscene.manager.InterstitialManager;
import com.velrono.android.module.launch.AppLauncher;
import com.velrono.android.module.router.IfanliHandlers;
import com.velrono.android.module.router.IfanliUrlRule;
import com.velrono.android.module.main.MainPageVersionController;
import com.velrono.android.module.splashad.SplashController;
import com.velrono.android.module.startup.Startup;
import com.velrono.android.module.webview.convert.BrowserManager;
import com.velrono.browsercore.CompactCookieSyncManager;

import java.lang.reflect.Method;

/**
 * Description 执行在资源解析之前的初始化任务
 */

public class BeforeResourceParserStartupProcess implements Startup.StartupProcess {

    private VelronoApplication mVelronoApplication;

    public BeforeResourceParserStartupProcess(VelronoApplication velronoApplication) {
        mVelronoApplication = velronoApplication;
    }

    @Override
    public boolean processOnMainThread() {
        return true;
    }

    @Override
    public void process(Context context) {
        // Router rule and handlers are set up before the launcher and every other module in this
        // step.
        initRouter();
        new AppLauncher(VelronoApplication.instance).start();
        AppHttpClient.init(mVelronoApplication);
        // Launch time is stored in epoch milliseconds at this point in the order, after the HTTP
        // client is initialised.
        AppDataCenter.shareDataCenter().getAppStatus().setLaunhTime(System.currentTimeMillis());
        Log.e("startup_debug", "test BeforeResourceParserStartupProcess");
        initUserData(mVelronoApplication);
        initDynamic();
        initWebCore();
        // 初始化网络相关的库
        CommonResponseStruct2.registerGlobalListeners();
        // webcore cookieSyncManager
        CompactCookieSyncManager.createInstance(context);
        // 初始化OkGo
        OkGoUtil.init(mVelronoApplication);
        // 下载库
        OkDownload.getInstance();
        // These getInstance results are discarded; the calls are made so the singletons are
        // created during startup.
        SplashController.getInstance();
        InterstitialManager.getInstance();
        MainPageVersionController.getInstance().init(context);

    }


    /**
     * The rule accepts two schemes and two hosts, and it is set on the router before
     * IfanliHandlers registers handlers on the same instance.
     */
    private void initRouter() {
        //注册router规则
        IfanliUrlRule rule = new IfanliUrlRule();
        rule.addSupportedScheme(VelronoConfig.VELRONO_SCHEME);
        rule.addSupportedHost("m.shop-host.example");
        rule.addSupportedScheme(VelronoConfig.VELRONO_SCHEME1);
        rule.addSupportedHost("second-host.example");
        Router.getInstance().setRouteUrlRule(rule);
        IfanliHandlers.registerHandlers(Router.getInstance());
    }

    private void initDynamic() {
        ClassLoaderRegistrar.initApplication(mVelronoApplication);
        ClassLoaderRegistrar.install(mVelronoApplication);
        //顺便加载dynamic作为同一进程
        loadDynamicClass();
    }

    /**
     * Loads the class by name through the ClassLoaderRegistrar installed just before, creates it
     * with its no-argument constructor and calls runInApplication by reflection; any exception,
     * such as a missing class or method, is swallowed so startup goes on without it.
     */
    private void loadDynamicClass() {
        try {
            Class<?> dynamicRun = ClassLoaderRegistrar.loadClass("com.velrono.android.dynamic.DynamicRunWithApplication");
            Object beforeRun = dynamicRun.newInstance();
            Method runInApplicationMethod = dynamicRun.getDeclaredMethod("runInApplication");
            runInApplicationMethod.invoke(beforeRun);
        } catch (Exception e) {
        }
    }

    private void initWebCore() {
        BrowserManager.loadBrowserConfig(mVelronoApplication, 0, null);
        H5BundleManager.getInstance().init(mVelronoApplication);
    }

    private void initUserData(Context context) {
        // 在User模块初始化之前，通过Perference来初始化好UserModule中的数据
        VelronoApplication.userAuthdata = VelronoPerference.getAuthToken(context);
        // Records the auth data change with the tag startup.
        Utils.recordAuthDataChange(context, "startup");
    }
}
