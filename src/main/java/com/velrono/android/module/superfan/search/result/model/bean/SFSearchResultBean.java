package com.velrono.android.module.superfan.search.result.model.bean;

import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanSearchSuggestBrand;
import com.velrono.android.module.superfan.model.bean.SfSearchKeyWords;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a brand sale search as the API answers it (its JSON "data").
 */
public class SFSearchResultBean implements Serializable {

    public int totalCount;
    public int hasMore;
    public List<SuperfanProductBean> products;
    public List<SFSearchResultTagBean> tags;
    public List<SFSearchResultAdInfoBean> ads;
    public List<SuperfanProductBean> recProducts;
    public SfSearchKeyWords keyWords;
    public SFSearchNoResultBean noResult;
    public List<SFSearchResultWorkShop> workShops;
    public List<SuperfanSearchSuggestBrand> brands;
    public List<SFSearchResultFilterBean> filters;
    public ProductStyle productStyle;
}
