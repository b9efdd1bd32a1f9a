package com.velrono.android.basicarc.manager;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A small key/value cache kept as files in the app's cache folder: one file per key, holding
 * either text or a serialized object.
 */
public class FileCache {

    private static final String DEFAULT_DIR = "FileCache";
    private static final Map<String, FileCache> sInstances = new HashMap<String, FileCache>();

    private final File mDir;

    private FileCache(File dir) {
        mDir = dir;
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    public static FileCache get(Context context) {
        return get(context, DEFAULT_DIR);
    }

    /** The cache under the given folder name; an empty name means the default folder. */
    public static FileCache get(Context context, String cacheName) {
        String name = TextUtils.isEmpty(cacheName) ? DEFAULT_DIR : cacheName;
        File dir = new File(context.getApplicationContext().getCacheDir(), name);
        synchronized (sInstances) {
            String key = dir.getAbsolutePath();
            FileCache cache = sInstances.get(key);
            if (cache == null) {
                cache = new FileCache(dir);
                sInstances.put(key, cache);
            }
            return cache;
        }
    }

    private File file(String key) {
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        return new File(mDir, String.valueOf(key.hashCode()) + "_" + key.replaceAll("[^\\w.-]", "_"));
    }

    public synchronized void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            write(file(key), value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            write(file(key), bos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized String getAsString(String key) {
        byte[] data = read(file(key));
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized Object getAsObject(String key) {
        byte[] data = read(file(key));
        if (data == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            return ois.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    public synchronized void clear() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static void write(File f, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static byte[] read(File f) {
        if (!f.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
