package cn.zenbedex.android.core.compat;

import android.text.TextUtils;

import cn.zenbedex.android.core.ConfigConstants;
import cn.zenbedex.android.core.annotation.FieldKey;
import cn.zenbedex.android.core.cellmodel.ReportSource;
import cn.zenbedex.android.core.cellmodel.ReportState;
import cn.zenbedex.android.core.cellmodel.ResultHolder;
import cn.zenbedex.android.core.cellmodel.ValueProvider;
import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.core.crypto.Crypto;
import cn.zenbedex.android.shell.common.CollectorError;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.utils.BoxUtil;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ReportBuilder {
    public static final String valueField = decode("", 32);
    public static final String modeKey = decode("", 63);
    private static final String[] trimKeysFirst = {decode("",29), decode("", 81), decode("", 92), decode("", 30), decode("", 121), decode("", 23), decode("", 71), decode("", 99)};
    private static final String[] trimKeysLast = {decode("", 4), decode("", 57), decode("", 0), decode("", 25), decode("", 19), decode("", 125), decode("", 65), decode("", 55), decode("", 43), decode("", 31), decode("", 11), decode("", 105), decode("", 92), decode("", 49)};

    public static byte[] buildPayload(ReportSource dataModel, String mode, int limit) throws IllegalAccessException, JSONException, UnsupportedEncodingException {
        JSONObject data = new JSONObject();
        JSONObject errors = new JSONObject();
        for (Field field : dataModel.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(FieldKey.class)) {
                String name, value;
                field.setAccessible(true);
                FieldKey annotation = field.getAnnotation(FieldKey.class);
                Object object = field.get(dataModel);
                ResultHolder result = (ResultHolder) object;
                if (result == null) {
                    data.put(annotation.name(), "");
                    continue;
                }
                if (result.flag) {
                    if (result.value instanceof ValueProvider) {
                        value = ((ValueProvider) result.value).getValue();
                        if (value == null) {
                            continue;
                        }
                        data.put(annotation.name(), value);
                        continue;
                    } else {
                        if (result.value instanceof String) {
                            data.put(annotation.name(), result.value);
                            continue;
                        }
                        if (result.value instanceof Map) {
                            value = (String) ((Map) result.value).get(modeKey);
                            name = (String) ((Map) result.value).get(valueField);
                            data.put(annotation.name(), mode.equals(modeKey) ? value : name);
                            continue;
                        }
                        if (result.value != null) {
                            data.put(annotation.name(), result.value);
                            continue;
                        }
                        continue;
                    }
                }
                if (!StringUtils.isBlank(result.text)) {
                    errors.put(annotation.name(), result.text);
                }
            }
        }
        // 两个数值字段异或后写入另一字段
        long aa = data.optInt(decode("", 111));
        long bb = data.optLong(decode("", 55));
        if (bb != 0) {
            data.put(decode("", 17), aa ^ bb);
        }

        // 写入待上报状态后清空
        data.put(decode("", 77), ReportState.pendingState);
        ReportState.pendingState = "";

        // 错误信息以 CollectorError 为准,覆盖已有值
        errors.put(decode("", 112), CollectorError.getErrorMsg());
        data.put(decode("", 127), errors.toString());
        String json = data.toString();
        if (mode.equals(modeKey)) {

            data.put(decode("", 71), Config.partnerCode);
            String payload = trimToLimit(data, limit);
            return payload.getBytes(decode("", 22));
        } else {
            ConfigConstants.cryptoKey = Crypto.key(36);
            HelperJNI.exprot(2, 0);
            BoxUtil.stamp = System.currentTimeMillis();
            String head = BoxUtil.stamp + ConfigConstants.stampSuffix;
            String tail = decode("", 16) + (head.length() + 1);
            String payload = json + (head + tail);
            return payload.getBytes(decode("", 42));
        }
    }

    private static String trimToLimit(JSONObject data, int limit) throws JSONException {
        int l = ((limit * 3 / 4 - 1024) * 3 / 4 - 16);
        l = (int) ((double) (l) / 0.7);
        if (l < 1024) {
            l = 1024;
        }
        if (data.toString().length() < l) {
            return data.toString();
        }
        Iterator<String> iterator = data.keys();
        List keys = new ArrayList();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        for (int i = 0; i < trimKeysLast.length; i++) {
            if (keys.contains(trimKeysLast[i])) {
                data.remove(trimKeysLast[i]);
            }
            if (data.toString().length() < l) {
                return data.toString();
            }
        }
        for (int i = 0; i < trimKeysFirst.length && data.toString().length() >= l; i++) {
            String key = trimKeysFirst[i];
            if (keys.contains(key)) {
                String oldJson;
                JSONArray array;
                if (decode("",103).equals(key)) {
                    array = truncateArray(new JSONArray(data.getString(key)), 3);
                    data.put(key, array.toString());
                } else if (decode("", 101).equals(key)) {
                    oldJson = data.getString(key);
                    if (oldJson.contains(decode("", 89))) {
                        String[] arr = oldJson.trim().split(decode("", 26));
                        array = truncateArray(new JSONArray(arr[0] + decode("", 4)), 1);
                        JSONArray array2 = truncateArray(new JSONArray(decode("", 6) + arr[1]), 1);
                        data.put(key, array.toString() + decode("", 65) + array2.toString());
                    } else {
                        array = truncateArray(new JSONArray(data.getString(key)), 1);
                        data.put(key, array.toString());
                    }
                } else if (decode("", 125).equals(key)) {
                    trimField(data, key);
                } else {
                    data.put(key, "");
                }
            }
        }

        return data.toString();
    }

    private static void trimField(JSONObject data, String key) throws JSONException {
        String value = data.getString(key);
        if (TextUtils.isEmpty(value)) {
            data.remove(key);
            return;
        }
        String[] items = value.split(decode("", 76));
        int count = 0;
        int index = 0;
        for (int i = 0; i < items.length; i++) {
            if (!("").equals(items[i])) {
                count++;
                index = value.indexOf(items[i], index) + items[i].length();
                if (count == 3) {
                    break;
                }
            }
        }
        if (count == 0) {
            data.remove(key);
            return;
        }
        String newVal = value.substring(0, index);
        data.put(key, newVal);
    }

    private static JSONArray truncateArray(JSONArray array, int desired) throws JSONException {
        JSONArray array2 = new JSONArray();
        for (int i = 0, count = array.length(); i < count && i < desired; i++) {
            array2.put(array.get(i));
        }
        return array2;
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
            byte replacer = (byte) (0x5c ^ xor);
            int len = bytes.length;
            bytes[0] ^= (byte) 0x33;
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
