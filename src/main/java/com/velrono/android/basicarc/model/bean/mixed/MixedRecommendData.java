/*
 * Wraps a recommendation protobuf message as a list of product beans plus a page-level style. The
 * list and style wrappers are created on first access from the message passed to setPbProxy and
 * then reused, so setPbProxy belongs before that first access. processResultData fills each item's
 * missing style parts from the page-level style, and setTemplatesToList attaches one template map
 * to all items. Both go through getList, so they work on the same cached beans.
 */
package com.velrono.android.basicarc.model.bean.mixed;

import android.support.annotation.NonNull;

import com.velrono.android.basicarc.model.bean.IPbProxyData;
import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.protobuf.sf.vo.MsfRecomDataBFVO;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MixedRecommendData implements IPbProxyData<MsfRecomDataBFVO> {

    /**
     * Source of every lazily built value. While it is null, getList, getProductStyle and
     * getLayoutTemplates return null.
     */
    private MsfRecomDataBFVO mMixedRecommendPbData;

    private List<SuperfanProductBean> list;
    private ProductStyle productStyle;
    private int hasNext;

    /**
     * Iterates the cached beans from getList and ignores null entries. A null list means there is
     * no work to do.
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
        // Both branches need the page-level style, so when the message has none the item is left
        // as it is.
        ProductStyle productStyle = getProductStyle();
        if (productStyle == null) {
            return;
        }

        ProductStyle itemStyle = itemData.getProductStyle();
        // An item with no style takes the page-level style object directly.
        if (itemStyle == null) {
            itemData.setProductStyle(productStyle);
        } else {
            selectProductStyle(productStyle, itemStyle);
        }
    }

    private void setLayoutTemplate(@NonNull SuperfanProductBean itemData, HashMap<Integer, LayoutTemplate> templates) {
        // With a null map, the item's template data is not touched.
        if (templates == null) {
            return;
        }
        itemData.setTemplateData(templates);
    }

    /**
     * Each of the seven fields is copied from the page style only when the item's own value is
     * null. For example, an item style with a discount style set and a null price style keeps its
     * discount style and gains the page's price style.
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
        // Built once, lazily. A null or zero-item message returns null without caching, so the
        // next call tries again. Otherwise one bean per message item is created in message order
        // and reused.
        if (list == null && mMixedRecommendPbData != null && mMixedRecommendPbData.getListCount() > 0) {
            int size = mMixedRecommendPbData.getListCount();
            list = new ArrayList<>(size);
            for (int i = 0; i < size; ++i) {
                SuperfanProductBean bean = new SuperfanProductBean();
                bean.setPbProxy(mMixedRecommendPbData.getList(i));
                list.add(bean);
            }
        }
        return list;
    }

    public ProductStyle getProductStyle() {
        // Created once from the message's product style and reused afterwards. It is null if the
        // message has none.
        if (productStyle == null && mMixedRecommendPbData != null && mMixedRecommendPbData.hasProductStyle()) {
            productStyle = new ProductStyle();
            productStyle.setPbProxy(mMixedRecommendPbData.getProductStyle());
        }
        return productStyle;
    }

    public int getHasNext() {
        return hasNext;
    }

    @Override
    public void setPbProxy(MsfRecomDataBFVO pbData) {
        this.mMixedRecommendPbData = pbData;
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

    public List<LayoutTemplate> getLayoutTemplates() {
        // Taken directly from the message without caching, and null before setPbProxy.
        if(mMixedRecommendPbData != null){
            return mMixedRecommendPbData.getLayoutTemplatesList();
        }
        return null;
    }
}
