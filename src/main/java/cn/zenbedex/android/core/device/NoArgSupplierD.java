package cn.zenbedex.android.core.device;

final class NoArgSupplierD implements Providers.ValueProvider{

    private static NoArgSupplierD INSTANCE = new NoArgSupplierD();
    static NoArgSupplierD instance(){
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryNoArgD();
    }
}
