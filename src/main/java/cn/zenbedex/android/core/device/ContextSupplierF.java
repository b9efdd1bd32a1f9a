package cn.zenbedex.android.core.device;

import android.content.Context;

final class ContextSupplierF implements Providers.ValueProvider{

    private final Context context;

    private ContextSupplierF(Context context){
        this.context = context;
    }

    public static ContextSupplierF of(Context context){
        return new ContextSupplierF(context);
    }

    @Override
    public Object get() {
        return  DeviceInfoSource.queryF(context);
    }
}
