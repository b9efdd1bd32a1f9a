package cn.zenbedex.android.shell;

import android.content.Context;

import cn.zenbedex.android.core.DeviceProfiler;

import java.util.Map;

/**
 * Entry of the device-profile library: init starts a profiling run in the background, onEvent
 * gives the current report (Base64) for the app to send with its requests.
 */
public class FMAgent {

    public static final String ENV_SANDBOX = "sandbox";
    public static final String ENV_PRODUCTION = "production";

    public static final String STATUS_UNINIT = "uninit";
    public static final String STATUS_COLLECTING = "collecting";
    public static final String STATUS_PROFILING = "profiling";
    public static final String STATUS_SUCCESSFUL = "successful";
    public static final String STATUS_FAILED = "failed";

    /** Option keys. */
    public static final String OPTION_PARTNER_CODE = "partnerCode";
    public static final String OPTION_CUSTOM_URL = "customUrl";
    public static final String OPTION_DOMAIN = "domain";
    public static final String OPTION_APP_NAME = "appName";

    public static volatile String mStatus = STATUS_UNINIT;
    /** Hears each report when a run ends. */
    public static FMCallback mfmCallBack;
    /** When init was first called (ms). */
    public static long mStartInitTime;
    public static Map<String, Object> mOptions;

    private static Context sContext;
    private static DeviceProfiler sProfiler;

    private FMAgent() {
    }

    public static void init(Context context, String env) {
        initWithOptions(context, env, mOptions);
    }

    /** Starts a profiling run in the background, unless one is running. */
    public static synchronized void initWithOptions(final Context context, final String env,
            final Map<String, Object> options) {
        if (context == null) {
            return;
        }
        if (STATUS_COLLECTING.equals(mStatus) || STATUS_PROFILING.equals(mStatus)) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mOptions = options;
        if (mStartInitTime == 0) {
            mStartInitTime = System.currentTimeMillis();
        }
        final DeviceProfiler profiler = new DeviceProfiler();
        sProfiler = profiler;
        mStatus = STATUS_COLLECTING;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                profiler.collectProfile(sContext, env, option(OPTION_PARTNER_CODE), ENV_SANDBOX.equals(env),
                        option(OPTION_CUSTOM_URL), null, null, false, false, null,
                        option(OPTION_DOMAIN), 10240, null, option(OPTION_APP_NAME), false, true);
            }
        }, "device-profile");
        thread.start();
    }

    /** The current report, or null before init. */
    public static String onEvent(Context context) {
        DeviceProfiler profiler = sProfiler;
        return profiler == null ? null : profiler.buildReport(context);
    }

    public static String getInitStatus() {
        return mStatus;
    }

    /** The application context given to init, or null before it. */
    public static Context getContext() {
        return sContext;
    }

    private static String option(String key) {
        Object value = mOptions == null ? null : mOptions.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** Hears the report of each run. */
    public interface FMCallback {
        void onEvent(String blackBox);
    }
}
