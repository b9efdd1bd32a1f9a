package cn.zenbedex.android.core.device;

final class AccelSupplier implements Providers.ValueProvider{

    private static AccelSupplier INSTANCE = new AccelSupplier();

    static AccelSupplier instance(){
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryAccel();
    }
}
