package com.velrono.android.module.main.brick.ui.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * One tab of an {@link ImageTabIndicator}: a layout that knows its index.
 */
public class TabView extends RelativeLayout {

    private int mIndex;

    public TabView(Context context) {
        super(context);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }
}
