package com.velrono.android.basicarc.interfaces;

import com.velrono.android.basicarc.model.bean.TabBean;

/** What the brand-sale activity asks of the fragment in its current tab. */
public interface SuperfanFragmentInterface {

    /** Told of the vertical scroll of the fragment's content. */
    interface FragmentScollListener {
        void onScroll(int x, int y);
    }

    void setHasBottomBar(boolean hasBottomBar);

    /** Whether the page shows the bottom bar, which the fragment's content leaves room for. */
    boolean hasBottomBar();

    void setFragmentScollListener(FragmentScollListener listener);

    void onShowBottomBar();

    void onHideBottomBar();

    void onTouch();

    void updateCats();

    void updateTabBean(TabBean bean);
}
