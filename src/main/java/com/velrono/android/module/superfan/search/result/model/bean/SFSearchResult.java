package com.velrono.android.module.superfan.search.result.model.bean;

import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanSearchSuggestBrand;
import com.velrono.android.module.superfan.model.bean.SfSearchKeyWords;
import com.velrono.android.module.superfan.search.result.model.filter.FilterSetting;
import com.velrono.android.module.superfan.ui.view.entity.SFSearchResultItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of search results as the result page shows it: the products with the tag rows and ads
 * put in at their positions, and what the page was asked with (page index, filter).
 */
public class SFSearchResult {

    private final SFSearchResultBean mBean;
    private final int mPidx;
    private final String mFilter;
    private final List<SFSearchResultItemEntity> mNewProductList;
    private FilterSetting mFilterSetting;

    public SFSearchResult(SFSearchResultBean bean, int pidx, String filter) {
        mBean = bean == null ? new SFSearchResultBean() : bean;
        mPidx = pidx;
        mFilter = filter;
        mNewProductList = buildList(mBean);
    }

    private static List<SFSearchResultItemEntity> buildList(SFSearchResultBean bean) {
        List<SFSearchResultItemEntity> list = new ArrayList<>();
        if (bean.products == null || bean.products.isEmpty()) {
            return list;
        }
        list.addAll(bean.products);
        List<SFSearchResultItemEntity> inserts = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        if (bean.tags != null) {
            for (SFSearchResultTagBean tag : bean.tags) {
                if (tag != null && tag.getTagGroup() != null && !tag.getTagGroup().isEmpty()) {
                    inserts.add(tag);
                    positions.add(tag.getPos());
                }
            }
        }
        if (bean.ads != null) {
            for (SFSearchResultAdInfoBean ad : bean.ads) {
                if (ad != null) {
                    inserts.add(ad);
                    positions.add(ad.getPos());
                }
            }
        }
        // Lowest position first, so each insert lands where the server placed it.
        while (!inserts.isEmpty()) {
            int min = 0;
            for (int i = 1; i < positions.size(); i++) {
                if (positions.get(i) < positions.get(min)) {
                    min = i;
                }
            }
            int pos = Math.max(0, Math.min(positions.remove(min), list.size()));
            list.add(pos, inserts.remove(min));
        }
        return list;
    }

    public int getPidx() {
        return mPidx;
    }

    /** The filter the page was asked with, null when none. */
    public String getFilter() {
        return mFilter;
    }

    public List<SFSearchResultItemEntity> getNewProductList() {
        return mNewProductList;
    }

    public boolean hasMore() {
        return mBean.hasMore == 1;
    }

    public int getTotalCount() {
        return mBean.totalCount;
    }

    /** How many rows the whole result has: the products plus the rows put in among them. */
    public int getTotalItem() {
        return mBean.totalCount + mNewProductList.size()
                - (mBean.products == null ? 0 : mBean.products.size());
    }

    public List<SuperfanProductBean> getRecProducts() {
        return mBean.recProducts;
    }

    public SfSearchKeyWords getSearchKeyWords() {
        return mBean.keyWords;
    }

    public SFSearchNoResultBean getNoResultContent() {
        return mBean.noResult;
    }

    public List<SFSearchResultWorkShop> getWorkShops() {
        return mBean.workShops;
    }

    public List<SuperfanSearchSuggestBrand> getSearchBrands() {
        return mBean.brands;
    }

    public ProductStyle getProductStyle() {
        return mBean.productStyle;
    }

    public FilterSetting getFilterSetting() {
        if (mFilterSetting == null) {
            mFilterSetting = new FilterSetting();
            mFilterSetting.init(mBean.filters);
        }
        return mFilterSetting;
    }
}
