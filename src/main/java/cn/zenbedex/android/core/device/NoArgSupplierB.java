package cn.zenbedex.android.core.device;

final class NoArgSupplierB implements Providers.ValueProvider{

    private static NoArgSupplierB INSTANCE = new NoArgSupplierB();
    static NoArgSupplierB instance(){
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoSource.queryNoArgB();
    }
}
