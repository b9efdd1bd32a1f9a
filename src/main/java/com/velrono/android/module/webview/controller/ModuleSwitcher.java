package com.velrono.android.module.webview.controller;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.basicarc.network.io.VelronoPerference;

import java.util.HashSet;
import java.util.Set;

/**
 * The browser modules switched off on this device, kept as a comma separated list of module names
 * in the preferences.
 */
public class ModuleSwitcher {

    private static final String PREF_CLOSED_MODULES = "webview_closed_modules";

    private final Context mContext;
    private final Set<String> mClosedModules = new HashSet<>();

    public ModuleSwitcher(Context context) {
        mContext = context;
    }

    /** Reads the module switches again. */
    public void configModuleSwitches() {
        mClosedModules.clear();
        String value = VelronoPerference.getString(mContext, PREF_CLOSED_MODULES, "");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        for (String name : value.split(",")) {
            if (!TextUtils.isEmpty(name.trim())) {
                mClosedModules.add(name.trim());
            }
        }
    }
}
