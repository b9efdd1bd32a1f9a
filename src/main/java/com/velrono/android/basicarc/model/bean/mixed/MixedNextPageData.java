/*
 * Wraps a next-page protobuf message of mixed products as view beans. getList and getProductStyle
 * build their wrappers lazily from the message given to setPbProxy and keep the first non-null
 * result, so a later setPbProxy does not replace them. processResultData then merges the
 * page-level style into each item, and setTemplatesToList gives every item the same template map.
 */
package com.velrono.android.basicarc.model.bean.mixed;

import android.support.annotation.NonNull;

import com.velrono.android.basicarc.model.bean.IPbProxyData;
import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.protobuf.sf.vo.MixedProductsDataBFVO;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MixedNextPageData implements IPbProxyData<MixedProductsDataBFVO> {
    private MixedProductsDataBFVO mMixedNextPagePbData;

    private List<SuperfanProductBean> list;
    private ProductStyle productStyle;
    private int hasNext;

    /**
     * Skips null entries and does nothing when getList yields no items.
     */
    public void processResultData() {
        List<SuperfanProductBean> data = getList();
        if (data != null) {
            for (int i = 0; i < data.size(); ++i) {
                SuperfanProductBean itemData = data.get(i);
                if (itemData != null) {
                    setProductItemStyle(itemData);
                }

            }
        }
    }

    private void setProductItemStyle(SuperfanProductBean itemData) {
        ProductStyle productStyle = getProductStyle();
        // Without a page-level style there is nothing to merge, and the item keeps whatever style
        // it already has.
        if (productStyle == null) {
            return;
        }

        ProductStyle itemStyle = itemData.getProductStyle();
        // An item with no style of its own receives the page-level style object itself, not a
        // merged one.
        if (itemStyle == null) {
            itemData.setProductStyle(productStyle);
        } else {
            selectProductStyle(productStyle, itemStyle);
        }
    }

    private void setLayoutTemplate(@NonNull SuperfanProductBean itemData, HashMap<Integer, LayoutTemplate> templates) {
        if (templates == null) {
            return;
        }
        itemData.setTemplateData(templates);
    }

    /**
     * Fills only the item's null fields, so values already set on the item win. For example, an
     * item with its own name style but no price style keeps that name style and takes the page's
     * price style. A page field that is also null leaves the item field null.
     */
    private void selectProductStyle(ProductStyle productStyle, ProductStyle itemStyle) {
        if (itemStyle.getDiscountStyle() == null) {
            itemStyle.setDiscountStyle(productStyle.getDiscountStyle());
        }

        if (itemStyle.getVelronoStyle() == null) {
            itemStyle.setVelronoStyle(productStyle.getVelronoStyle());
        }

        if (itemStyle.getNameStyle() == null) {
            itemStyle.setNameStyle(productStyle.getNameStyle());
        }

        if (itemStyle.getPriceStyle() == null) {
            itemStyle.setPriceStyle(productStyle.getPriceStyle());
        }

        if (itemStyle.getRealPriceStyle() == null) {
            itemStyle.setRealPriceStyle(productStyle.getRealPriceStyle());
        }

        if (itemStyle.getShareList() == null) {
            itemStyle.setShareList(productStyle.getShareList());
        }

        if (itemStyle.getTemplate() == null) {
            itemStyle.setTemplate(productStyle.getTemplate());
        }
    }

    public List<SuperfanProductBean> getList() {
        // Built once, when still null and the message has at least one item. An absent or empty
        // message yields null without caching, so a later call tries again. Bean i wraps message
        // item i, which keeps the order.
        if (list == null && mMixedNextPagePbData != null && mMixedNextPagePbData.getListCount() > 0) {
            int size = mMixedNextPagePbData.getListCount();
            list = new ArrayList<>(size);
            for (int i = 0; i < size; ++i) {
                SuperfanProductBean bean = new SuperfanProductBean();
                bean.setPbProxy(mMixedNextPagePbData.getList(i));
                list.add(bean);
            }
        }
        return list;
    }

    public ProductStyle getProductStyle() {
        // Uses the same lazy caching as getList, and is null when the message has no product
        // style.
        if (productStyle == null && mMixedNextPagePbData != null && mMixedNextPagePbData.hasProductStyle()) {
            productStyle = new ProductStyle();
            productStyle.setPbProxy(mMixedNextPagePbData.getProductStyle());
        }
        return productStyle;
    }

    public int getHasNext() {
        // Re-read from the message on each call while one is set. With no message, returns the
        // last value read, which starts at 0.
        if (mMixedNextPagePbData != null) {
            hasNext = mMixedNextPagePbData.getHasNext();
        }
        return hasNext;
    }

    @Override
    public void setPbProxy(MixedProductsDataBFVO pbData) {
        this.mMixedNextPagePbData = pbData;
    }

    public void setTemplatesToList(HashMap<Integer, LayoutTemplate> templates) {
        List<SuperfanProductBean> data = getList();
        if (data != null) {
            for (int i = 0; i < data.size(); ++i) {
                SuperfanProductBean itemData = data.get(i);
                if (itemData != null) {
                    setLayoutTemplate(itemData, templates);
                }
            }
        }
    }

    /**
     * Passed straight from the message, and null when no message is set.
     */
    public List<LayoutTemplate> getLayoutTemplates() {
        if(mMixedNextPagePbData != null){
            return mMixedNextPagePbData.getLayoutTemplatesList();
        }
        return null;
    }
}
