/*
 * Answers router URLs that either query or request runtime permissions for comma-separated named
 * targets, and reports the outcome to a callback as a JSON array string. handleInternal chooses
 * the query or request branch from the URL path. A query checks each target at once and attaches
 * the latest recorded request time. A request gathers the Android permissions behind all mapped
 * targets into one set and asks for them in a single call. It then maps each granted, denied or
 * permanently denied permission back onto its targets, using the static target-to-permission map
 * that the constructor fills.
 */
package com.velrono.android.module.router.handler;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.basicarc.util.CollectionUtils;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.router.IfanliBaseRouteHandler;
import com.velrono.android.module.router.IfanliRouteParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限相关的接口
 */
public class PermissionRouteHandler extends IfanliBaseRouteHandler {
    private static final String TAG = "PermissionRouteHandler";

    /**
     * Query parameter names and JSON keys; target is read from the URL and is also written back as
     * the key that names each result entry.
     */
    private static final String TARGET = "target";
    private static final String CB = "cb";
    private static final String STATE = "state";
    private static final String DATE = "date";
    private static final String CD = "cd";

    /**
     * Target names accepted in the target parameter; push, overlays and install have no entry in
     * the permission map and get real checks only on the query path.
     */
    private static final String TAG_OVERLAYS = "overlays";
    private static final String TAG_CAMERA = "camera";
    private static final String TAG_INSTALL = "install";
    private static final String TAG_PHOTO = "photo";
    private static final String TAG_LOCATION = "location";
    private static final String TAG_SD = "sd";
    private static final String TAG_IMEI = "imei";
    private static final String TAG_PUSH = "push";
    private static final String TAG_CALENDAR = "calendar";
    private static final String TAG_RECORDER = "recorder";

    /**
     * States reported per target; STATE_NO_PERMISSION marks a target name that has no permission
     * mapping.
     */
    public static final int STATE_NO_PERMISSION = -100;
    public static final int STATE_DENIED_PERMANENTLY = -1;
    public static final int STATE_DENIED = 0;
    public static final int STATE_GRANTED = 1;

    /**
     * Shared by all instances and by the static hasPermissions; photo and sd point to the same
     * array of storage permissions.
     */
    private static final Map<String, String[]> mPermissionMap = new HashMap<>();

    /**
     * Each construction refills the map with the same keys, so repeated puts just overwrite equal
     * entries.
     */
    public PermissionRouteHandler() {
        initPermissionMap();
    }

