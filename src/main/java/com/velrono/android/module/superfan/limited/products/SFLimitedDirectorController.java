package com.velrono.android.module.superfan.limited.products;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.velrono.android.basicarc.ui.view.director.RecyclerViewDirectorController;

/**
 * The back-to-top control of a limited-time sale product list. The list view hands it the count
 * of items seen (its last visible item), which counts the mixed rows of the session's list.
 */
public class SFLimitedDirectorController extends RecyclerViewDirectorController {

    public SFLimitedDirectorController(Context context, RecyclerView recyclerView, boolean showTotal) {
        super(context, recyclerView, showTotal);
    }
}
