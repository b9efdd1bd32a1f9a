package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class PlainValueSupplierB implements ValueProvider {
    private static PlainValueSupplierB INSTANCE = new PlainValueSupplierB();

    static PlainValueSupplierB getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoSource.readCpuInfo();
    }
}
