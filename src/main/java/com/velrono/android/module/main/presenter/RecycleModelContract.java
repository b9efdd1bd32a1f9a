package com.velrono.android.module.main.presenter;

import java.util.List;

/**
 * The model of a paged block of the vista main list (the frog group, "guess you like"): the page
 * last loaded, and whether it was the first one.
 */
public interface RecycleModelContract {

    boolean isFirstPage();

    /** The items of the page last loaded; null when that page brought none. */
    List<?> getCurrentProductsList();
}
