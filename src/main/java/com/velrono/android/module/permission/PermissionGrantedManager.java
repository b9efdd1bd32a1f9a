package com.velrono.android.module.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * After a permission request, records each asked permission that is now granted and was not
 * before (once per permission and process).
 */
public class PermissionGrantedManager {

    private static final PermissionGrantedManager sInstance = new PermissionGrantedManager();

    private final Set<String> mGranted = new HashSet<>();

    private PermissionGrantedManager() {
    }

    public static PermissionGrantedManager getInstance() {
        return sInstance;
    }

    public synchronized void dispatchOnPermissionsRequested(String[] permissions) {
        if (permissions == null) {
            return;
        }
        Context context = VelronoApplication.instance;
        for (String permission : permissions) {
            if (permission == null || mGranted.contains(permission)) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                mGranted.add(permission);
                HashMap<String, String> map = new HashMap<>();
                map.put("permission", permission);
                UserActLogCenter.onEvent(context, "permission_granted", map);
            }
        }
    }
}
