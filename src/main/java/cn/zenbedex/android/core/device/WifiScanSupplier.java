package cn.zenbedex.android.core.device;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class WifiScanSupplier implements ValueProvider {
    private final Context context;
    private final WifiManager wifiManager;

    private WifiScanSupplier(final Context context, final WifiManager wifiManager) {
        this.context = context;
        this.wifiManager = wifiManager;
    }

    static WifiScanSupplier create(final Context context, final WifiManager wifiManager) {
        return new WifiScanSupplier(context, wifiManager);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.getWifiScanResults(context, wifiManager);
    }
}
