/*
 * Holds a Context and a WifiManager captured at creation. Each get() passes both to
 * DeviceInfoSource.queryWifiInfo and returns its result as the provided value.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class WifiInfoProvider implements ValueProvider {
    private final WifiManager wifiManager;
    private final Context context;

    private WifiInfoProvider(Context context, WifiManager wifiManager) {
        this.wifiManager = wifiManager;
        this.context = context;
    }

    /**
     * The only way to build an instance, since the constructor is private; it does no null checks,
     * so the arguments are forwarded as they are on every get().
     */
    public static WifiInfoProvider create(Context context, WifiManager wifiManager) {
        return new WifiInfoProvider(context, wifiManager);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryWifiInfo(context, wifiManager);
    }
}
