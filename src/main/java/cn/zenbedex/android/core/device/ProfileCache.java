/*
 * Keeps one identifier per process in a lazily filled field of a singleton. It loads the
 * identifier from the default preferences on first use and lets callers replace it with setId.
 * saveIdInBackground passes this instance and a context to an IdSaveTask on a new thread. The
 * static helpers write a value to the preferences or, when permission allows, through
 * HelperJNI.tdwrite to a directory on external storage.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenbedex.android.core.compat.PermissionUtils;
import cn.zenbedex.android.core.compat.PrefsHelper;
import cn.zenbedex.android.shell.common.HelperJNI;

public class ProfileCache {
    private static final String PREF_KEY = decode("", 7);
    private static final ProfileCache INSTANCE = new ProfileCache();
    /**
     * Null means not loaded yet or nothing stored. The field is package-private, so code in the
     * same package can read it directly.
     */
    String cachedId = null;

    private ProfileCache() {
    }

    // Decodes a hex string whose bytes are chained with XOR.
    public static String decode(String encoded, int seed) {
        try {
            int length = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] bytes = new byte[length];

            for (int i = 0; i < length; ++i) {
                bytes[i] = (byte)("".indexOf(chars[i * 2]) << 4 | "".indexOf(chars[i * 2 + 1]));
            }

            byte key = (byte)(seed ^ 98);
            bytes[0] ^= 80;
            byte previous = bytes[0];
            for (int i = 1; i < bytes.length; ++i) {
                byte current = bytes[i];
                bytes[i] = (byte)(previous ^ bytes[i] ^ key);
                previous = current;
            }

            return new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void saveToSettings(Context context, String value) {
        PrefsHelper.putDefault(context, PREF_KEY, value);
    }

    /**
     * Starts from a decoded default path and switches to the external storage root only when
     * storage is mounted. The write happens only if WRITE_EXTERNAL_STORAGE is granted; otherwise
     * nothing is written.
     */
    static void saveToExternalFile(Context context, String value) {
        String dir = decode("", 44);
        if ("mounted".equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        if (PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            HelperJNI.tdwrite(dir, 15, 0, value);
        }

    }

    public static ProfileCache getInstance() {
        return INSTANCE;
    }

    public String getId(Context context) {
        if (context == null) {
            return null;
        }


        // An empty stored value loads as null, so the cache stays empty and the preferences are
        // read again on each call until a value is found or set.
        if (this.cachedId == null) {
            this.cachedId = this.loadId(context);
        }

        return this.cachedId;
    }

    /**
     * Null or empty ids are ignored, so this method cannot clear the cache.
     */
    public void setId(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        this.cachedId = id;
    }



    public void saveIdInBackground(Context context) {
        if (TextUtils.isEmpty(this.cachedId)) {
            return;
        }
        // Each call starts a new thread, so repeated calls can run overlapping tasks.
        Thread saveThread = new Thread(new IdSaveTask(this, context));
        saveThread.setName(decode("", 100));
        saveThread.start();
    }

    private String loadId(Context context) {
        String id = readFromSettings(context);
        return id;
    }

    private static String readFromSettings(Context context) {
        String id = (String) PrefsHelper.getDefault(context, PREF_KEY, "");
        // Maps the empty default to null so that getId treats a missing key as not loaded.
        if (id.equals("")) {
            id = null;
        }

        return id;
    }

}
