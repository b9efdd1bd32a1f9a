package cn.zenbedex.android.core.device;

import android.content.Context;

final class ApkMd5Supplier implements Providers.ValueProvider{

    private Context context;

    private ApkMd5Supplier(Context context){
        this.context = context;
    }
    public static ApkMd5Supplier of(Context context){
        return new ApkMd5Supplier(context);
    }

    @Override
    public Object get() {
        return  DeviceInfoSource.queryApkMd5(context);
    }
}
