package cn.zenbedex.android.core.device;

import android.content.Context;

final class SimInfoSupplier implements Providers.ValueProvider{
    private Context context;
    private SimInfoSupplier(Context context){
        this.context = context;
    }
    public static SimInfoSupplier of(Context context){
        return new SimInfoSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.querySingleSimInfo(context);
    }
}
