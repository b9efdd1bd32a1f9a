package cn.zenbedex.android.core.device;

import android.content.Context;

/**
 * Keeps the device id the server assigned and writes it to every store in the background.
 */
public class DeviceIdWriter {

    private static final DeviceIdWriter sInstance = new DeviceIdWriter();

    volatile String deviceId;

    private DeviceIdWriter() {
    }

    public static DeviceIdWriter getInstance() {
        return sInstance;
    }

    public void write(String id, Context context) {
        deviceId = id;
        Thread thread = new Thread(new CacheWriteTask(this, context));
        thread.setName("device-id-write");
        thread.start();
    }

    /** Writes the id to the settings, the files folder and external storage, encrypted. */
    static void write(Context context, String id) {
        if (id == null) {
            return;
        }
        ProfileCache.getInstance().setId(id);
        DeviceId.writeCachedId(context, DeviceId.encryptPart(1, id));
        DeviceId.writeFileId(context, DeviceId.encryptPart(2, id));
        DeviceId.writeExternalId(context, DeviceId.encryptPart(3, id));
    }
}
