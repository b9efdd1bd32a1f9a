package com.velrono.android.basicarc.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.ChannelManager;
import com.velrono.android.basicarc.manager.FileCache;
import com.velrono.android.basicarc.model.bean.RegisterBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.TaobaoKey;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.taobao.top.android.TopAndroidClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * General helpers shared by the whole app: screen units, parsing, device and network state,
 * scheme opening, small caches in preferences and files.
 */
public class Utils {

    /** The SDK environment: 0 online, other values test servers. */
    public static int SDKEnviornment = 0;

    private static final String PREF_NAME = "velrono_utils";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_AUTH_RECORD = "auth_record";
    private static final int DESIGN_WIDTH = 750;
    private static long sLastClickTime;

    private static Context app() {
        return VelronoApplication.instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static float density(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics().density;
    }

    // ---- units and screen ----

    public static int dip2px(Context context, float dp) {
        return (int) (dp * density(context) + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(app(), dp);
    }

    /** Converts a size given on the 750-wide design to pixels of the current screen width. */
    public static int getPxByCurrentWidth(int designPx) {
        return Math.round(designPx * (float) getScreenWidth(app()) / DESIGN_WIDTH);
    }

    /** Converts a size given for a 320dp-wide screen (density 1) to pixels of this screen. */
    public static int getPxByScreenWidth(int px, float density) {
        return Math.round(px * density);
    }

    public static int getPxByScreenWidth(int px) {
        return getPxByScreenWidth(px, density(app()));
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreentHeight(Context context) {
        DisplayMetrics dm = (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : dip2px(context, 25);
    }

    public static boolean isTablet() {
        Context context = app();
        if (context == null) {
            return false;
        }
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getFirstVisibleIndex(StaggeredGridLayoutManager manager) {
        int[] first = manager.findFirstVisibleItemPositions(null);
        int min = -1;
        for (int p : first) {
            if (p >= 0 && (min < 0 || p < min)) {
                min = p;
            }
        }
        return min;
    }

    // ---- parsing and comparing ----

    public static int parseInt(String value, int def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseInteger(String value) {
        return parseInt(value, 0);
    }

    public static long parseLong(String value, long def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLong(String value) {
        return parseLong(value, 0L);
    }

    /**
     * Parses a colour written as "RRGGBB" or "#RRGGBB", prefixing the given alpha ("FF"); a
     * colour that already has eight digits keeps its own alpha. Bad input gives def.
     */
    public static int parseColor(String color, String alpha, int def) {
        if (TextUtils.isEmpty(color)) {
            return def;
        }
        String c = color.trim();
        if (c.startsWith("#")) {
            c = c.substring(1);
        }
        if (c.length() == 6 && alpha != null) {
            c = alpha + c;
        }
        try {
            return Color.parseColor("#" + c);
        } catch (Exception e) {
            return def;
        }
    }

    public static int parseColor(String color, String alpha) {
        return parseColor(color, alpha, Color.TRANSPARENT);
    }

    /** Bit {@code index} of value, 0 or 1. */
    public static int getBinaryValue(int value, int index) {
        return (value >> index) & 1;
    }

    public static String nullToBlank(String s) {
        return s == null ? "" : s;
    }

    public static boolean isStringEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean compareEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Same elements, in any order. */
    public static <T> boolean isListEqual(List<T> a, List<T> b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.size() != b.size()) {
            return false;
        }
        List<T> rest = new ArrayList<T>(b);
        for (T t : a) {
            if (!rest.remove(t)) {
                return false;
            }
        }
        return true;
    }

    public static <T> boolean isListEqualWithOrder(List<T> a, List<T> b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equals(b);
    }

    /** "HHmmss" of a count of seconds: six characters, two for each field. */
    public static String secToTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return String.format("%02d%02d%02d", Math.min(h, 99), m, s);
    }

    public static String getUnixTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String encodeText(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String decodeText(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, charset);
        } catch (Exception e) {
            return text;
        }
    }

    /** Escapes a text for a single-quoted JavaScript string literal. */
    public static String escapeString(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** A value given to a JS callback: a quoted, escaped string literal ('' for none). */
    public static String generateJsParamStr(String value) {
        return "'" + escapeString(value) + "'";
    }

    /**
     * The token JSON handed to pages after a third-party sign-in, in the keys of the OAuth answer
     * (access_token, expires_in, refresh_token, openid) with the nick name and account type.
     */
    public static String generateTokenJsParamStr(Context context,
                                                 com.velrono.android.basicarc.model.bean.AccessToken accessToken) {
        org.json.JSONObject obj = new org.json.JSONObject();
        if (accessToken == null) {
            return obj.toString();
        }
        try {
            obj.put("access_token", nullToBlank(accessToken.token));
            obj.put("expires_in", accessToken.expiringTime);
            obj.put("refresh_token", nullToBlank(accessToken.refreshToken));
            obj.put("openid", nullToBlank(accessToken.openId));
            obj.put("nickname", nullToBlank(accessToken.nickName));
            obj.put("type", nullToBlank(accessToken.type));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getMD5Str(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---- validation ----

    public static boolean validatePhone(String phone) {
        return phone != null && Pattern.matches("^1\\d{10}$", phone.trim());
    }

    public static boolean validateMail(String mail) {
        return mail != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", mail.trim());
    }

    public static boolean validateNumber(String s) {
        return s != null && Pattern.matches("^\\d+$", s.trim());
    }

    /** 6 to 16 letters, digits or symbols, no spaces. */
    public static boolean validatePwd(String pwd) {
        return pwd != null && Pattern.matches("^\\S{6,16}$", pwd);
    }

    public static boolean isHttpOrHttpsScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isFastDoubleClick(int interval) {
        long now = System.currentTimeMillis();
        long gap = now - sLastClickTime;
        if (gap >= 0 && gap < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(500);
    }

    // ---- user ----

    public static boolean isUserOAuthValid() {
        UserOAuthData data = VelronoApplication.userAuthdata;
        return data != null && data.id > 0 && !TextUtils.isEmpty(data.verifyCode);
    }

    /** Notes, per place, the user id last seen, and logs a change of the signed-in user. */
    public static void recordAuthDataChange(Context context, String where) {
        UserOAuthData data = VelronoApplication.userAuthdata;
        String uid = data != null ? String.valueOf(data.id) : "0";
        SharedPreferences sp = prefs(context);
        String key = KEY_AUTH_RECORD + "_" + where;
        String last = sp.getString(key, null);
        if (last != null && !last.equals(uid)) {
            VelronoLog.d("Utils", "auth data changed at " + where + ": " + last + " -> " + uid);
        }
        sp.edit().putString(key, uid).apply();
    }

    // ---- device ----

    /** A random id made once and kept in preferences. */
    public static synchronized String getUUID(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, id).apply();
        }
        return id;
    }

    /** The first part (before the first '-') of a uuid, or the whole if it has none. */
    public static String getPartUUid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return "";
        }
        int i = uuid.indexOf('-');
        return i > 0 ? uuid.substring(0, i) : uuid;
    }

    @SuppressWarnings("MissingPermission")
    public static String getIMEI(Context context) {
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null ? tm.getDeviceId() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A stable device id: the Android id, else the kept uuid. */
    public static String getSrcureId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // fall through
        }
        return TextUtils.isEmpty(id) ? getUUID(context) : id;
    }

    public static String getLocalMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // fall through
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
            return info != null ? info.getMacAddress() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMobileInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(PackageInfo pi) {
        return pi == null ? 0 : pi.versionCode;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether an app is installed, as a result with 1 (installed) or 0. */
    public static InstallState checkApkInstalled(String packageName) {
        return new InstallState(isAppInstalled(app(), packageName) ? 1 : 0);
    }

    public static class InstallState {
        private final int mInstall;

        InstallState(int install) {
            mInstall = install;
        }

        public int getInstall() {
            return mInstall;
        }
    }

    public static boolean canOpenTaobao(Context context) {
        return isAppInstalled(context, "com.taobao.taobao");
    }

    public static boolean queryActivityIntent(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        return list != null && !list.isEmpty();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "wifi", "2g", "3g", "4g", "5g", "mobile" or "none". */
    public static String getMobileConnectionStr(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static boolean isRunningForground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean areNotificationsEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm == null || nm.areNotificationsEnabled();
    }

    public static void openAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void installApk(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void quitApp(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (activity != null) {
                activity.startActivity(home);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Drops the InputMethodManager's hold on views of a finished activity (some vendors leak it). */
    public static void fixHWInputMethodManagerLeak(Context destContext) {
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] fields = {"mLastSrvView", "mCurRootView", "mServedView", "mNextServedView"};
        for (String name : fields) {
            try {
                Field f = InputMethodManager.class.getDeclaredField(name);
                f.setAccessible(true);
                Object v = f.get(imm);
                if (v instanceof View && ((View) v).getContext() == destContext) {
                    f.set(imm, null);
                }
            } catch (Throwable t) {
                // field absent on this platform
            }
        }
    }

    public static void executeDelayTaskOnUIThread(Runnable runnable, int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    public static Drawable getDrawableWithGradientColor(String colors, int defColor) {
        GradientDrawable drawable = new GradientDrawable();
        if (TextUtils.isEmpty(colors)) {
            drawable.setColor(defColor);
            return drawable;
        }
        String[] parts = colors.split(",");
        if (parts.length == 1) {
            drawable.setColor(parseColor(parts[0], "FF", defColor));
        } else {
            int[] cs = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                cs[i] = parseColor(parts[i], "FF", defColor);
            }
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(cs);
        }
        return drawable;
    }

    public static Drawable getDrawableWithGradientColor(String colors) {
        return getDrawableWithGradientColor(colors, Color.TRANSPARENT);
    }

    // ---- schemes and actions ----

    public static boolean openVelronoScheme(Context context, String link) {
        return IfanliUtils.openVelronoScheme(context, link, -1, null);
    }

    public static boolean openVelronoScheme(Context context, String link, String lc) {
        return IfanliUtils.openVelronoScheme(context, link, -1, lc);
    }

    public static boolean openVelronoScheme(Context context, String link, int requestCode, String lc) {
        return IfanliUtils.openVelronoScheme(context, link, requestCode, lc);
    }

    public static boolean openVelronoScheme(Context context, Fragment fragment, String link, int requestCode, String lc) {
        return IfanliUtils.openVelronoScheme(context, null, fragment, link, requestCode, lc, null, null);
    }

    /** Carries out a server-given action: opens its link with the log code. */
    public static void doAction(Context context, SuperfanActionBean action, String lc) {
        if (context == null || action == null || TextUtils.isEmpty(action.getLink())) {
            return;
        }
        openVelronoScheme(context, action.getLink(), lc);
    }

    /**
     * Carries out an action unless it comes within minIntervalMs of the last click; requestCode
     * (when positive) asks the opened page for a result.
     */
    public static void doAction(Context context, SuperfanActionBean action, String lc, int requestCode, int minIntervalMs) {
        if (context == null || action == null || TextUtils.isEmpty(action.getLink()) || isFastDoubleClick(minIntervalMs)) {
            return;
        }
        openVelronoScheme(context, action.getLink(), requestCode > 0 ? requestCode : -1, lc);
    }

    /** After a web page closes, opens the target it names (if any). */
    public static void doCloseWvTarget(Activity activity, String target) {
        if (activity != null && !TextUtils.isEmpty(target)) {
            openVelronoScheme(activity, target);
        }
    }

    public static void showWelcomPage(Context context, RegisterBean bean) {
        if (context == null || bean == null || !bean.isShowWelcom() || TextUtils.isEmpty(bean.getWelcomPage())) {
            return;
        }
        openVelronoScheme(context, bean.getWelcomPage());
    }

    public static void showOneButtonDialog(final Context context, String title, String content, String button,
                                           final String url, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(url)) {
                            openVelronoScheme(context, url);
                        }
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                }).show();
    }

    /** Goshop link with the user's auth packed in: uid, verify code and log code. */
    public static String getAuthPacketGoshop(Context context, String url, String lc, String shopId) {
        UserOAuthData data = VelronoApplication.userAuthdata;
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder b = Uri.parse(url).buildUpon();
        if (data != null && data.id > 0) {
            b.appendQueryParameter("uid", String.valueOf(data.id));
            b.appendQueryParameter("verify_code", nullToBlank(data.verifyCode));
        }
        if (!TextUtils.isEmpty(lc)) {
            b.appendQueryParameter("lc", lc);
        }
        if (!TextUtils.isEmpty(shopId)) {
            b.appendQueryParameter("shop_id", shopId);
        }
        return b.build().toString();
    }

    /** A goshop link that already carries auth: only the uid is brought up to date. */
    public static String getAlreadyPackedAuthGoshop(Context context, String url, int oldUid, String lc) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        UserOAuthData data = VelronoApplication.userAuthdata;
        String uid = data != null ? String.valueOf(data.id) : "0";
        String out = url;
        if (oldUid > 0) {
            out = out.replace("uid=" + oldUid, "uid=" + uid);
        } else if (!out.contains("uid=")) {
            out = out + (out.contains("?") ? "&" : "?") + "uid=" + uid;
        }
        if (!TextUtils.isEmpty(lc) && !out.contains("lc=")) {
            out = out + "&lc=" + encodeText(lc, "UTF-8");
        }
        return out;
    }

    public static String getAlreadyPackedAuthGoshop(Context context, String url, String lc) {
        return getAlreadyPackedAuthGoshop(context, url, 0, lc);
    }

    // ---- taobao client keys ----

    public static TopAndroidClient getTopAndroidClient(Context context) {
        TaobaoKey key = VelronoApplication.configResource != null && VelronoApplication.configResource.getTaobaoAppKey() != null
                ? VelronoApplication.configResource.getTaobaoAppKey().prep : null;
        return key != null ? TopAndroidClient.getAndroidClientByAppKey(key.key) : getTopAndroidClientPrimary(context);
    }

    public static TopAndroidClient getTopAndroidClientPrimary(Context context) {
        TaobaoKey key = VelronoPerference.getTaobaoPrimaryKey(context);
        return TopAndroidClient.getAndroidClientByAppKey(key != null && !TextUtils.isEmpty(key.key)
                ? key.key : VelronoConfig.TAOBAO_APP_ID);
    }

    /** Makes the prepared key the primary one. */
    public static void swapTwoKeys(Context context) {
        if (VelronoApplication.configResource == null || VelronoApplication.configResource.getTaobaoAppKey() == null) {
            return;
        }
        TaobaoKey prep = VelronoApplication.configResource.getTaobaoAppKey().prep;
        TaobaoKey primary = VelronoPerference.getTaobaoPrimaryKey(context);
        if (prep != null) {
            // kept where VelronoPerference.getTaobaoPrimaryKey reads it
            VelronoPerference.saveString(context, "taobao_primary_key", GsonUtils.toJson(prep));
            VelronoApplication.configResource.getTaobaoAppKey().prep = primary;
        }
    }

    // ---- files, assets, caches ----

    public static String getAssetsString(String name) {
        try {
            return readStream(app().getAssets().open(name));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getJS(Context context, String name) {
        try {
            return readStream(context.getAssets().open(name));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The regex rules kept in res/raw (JSON: a name to regexes whose first group is the item id):
     * type 1 for the shop pages, type 2 for the links the app opens.
     */
    public static String getFromRaw(Context context, int type) {
        int id = context.getResources().getIdentifier("rules_" + type, "raw", context.getPackageName());
        if (id == 0) {
            return "";
        }
        try {
            return readStream(context.getResources().openRawResource(id));
        } catch (Exception e) {
            return "";
        }
    }

    public static String readContentFromLocal(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        try {
            return readStream(new FileInputStream(path));
        } catch (Exception e) {
            return null;
        }
    }

    public static Properties getConfigProperties(Context context) {
        Properties prop = new Properties();
        try {
            InputStream in = context.getAssets().open("config.properties");
            try {
                prop.load(in);
            } finally {
                in.close();
            }
            return prop;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readStream(InputStream in) throws java.io.IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }

    public static void saveCacheData(String key, String data) {
        FileCache.get(app()).put(key, data);
    }

    public static String loadCacheData(String key) {
        return FileCache.get(app()).getAsString(key);
    }

    public static void saveActivityV5(String pos, String magic, String data) {
        saveCacheData("activity_v5_" + pos + "_" + nullToBlank(magic), data);
    }

    public static String loadActivityV5(String pos, String magic) {
        return loadCacheData("activity_v5_" + pos + "_" + nullToBlank(magic));
    }

    public static void saveSFLimitEntry(String magic, String data) {
        saveCacheData("sf_limit_entry_" + nullToBlank(magic), data);
    }

    public static void spSave(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String spCheck(String key, Context context, String def) {
        return prefs(context).getString(key, def);
    }

    public static String spCheck(String key, Context context) {
        return spCheck(key, context, null);
    }

    public static boolean getXWalkCoreConfig() {
        return ChannelManager.getInstance().getXWalkCoreConfig();
    }
}
