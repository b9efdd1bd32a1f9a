package com.velrono.android.basicarc.ui.view.director;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Back-to-top director of the mixed (brand and product) lists: it shows only the arrow, as the
 * mixed items have no meaningful count.
 */
public class MixedViewDirectorController extends RecyclerViewDirectorController {

    public MixedViewDirectorController(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, false);
    }
}
