package com.velrono.android.basicarc.util.imageloader;

import android.net.Uri;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 加载网络操作类
 *
 */
public class ImageNetWork {

    public byte[] perform(String url) {
        byte[] data = filePerform(url);
        if (data != null){
            return data;
        }
        VelronoApi api = new VelronoApi(VelronoApplication.instance);
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = api.requestBitmap(url);

            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 16];
            int len = 0;
            // Copies until read returns -1: a 40,000-byte body arrives as 16384, 16384 and 7232
            // bytes.
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            data = outputStream.toByteArray();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The output stream is closed before the input stream, in one try, so an IOException
            // from the first close skips the second.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 支持本地文件
     */
    private byte[] filePerform(String url){
        if (!url.startsWith("file://")){
            return null;
        }
        byte[] data = null;
        ByteArrayOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            Uri fileUri = Uri.parse(url);
            File file = new File(fileUri.getPath());
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 16];
            int len = 0;
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            data = outputStream.toByteArray();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

}
