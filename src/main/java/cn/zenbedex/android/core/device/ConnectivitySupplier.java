package cn.zenbedex.android.core.device;

import android.content.Context;
import android.net.ConnectivityManager;

final class ConnectivitySupplier implements Providers.ValueProvider{

    private final Context context;
    private final ConnectivityManager manager;

    private ConnectivitySupplier(Context context, ConnectivityManager manager){
        this.context = context;
        this.manager = manager;
    }

    static ConnectivitySupplier of(Context context,ConnectivityManager manager){
        return new ConnectivitySupplier(context,manager);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryConnectivity(context,manager);
    }
}