    private void initPermissionMap() {
        String[] sd = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        mPermissionMap.put(TAG_CALENDAR, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR});
        mPermissionMap.put(TAG_CAMERA, new String[]{Manifest.permission.CAMERA});
        mPermissionMap.put(TAG_PHOTO, sd);
        mPermissionMap.put(TAG_LOCATION, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        mPermissionMap.put(TAG_SD, sd);
        mPermissionMap.put(TAG_IMEI, new String[]{Manifest.permission.READ_PHONE_STATE});
        mPermissionMap.put(TAG_RECORDER, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    @Override
    protected boolean handleInternal(@NonNull Context context, @NonNull Uri uri,
                                     @NonNull IfanliRouteParam param, RouteCallback callback) {
        // Both the action-style and the short path spellings are accepted, compared ignoring case;
        // returning false tells the caller this handler did not take the URL.
        String path = new VelronoUrl(uri.toString()).getPath();
        if ("/app/action/queryAccess".equalsIgnoreCase(path) || "/app/query/access".equalsIgnoreCase(path)) {
            handleQueryPermission(context, uri, param, callback);
            return true;
        } else if ("/app/action/requestAccess".equalsIgnoreCase(path) || "/app/request/access".equalsIgnoreCase(path)) {
            handleRequestPermission(context, uri, param, callback);
            return true;
        } else {
            VelronoLog.d(TAG, "handleInternal: unsupported path = " + path);
            return false;
        }
    }

    private void handleQueryPermission(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam param,
                                       RouteCallback callback) {
        String url = uri.toString();
        Parameters parameters = UrlUtils.getParamsFromUrl(url);
        // The target list comes from the parsed parameters, while cb and cd are read straight from
        // the Uri; a missing target becomes a blank string, which splits into one empty name that
        // is reported as STATE_NO_PERMISSION.
        String targetStr = Utils.nullToBlank(parameters.getParameter(TARGET));
        String cb = uri.getQueryParameter(CB);
        String cd = uri.getQueryParameter(CD);
        // Queries are answered synchronously and never show a permission dialog.
        JSONArray permissionStates = buildPermissionStates(context, targetStr);

        notifyCallback(cb, cd, permissionStates.toString(), callback);
    }

    @NonNull
    private JSONArray buildPermissionStates(@NonNull Context context, @NonNull String targetStr) {
        JSONArray jsonArray = new JSONArray();
        // For example "camera,location" yields two names and two result entries, in input order.
        String[] targets = targetStr.split(",");
        if (targets == null) {
            return jsonArray;
        }

        for (String target : targets) {
            int state;
            String[] permissions;
            long requestTime = 0;

            // The three special targets use their own checks and always report date 0.
            if (TAG_PUSH.equals(target)) {
                boolean granted = Utils.areNotificationsEnabled(context);
                state = granted ? STATE_GRANTED : STATE_DENIED;
            } else if (TAG_OVERLAYS.equals(target)) {
                boolean granted = PermissionManager.hasDrawOverlaysPermission(context);
                state = granted ? STATE_GRANTED : STATE_DENIED;
            } else if (TAG_INSTALL.equals(target)) {
                boolean granted = PermissionManager.hasInstallPermission(context);
                state = granted ? STATE_GRANTED : STATE_DENIED;
            } else {
                // Unknown names still get an entry, so the caller receives one result per
                // requested name.
                permissions = mPermissionMap.get(target);
                if (permissions == null) {
                    jsonArray.put(buildQueryResult(target, STATE_NO_PERMISSION, 0));
                    continue;
                }
                // A mapped target counts as granted only when every one of its permissions is
                // held, e.g. location needs both coarse and fine.
                boolean granted = PermissionManager.hasPermissions(context, permissions);
                state = granted ? STATE_GRANTED : STATE_DENIED;
                // Only mapped targets carry a request time.
                requestTime = getLastRequestTime(permissions);
            }

            jsonArray.put(buildQueryResult(target, state, requestTime));
        }

        return jsonArray;
    }

    /**
     * Same per-target decision as buildPermissionStates but without the request time; mapped
     * targets return STATE_NO_PERMISSION until a constructor has filled the map.
     */
    public static int hasPermissions(String target, Context context) {
        int state;
        String[] permissions;
        if (TAG_PUSH.equals(target)) {
            boolean granted = Utils.areNotificationsEnabled(context);
            state = granted ? STATE_GRANTED : STATE_DENIED;
        } else if (TAG_OVERLAYS.equals(target)) {
            boolean granted = PermissionManager.hasDrawOverlaysPermission(context);
            state = granted ? STATE_GRANTED : STATE_DENIED;
        } else if (TAG_INSTALL.equals(target)) {
            boolean granted = PermissionManager.hasInstallPermission(context);
            state = granted ? STATE_GRANTED : STATE_DENIED;
        } else {
            permissions = mPermissionMap.get(target);
            if (permissions == null) {
                return STATE_NO_PERMISSION;
            }
            boolean granted = PermissionManager.hasPermissions(context, permissions);
            state = granted ? STATE_GRANTED : STATE_DENIED;
        }

        return state;
    }

    /**
     * A JSONException is printed and swallowed, so a partly filled object may still be returned.
     */
    private JSONObject buildQueryResult(String target, int state, long date) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TARGET, target);
            jsonObject.put(STATE, state);
            jsonObject.put(DATE, date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Returns the latest time stored for any of the permissions, or 0 when none is newer than 0;
     * for location with coarse at 100 and fine at 250 the result is 250.
     */
    private long getLastRequestTime(@NonNull String[] permissions) {
        long time = 0;
        for (String permission : permissions) {
            long time2 = PermissionManager.getRequestTime(VelronoApplication.instance, permission);
            if (time2 > time) {
                time = time2;
            }
        }
        return time;
    }

    private void handleRequestPermission(@NonNull Context context, @NonNull Uri uri, @NonNull IfanliRouteParam param,
                                         RouteCallback callback) {
        String url = uri.toString();
        Parameters parameters = UrlUtils.getParamsFromUrl(url);
        String targetValue = Utils.nullToBlank(parameters.getParameter(TARGET));
        final String cb = uri.getQueryParameter(CB);
        final String cd = uri.getQueryParameter(CD);

        // Holds one result object per target and is shared with the callbacks below, which fill it
        // after the user answers.
        final Map<String, JSONObject> targetResult = new HashMap<>();

        String[] targetArr = targetValue.split(",");
        if (targetArr == null) {
            return;
        }
        // Copied into an ArrayList so the iterator can remove entries.
        final List<String> targets = new ArrayList<>(Arrays.asList(targetArr));

        // A set, so permissions shared by targets, such as the storage pair behind photo and sd,
        // are requested only once.
        final Set<String> permissions = new HashSet<>();

        // Unmapped targets, including push, overlays and install, are answered STATE_NO_PERMISSION
        // here and removed, so every target left in the list has a map entry, which
        // handleRequestResult relies on.
        for (Iterator<String> it = targets.iterator(); it.hasNext(); ) {
            String target = it.next();
            String[] permissionArr = mPermissionMap.get(target);
            if (permissionArr == null) {
                targetResult.put(target, buildRequestResult(target, STATE_NO_PERMISSION));
                it.remove();
                continue;
            }
            permissions.addAll(Arrays.asList(permissionArr));
        }

        // Empty only when every target was unmapped and removed, so the list is empty too and the
        // callback carries just the STATE_NO_PERMISSION entries from above.
        if (permissions.isEmpty()) {
            for (String target : targets) {
                targetResult.put(target, buildRequestResult(target, STATE_NO_PERMISSION));
            }
            callbackRequestResult(targetResult, cb, cd, callback);
        } else {
            String[] permissionArr = permissions.toArray(new String[permissions.size()]);
            // When everything is already held no dialog is shown and all remaining targets are
            // reported granted.
            if (PermissionManager.hasPermissions(context, permissionArr)) {
                handleAllPermissionsGranted(targets, targetResult, cb, cd, callback);
            } else {
                PermissionManager.getInstance(context).requestPermissions(new PermissionManager.PermissionCallbacks() {
                    // Stricter states are applied first so a target that mixes denied and granted
                    // permissions ends as denied: location with coarse granted and fine denied is
                    // set to STATE_DENIED in the first pass and skipped in the granted pass.
                    @Override
                    public void onSomePermissionsDenied(List<String> grantedPermissions, List<String> deniedPermissions) {
                        handleRequestResult(targets, deniedPermissions, STATE_DENIED, targetResult);

                        handleRequestResult(targets, grantedPermissions, STATE_GRANTED, targetResult);

                        callbackRequestResult(targetResult, cb, cd, callback);
                    }

                    // Same order with permanent denial ahead of plain denial, so a target with any
                    // permanently denied permission reports STATE_DENIED_PERMANENTLY.
                    @Override
                    public void onSomePermissionsPermanentlyDenied(List<String> grantedPermissions, List<String> deniedPermissions, List<String> denyPermanentlyPermissions) {
                        handleRequestResult(targets, denyPermanentlyPermissions, STATE_DENIED_PERMANENTLY, targetResult);

                        handleRequestResult(targets, deniedPermissions, STATE_DENIED, targetResult);

                        handleRequestResult(targets, grantedPermissions, STATE_GRANTED, targetResult);

                        callbackRequestResult(targetResult, cb, cd, callback);
                    }

                    @Override
                    public void onAllPermissionsGranted() {
                        handleAllPermissionsGranted(targets, targetResult, cb, cd, callback);
                    }
                }, permissionArr);
            }
        }
    }

    /**
     * Only the remaining mapped targets are set to granted; entries for unmapped targets were
     * added earlier, stay in the map and are sent too.
     */
    private void handleAllPermissionsGranted(List<String> targets, Map<String, JSONObject> targetResult, String cb, String cd, RouteCallback callback) {
        for (String target : targets) {
            targetResult.put(target, buildRequestResult(target, STATE_GRANTED));
        }
        callbackRequestResult(targetResult, cb, cd, callback);
    }

    /**
     * A target is matched when any permission in permissionList belongs to its mapped array; the
     * inner loop stops at the first match.
     */
    private void handleRequestResult(@NonNull List<String> targets,
                                     @NonNull List<String> permissionList,
                                     int state,
                                     Map<String, JSONObject> targetResult) {
        // An empty list adds nothing; a target not matched by any pass gets no entry at all.
        if (permissionList.isEmpty()) {
            return;
        }
        for (String target : targets) {
            String[] permissionArr = mPermissionMap.get(target);
            for (final String permission : permissionList) {
                String p = CollectionUtils.find(permissionArr, new CollectionUtils.Predicate<String>() {
                    @Override
                    public boolean test(@Nonnull String s) {
                        return s.equals(permission);
                    }
                });

                // a target keeps the first state set for it: the passes run from denied to granted
                if (p != null && !targetResult.containsKey(target)) {
                    targetResult.put(target, buildRequestResult(target, state));
                    break;
                }
            }
        }
    }

    /**
     * Same as buildQueryResult but without date, since request answers carry no timestamp.
     */
    private JSONObject buildRequestResult(String target, int state) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TARGET, target);
            jsonObject.put(STATE, state);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * cb and cd are passed to notifyCallback unchanged and are null when absent from the URL.
     */
    private void callbackRequestResult(@NonNull Map<String, JSONObject> result,
                                       String cb, String cd,
                                       RouteCallback callback) {
        JSONArray jsonArray = new JSONArray();

        // Values come from a HashMap, so entries are not in the order the targets were requested.
        for (JSONObject json : result.values()) {
            jsonArray.put(json);
        }
        VelronoLog.d(TAG, "result: " + jsonArray.toString());
        notifyCallback(cb, cd, jsonArray.toString(), callback);
    }
}
