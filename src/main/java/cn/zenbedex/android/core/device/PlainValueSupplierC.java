package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class PlainValueSupplierC implements ValueProvider {
    private static PlainValueSupplierC INSTANCE = new PlainValueSupplierC();

    static PlainValueSupplierC getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoSource.checkDebugFlags();
    }
}
