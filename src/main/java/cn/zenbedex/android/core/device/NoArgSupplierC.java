package cn.zenbedex.android.core.device;

final class NoArgSupplierC implements Providers.ValueProvider{

    private static NoArgSupplierC INSTANCE = new NoArgSupplierC();
    static NoArgSupplierC instance(){
        return INSTANCE;
    }
    @Override
    public Object get() {
        return DeviceInfoSource.queryNoArgC();
    }
}
