package cn.zenbedex.android.core.compat;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtil {
    public static Map readMatchingLines(String path, List keywords, String separator) {
        Map result = new HashMap();
        if (path == null || keywords == null) {
            return result;
        }
        File file = new File(path);
        if (!file.exists()) {
            return result;
        }

        BufferedReader reader = null;
        try {
            // 按行读取，读到结尾返回null
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), decode("",112)));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!StringUtils.isBlank(separator)) {
                    List fields = StringUtils.split(line, separator);
                    if (!fields.isEmpty()) {
                        String key = ((String) fields.get(0)).trim();
                        if (key.length() == 0) {
                            continue;
                        }
                        if (keywords.contains(key) && fields.size() > 1) {
                            result.put(key, ((String) fields.get(1)).trim());
                        }
                    }
                } else {
                    for (String keyword : (List<String>) keywords) {
                        if (line.contains(keyword)) {
                            result.put(keyword, line);
                        }
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            // do nothing
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    // do nothing
                }
            }
        }

        return result;
    }

    public static String readFileText(String path) {
        File file  = new File(path );
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (file.exists() && file.canRead()) {
            FileInputStream fileInputStream;
            try {
                fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = fileInputStream.read(buffer)) != -1){
                    bos.write(buffer, 0, len);
                }
                byte[] data = bos.toByteArray();
                fileInputStream.close();
                bos.close();
                // byte to string
                if(data == null || data.length == 0){
                    return new String("");
                }
                return new String(data, decode("",52)).replaceAll(decode("",88), "").replaceAll(decode("",68), "");
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;


    }

    public static String decode(String str, int xor) {

        try {
            int index;
            byte[] bytes = new byte[str.length() / 2];
            char[] chars = str.toCharArray();
            // 16进制字符转换为2进制字节
            for (int i = 0; i < bytes.length; i++) {
                index = i * 2;
                bytes[i] = (byte) ((("").indexOf(chars[index]) << 4) | ("").indexOf(chars[index + 1]));
            }
            // 首字节与常量异或,其余字节与前一个密文字节及密钥异或
            byte replacer = (byte) (0x51 ^ xor);
            int len = bytes.length;
            bytes[0] ^= (byte) 0x58;
            byte base = bytes[0];
            for (int i = 1, count = len; i < count; i++) {
                byte current = bytes[i];
                bytes[i] = (byte) (base ^ bytes[i] ^ replacer);
                base = current;
            }
            return new String(bytes, 0, bytes.length, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
