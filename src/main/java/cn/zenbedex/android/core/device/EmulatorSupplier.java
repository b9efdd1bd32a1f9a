package cn.zenbedex.android.core.device;

import android.content.Context;

final class EmulatorSupplier implements Providers.ValueProvider {
    private final Context context;

    private EmulatorSupplier(Context context){
        this.context =  context;
    }

    static EmulatorSupplier of(Context context){
        return new EmulatorSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryEmulator(context);
    }
}
