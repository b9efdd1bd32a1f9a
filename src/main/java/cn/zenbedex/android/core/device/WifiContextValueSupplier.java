package cn.zenbedex.android.core.device;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class WifiContextValueSupplier implements ValueProvider {
    private final Context context;
    private final WifiManager wifiManager;

    private WifiContextValueSupplier(final Context context, final WifiManager wifiManager) {
        this.context = context;
        this.wifiManager = wifiManager;
    }

    static WifiContextValueSupplier create(final Context context, final WifiManager wifiManager) {
        return new WifiContextValueSupplier(context, wifiManager);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.getWifiScanResults(context, wifiManager);
    }
}
