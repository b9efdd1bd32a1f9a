package com.velrono.android.basicarc.util.imageloader;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where an image's data is: bytes in memory or a file. Used to read its header.
 */
public class ImageSource {

    private byte[] mBytes;
    private final String mPath;
    private InputStream mInputStream;

    public ImageSource(byte[] bytes) {
        mBytes = bytes;
        mPath = null;
    }

    public ImageSource(String path) {
        mPath = path;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    public String getPath() {
        return mPath;
    }

    public InputStream getInputStream() {
        if (mInputStream == null) {
            try {
                if (mBytes != null) {
                    mInputStream = new ByteArrayInputStream(mBytes);
                } else if (mPath != null) {
                    mInputStream = new FileInputStream(mPath);
                }
            } catch (IOException e) {
                return null;
            }
        }
        return mInputStream;
    }

    public void destroy() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException ignored) {
            }
            mInputStream = null;
        }
        mBytes = null;
    }
}
