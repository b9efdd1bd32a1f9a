package cn.zenbedex.android.core.device;

import android.content.Context;

final class ContextSupplierB implements Providers.ValueProvider{

    private Context context;

    private ContextSupplierB(Context context){
        this.context = context;
    }
    public static ContextSupplierB of(Context context){
        return new ContextSupplierB(context);
    }

    @Override
    public Object get() {
        return  DeviceInfoSource.queryB(context);
    }
}
