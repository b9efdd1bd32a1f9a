package com.velrono.android.module.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.velrono.android.basicarc.constants.IntentConstants;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.VelronoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local reminders ("alarms") a page sets through the router: each has an id (nid), a time in
 * seconds, a title, a content and a link; they are kept in preferences and fire a broadcast that
 * shows the notification. The page reads and deletes them by id.
 */
public final class PushUtils {

    private static final String KEY_ALARMS = "push_local_alarms";
    private static final String EXTRA_NID = "nid";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_CONTENT = "content";
    private static final String EXTRA_LINK = "link";

    private PushUtils() {
    }

    public static boolean areNotificationsEnabled(Application application) {
        return NotificationManagerCompat.from(application).areNotificationsEnabled();
    }

    /**
     * Sets an alarm from the query of the url: time (seconds, in the future), title, content and
     * link. Returns its id, or 0 when the time is missing or past.
     */
    public static synchronized int setAlarm(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        Uri uri = Uri.parse(url);
        long time = parseLong(uri.getQueryParameter("time"));
        if (time <= VelronoUtils.getCurrentTimeSeconds()) {
            return 0;
        }
        JSONArray alarms = readAlarms(context);
        int nid = 1;
        for (int i = 0; i < alarms.length(); i++) {
            nid = Math.max(nid, alarms.optJSONObject(i).optInt(EXTRA_NID) + 1);
        }
        JSONObject alarm = new JSONObject();
        try {
            alarm.put(EXTRA_NID, nid);
            alarm.put("time", time);
            alarm.put(EXTRA_TITLE, uri.getQueryParameter("title"));
            alarm.put(EXTRA_CONTENT, uri.getQueryParameter("content"));
            alarm.put(EXTRA_LINK, uri.getQueryParameter("link"));
        } catch (JSONException e) {
            return 0;
        }
        alarms.put(alarm);
        VelronoPerference.saveString(context, KEY_ALARMS, alarms.toString());
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            manager.set(AlarmManager.RTC_WAKEUP, time * 1000, pendingIntent(context, alarm));
        }
        return nid;
    }

    /** The alarms still pending, as a JSON array text. */
    public static synchronized String queryAlarms(Context context) {
        return readAlarms(context).toString();
    }

    /**
     * Deletes the alarms of the comma separated ids. Returns two JSON array texts: the ids deleted
     * and the ids that had no alarm.
     */
    public static synchronized String[] delAlarms(Context context, String nids) {
        JSONArray alarms = readAlarms(context);
        JSONArray deleted = new JSONArray();
        JSONArray missing = new JSONArray();
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String idText : nids.split(",")) {
            int nid = (int) parseLong(idText.trim());
            int index = indexOf(alarms, nid);
            if (index < 0) {
                missing.put(nid);
                continue;
            }
            if (manager != null) {
                manager.cancel(pendingIntent(context, alarms.optJSONObject(index)));
            }
            alarms.remove(index);
            deleted.put(nid);
        }
        VelronoPerference.saveString(context, KEY_ALARMS, alarms.toString());
        return new String[]{deleted.toString(), missing.toString()};
    }

    /** Shows the notification of a fired alarm and forgets the alarm. */
    public static synchronized void showAlarm(Context context, Intent intent) {
        int nid = intent.getIntExtra(EXTRA_NID, 0);
        JSONArray alarms = readAlarms(context);
        int index = indexOf(alarms, nid);
        if (index >= 0) {
            alarms.remove(index);
            VelronoPerference.saveString(context, KEY_ALARMS, alarms.toString());
        }
        Intent open = new Intent(Intent.ACTION_VIEW);
        String link = intent.getStringExtra(EXTRA_LINK);
        if (!TextUtils.isEmpty(link)) {
            open.setData(Uri.parse(link));
        }
        open.setPackage(context.getPackageName());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new NotificationCompat.Builder(context, PushModuleHelper.CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_CONTENT))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, nid, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(nid, notification);
        }
    }

    private static PendingIntent pendingIntent(Context context, JSONObject alarm) {
        Intent intent = new Intent(IntentConstants.ACTION_ALARM_SHOW);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NID, alarm.optInt(EXTRA_NID));
        intent.putExtra(EXTRA_TITLE, alarm.optString(EXTRA_TITLE));
        intent.putExtra(EXTRA_CONTENT, alarm.optString(EXTRA_CONTENT));
        intent.putExtra(EXTRA_LINK, alarm.optString(EXTRA_LINK));
        return PendingIntent.getBroadcast(context, alarm.optInt(EXTRA_NID), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static JSONArray readAlarms(Context context) {
        try {
            return new JSONArray(VelronoPerference.getString(context, KEY_ALARMS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static int indexOf(JSONArray alarms, int nid) {
        for (int i = 0; i < alarms.length(); i++) {
            JSONObject alarm = alarms.optJSONObject(i);
            if (alarm != null && alarm.optInt(EXTRA_NID) == nid) {
                return i;
            }
        }
        return -1;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
