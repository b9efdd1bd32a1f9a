package com.velrono.android.basicarc.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.fragment.CommonFragmentBuilder;
import com.velrono.android.module.main.brick.ui.fragment.BrickMainFragment;
import com.velrono.android.module.main.ui.fragment.PanoMainFragment;

/**
 * Builds the fragment an app link (an action of type 2) stands for, to show it inside a page;
 * the main page version goes with its arguments. The home link (native page "main") gives the
 * home page of that version: brick or vista.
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
        if (isMainLink(action.getLink())) {
            if ("brick".equals(mainVersion)) {
                BrickMainFragment fragment = new BrickMainFragment();
                fragment.setArguments(bundle);
                return fragment;
            } else if ("vista".equals(mainVersion)) {
                return PanoMainFragment.newInstance(bundle);
            }
        }
        return CommonFragmentBuilder.buildFragmentByParam(context,
                new CommonFragmentBuilder.BuildParam(action, 0, "action"), bundle, null);
    }

    private static boolean isMainLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        VelronoUrl url = new VelronoUrl(link);
        String path = url.getPath();
        return ("/app/show/native".equalsIgnoreCase(path) || "/app/openNative".equalsIgnoreCase(path))
                && "main".equals(url.getQueryParameter("name"));
    }
}
