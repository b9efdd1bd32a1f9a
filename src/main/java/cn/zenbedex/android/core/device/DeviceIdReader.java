/*
 * Recovers a stored device identifier by checking four places in priority order: a Settings.System
 * entry, the default preferences, a named file in a writable directory found by walking a fixed
 * base path and native directory listings, and a file at the external storage root. Each raw
 * candidate is decrypted with AesCipher using its slot's prefix as the seed, then kept only if the
 * plaintext starts with that same prefix, which is cut off. The first non-blank survivor is
 * returned; otherwise a value from a separate preferences file is used. Constants are decoded once
 * at class load by a local XOR routine.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import cn.zenbedex.android.core.compat.PermissionUtils;
import cn.zenbedex.android.core.compat.PrefsHelper;
import cn.zenbedex.android.core.compat.StringUtils;
import cn.zenbedex.android.core.crypto.AesCipher;
import cn.zenbedex.android.shell.common.HelperJNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DeviceIdReader {
    /**
     * Key for both the Settings.System lookup and the default preferences lookup; it is decoded
     * once when the class loads, so a failed decode leaves it null for the life of the process.
     */
    private static final String settingsKey = decode("", 124);
    private static final String settingsName = decode("", 82);
    private static final String fileName = decode("", 11);
    private static final String storageDirName = decode("", 81);

    /**
     * Each slot prefix is used twice: as the decryption seed in decodeWithPrefix and as the marker
     * stripPrefix requires on the decrypted text, so a slot's value survives only if both agree.
     */
    private static final String prefixSlot0 = decode("", 11);
    private static final String prefixSlot1 = decode("", 35);
    private static final String prefixSlot2 = decode("", 79);
    private static final String prefixSlot3 = decode("", 50);

    // Decodes a hex string whose bytes are chained with XOR.
    public static String decode(String encoded, int seed) {
        // Any exception while decoding is caught below and reported as null, so every constant
        // built with this routine may be null.
        try {
            // Two hex characters make one byte, so an odd trailing character is ignored.
            int length = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] bytes = new byte[length];

            for (int i = 0; i < length; ++i) {
                bytes[i] = (byte)("".indexOf(chars[i * 2]) << 4 | "".indexOf(chars[i * 2 + 1]));
            }

            byte key = (byte)(seed ^ 118);
            // The first byte is unmasked with a fixed value only and is not chained, because it
            // has no predecessor.
            bytes[0] ^= 66;
            byte previous = bytes[0];
            // For i = 1 the chain starts from the already unmasked first byte; after that,
            // previous holds the raw encoded byte because current is saved before bytes[i] is
            // overwritten. With raw bytes r0, r1, r2 and unmasked d0, the output is out1 = d0 ^ r1
            // ^ key and out2 = r1 ^ r2 ^ key.
            for (int i = 1; i < bytes.length; ++i) {
                byte current = bytes[i];
                bytes[i] = (byte)(previous ^ bytes[i] ^ key);
                previous = current;
            }

            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Every source is read up front, even when an earlier one would already win, so the cost of
     * each read and each permission check is paid on every call.
     */
    public static String readDeviceId(Context context) {
        String readId = "";
        String settingId = readSettingsValue(context);
        String fileId = readStoredId(context);
        String internalFileId = readFromFiles(storageDirName );
        String externalFileId = readFromExternalStorage(storageDirName);
        // Array position sets the priority: settings, then preferences, then the directory scan,
        // then external storage. The index also selects the matching prefix in both helpers.
        String[] encodeId = new String[]{
                stripPrefix(decodeWithPrefix(settingId, 0), 0),
                stripPrefix(decodeWithPrefix(fileId, 1), 1),
                stripPrefix(decodeWithPrefix(internalFileId, 2), 2),
                stripPrefix(decodeWithPrefix(externalFileId, 3), 3)};

        // Stops at the first non-blank candidate. A slot whose decryption or prefix check fails
        // arrives as "" and is skipped.
        for(int i = 0; i < encodeId.length; ++i) {
            if (!StringUtils.isBlank(encodeId[i])) {
                readId = encodeId[i];
                break;
            }
        }
        //若读取不到 device id , 从setting 存储路径里取
        if(StringUtils.isBlank(readId)){
            readId= (String) PrefsHelper.getFromFile(context, fileName, settingsName, "");
        }
        return readId;
    }

    /**
     * Null passes through unchanged. For slots 0 to 3, a value lacking that slot's prefix becomes
     * empty, and a matching value loses its first eight characters, so a 20-character match
     * returns its last 12. Any other slot yields empty.
     */
    private static String stripPrefix(String value, int slot) {
        if (value != null) {
            switch(slot) {
                case 0:
                    if (!value.startsWith(prefixSlot0)) {
                        value = "";
                    } else {
                        value = value.substring(8);
                    }
                    break;
                case 1:
                    if (!value.startsWith(prefixSlot1)) {
                        value = "";
                    } else {
                        value = value.substring(8);
                    }
                    break;
                case 2:
                    if (!value.startsWith(prefixSlot2)) {
                        value = "";
                    } else {
                        value = value.substring(8);
                    }
                    break;
                case 3:
                    if (!value.startsWith(prefixSlot3)) {
                        value = "";
                    } else {
                        value = value.substring(8);
                    }
                    break;
                default:
                    value = "";
            }
        }

        return value;
    }

    /**
     * Blank input returns "" without calling the cipher. Otherwise the slot's prefix is the seed
     * passed to AesCipher.decryptWithSeed, and an unknown slot gives the empty fallback.
     */
    private static String decodeWithPrefix(String value, int slot) {
        String fallback = "";
        if (StringUtils.isBlank(value)) {
            return "";
        } else {
            switch(slot) {
                case 0:
                    value = AesCipher.decryptWithSeed(value, prefixSlot0);
                    break;
                case 1:
                    value = AesCipher.decryptWithSeed(value, prefixSlot1);
                    break;
                case 2:
                    value = AesCipher.decryptWithSeed(value, prefixSlot2);
                    break;
                case 3:
                    value = AesCipher.decryptWithSeed(value, prefixSlot3);
                    break;
                default:
                    value = fallback;
            }
            return value;
        }
    }

    /**
     * The read is gated on PermissionUtils.hasPermission. Without the permission, or when the
     * provider returns null, the result is "", so decodeWithPrefix sees a blank and skips
     * decryption.
     */
    private static String readSettingsValue(Context context) {
        String value = "";
        if (PermissionUtils.hasPermission(context, "")) {
            value = Settings.System.getString(context.getContentResolver(), settingsKey);
        }
        return value == null ? "" : value;
    }

    /**
     * Reuses settingsKey as the preferences key; the cast throws ClassCastException if a
     * non-String is stored under it.
     */
    private static String readStoredId(Context context) {
        return (String) PrefsHelper.getDefault(context, settingsKey, "");
    }

    /**
     * Checks a fixed base directory first, then each path from HelperJNI.td_listfiles and one
     * level of its sub-listings, skipping one excluded path. It returns the first non-blank
     * content of the named file. Only writable directories are read, and each listing is treated
     * as ending at its first null entry.
     */
    private static String readFromFiles(String name) {
        String content = "";
        File baseDir = new File(decode("", 21));
        if (baseDir.canWrite()) {
            content = readFile(new File(baseDir, name));
            if (!StringUtils.isBlank(content)) {
                return content;
            }
        }

        String[] dirs = HelperJNI.td_listfiles(decode("", 76), 10);
        if(dirs!=null){
            for(int i = 0; i < dirs.length && dirs[i] != null; ++i) {
                File dir = new File(dirs[i]);
                // The excluded top-level entry is neither read nor descended into.
                if (!decode("", 99).equals(dir.getAbsolutePath())) {
                    if (dir.canWrite()) {
                        content = readFile(new File(dir, name));
                        if (!StringUtils.isBlank(content)) {
                            return content;
                        }
                    }

                    // Subdirectories are listed even when the parent itself is not writable.
                    String[] subDirs = HelperJNI.td_listfiles(dir.getAbsolutePath(), 10);
                    if (subDirs != null) {
                        for(int j = 0; j < subDirs.length && subDirs[j] != null; ++j) {
                            File subDir = new File(subDirs[j]);
                            if (subDir.canWrite()) {
                                content = readFile(new File(subDir, name));
                                if (!StringUtils.isBlank(content)) {
                                    return content;
                                }
                            }
                        }
                    }
                }
            }

            if (content == null) {
                content = "";
            }
            return content;
        }

        // A null top-level listing ends the search with "", even though the base directory was
        // already checked.
        return "";
    }

    /**
     * Tries only the named file at the external storage root, and only when the storage state
     * check passes; otherwise it returns "".
     */
    private static String readFromExternalStorage(String name) {
        String content = "";
        if ("".equals(Environment.getExternalStorageState())) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            content = readFile(file);
        }

        return content;
    }

    /**
     * Makes a single read into a 1024-byte buffer, so at most 1024 bytes come back, and a short
     * read returns only that part. Missing or unreadable files and I/O errors all give "", never
     * null.
     */
    private static String readFile(File file) {
        try {
            if (file.exists() && file.canRead()) {
                FileInputStream stream = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int read = stream.read(buffer);
                stream.close();
                // An unsupported charset name raises UnsupportedEncodingException, which is an
                // IOException, so it also ends up as "".
                return read > 0 ? new String(buffer, 0, read, decode("", 23)) : "";
            } else {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
    }

}
