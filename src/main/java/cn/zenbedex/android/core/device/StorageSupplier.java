package cn.zenbedex.android.core.device;

final class StorageSupplier implements Providers.ValueProvider {

    private static StorageSupplier INSTANCE = new StorageSupplier();

    static StorageSupplier instance(){
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryStorage();
    }
}
