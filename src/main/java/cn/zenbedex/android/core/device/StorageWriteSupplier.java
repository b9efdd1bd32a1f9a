package cn.zenbedex.android.core.device;

final class StorageWriteSupplier implements Providers.ValueProvider {

    private static StorageWriteSupplier INSTANCE = new StorageWriteSupplier();

    static StorageWriteSupplier instance(){
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryStorage();
    }
}
