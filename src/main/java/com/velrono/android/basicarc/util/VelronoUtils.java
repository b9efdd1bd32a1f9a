/*
 * Static helpers for the app: process and service checks through ActivityManager, a clock
 * corrected by a server offset, drawable lookups from the file part of an image URL, host
 * matching, JavaScript call strings, date labels and popup sizing. Several methods read state held
 * statically by VelronoApplication, namely its instance, SCREEN_HEIGHT and the server time
 * difference. The resource, uid and image lookups catch exceptions and return -1 or null instead
 * of throwing.
 */
package com.velrono.android.basicarc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.model.bean.User;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.module.a.DynamicPackagePaths;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class VelronoUtils {

    /**
     * Marker searched for in the policy_control global setting. When it is present,
     * getPopupWindowHeight measures against the root view instead of SCREEN_HEIGHT.
     */
    public static final String IMMERSIVE_NAVIGATION = "immersive.navigation=*";
    public static final String SETTINGS_GLOBAL_POLICY_CONTROL = "policy_control";

    /**
     * The current pid is matched in the running app process list to find this process's name. The
     * result is true only when that name equals VelronoConfig.VELRONO_PACKAGE_NAME, and a pid that
     * isn't found leaves an empty name and gives false.
     */
    public static boolean isMainApplication(Context context) {
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
            }
        }
        if (VelronoConfig.VELRONO_PACKAGE_NAME.equals(processName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exact runtime class names are compared, so a subclass instance doesn't match its superclass.
     */
    public static boolean isSameClass(Object t, Class clazz) {
        if (t == null || clazz == null)
            return false;
        return t.getClass().getName().equals(clazz.getName());
    }

    public static Date getNowDate() {
        return new Date(getCurrentTimeMillis());
    }

    /**
     * The value is rounded rather than truncated: 12500 ms gives 13 and 12499 ms gives 12.
     */
    public static long getCurrentTimeSeconds() {
        return Math.round(getCurrentTimeMillis() * 1.0 / 1000D);
    }

    /**
     * Device time plus the server difference from VelronoApplication; getNowDate and
     * getCurrentTimeSeconds both build on this one correction.
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis() + VelronoApplication.getServerNativeTimeDiffMs();
    }

    /**
     * Uncorrected device time, truncated: 12999 ms gives 12.
     */
    public static long getCurrentLocalTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 做一次数据适配，将User转换为UserOAuthData
     *
     * @param user
     */
    public static UserOAuthData adapterUserData(User user) {
        // A non-null object is always returned, and a null user leaves its defaults. A uid that
        // isn't a decimal long, including null, leaves id unset, but the token is still copied.
        UserOAuthData data = new UserOAuthData();
        if (user == null) {
            return data;
        }
        try {
            data.id = Long.parseLong(user.getUid());
        } catch (NumberFormatException e) {

        }
        data.verifyCode = user.getToken();
        return data;
    }

    /**
     * 根据图片的url在本地drawable目录下查找对应资源，影响性能建议放在子线程执行
     *
     * @param context
     * @param url
     * @return
     */
    public static int getResIdByUrl(Context context, String url) {
        // The name is the text between the last '/' and the last '.', so a/b/banner.png gives
        // banner; when that drawable doesn't exist, v6_6_banner is tried. A URL with no '.' after
        // its last '/' makes substring throw, which yields -1. When neither name exists the result
        // is 0, as getIdentifier returns it.
        if (TextUtils.isEmpty(url) || !url.contains("/")) {
            return -1;
        }
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String resName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
            int resId = context.getResources().getIdentifier(resName, "drawable", appInfo.packageName);
            if (resId != 0) {
                return resId;
            } else {
                return context.getResources().getIdentifier("v6_6_" + resName, "drawable", appInfo.packageName);
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Same prefix as the literal fallback in getResIdByUrl.
     */
    public static final String DEFAULT_MAIN_IMG_PREFIX = "v6_6_";

    /**
     * 获取本地的缺省图片
     *
     * @param imgUrl 图片的url，默认图片名称是url最后一个"/"后到最后一个"."之前的内容
     * @return 返回本地缺省图片
     */
    public static int getResIdByUrlWithPrefix(String imgUrl) {
        // Only the prefixed name is tried, using the application instance. The result is 0 when no
        // such drawable exists and -1 for bad input.
        if (TextUtils.isEmpty(imgUrl) || !imgUrl.contains("/")) {
            return -1;
        }
        try {
            ApplicationInfo appInfo = VelronoApplication.instance.getApplicationInfo();
            String resName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.lastIndexOf("."));
            int resId = VelronoApplication.instance.getResources().getIdentifier(DEFAULT_MAIN_IMG_PREFIX + resName, "drawable", appInfo.packageName);
            return resId;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 从一个网址中获取主机名
     *
     * @param url
     * @return
     */
    public static String getMainHostName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Pattern pattern = Pattern.compile("(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    /**
     * 生成js方法的最终字符串
     *
     * @param jsName    js方法名称
     * @param jsonStr   方法参数信息的json字符串
     * @param paramName 参数名称
     */
    public static String buildJsFunction(String jsName, String jsonStr, String paramName) {
        // The numbered arguments reorder the inputs: jsName becomes the callee, paramName the
        // first argument, and the string Utils.generateJsParamStr builds from jsonStr the second,
        // all inside an immediately invoked function.
        return String.format("javascript:(function() {%1$s(%2$s,%3$s)})()", jsName, paramName, Utils.generateJsParamStr(jsonStr));
    }

    /**
     * 获取日期的显示文字（今天、昨天、前天）
     *
     * @param seconds
     * @return
     */
    public static String getSfDateText(long seconds) {
        // A difference of 0 gives today and 1 gives yesterday. When today's value ends in 01, the
        // input is moved one day forward and counts as yesterday if that value also ends in 01.
        // Otherwise 前天 is returned, even for dates further back.
        int todayDate = TimeUtil.getNowDate();
        int inputDate = TimeUtil.getDate(new Date(seconds * 1000));
        if (todayDate - inputDate == 0) {
            return "今天";
        }
        if (todayDate - inputDate == 1) {
            return "昨天";
        }
        if (todayDate % 100 == 1) {
            // 判断是否跨月
            int yesterday = TimeUtil.getDate(new Date(seconds * 1000 + 24 * 60 * 60 * 1000));
            if (yesterday % 100 == 1) {
                return "昨天";
            }
        }
        return "前天";
    }

    /**
     * 根据当前view信息，获取view之后可用窗口的高度
     *
     * @param view
     * @return
     */
    public static int getPopupWindowHeight(View view) {
        // Space below the view: screen height minus the view's own height (held in
        // statusBarHeight) minus its top in the window. For example, 1920 − 100 − 200 gives 1620.
        // A null view returns -1.
        if (view == null) {
            return -1;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int statusBarHeight = view.getHeight();
        int desiredHeight = VelronoApplication.SCREEN_HEIGHT;
        // Settings.Global exists only from API 17. Below that, SCREEN_HEIGHT is always used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String content = Settings.Global.getString(view.getContext().getContentResolver(), SETTINGS_GLOBAL_POLICY_CONTROL);
            if (!TextUtils.isEmpty(content)) {
                if (content.contains(IMMERSIVE_NAVIGATION)) {
                    desiredHeight = view.getRootView().getHeight();
                }
            }
        }
        return desiredHeight - statusBarHeight - location[1];
    }

    /**
     * 是否是java服务器
     *
     * @param url
     * @return
     */
    public static boolean isJavaServer(String url) {
        // Only the two listed hosts match exactly, so any other host, including one with an extra
        // subdomain, gives false.
        String host = new VelronoUrl(url).getHost();
        if ("m.api.service.example".equals(host) || "api.service.example".equals(host)) {
            return true;
        }
        return false;
    }

    /**
     * 判断指定的包名是否处于运行状态
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppRunning(Context context, String packageName) {
        // At most 100 running tasks are scanned, comparing the package of each task's base
        // activity.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(100);
        if (taskList.size() > 0) {
            for (ActivityManager.RunningTaskInfo task : taskList) {
                if (task.baseActivity.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取app应用程序的uid
     *
     * @param context
     * @param packageName
     * @return
     */
    public static int getPackageUid(Context context, String packageName) {
        // An unknown package is caught and gives -1, which isProcessRunning rejects together with
        // any uid ≤ 0.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (info != null) {
                return info.uid;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * 判断是否有指定uid的service在运行，最多只返回200正在运行的service信息
     *
     * @param context
     * @param uid
     * @return
     */
    public static boolean isProcessRunning(Context context, int uid) {
        // At most 200 running services are checked, stopping at the first uid match. A process
        // with no running service isn't seen.
        if (context == null || uid <= 0) return false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> lists = activityManager.getRunningServices(200);
        if (lists.size() > 0) {
            for (ActivityManager.RunningServiceInfo process : lists) {
                if (uid == process.uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据二级包名和图片链接，从本地获取bitmap
     *
     * @param dysPkgName
     * @param imgUrl
     * @return
     */
    public static Bitmap getDysImageByUrl(String dysPkgName, String imgUrl) {
        // The file name is everything after the last '/'. Without a downloaded directory, the
        // image is decoded from the package's assets. Otherwise it is read from that directory,
        // but only if the file exists. Any exception yields null.
        if (TextUtils.isEmpty(imgUrl) || !imgUrl.contains("/")) {
            return null;
        }
        try {
            String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
            String path = DynamicPackagePaths.getDownloadedDir(dysPkgName);
            if (TextUtils.isEmpty(path)) {
                // 本地路径为空时从assets中读取图片
                String dataPath = DynamicPackagePaths.getAssetsPath(dysPkgName);
                final Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(VelronoApplication.instance.getResources().getAssets().open(dataPath + File.separator + fileName));
                return bitmap;
            }
            File file = new File(path + File.separator + fileName);
            if (file.exists()) {
                return ImageUtil.decodeFile(file);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 是否需要展示用户引导页
     *
     * @param context
     * @return
     */
    public static boolean needShowUserGuide(Context context) {
        // This always returns false and doesn't read context.
        return false;
    }
}
