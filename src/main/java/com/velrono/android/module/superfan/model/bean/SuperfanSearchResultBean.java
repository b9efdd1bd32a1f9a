package com.velrono.android.module.superfan.model.bean;

import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanSearchSuggestBrand;
import com.velrono.android.basicarc.model.bean.SuperfanShareBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the older brand sale search results: products with their style and share texts, the
 * brand and sort options, the suggested brands, and the products recommended when nothing was
 * found. Absent lists read as empty.
 */
public class SuperfanSearchResultBean implements Serializable {

    private int totalCount;
    private boolean hasSearchResult;
    private List<SuperfanProductBean> productDatas;
    private List<SuperfanProductBean> recProducts;
    private ProductStyle productStyle;
    private List<SfSearchConditionBean> brandDatas;
    private List<SfSearchConditionBean> sortDatas;
    private List<SuperfanSearchSuggestBrand> searchBrandsList;
    private List<SuperfanShareBean> shareList;

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean hasSearchResult() {
        return hasSearchResult;
    }

    public List<SuperfanProductBean> getProductDatas() {
        return orEmpty(productDatas);
    }

    public void setProductDatas(List<SuperfanProductBean> productDatas) {
        this.productDatas = productDatas;
    }

    public List<SuperfanProductBean> getRecProducts() {
        return orEmpty(recProducts);
    }

    public ProductStyle getProductStyle() {
        return productStyle;
    }

    public void setProductStyle(ProductStyle productStyle) {
        this.productStyle = productStyle;
    }

    public List<SfSearchConditionBean> getBrandDatas() {
        return orEmpty(brandDatas);
    }

    public void setBrandDatas(List<SfSearchConditionBean> brandDatas) {
        this.brandDatas = brandDatas;
    }

    public List<SfSearchConditionBean> getSortDatas() {
        return orEmpty(sortDatas);
    }

    public void setSortDatas(List<SfSearchConditionBean> sortDatas) {
        this.sortDatas = sortDatas;
    }

    public List<SuperfanSearchSuggestBrand> getSearchBrandsList() {
        return orEmpty(searchBrandsList);
    }

    public List<SuperfanShareBean> getShareList() {
        return orEmpty(shareList);
    }
}
