package com.velrono.android.module.main.model;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.module.main.bean.FrogBean;
import com.velrono.android.module.main.bean.FrogItemBean;
import com.velrono.android.module.main.presenter.RecycleModelContract;

import java.util.List;

/**
 * One loaded page of the frog group block of the vista main list.
 */
public class FrogModel implements RecycleModelContract {

    private final FrogBean mPage;
    private final boolean mFirstPage;

    public FrogModel(FrogBean page, boolean firstPage) {
        mPage = page;
        mFirstPage = firstPage;
    }

    public ImageBean getHeader() {
        return mPage != null ? mPage.getHeader() : null;
    }

    /** The page is the last one when it brought no items, or fewer than a page holds. */
    public boolean isLastPage() {
        List<FrogItemBean> items = getCurrentProductsList();
        return mPage == null || items == null || items.isEmpty() || items.size() < mPage.getPageSize();
    }

    @Override
    public boolean isFirstPage() {
        return mFirstPage;
    }

    @Override
    public List<FrogItemBean> getCurrentProductsList() {
        return mPage != null ? mPage.getFrogItemList() : null;
    }
}
