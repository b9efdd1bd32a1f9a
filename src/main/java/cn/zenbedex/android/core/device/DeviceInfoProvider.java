/*
 * Exposes DeviceInfoSource.queryDeviceInfo as a ValueProvider through one eagerly created shared
 * instance; get() passes through whatever that call returns or throws.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class DeviceInfoProvider implements ValueProvider {
    private static DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

    static DeviceInfoProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoSource.queryDeviceInfo();
    }
}
