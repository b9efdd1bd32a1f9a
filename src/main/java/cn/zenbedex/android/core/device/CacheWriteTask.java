package cn.zenbedex.android.core.device;

import android.content.Context;

class CacheWriteTask implements Runnable {

    final DeviceIdWriter writer;

    final Context context;

    CacheWriteTask(DeviceIdWriter writer,Context context){
        this.writer = writer;
        this.context = context;
    }

    @Override
    public void run() {
        try{
            DeviceIdWriter.write(context,writer.deviceId);
        }catch (Exception ignored){

        }
    }
}
