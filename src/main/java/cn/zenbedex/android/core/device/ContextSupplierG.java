package cn.zenbedex.android.core.device;

import android.content.Context;

final class ContextSupplierG implements Providers.ValueProvider {
    private final Context context;

    private ContextSupplierG(Context context){
        this.context = context;
    }

    static ContextSupplierG of(Context context){
        return new ContextSupplierG(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryG(context);
    }
}
