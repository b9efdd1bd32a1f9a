package com.velrono.android.module.router.handler;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

/**
 * Calendar events for a page. add: "title", "start" and "end" (seconds), answers the event id;
 * addlist: "events", a JSON array of such objects, answers the ids; delete: "ids" joined by ",";
 * query: "ids", answers the events found. An answer of 0 or [] means the calendar could not be
 * used (no calendar or no permission).
 */
public class CalendarRouteHandler extends IfanliBaseRouteHandler {

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam routeParam,
                                     RouteCallback callback) {
        String path = uri.getPath();
        ContentResolver resolver = context.getContentResolver();
        String result;
        try {
            if (path.endsWith("addcalendarlist") || path.endsWith("addlist")) {
                JSONArray events = new JSONArray(uri.getQueryParameter("events"));
                JSONArray ids = new JSONArray();
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    ids.put(add(resolver, event.optString("title"), event.optLong("start"), event.optLong("end")));
                }
                result = ids.toString();
            } else if (path.endsWith("addcalendar") || path.endsWith("/add")) {
                result = String.valueOf(add(resolver, uri.getQueryParameter("title"),
                        parse(uri.getQueryParameter("start")), parse(uri.getQueryParameter("end"))));
            } else if (path.endsWith("delcalendar") || path.endsWith("/delete")) {
                int deleted = 0;
                for (String id : split(uri.getQueryParameter("ids"))) {
                    deleted += resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, parse(id)),
                            null, null);
                }
                result = String.valueOf(deleted);
            } else {
                result = query(resolver, split(uri.getQueryParameter("ids"))).toString();
            }
        } catch (SecurityException | JSONException | NullPointerException e) {
            result = path.contains("query") ? "[]" : "0";
        }
        notifyCallback(uri.getQueryParameter("cb"), uri.getQueryParameter("cd"), result, callback);
        return true;
    }

    private long add(ContentResolver resolver, String title, long start, long end) {
        long calendarId = firstCalendarId(resolver);
        if (calendarId < 0 || start <= 0) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start * 1000);
        values.put(CalendarContract.Events.DTEND, (end > start ? end : start) * 1000);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri inserted = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        return inserted == null ? 0 : ContentUris.parseId(inserted);
    }

    private long firstCalendarId(ContentResolver resolver) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private JSONArray query(ContentResolver resolver, String[] ids) throws JSONException {
        JSONArray found = new JSONArray();
        for (String id : ids) {
            Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART},
                    CalendarContract.Events._ID + " = ?", new String[]{id}, null);
            if (cursor == null) {
                continue;
            }
            try {
                if (cursor.moveToFirst()) {
                    JSONObject event = new JSONObject();
                    event.put("id", cursor.getLong(0));
                    event.put("title", cursor.getString(1));
                    event.put("start", cursor.getLong(2) / 1000);
                    found.put(event);
                }
            } finally {
                cursor.close();
            }
        }
        return found;
    }

    private static String[] split(String ids) {
        return ids == null || ids.isEmpty() ? new String[0] : ids.split(",");
    }

    private static long parse(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
