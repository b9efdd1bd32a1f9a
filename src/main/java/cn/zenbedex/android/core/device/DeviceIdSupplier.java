package cn.zenbedex.android.core.device;

import android.content.Context;

final class DeviceIdSupplier implements Providers.ValueProvider{

    private final Context context;

    private DeviceIdSupplier(Context context){
        this.context = context;
    }

    static DeviceIdSupplier of(Context context){
        return new DeviceIdSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryDeviceId(context);
    }
}
