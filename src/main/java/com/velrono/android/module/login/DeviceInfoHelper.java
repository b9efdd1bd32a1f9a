package com.velrono.android.module.login;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.module.util.SlinkKeyEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Device data sent with sign-in and registration: the device description (di), the signature of
 * a request's fields (sn) and the encryption of a request's fields with the session key.
 */
public final class DeviceInfoHelper {

    private DeviceInfoHelper() {
    }

    /** The device as base64 JSON: model, system version, device id and IMEI. */
    public static String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("osv", Build.VERSION.RELEASE);
            info.put("devid", VelronoApiHelper.getInstance().getDeviceId());
            info.put("imei", Utils.getIMEI(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(info.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The subscriber id of the SIM, "" when it cannot be read (no SIM or no permission). */
    public static String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) VelronoApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether an error answer's data is a plain error text rather than a result object.
     */
    public static boolean isErrorData(String data) {
        if (TextUtils.isEmpty(data)) {
            return true;
        }
        try {
            new JSONObject(data);
            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    /** MD5 of the fields as key=value joined by "&", in the map's order. */
    public static String sign(Map<String, String> keyValues) {
        return SlinkKeyEncoder.encode(join(keyValues));
    }

    /**
     * The fields (as for sign) encrypted with AES under the MD5 of the key, as base64; null when
     * encryption fails.
     */
    public static String encrypt(String key, Map<String, String> keyValues) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(
                    (key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] encrypted = cipher.doFinal(join(keyValues).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String join(Map<String, String> keyValues) {
        StringBuilder sb = new StringBuilder();
        if (keyValues != null) {
            for (Map.Entry<String, String> entry : keyValues.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return sb.toString();
    }
}
