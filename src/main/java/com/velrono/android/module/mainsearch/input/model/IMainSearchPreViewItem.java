package com.velrono.android.module.mainsearch.input.model;

/**
 * One row of the search input page before anything is typed.
 */
public interface IMainSearchPreViewItem {

    int VIEW_TYPE_HISTORY = 0;
    int VIEW_TYPE_HOT_WORDS = 1;
    int VIEW_TYPE_TEXT_ACTIVITY = 2;
    int VIEW_TYPE_IMAGE_ACTIVITY = 3;
    int VIEW_TYPE_QUICK_SEARCH_TIP = 4;
    int VIEW_TYPE_TITLE = 5;

    /** One of the VIEW_TYPE_ values. */
    int getViewType();
}
