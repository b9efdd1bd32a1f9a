package cn.zenbedex.android.core.device;

import android.content.Context;

final class DebuggableSupplier implements Providers.ValueProvider {
    private final Context context;

    private DebuggableSupplier(Context context){
        this.context = context;
    }

    static DebuggableSupplier of(Context context){
        return new DebuggableSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryDebuggable(context);
    }
}
