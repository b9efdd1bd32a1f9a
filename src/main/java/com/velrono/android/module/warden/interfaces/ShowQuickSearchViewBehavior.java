package com.velrono.android.module.warden.interfaces;

/**
 * A screen that shows quick search inline, as a view offering the copied text; false when it
 * cannot now.
 */
public interface ShowQuickSearchViewBehavior {

    boolean showQuickSearchView(String text);
}
