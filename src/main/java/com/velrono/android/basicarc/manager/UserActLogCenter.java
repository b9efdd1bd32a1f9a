package com.velrono.android.basicarc.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.actionlog.EventParam;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.SendAccessLogParam;
import com.velrono.android.basicarc.util.VelronoLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records the user's actions (events with an id, an optional value and parameters). Each event
 * is appended to a log file in the app's files folder; once enough are kept they are sent as one
 * access log through VelronoApi, and the file is cleared when the server took them.
 */
public class UserActLogCenter {

    private static final String TAG = "UserActLogCenter";
    private static final String LOG_FILE = "user_act_log";
    /** Access-log type of a batch of user actions. */
    private static final String LOG_TYPE = "useract";
    private static final int BATCH_SIZE = 20;

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final Object sFileLock = new Object();
    private static int sPending = -1;

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String value) {
        onEvent(context, eventId, value, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        onEvent(context, eventId, null, params);
    }

    /** An event described by a param object: its id, sub id (as the value) and parameters. */
    public static void onEvent(Context context, EventParam param) {
        if (param != null) {
            onEvent(context, param.getEventId(), param.getSubEventId(), param.getParams());
        }
    }

    public static void onEvent(Context context, String eventId, String value, Map<String, String> params) {
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String line = toLine(eventId, value, params);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (append(app, line) >= BATCH_SIZE) {
                    send(app);
                }
            }
        });
    }

    /**
     * Writes the event to the log file on the calling thread, then runs after (for instance
     * killing the process, which would lose an event only queued).
     */
    public static void onEventWithSyncSave(Context context, String eventId, Map<String, String> params,
                                           Runnable after) {
        if (context != null && !TextUtils.isEmpty(eventId)) {
            append(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    toLine(eventId, null, params));
        }
        if (after != null) {
            after.run();
        }
    }

    /** Sends what is kept now, whatever its size. */
    public static void flush(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                send(app);
            }
        });
    }

    private static String toLine(String eventId, String value, Map<String, String> params) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", eventId);
            obj.put("ts", System.currentTimeMillis());
            if (value != null) {
                obj.put("value", value);
            }
            if (params != null && !params.isEmpty()) {
                JSONObject p = new JSONObject();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() != null) {
                        p.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    }
                }
                obj.put("params", p);
            }
        } catch (Exception e) {
            VelronoLog.printException(e);
        }
        return obj.toString();
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), LOG_FILE);
    }

    /** Appends one event line; returns how many events the file now keeps. */
    private static int append(Context context, String line) {
        synchronized (sFileLock) {
            File f = file(context);
            if (sPending < 0) {
                sPending = readLines(f).length();
            }
            Writer w = null;
            try {
                w = new OutputStreamWriter(new FileOutputStream(f, true), "UTF-8");
                w.write(line);
                w.write('\n');
                sPending++;
            } catch (IOException e) {
                VelronoLog.e(TAG, "save event failed: " + e.getMessage());
            } finally {
                if (w != null) {
                    try {
                        w.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return sPending;
        }
    }

    private static JSONArray readLines(File f) {
        JSONArray arr = new JSONArray();
        if (!f.exists()) {
            return arr;
        }
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            String l;
            while ((l = r.readLine()) != null) {
                if (l.length() > 0) {
                    try {
                        arr.put(new JSONObject(l));
                    } catch (Exception ignored) {
                        // a line cut short by a kill is dropped
                    }
                }
            }
        } catch (IOException e) {
            VelronoLog.e(TAG, "read events failed: " + e.getMessage());
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException ignored) {
                }
            }
        }
        return arr;
    }

    /** Sends the kept events as one access log; they are dropped from the file once sent. */
    private static void send(Context context) {
        JSONArray events;
        synchronized (sFileLock) {
            events = readLines(file(context));
        }
        if (events.length() == 0) {
            return;
        }
        try {
            final String body = events.toString();
            SendAccessLogParam param = new SendAccessLogParam(context) {
                @Override
                protected Map<String, String> createGetRequestBundle() {
                    Map<String, String> map = new LinkedHashMap<String, String>();
                    map.put("type", LOG_TYPE);
                    map.put("events", body);
                    return map;
                }
            };
            VelronoApi.getInstance(context).sendAccessLog(param);
        } catch (Exception e) {
            VelronoLog.w(TAG, "send events failed, kept for later: " + e.getMessage());
            return;
        }
        synchronized (sFileLock) {
            JSONArray now = readLines(file(context));
            file(context).delete();
            sPending = 0;
            // events added while sending stay for the next batch
            for (int i = events.length(); i < now.length(); i++) {
                append(context, now.optJSONObject(i).toString());
            }
        }
    }
}
