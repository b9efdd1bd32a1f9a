package cn.zenbedex.android.core.device;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenbedex.android.core.ConfigConstants;
import cn.zenbedex.android.core.compat.PermissionUtils;
import cn.zenbedex.android.core.compat.PrefsHelper;
import cn.zenbedex.android.core.compat.StringUtils;
import cn.zenbedex.android.core.crypto.AesCipher;
import cn.zenbedex.android.shell.common.HelperJNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class DeviceId {

    private static final String cacheKey = decodeString("", 68);
    private static final String fileName = decodeString("", 127);
    private static int errorFlags = 0;

    static Map idCounts;

    public static String create(Context context) {
        errorFlags = 0;
        String[] ids = new String[4];
        String[] cached = {
                "", readCachedId(context), readFileId(context), readExternalId()
        };
        for (int i = 1; i < cached.length; i++) {
            String s = cached[i];
            if (s == null || s.length() == 0) {
                errorFlags |= 1 << i;
            }
        }
        ids[1] = decryptPart(1, cached[1]);
        ids[2] = decryptPart(2, cached[2]);
        ids[3] = decryptPart(3, cached[3]);
        //如果三个值都没获取到就生成uuid
        if(StringUtils.allBlank(ids)){
            String randomId = generateUuid();
            StorageWriteTask task = new StorageWriteTask(context,randomId);
            Thread thread = new Thread(task);
            thread.setName(decodeString("", 3));
            thread.start();

            return randomId;
        }
        //用来记录持久化的总数
        idCounts = new HashMap();
        for (String id : ids) {
            if (!TextUtils.isEmpty(id) && !decodeString("", 65).equals(id)) {
                if (idCounts.containsKey(id)) {
                    idCounts.put(id, ((int)idCounts.get(id)) + 1);
                } else {
                    idCounts.put(id, 1);
                }
            }
        }
        TreeMap<String, Integer> treeMap = new TreeMap<String, Integer>(new CountComparator(idCounts));
         treeMap.putAll(idCounts);
        final String firstKey = treeMap.firstKey();
        //重新持久化
        Thread thread = new Thread(new StorageWriteTask(context, firstKey));
        thread.setName(decodeString("", 26));
        thread.start();
        if (ids[1] != null && !firstKey.equals(ids[1])) {
            errorFlags |= 1 << 9;
        }
        if (ids[2] != null && !firstKey.equals(ids[2])) {
            errorFlags |= 1 << 10;
        }
        return firstKey;
    }

    static int getErrorFlags() {
        return errorFlags;
    }

    private static String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        ConfigConstants.randomUuid = uuid;
        HelperJNI.exprot(2, 0);
        return ConfigConstants.uuid;
    }
    static String encryptPart(int type, String data) {
        HelperJNI.exprot(3, type);
        if (ConfigConstants.secretKey == null) {
            HelperJNI.exprot(3, type);
        }
        if (ConfigConstants.secretKey == null) {
            return null;
        }
        if(data==null){
            return null;
        }
        try {
            byte[] aes = AesCipher.encrypt(data.getBytes(decodeString("", 124)),
                    ConfigConstants.secretKey.getBytes(decodeString("", 109)));
            return new String(aes, decodeString("", 7));
        } catch (Exception e) {
            return null;
        }
    }

    private static String decryptPart(int type, String data) {
        HelperJNI.exprot(3, type);
        if (ConfigConstants.secretKey == null) {
            HelperJNI.exprot(3, type);
        }
        if (ConfigConstants.secretKey == null) {
            return null;
        }
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String str;
        try {
            byte[] aes = AesCipher.decrypt(data.getBytes(decodeString("", 45)),
                    ConfigConstants.secretKey.getBytes(decodeString("", 37)));
            str = new String(aes, decodeString("", 60));
        } catch (Exception e) {
            errorFlags |= 1 << (4 + type);
            return null;
        }
        return str;
    }

    private static String readCachedId(Context context) {
        String cached = (String) PrefsHelper.getDefault(context, cacheKey, "");
        if (cached.equals("")) {
            return null;
        } else {
            return cached;
        }
    }

    static void writeCachedId(Context context, String id) {
        PrefsHelper.putDefault(context, cacheKey, id);
    }

    private static String readFileId(Context context) {
        return readFile(new File(context.getFilesDir().getAbsolutePath(), fileName));
    }

    static void writeFileId(Context context, String id) {
        writeFile(new File(context.getFilesDir().getAbsolutePath(), fileName), id);
    }

    private static String readExternalId() {
        String status = Environment.getExternalStorageState();
        String path = decodeString("", 35);
        if ("".equals(status)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return HelperJNI.tdread(path, 10, 1);
    }

    static void writeExternalId(Context context, String id) {
        String status = Environment.getExternalStorageState();
        String path = decodeString("", 11);
        if ("".equals(status)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (PermissionUtils.hasPermission(context, "")) {
            HelperJNI.tdwrite(path, 10, 1, id);
        }
    }

    private static String readFile(File f) {
        String s;
        try {
            if (!f.exists() || !f.canRead()) {
                return null;
            }

            FileInputStream inputStream = new FileInputStream(f);
            byte[] data = new byte[1024];
            int len = inputStream.read(data);
            inputStream.close();

            if (len == -1) {
                return null;
            }

            s = new String(data, 0, len, decodeString("", 90));
        } catch (Exception e) {
            return null;
        }
        return s;
    }

    private static boolean writeFile(File f, String data) {
        try {
            File f1 = new File(f.toString());
            if (!f1.exists()) {
                f1.createNewFile();
            }
            if (!f.canWrite()) {
                return false;
            }
            FileOutputStream output = new FileOutputStream(f);
            if (data == null) {
                return false;
            }
            output.write(data.getBytes(decodeString("", 42)));
            output.close();

            if (PermissionUtils.isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
                if (!f.setReadable(true, false)) {
                    Runtime.getRuntime().exec(decodeString("", 122) + f.getAbsolutePath());
                }
            } else {
                Method setReadable = f.getClass().getMethod(decodeString("", 80), boolean.class, boolean.class);
                setReadable.invoke(f, true, false);
            }

            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static String decodeString(String name, int round) {
        try {
            Charset charSet = Charset.forName("");
            int len = name.length() / 2;
            char[] charArray = name.toCharArray();
            byte[] bArray = new byte[len];
            for (int i = 0; i < len; i++) {
                int aIndex = 2 * i;
                bArray[i] = (byte) ((byte) ("".indexOf(charArray[aIndex]) << 4) | (byte) ("".indexOf(charArray[aIndex + 1])));
            }
            byte key = (byte) ((byte) round ^ 0x5C);
            bArray[0] = (byte) (bArray[0] ^ 0x70);
            byte ss;
            byte before = bArray[0];
            int length = bArray.length;
            int i2 = 1;
            for (i2 = 1; i2 < length; i2++) {
                ss = bArray[i2];
                bArray[i2] = (byte) (before ^ bArray[i2] ^ key);
                before = ss;
            }
            return new String(bArray, charSet);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
