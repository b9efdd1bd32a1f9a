package cn.zenbedex.android.core.device;

import android.content.Context;

final class ContextSupplierE implements Providers.ValueProvider{
    private Context context;
    private ContextSupplierE(Context context){
        this.context = context;
    }
    public static ContextSupplierE of(Context context){
        return new ContextSupplierE(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryE(context);
    }
}
