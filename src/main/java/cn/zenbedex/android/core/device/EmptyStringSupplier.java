package cn.zenbedex.android.core.device;

import android.content.Context;

final class EmptyStringSupplier implements Providers.ValueProvider{

    private final Context context;

    private EmptyStringSupplier(Context context){
        this.context = context;
    }

    static EmptyStringSupplier of(Context context){
        return new EmptyStringSupplier(context);
    }
    @Override
    public Object get() {
        return "";
    }
}
