package cn.zenbedex.android.shell.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The errors of the current profiling run, by type; they go into the report.
 */
public class CollectorError {

    public enum TYPE {
        ERROR_SHORT_INTERVAL(1),
        ERROR_PROFILE_DELAY(2),
        ERROR_PROFILE_FAILED(3),
        ERROR_ALWAYS_DEMOTION(4),
        ERROR_JSONERROR(5);

        final int code;

        TYPE(int code) {
            this.code = code;
        }
    }

    private static final Map<TYPE, String> sErrors = new LinkedHashMap<>();

    private CollectorError() {
    }

    public static synchronized void addError(TYPE type, String message) {
        sErrors.put(type, message == null ? "" : message);
    }

    public static synchronized void addError(TYPE type, JSONObject detail) {
        sErrors.put(type, detail == null ? "" : detail.toString());
    }

    public static synchronized void remove(TYPE type) {
        sErrors.remove(type);
    }

    /** The codes of the errors present, comma separated ("" when none). */
    public static synchronized String getErrorCode() {
        StringBuilder sb = new StringBuilder();
        for (TYPE type : sErrors.keySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(type.code);
        }
        return sb.toString();
    }

    /** The messages of the errors present, as a JSON object by code. */
    public static synchronized String getErrorMsg() {
        JSONObject json = new JSONObject();
        for (Map.Entry<TYPE, String> entry : sErrors.entrySet()) {
            try {
                json.put(String.valueOf(entry.getKey().code), entry.getValue());
            } catch (JSONException ignored) {
                // Keys are non-null strings: put can't fail.
            }
        }
        return json.toString();
    }

    /** The exception as JSON: its class, message and first stack frames. */
    public static JSONObject catchErr(Throwable e) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", e.getClass().getName());
            json.put("msg", String.valueOf(e.getMessage()));
            JSONArray stack = new JSONArray();
            StackTraceElement[] trace = e.getStackTrace();
            for (int i = 0; i < trace.length && i < 5; i++) {
                stack.put(trace[i].toString());
            }
            json.put("stack", stack);
        } catch (JSONException ignored) {
            // Only non-finite numbers fail here.
        }
        return json;
    }
}
