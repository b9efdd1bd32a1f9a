package com.velrono.android.basicarc.util.imageloader.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Downloaded image data, one file per key in the app's cache folder. When the folder grows past
 * its limit, the files used longest ago are deleted.
 */
public class ImageDiskCache {

    private static final String DIR = "velrono_image";
    private static final long MAX_SIZE = 50L * 1024 * 1024;

    private static ImageDiskCache sInstance;

    private final File mDir;

    private ImageDiskCache(Context context) {
        mDir = new File(context.getApplicationContext().getCacheDir(), DIR);
        mDir.mkdirs();
    }

    public static synchronized ImageDiskCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageDiskCache(context);
        }
        return sInstance;
    }

    private File file(String key) {
        return new File(mDir, key);
    }

    public boolean isExist(String key) {
        File f = file(key);
        return f.isFile() && f.length() > 0;
    }

    /** The cached file of key, or null if there is none. */
    public FileDataWrapper getFile(String key) {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        f.setLastModified(System.currentTimeMillis());
        return new FileDataWrapper(f);
    }

    public synchronized void put(String key, byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        mDir.mkdirs();
        File tmp = new File(mDir, key + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(data);
            out.close();
            out = null;
            if (!tmp.renameTo(file(key))) {
                tmp.delete();
            }
        } catch (IOException e) {
            tmp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        trim();
    }

    public synchronized void clearFile(String key) {
        file(key).delete();
    }

    /** Deletes every cached file. */
    public synchronized void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private void trim() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= MAX_SIZE) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= MAX_SIZE * 3 / 4) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }
}
