package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class PlainValueSupplier implements ValueProvider {
    private static PlainValueSupplier INSTANCE = new PlainValueSupplier();

    static PlainValueSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoSource.getDeviceInfo();
    }
}
