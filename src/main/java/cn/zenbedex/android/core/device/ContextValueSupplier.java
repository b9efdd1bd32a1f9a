package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class ContextValueSupplier implements ValueProvider {
    private final Context context;

    private ContextValueSupplier(final Context context) {
        this.context = context;
    }

    static ContextValueSupplier create(final Context context) {
        return new ContextValueSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.getIdentifierBundle(context);
    }
}
