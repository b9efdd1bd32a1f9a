package cn.zenbedex.android.core.device;

final class FileNamesMd5Supplier implements Providers.ValueProvider{

    private static FileNamesMd5Supplier INSTANCE = new FileNamesMd5Supplier();
    static FileNamesMd5Supplier instance(){
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryFileNamesMd5();
    }
}
