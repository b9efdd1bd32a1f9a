package com.velrono.android.basicarc.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter with one fragment page per item; subclasses build the page fragment of a
 * position. Pages leaving the kept range are removed (their state is kept by the pager).
 */
public abstract class BaseFragmentPagerAdapter<T> extends FragmentStatePagerAdapter {

    protected List<T> mItems;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<T> items) {
        super(fm);
        mItems = items != null ? items : new ArrayList<T>();
    }

    protected abstract Fragment generateFragmentItem(int position);

    @Override
    public Fragment getItem(int position) {
        return generateFragmentItem(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    public T getData(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }
}
