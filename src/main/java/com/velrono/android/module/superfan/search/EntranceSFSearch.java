package com.velrono.android.module.superfan.search;

import com.velrono.android.basicarc.manager.BaseEntrance;
import com.velrono.android.basicarc.model.bean.SearchHotWordsBean;

/**
 * The brand sale search module: counts its open pages and keeps, while one is open, the hot word
 * the search box offers.
 */
public class EntranceSFSearch extends BaseEntrance {

    private static final String POS = "sfsearch";

    private static EntranceSFSearch sInstance;

    private SearchHotWordsBean.HotWordsElement mHotWordsElement;

    private EntranceSFSearch() {
    }

    public static synchronized EntranceSFSearch getInstance() {
        if (sInstance == null) {
            sInstance = new EntranceSFSearch();
        }
        return sInstance;
    }

    public SearchHotWordsBean.HotWordsElement getHotWordsElement() {
        return mHotWordsElement;
    }

    public void setHotWordsElement(SearchHotWordsBean.HotWordsElement hotWordsElement) {
        mHotWordsElement = hotWordsElement;
    }

    @Override
    public void doWhenModuleStart() {
    }

    /** The hot word belongs to the visit; the next one reads it afresh. */
    @Override
    public void doWhenModuleEnd() {
        mHotWordsElement = null;
    }

    @Override
    public String getPos() {
        return POS;
    }
}
