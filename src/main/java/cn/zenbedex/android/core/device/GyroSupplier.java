package cn.zenbedex.android.core.device;

final class GyroSupplier implements Providers.ValueProvider{

    private static GyroSupplier INSTANCE = new GyroSupplier();
    static GyroSupplier instance(){
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoSource.queryGyro();
    }
}
