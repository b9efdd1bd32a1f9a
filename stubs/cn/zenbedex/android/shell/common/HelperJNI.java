// Stand-in for the device profiling SDK's native helper (a JNI library that can't be had here).
// Only the plain jobs are done in Java: MD5, the baseband version, listing directories, and a
// small file store. The native side's hidden values (keys, ids, encoded reports) stay with it:
// exprot sets none of them, shooted has no report, and err0r fails so its callers take their
// own fallback.
package cn.zenbedex.android.shell.common;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HelperJNI {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void exprot(int kind, int type) {
    }

    public static String shooted() {
        return null;
    }

    public static String err0r(String errorCode, String errorMsg) {
        throw new UnsupportedOperationException("native helper not available");
    }

    /** Lower-case hex MD5 of the bytes. */
    public static String simplemd5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getBaseBand() {
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    /** Absolute paths of up to max sub-directories of dir (unused slots stay null), or null. */
    public static String[] td_listfiles(String dir, int max) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        String[] result = new String[max];
        int n = 0;
        for (File file : files) {
            if (n < max && file.isDirectory()) {
                result[n++] = file.getAbsolutePath();
            }
        }
        return result;
    }

    /** Reads the value kept in dir for the given slot, or null. */
    public static String tdread(String dir, int slot, int mode) {
        File file = slotFile(dir, slot);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Keeps the value in dir for the given slot. */
    public static void tdwrite(String dir, int slot, int mode, String value) {
        if (value == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(slotFile(dir, slot))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the directory is not writable: nothing is kept
        }
    }

    private static File slotFile(String dir, int slot) {
        return new File(dir, ".slot" + slot);
    }
}
