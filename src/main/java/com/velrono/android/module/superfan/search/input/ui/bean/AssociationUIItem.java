package com.velrono.android.module.superfan.search.input.ui.bean;

/**
 * One row of the suggestions list: an ad (view type 1) or a suggested word (view type 2).
 */
public class AssociationUIItem {

    public static final int VIEW_TYPE_AD = 1;
    public static final int VIEW_TYPE_ASSOCIATION = 2;

    private final int mViewType;
    private final Object mItem;

    public AssociationUIItem(int viewType, Object item) {
        mViewType = viewType;
        mItem = item;
    }

    public int getViewType() {
        return mViewType;
    }

    /** The SFSearchAssociationBean.AdElement or AssociationElement the row shows. */
    public Object getItem() {
        return mItem;
    }
}
