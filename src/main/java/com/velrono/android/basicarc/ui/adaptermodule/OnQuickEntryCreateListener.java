package com.velrono.android.basicarc.ui.adaptermodule;

import com.velrono.android.module.main.ui.view.OrangeEntryView;

/**
 * Told each time a quick entry row is bound.
 */
public interface OnQuickEntryCreateListener {
    void onEntryViewCreate(OrangeEntryView entryView);
}
