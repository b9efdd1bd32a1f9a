package com.velrono.android.basicarc.util;

import android.view.View;

/** View lookups typed by the caller. */
public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }
}
