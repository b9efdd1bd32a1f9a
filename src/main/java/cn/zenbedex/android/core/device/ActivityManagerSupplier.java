package cn.zenbedex.android.core.device;

import android.app.ActivityManager;
import android.content.Context;

final class ActivityManagerSupplier implements Providers.ValueProvider{

    private final Context context;
    private final ActivityManager manager;

    private ActivityManagerSupplier(Context context,ActivityManager manager){
        this.context = context;
        this.manager = manager;
    }
    static ActivityManagerSupplier of(Context context,ActivityManager manager){
        return new ActivityManagerSupplier(context,manager);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryActivityManager(context,manager);
    }
}
