package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class StoredDeviceIdSupplier implements ValueProvider {
    private final Context context;

    private StoredDeviceIdSupplier(final Context context) {
        this.context = context;
    }

    static StoredDeviceIdSupplier create(final Context context) {
        return new StoredDeviceIdSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.getStoredDeviceId(context);
    }
}
