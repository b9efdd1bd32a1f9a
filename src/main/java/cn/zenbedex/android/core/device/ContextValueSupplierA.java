package cn.zenbedex.android.core.device;

import android.content.Context;

final class ContextValueSupplierA implements Providers.ValueProvider {
    private final Context context;

    private ContextValueSupplierA(Context context){
        this.context = context;
    }

    static ContextValueSupplierA of(Context context){
        return new ContextValueSupplierA(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryA(context);
    }
}
