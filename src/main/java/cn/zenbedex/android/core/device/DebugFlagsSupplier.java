package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class DebugFlagsSupplier implements ValueProvider {
    private static DebugFlagsSupplier INSTANCE = new DebugFlagsSupplier();

    static DebugFlagsSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoSource.checkDebugFlags();
    }
}
