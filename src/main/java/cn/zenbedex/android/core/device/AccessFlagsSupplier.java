package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class AccessFlagsSupplier implements ValueProvider {
    private final Context context;

    private AccessFlagsSupplier(final Context context) {
        this.context = context;
    }

    static AccessFlagsSupplier create(final Context context) {
        return new AccessFlagsSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.getAccessFlags(context);
    }
}
