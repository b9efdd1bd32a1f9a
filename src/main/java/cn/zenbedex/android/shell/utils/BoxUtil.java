package cn.zenbedex.android.shell.utils;

import android.content.Context;

import cn.zenbedex.android.shell.FMAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Report packing helpers.
 */
public class BoxUtil {

    /** Time stamp of the current report (ms). */
    public static long stamp;

    private BoxUtil() {
    }

    /**
     * The report as JSON text within maxSize characters: the longest entries are emptied first
     * until it fits.
     */
    public static String limitBox(JSONObject report, int maxSize) {
        String text = report.toString();
        if (text.length() <= maxSize) {
            return text;
        }
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = report.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        while (text.length() > maxSize && !keys.isEmpty()) {
            String longest = null;
            int longestLength = -1;
            for (String key : keys) {
                int length = String.valueOf(report.opt(key)).length();
                if (length > longestLength) {
                    longest = key;
                    longestLength = length;
                }
            }
            keys.remove(longest);
            report.remove(longest);
            text = report.toString();
        }
        return text;
    }

    /**
     * The code when the app runs inside another app's container (its data folder is not the
     * system's place for it), else 0.
     */
    public static int codeIfInContainer(int code) {
        Context context = FMAgent.getContext();
        if (context == null) {
            return 0;
        }
        String dataDir = context.getApplicationInfo().dataDir;
        String packageName = context.getPackageName();
        boolean own = dataDir != null && (dataDir.equals("/data/data/" + packageName)
                || dataDir.matches("/data/user/\\d+/" + java.util.regex.Pattern.quote(packageName)));
        return own ? 0 : code;
    }
}
