package cn.zenbedex.android.core.device;

import android.content.Context;

final class SignatureMd5Supplier implements Providers.ValueProvider {
    private final Context context;

    private SignatureMd5Supplier(Context context){
        this.context = context;
    }

    static SignatureMd5Supplier of(Context context){
        return new SignatureMd5Supplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.querySignatureMd5(context);
    }
}
