package cn.zenbedex.android.core.device;

final class NoArgSupplierA implements Providers.ValueProvider{

    private static NoArgSupplierA INSTANCE = new NoArgSupplierA();

    static NoArgSupplierA instance(){
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryNoArgA();
    }
}
