package cn.zenbedex.android.core.device;

import android.content.Context;

final class ContextSupplierD implements Providers.ValueProvider{

    private final Context context;

    private ContextSupplierD(Context context){
        this.context = context;
    }

    static ContextSupplierD of(Context context){
        return new ContextSupplierD(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryD(context);
    }
}
