package cn.zenbedex.android.core.compat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences 操作工具类
 */
public class PrefsHelper {

    private static final String prefsName = decode("", 109);

    private static void putValue(SharedPreferences.Editor editor, String key, Object val) {
        if (val instanceof Boolean) {
            editor.putBoolean(key, (boolean) val);
        } else if (val instanceof Integer) {
            editor.putInt(key, (int) val);
        } else if (val instanceof Float) {
            editor.putFloat(key, (float) val);
        } else if (val instanceof Long) {
            editor.putLong(key, (long) val);
        } else if (val instanceof String) {
            editor.putString(key, (String) val);
        }
    }

    /**
     * 保存内容到指定文件中
     */
    public static void putToFile(Context context, String filename, String key, String val) {
        SharedPreferences.Editor editor = context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit();
        putValue(editor, key, val);
        editor.commit();
    }

    /**
     * 把键值对数据保存到默认文件中
     */
    public static void putDefault(Context context, String key, String val) {
        putToFile(context, prefsName, key, val);
    }

    private static Object readValue(SharedPreferences preferences, String key, Object defaultValue) {
        Object retValue = null;
        if (defaultValue instanceof Boolean) {
            retValue = preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            retValue = preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            retValue = preferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            retValue = preferences.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof String) {
            retValue = preferences.getString(key, (String) defaultValue);
        }
        return retValue;
    }

    /**
     * 读取保存到指定文件中的值
     */
    public static Object getFromFile(Context context, String filename, String key, Object defaultValue) {
        return readValue(context.getSharedPreferences(filename, Context.MODE_PRIVATE), key, defaultValue);
    }

    /**
     * 读取默认文件中的值
     */
    public static Object getDefault(Context context, String key, Object defaultValue) {
        return getFromFile(context, prefsName, key, defaultValue);
    }

    /**
     * @desc Hex解码
     */
    public static String decode(String message, int offset) {
        try {
            String hexSource = "";
            int len = message.length() / 2;
            char[] chars = message.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                bytes[i] = (byte) (hexSource.indexOf(chars[pos]) << 4 | hexSource.indexOf(chars[pos + 1]));
            }
            byte key1 = (byte) (offset ^ 31), tmp = bytes[0];
            for (int i = 0, n = bytes.length; i < n; i++) {
                byte t = bytes[i];
                if (i == 0) {
                    bytes[0] ^= 67;
                    tmp = bytes[0];
                } else {
                    bytes[i] ^= tmp ^ key1;
                    tmp = t;
                }
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
