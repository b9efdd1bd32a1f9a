package com.velrono.android.basicarc.ui.fragment;

/**
 * Callbacks a fragment sends to the activity hosting it.
 */
public interface IFragmentListener {
    void finishActivity();

    void updateTitle(String title, String subTitle);

    void onClickEvent();

    void onRefresh();
}
