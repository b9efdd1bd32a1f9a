package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class BuildInfoSupplier implements ValueProvider {
    private static BuildInfoSupplier INSTANCE = new BuildInfoSupplier();

    static BuildInfoSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoSource.getBuildInfo();
    }
}
