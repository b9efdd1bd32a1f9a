package com.velrono.android.module.warden.interfaces;

import android.widget.PopupWindow;

/**
 * A screen that can show the quick-search window (search what was copied); false when it cannot
 * now.
 */
public interface ShowQuickSearchWindowBehavior {

    boolean showQuickSearchWindow(PopupWindow popupWindow);
}
