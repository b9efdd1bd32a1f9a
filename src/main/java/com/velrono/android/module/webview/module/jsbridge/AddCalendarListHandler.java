package com.velrono.android.module.webview.module.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.TimeZone;

/**
 * "addCalendarList": adds the page's events {"list": [{"title", "start", "end" (seconds), "remind"
 * (minutes before)}]} to the device's first calendar, asking for the calendar permissions first.
 * The page is answered with code 1 when every event was added.
 */
public class AddCalendarListHandler extends BaseHandler {

    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    private final Activity mActivity;
    private final IWebViewUI mIWebViewUI;

    public AddCalendarListHandler(Activity activity, IWebViewUI iWebViewUI) {
        mActivity = activity;
        mIWebViewUI = iWebViewUI;
    }

    @Override
    protected ResponseBean handleRequest(@NonNull final JsRequestBean request) {
        ResponseBean bean = new ResponseBean();
        bean.setEnable(false);
        if (PermissionManager.hasPermissions(VelronoApplication.instance, PERMISSIONS)) {
            answer(request, addEvents(request.getData()));
            return bean;
        }
        PermissionManager.getInstance(VelronoApplication.instance).requestPermissions(0,
                new PermissionManager.PermissionCallbacks() {
                    @Override
                    public void onSomePermissionsDenied(List<String> granted, List<String> denied) {
                        answer(request, false);
                    }

                    @Override
                    public void onSomePermissionsPermanentlyDenied(List<String> granted, List<String> denied,
                                                                   List<String> permanentlyDenied) {
                        answer(request, false);
                    }

                    @Override
                    public void onAllPermissionsGranted() {
                        answer(request, addEvents(request.getData()));
                    }
                }, PERMISSIONS);
        return bean;
    }

    private boolean addEvents(String data) {
        JSONArray list;
        try {
            list = new JSONObject(data).optJSONArray("list");
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        long calendarId = getCalendarId();
        if (list == null || list.length() == 0 || calendarId < 0) {
            return false;
        }
        ContentResolver resolver = mActivity.getContentResolver();
        boolean allAdded = true;
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null || TextUtils.isEmpty(item.optString("title"))) {
                allAdded = false;
                continue;
            }
            long start = item.optLong("start") * 1000;
            long end = item.optLong("end") * 1000;
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, item.optString("title"));
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end > start ? end : start);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                allAdded = false;
                continue;
            }
            if (item.has("remind")) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
                reminder.put(CalendarContract.Reminders.MINUTES, item.optInt("remind"));
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
        }
        return allAdded;
    }

    /** @return the id of the device's first calendar, or -1 when it has none */
    private long getCalendarId() {
        Cursor cursor = null;
        try {
            cursor = mActivity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (SecurityException e) {
            // no permission
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    private void answer(JsRequestBean request, boolean success) {
        ResponseBean bean = new ResponseBean();
        bean.setCode(success ? 1 : 0);
        bean.setCd(request.getCd());
        loadCallback(mIWebViewUI, request.getCb(), bean);
    }
}
