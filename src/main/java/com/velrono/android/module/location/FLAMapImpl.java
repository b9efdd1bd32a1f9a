/*
 * Wraps the AMap location client: it turns an FLLocationOption into client settings and fans each
 * SDK fix out to the registered callbacks as an FLLocation. init must run before startLocation,
 * because init is what attaches this object as the client's listener and applies the settings.
 * Callbacks live in a concurrent queue that registerLocationCallback and
 * unRegisterLocationCallback change and onLocationChanged iterates. destory clears that queue and
 * destroys the client, which ends the instance's use.
 */
package com.velrono.android.module.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velrono.android.application.VelronoApplication;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 高德地图定位，不要直接调用这个类的方法，请使用{@link FLLocationHelper}
 */
public class FLAMapImpl implements AMapLocationListener, FLLocationContract {

    /**
     * Callbacks that receive each converted fix; the queue allows callbacks to be added or removed
     * while a dispatch loop is running.
     */
    private ConcurrentLinkedQueue<FLLocationCallback> mCallbacks = new ConcurrentLinkedQueue<>();
    private final AMapLocationClient mLocationClient;

    FLAMapImpl() {
        // The client is bound to the application context, so it does not hold on to any Activity.
        mLocationClient = new AMapLocationClient(VelronoApplication.instance);
    }

    @Override
    public void startLocation() {
        mLocationClient.startLocation();
    }

    @Override
    public void stopLocation() {
        mLocationClient.stopLocation();
    }

    @Override
    public void init(FLLocationOption option) {
        AMapLocationClientOption option1 = new AMapLocationClientOption();
        // The SDK location cache is turned off in both branches, so each fix comes from a fresh
        // lookup.
        option1.setLocationCacheEnable(false);
        if (option == null) {
            // With no option the defaults are a 2000 ms interval, address lookup, continuous
            // updates and Battery_Saving mode.
            option1.setInterval(2000L)
                    .setNeedAddress(true)
                    .setOnceLocation(false)
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        } else {
            // Mode codes: 1 is Battery_Saving, 2 is Hight_Accuracy and 4 is Device_Sensors; any
            // other value, such as 3, falls back to Battery_Saving.
            switch (option.getLocationMode()) {
                case 1:
                    option1.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                    break;
                case 2:
                    option1.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    break;
                case 4:
                    option1.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                    break;
                default:
                    option1.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                    break;
            }
            long interval = option.getInterval();
            // The interval never goes below 2000 ms; for example, a requested 500 becomes 2000,
            // while 5000 stays 5000.
            if (interval < 2000L) {
                interval = 2000L;
            }
            option1.setInterval(interval)
                    .setNeedAddress(option.isNeedAddress())
                    .setOnceLocation(option.isNeedOnceLocation());
        }
        // Until this runs, the client has no listener, so onLocationChanged never fires.
        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(option1);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result is dropped and no callback is told.
        if (aMapLocation != null) {
            ConcurrentLinkedQueue<FLLocationCallback> callbacks = mCallbacks;
            if (callbacks == null) {
                return;
            }
            FLLocation location = new FLLocation();
            location.setLatitude(aMapLocation.getLatitude())
                    .setLongitude(aMapLocation.getLongitude())
                    .setCity(aMapLocation.getCity())
                    .setCityCode(aMapLocation.getCityCode())
                    .setDistrict(aMapLocation.getDistrict())
                    .setAddress(aMapLocation.getAddress());
            // Any positive SDK error code is reported as FAILED_OTHER, but the coordinates and
            // address fields are still copied from the SDK result.
            if (aMapLocation.getErrorCode() > 0) {
                location.setResultCode(FLLocationHelper.LocationResultCode.FAILED_OTHER)
                        .setResultValue(FLLocationHelper.LocationResultValue.FAILED_OTHER);
            } else {
                location.setResultCode(FLLocationHelper.LocationResultCode.SUCCESS)
                        .setResultValue(FLLocationHelper.LocationResultValue.SUCCESS);
            }

            // Iteration over ConcurrentLinkedQueue is weakly consistent, so a callback may
            // unregister itself inside this loop without an exception.
            for (FLLocationCallback call : callbacks) {
                call.onLocationChanged(location);
            }
        }
    }

    @Override
    public void registerLocationCallback(FLLocationCallback callback) {
        if (callback == null || mCallbacks == null) {
            return;
        }
        // The contains check uses equals, so registering the same callback twice still leads to
        // one notification per fix.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void unRegisterLocationCallback(FLLocationCallback callback) {
        if (callback == null || mCallbacks == null) {
            return;
        }
        // Removing a callback that was never registered leaves the queue unchanged.
        mCallbacks.remove(callback);
    }

    @Override
    public void destory() {
        // Callbacks are dropped before the client is destroyed, so no callback runs during
        // teardown.
        mCallbacks.clear(); // 置空该队列
        mLocationClient.onDestroy();
    }
}
