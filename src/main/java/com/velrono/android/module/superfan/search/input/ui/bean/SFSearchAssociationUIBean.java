package com.velrono.android.module.superfan.search.input.ui.bean;

import com.velrono.android.module.superfan.search.input.model.bean.SFSearchAssociationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the suggestions list: the ads first, then the suggested words; empty entries are
 * left out.
 */
public class SFSearchAssociationUIBean {

    private final List<AssociationUIItem> mItems = new ArrayList<>();

    public SFSearchAssociationUIBean(SFSearchAssociationBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getAds() != null) {
            for (SFSearchAssociationBean.AdElement ad : bean.getAds()) {
                if (ad != null) {
                    mItems.add(new AssociationUIItem(AssociationUIItem.VIEW_TYPE_AD, ad));
                }
            }
        }
        if (bean.getList() != null) {
            for (SFSearchAssociationBean.AssociationElement element : bean.getList()) {
                if (element != null) {
                    mItems.add(new AssociationUIItem(AssociationUIItem.VIEW_TYPE_ASSOCIATION, element));
                }
            }
        }
    }

    public int getItemCount() {
        return mItems.size();
    }

    public AssociationUIItem getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }
}
