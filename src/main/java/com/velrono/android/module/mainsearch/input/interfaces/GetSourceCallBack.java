package com.velrono.android.module.mainsearch.input.interfaces;

import com.velrono.android.basicarc.model.ConfigFootprint;
import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.model.bean.SearchFloatViewBean;

import java.util.ArrayList;

/**
 * The search input screen's current settings, read by its fragments and presenters each time.
 */
public interface GetSourceCallBack {

    /** The search source (shop) selected now. */
    ConfigCommonSearch.SourceElement getCurrentSource();

    ArrayList<ConfigCommonSearch.SourceElement> getSourceElements();

    ConfigFootprint getConfigFootprint();

    SearchFloatViewBean getSearchSuspended();
}
