package cn.zenbedex.android.core.device;

import android.content.Context;

final class EnvReportSupplier implements Providers.ValueProvider{

    private final Context context;

    private EnvReportSupplier(Context context){
        this.context = context;
    }

    public static EnvReportSupplier of(Context context){
        return new EnvReportSupplier(context);
    }

    @Override
    public Object get() {
        return  DeviceInfoSource.queryEnvReport(context);
    }
}
