/*
 * Creates the pull-down header view; the type argument is not consulted, so every call returns a
 * new CommonPullDownRefreshView.
 */
package com.velrono.android.basicarc.ui.view.refresh;

import android.content.Context;
import android.support.annotation.NonNull;

public class PullDownRefreshViewFactory {
    @NonNull
    public static BasePullDownRefreshView getPullDownRefreshView(Context context, PullDownRefreshType type) {
        return new CommonPullDownRefreshView(context);
    }
}
