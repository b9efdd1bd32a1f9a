package cn.zenbedex.android.core.compat;

import android.content.Context;

import cn.zenbedex.android.shell.common.HelperJNI;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class EnvReporter {

    private Context appContext;
    private String[] probeNames = {decode("", 35),
            decode("", 57),
            decode("", 63),
            decode("", 71),
            decode("", 18)};

    private EnvReporter() { }

    private static final EnvReporter instance = new EnvReporter();
    private static final String entrySeparator = decode("", 90);
    private static final String prefixMarker = decode("", 32);
    private static final String digitsPattern = decode("", 118);

    public static EnvReporter getInstance() {
        return instance;
    }

    public String buildReport(Context context) {
        this.appContext = context.getApplicationContext();
        try {
            JSONObject shellInfo = collectShellInfo();
            String shellCode = HelperJNI.shooted();
            JSONObject codeObject = new JSONObject();
            codeObject.put(decode("", 113), shellCode);

            if (shellInfo == null && shellCode == null && shellCode == null) {
                return null;
            } else {
                JSONArray array = new JSONArray();
                if (shellInfo != null) {
                    array.put(shellInfo);
                }
                if (shellCode != null) {
                    array.put(codeObject);
                }
                return NBSJSONArrayInstrumentation.toString(array);
            }
        } catch (Exception e) {

        }
        return null;
    }

    private static JSONObject collectShellInfo() {
        JSONObject info = new JSONObject();
        String code = parseShellCode();
        if (code == null || code.length() == 0) {
            return null;
        } else {
            String output = runShell(decode("", 30));
            if (output == null || output.isEmpty()) {
                return null;
            } else {
                String[] entries = output.split(entrySeparator);
                if (entries == null || entries.length <= 0) {
                    return null;
                } else {
                    int count = 0;
                    for (int index = 0; index < entries.length; index++) {
                        if (entries[index].contains(code)) {
                            int lastIndexOf = entries[index].lastIndexOf(decode("", 28));
                            String name = entries[index].substring(lastIndexOf <= 0 ? 0 : lastIndexOf + 1, entries[index].length());
                            File file = new File(String.format(decode("", 104), name, Locale.CHINA));
                            if (file.exists()) {
                                try {
                                    info.put(decode("", 12), code);
                                    info.put(decode("", 94) + index, file.getAbsolutePath());
                                    info.put(decode("", 20) + index + decode("", 77), entries[index]);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                count++;
                            }
                        }
                    }
                    return count > 1 ? info : null;
                }
            }
        }
    }

    private static String runShell(String command) {
        Process process = null;
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        try {
            String str;
            process = Runtime.getRuntime().exec(decode("", 42));
            outputStream = new BufferedOutputStream(process.getOutputStream());
            inputStream  = new BufferedInputStream(process.getInputStream());
            outputStream.write(command.getBytes());
            outputStream.write('\n');
            outputStream.flush();
            outputStream.close();
            str = readStream(inputStream);
            process.waitFor();
            return str;
        } catch (Exception e) {
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    private static String readStream(BufferedInputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        byte[] buffer = new byte[512];
        int len = 0;
        StringBuilder builder = new StringBuilder();
        try {
            do {
                len = inputStream.read(buffer);
                if (len > 0) {
                    builder.append(new String(buffer, 0, len));
                }
            } while (len >= 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    private static String parseShellCode() {
        String output = runShell(decode("", 67));
        if (output != null && output.length() != 0) {
            int lastIndexOf = output.lastIndexOf(decode("", 61));
            int lastIndexOf1 = output.lastIndexOf(decode("", 78));
            int end = 0;
            if (lastIndexOf < 0) {
                return null;
            } else {
                if (lastIndexOf1 <= 0) {
                    end = output.length();
                } else {
                    end = lastIndexOf1;
                }
                String part = output.substring(lastIndexOf + 4, end);
                try {
                    String str = part.replaceAll(digitsPattern, "");
                    if (isNumeric(str)) {
                        int value = Integer.valueOf(str);
                        return String.format(decode("", 54), value - 10000);
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        } else {
            return null;
        }
    }

    private static boolean isNumeric(String value) {
        if (value != null && value.length() != 0) {
            for (int i = 0; i < value.length(); i++) {
                if (!Character.isDigit(value.charAt(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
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
            byte key1 = (byte) (offset ^ 101), tmp = bytes[0];
            for (int i = 0, n = bytes.length; i < n; i++) {
                byte t = bytes[i];
                if (i == 0) {
                    bytes[0] ^= 115;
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
