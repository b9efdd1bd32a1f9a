package cn.zenbedex.android.core.device;

import android.content.Context;

final class ContextSupplierC implements Providers.ValueProvider {
    private final Context context;

    private ContextSupplierC(Context context){
        this.context =  context;
    }

    static ContextSupplierC of(Context context){
        return new ContextSupplierC(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryC(context);
    }
}
