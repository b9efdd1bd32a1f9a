package cn.zenbedex.android.core.device;

final class MagneticSupplier implements Providers.ValueProvider{

    private static MagneticSupplier INSTANCE = new MagneticSupplier();
    static MagneticSupplier instance(){
        return INSTANCE;
    }
    @Override
    public Object get() {
        return DeviceInfoSource.queryMagnetic();
    }
}
