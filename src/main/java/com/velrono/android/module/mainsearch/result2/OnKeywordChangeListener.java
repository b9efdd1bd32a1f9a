package com.velrono.android.module.mainsearch.result2;

/**
 * Told when the keyword of a result page changes (e.g. a hot word or a split word was tapped).
 */
public interface OnKeywordChangeListener {

    /**
     * @param displayKeyword the keyword shown in the search box
     * @param requestKeyword the keyword that was searched
     */
    void onKeywordChanged(String displayKeyword, String requestKeyword);
}
