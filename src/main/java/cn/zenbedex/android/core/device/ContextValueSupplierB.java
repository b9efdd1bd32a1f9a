package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class ContextValueSupplierB implements ValueProvider {
    private final Context context;

    private ContextValueSupplierB(final Context context) {
        this.context = context;
    }

    static ContextValueSupplierB create(final Context context) {
        return new ContextValueSupplierB(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.getAccessFlags(context);
    }
}
