package com.velrono.android.basicarc.interfaces.superfan;

/** Clicks on the condition header of the brand-sale search results. */
public interface HeaderOnClickListener {
    /** Switches between one and two columns. */
    void onSwitchClick(String categoryName);

    void onConditionItemClick(int type, int position);

    void onConditionClick(int type, int position);

    void onAbsListScroll(int moveDis);
}
