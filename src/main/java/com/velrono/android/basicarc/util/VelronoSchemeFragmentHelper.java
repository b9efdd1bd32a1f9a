package com.velrono.android.basicarc.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.fragment.CommonFragmentBuilder;

/**
 * Builds the fragment an app link (an action of type 2) stands for, to show it inside a page;
 * the main page version goes with its arguments.
 */
public class VelronoSchemeFragmentHelper {

    public static final String ARG_MAIN_VERSION = "main_version";

    /** null when the link stands for no fragment. */
    public static BaseFragment buildFragment(Context context, SuperfanActionBean action, Bundle args, String mainVersion) {
        if (context == null || action == null) {
            return null;
        }
        Bundle bundle = args == null ? new Bundle() : args;
        if (!TextUtils.isEmpty(mainVersion)) {
            bundle.putString(ARG_MAIN_VERSION, mainVersion);
        }
        return CommonFragmentBuilder.buildFragmentByParam(context,
                new CommonFragmentBuilder.BuildParam(action, 0, "action"), bundle, null);
    }
}
