package com.velrono.android.base.general.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Reads and writes files, in the app's internal storage (by name) or at a path. Text is UTF-8.
 */
public class FileUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private FileUtil() {
    }

    /** Replaces the internal file of that name with the text; false on failure. */
    public static boolean saveFile2InternalStorage(Context context, String name, String content) {
        if (context == null || name == null || content == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(name, Context.MODE_PRIVATE);
            out.write(content.getBytes(UTF8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeStream(out);
        }
    }

    /** The text of the internal file of that name, or null if missing or unreadable. */
    public static String readStringFromInternalStorage(Context context, String name) {
        if (context == null || name == null || !isInternalStorageFileExist(context, name)) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = context.openFileInput(name);
            return new String(readAll(in), UTF8);
        } catch (IOException e) {
            return null;
        } finally {
            closeStream(in);
        }
    }

    public static boolean isInternalStorageFileExist(Context context, String name) {
        return context != null && name != null && context.getFileStreamPath(name).exists();
    }

    public static boolean deleteInternalStorageFile(Context context, String name) {
        return context != null && name != null && context.deleteFile(name);
    }

    /** The text of the file at the path, or null if missing or unreadable. */
    public static String readStringFromFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(readAll(in), UTF8);
        } catch (IOException e) {
            return null;
        } finally {
            closeStream(in);
        }
    }

    /** Creates the file's parent folders if needed; true if they exist afterwards. */
    public static boolean makesureParentDirExist(File file) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /** Copies the input to its end into the output and closes the input, leaving the output open. */
    public static void copyWithoutOutputClosing(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        } finally {
            closeStream(in);
        }
    }

    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
