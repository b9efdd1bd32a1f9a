/*
 * Static entry point for the app's location handling: it checks the app's location switch, builds
 * options from remote config, creates one shared location proxy, asks for location permission when
 * allowed and caches the last fix. The control path runs initAndObtainLocation, then getOption,
 * then initLocation, then the private tryToObtainLocation, which decides whether to prompt. That
 * leads to the public tryToObtainLocation, which checks or requests permission, and then
 * startLocation. startLocation registers a one-shot callback that stamps, caches and forwards the
 * fix, then stops updates. All state is static: the proxy, the cached fix, the option and a flag
 * that blocks overlapping permission prompts. cleanLocation resets all of them, and
 * updateRequestPermFlag re-enables prompting until a configured retry limit is reached.
 */
package com.velrono.android.module.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.base.general.util.AppUtils;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.base.ui.dialog.CommonDialog;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.LocationConfig;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.lib.R;

import java.util.List;

public class FLLocationHelper {
    /**
     * Null means location is not initialised or was cleaned up; the methods that reach the SDK
     * return early while it is null.
     */
    private static FLLocationContract sMapLocationProxy;
    /**
     * The last fix delivered through startLocation, failed fixes included; it is null before the
     * first fix and after cleanLocation.
     */
    private static FLLocation sMapLocation;
    /**
     * The option passed to the first initLocation call; its interval is the freshness limit used
     * by isValidLocation().
     */
    private static FLLocationOption sLocationOption;
    /**
     * True while a permission prompt is outstanding; it is set under sPermissionLock and cleared
     * by the prompt's result callbacks.
     */
    private static boolean sIsRequestingPermissions;
    private static final String[] LOCATION_PERMS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    private static Object sPermissionLock = new Object();

    public enum LocationResultCode {
        SUCCESS("100"),
        FAILED_USER_AUTHORIZATION_CLOSE("200"),
        FAILED_OTHER("201");
        private String value;

        LocationResultCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum LocationResultValue {
        SUCCESS("定位成功"),
        FAILED_USER_AUTHORIZATION_CLOSE("用户没有开启定位设定"),
        FAILED_OTHER("服务端没有开启功能，超时或其他原因导致的定位失败");
        private String value;

        LocationResultValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private FLLocationHelper() {
    }

    /**
     * 初始化并申请定位
     */
    public static void initAndObtainLocation() {
        if (VelronoApplication.configResource.getSwitchs().getLoc() == 0) {
            // App定位开关为关闭时，直接清除本地所有定位相关的缓存
            cleanLocation();
        } else {
            FLLocationHelper.initAndObtainLocation(FLLocationHelper.getOption());
        }
    }

    /**
     * 获取定位配置
     */
    public static FLLocationOption getOption() {
        // A missing config yields a null option, and with a null sLocationOption,
        // isValidLocation() always returns false.
        LocationConfig config = VelronoApplication.configResource.getGeneral().getLoc();
        if (config == null) {
            return null;
        }
        int interval = config.getInterval();
        int mode = config.getMapMode();
        // mapMode 1 becomes mode 2, and 0 or any other value becomes mode 1, matching the
        // Hight_Accuracy and Battery_Saving codes handled in FLAMapImpl.init.
        switch (mode) {
            case 1:
                mode = 2;
                break;
            case 0:
            default:
                mode = 1;
                break;
        }

        FLLocationOption option = new FLLocationOption();
        option.setInterval(interval)
                .setLocationMode(mode);
        return option;
    }

    /**
     * 尝试获取定位，无权限且允许时申请定位权限，上报UserActLog
     */
    public static void tryToObtainLocation(@Nullable final Context context, boolean ask, final FLLocationCallback callback) {
        // Before initLocation, nothing happens and the callback is never invoked.
        if (sMapLocationProxy == null) {
            return;
        }
        if (!PermissionManager.hasPermissions(VelronoApplication.instance, LOCATION_PERMS)) {
            if (ask) {
                // The lock allows only one prompt at a time; a second caller arriving while a
                // prompt is open returns without its callback being invoked.
                synchronized (sPermissionLock) {
                    // skip if a permission request is already in progress
                    if (sIsRequestingPermissions) {
                        return;
                    }
                    sIsRequestingPermissions = true;
                    // When the app is in the background, no prompt is shown, the flag is reset and
                    // the callback is not called.
                    if (AppUtils.isAppInForeground(VelronoApplication.instance)) {
                        UserActLogCenter.onEvent(VelronoApplication.instance, "perm_loc_s");
                        SpannableStringBuilder ssb = new SpannableStringBuilder(VelronoApplication.instance.getString(R.string.location_perm_rationale));
                        int color = Color.parseColor("#419BF9");
                        // The span offsets are fixed character positions in the rationale string,
                        // so changing that string's text means updating these ranges.
                        ssb.setSpan(new ForegroundColorSpan(color), 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new ForegroundColorSpan(color), 29, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // On denial, the callback is never invoked and only the notice from
                        // onPermissionDenied appears; on grant, the flag is cleared and location
                        // starts with the original callback.
                        PermissionManager.getInstance(VelronoApplication.instance).requestPermissions(R.drawable.permission_icon_location, ssb, new PermissionManager.PermissionCallbacks() {
                            @Override
                            public void onSomePermissionsDenied(List<String> deniedList, List<String> permanentlyDeniedList) {
                                UserActLogCenter.onEvent(VelronoApplication.instance, "perm_loc_d");
                                onPermissionDenied(context);
                            }

                            @Override
                            public void onSomePermissionsPermanentlyDenied(List<String> deniedList, List<String> permanentlyDeniedList, List<String> finalNotGrantedList) {
                                UserActLogCenter.onEvent(VelronoApplication.instance, "perm_loc_pd");
                                onPermissionDenied(context);
                            }

                            @Override
                            public void onAllPermissionsGranted() {
                                UserActLogCenter.onEvent(VelronoApplication.instance, "perm_loc_g");
                                sIsRequestingPermissions = false;
                                startLocation(callback);
                            }
                        }, LOCATION_PERMS);
                    } else {
                        sIsRequestingPermissions = false;
                    }
                }
            } else if (callback != null) {
                // When prompting is not allowed, the caller gets an immediate result carrying the
                // authorization-closed codes and no coordinates.
                callback.onLocationChanged(new FLLocation()
                        .setResultCode(LocationResultCode.FAILED_USER_AUTHORIZATION_CLOSE)
                        .setResultValue(LocationResultValue.FAILED_USER_AUTHORIZATION_CLOSE));
            }
        } else {
            startLocation(callback);
        }
    }

    private static void onPermissionDenied(Context context) {
        sIsRequestingPermissions = false;
        // An Activity context gets a dialog; a null or non-Activity context, such as the null
        // passed by the private tryToObtainLocation, gets a toast.
        if (context == null || !(context instanceof Activity)) {
            VelronoToast.makeText(VelronoApplication.instance, VelronoApplication.instance.getResources().getString(R.string.location_perm_alert_msg), Toast.LENGTH_SHORT).show();
        } else {
            new CommonDialog.Builder(context).setMainText(R.string.location_perm_alert_msg)
                    .setPositiveButton(R.string.i_know, null).build().show();
        }
    }

    /**
     * 用地图sdk定位，拿到后缓存
     */
    private static void startLocation(final FLLocationCallback callback) {
        if (sMapLocationProxy == null) {
            return;
        }
        // Each call registers a new anonymous callback, so the queue's duplicate check never
        // merges two requests.
        sMapLocationProxy.registerLocationCallback(new FLLocationCallback() {
            @Override
            public void onLocationChanged(FLLocation location) {
                // If cleanLocation ran before the fix arrived, the fix is neither cached nor
                // forwarded.
                if (sMapLocationProxy == null) {
                    return;
                }
                // The timestamp is set on failed fixes too, so a failed fix still counts as fresh
                // in isValidLocation.
                location.setUpdateTime(VelronoUtils.getNowDate().getTime());
                sMapLocation = location;
                if (callback != null) {
                    callback.onLocationChanged(location);
                }
                // After the first fix the callback removes itself and stops the client, making
                // each request single-shot.
                sMapLocationProxy.unRegisterLocationCallback(this);
                sMapLocationProxy.stopLocation();
            }
        });
        // Updates start only after the callback is registered, so the first fix is not missed.
        sMapLocationProxy.startLocation();
    }

    /**
     * 清除缓存的本地定位位置
     */
    public static void cleanLocation() {
        if (sMapLocationProxy != null) {
            sMapLocationProxy.stopLocation();
            // Once the proxy is destroyed and nulled, the next initLocation obtains a proxy again
            // through FLLocationProxy.getInstance() and applies the new option.
            sMapLocationProxy.destory();
        }
        sMapLocation = null;
        sLocationOption = null;
        sMapLocationProxy = null;
    }

    /**
     * 本地的定位信息是否有效
     * 如果时间间隔为0，所有定位信息都无效
     */
    public static boolean isValidLocation() {
        if (sLocationOption == null) {
            return false;
        }
        // The freshness limit is taken from the option saved by the first initLocation.
        return isValidLocation(sLocationOption.getInterval());
    }

    /**
     * 本地的定位信息是否有效
     * 如果时间间隔为0，所有定位信息都无效
     */
    public static boolean isValidLocation(long interval) {
        if (interval == 0) {
            return false;
        }
        long time = sMapLocation == null ? 0L : sMapLocation.getUpdateTime();
        if (time == 0) {
            return false;
        }
        // Elapsed time is in whole seconds; for example, a fix stamped 90,000 ms ago gives 90,
        // which is valid for an interval of 120 but not for 60.
        long diff = (VelronoUtils.getNowDate().getTime() - time) / 1000L;
        return diff <= interval;
    }

    /**
     * 获取定位信息，注意判空
     */
    public static FLLocation obtainLocation() {
        // The result may be null, stale or a failed fix; check isValidLocation and the result code
        // before using it.
        return sMapLocation;
    }

    /**
     * 当满足一定条件时主动申请权限
     */
    private static void tryToObtainLocation() {
        // 如果之前没进过 权限申请逻辑 尝试请求权限
        if (!VelronoPreference.getBoolean(VelronoApplication.instance, "has_requested_location_perm", false)) {
            // The flag is saved before prompting, so the prompt is tried once until
            // updateRequestPermFlag clears the flag, and each prompt attempt raises the counter by
            // one.
            VelronoPreference.saveBoolean(VelronoApplication.instance, "has_requested_location_perm", true);
            int tryTimes = VelronoPreference.getInt(VelronoApplication.instance, "request_location_perm_times", 0);
            VelronoPreference.saveInt(VelronoApplication.instance, "request_location_perm_times", tryTimes + 1);
            // A null context means any denial is shown as a toast, and a null callback means the
            // fix is only cached.
            FLLocationHelper.tryToObtainLocation(null, true, null);
        } else {
            // 已经进去过权限申请逻辑，直接调用方法
            FLLocationHelper.tryToObtainLocation(null, false, null);
        }
    }

    /**
     * 初始化并申请定位
     */
    private static void initAndObtainLocation(FLLocationOption option) {
        boolean obtain = true;
        // Location is skipped only when the proxy already exists and the cached fix is still
        // fresh; on the very first call it is always requested.
        if (sMapLocationProxy != null) {
            // sdk已初始化，如果本地定位未过期则不申请
            if (FLLocationHelper.isValidLocation()) {
                obtain = false;
            }
        }
        // initLocation does nothing if a proxy exists, so a changed option only takes effect after
        // cleanLocation.
        FLLocationHelper.initLocation(option);
        if (obtain) {
            tryToObtainLocation();
        }
    }

    public static void initLocation(FLLocationOption option) {
        if (sMapLocationProxy == null) {
            sMapLocationProxy = FLLocationProxy.getInstance();
            sLocationOption = option;
            sMapLocationProxy.init(option);
        }
    }

    /**
     * 未授予定位权限且申请次数未达上限时，重置申请定位权限标志
     */
    public static void updateRequestPermFlag() {
        if (PermissionManager.hasPermissions(VelronoApplication.instance, LOCATION_PERMS)) {
            return;
        }
        LocationConfig config = VelronoApplication.configResource.getGeneral().getLoc();
        int tryTimes = VelronoPreference.getInt(VelronoApplication.instance, "request_location_perm_times", 0);
        // For example, with a limit of 3 and a counter of 2, the flag is cleared and the next
        // prompt raises the counter to 3; after that, 3 < 3 fails and no further reset happens,
        // and a missing config never resets the flag.
        if (config != null && tryTimes < config.getPermRetryLimit()) {
            VelronoPreference.saveBoolean(VelronoApplication.instance, "has_requested_location_perm", false);
        }
    }
}
