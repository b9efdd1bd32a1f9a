package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class CpuInfoSupplier implements ValueProvider {
    private static CpuInfoSupplier INSTANCE = new CpuInfoSupplier();

    static CpuInfoSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoSource.readCpuInfo();
    }
}
