package cn.zenbedex.android.core.device;

import android.content.Context;

/**
 * write deviceId to preferences, the files dir and external storage
 */
class StorageWriteTask implements Runnable {
    private String id;
    private Context context;
    StorageWriteTask(Context context,String id){
        this.id = id;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            DeviceId.writeCachedId(context, DeviceId.encryptPart(1, id));
            DeviceId.writeFileId(context, DeviceId.encryptPart(2, id));
            DeviceId.writeExternalId(context, DeviceId.encryptPart(3, id));
        } catch (Exception ignored) {
        }
    }
}
