package com.velrono.android.module.mainsearch.input.model;

import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.module.mainsearch.common.SearchConfigReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The input page layout used when the server's cannot be had: one plain item (no words, no
 * promotions) per configured search source, so the page still shows each source's history.
 */
final class DefaultSearchLayout {

    private DefaultSearchLayout() {
    }

    static MainSearchPreLayoutBean get() {
        List<MainSearchLayoutItemBean> items = new ArrayList<>();
        List<ConfigCommonSearch.SourceElement> sources = SearchConfigReader.getSourceElements(null);
        if (sources != null) {
            for (ConfigCommonSearch.SourceElement source : sources) {
                if (source != null) {
                    items.add(new MainSearchLayoutItemBean(source.getId(), source.getTitle(), 0));
                }
            }
        }
        return new MainSearchPreLayoutBean(items, new ArrayList<SuperfanActionBean>());
    }
}
