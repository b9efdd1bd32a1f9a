package com.velrono.android.basicarc.util.imageloader.cache;

import com.velrono.android.basicarc.util.imageloader.ImageDecoder;
import com.velrono.android.basicarc.util.imageloader.ImageSource;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * An image file of the disk cache, opened for reading; destroy() closes it.
 */
public class FileDataWrapper {

    private final File mFile;
    private FileInputStream mInputStream;
    private ImageData.Type mType;

    public FileDataWrapper(File file) {
        mFile = file;
    }

    public String getFilePath() {
        return mFile.getAbsolutePath();
    }

    public FileInputStream getFileInputStream() {
        if (mInputStream == null) {
            try {
                mInputStream = new FileInputStream(mFile);
            } catch (IOException e) {
                return null;
            }
        }
        return mInputStream;
    }

    /** The kind of image, read from the file's header. */
    public ImageData.Type getType() {
        if (mType == null) {
            ImageSource source = new ImageSource(getFilePath());
            mType = ImageDecoder.getImageType(source);
            source.destroy();
        }
        return mType;
    }

    public void destroy() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException ignored) {
            }
            mInputStream = null;
        }
    }
}
