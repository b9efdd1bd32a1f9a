/*
 * Performs the same reordering as AnchorProductsManager, except that the recorder query is also
 * narrowed by a goods id. Anchor-flagged products with a matching record move to the front of the
 * first product group in create-time order. An AnchorBean marker follows them, and the rest come
 * after. The MixedData is changed in place and returned; when any input or the query result is
 * missing, it comes back as it was.
 */
package com.velrono.android.basicarc.anchor;

import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrickAnchorProductsManager {
    private AnchorProductRecorder mAnchorProductRecorder;

    public BrickAnchorProductsManager() {
        mAnchorProductRecorder = new AnchorProductRecorder();
    }

    public void record(final AnchorProductRecordBean pAnchorProductRecordBean) {
        mAnchorProductRecorder.record(pAnchorProductRecordBean);
    }

    /**
     * pGoodsId is passed straight to the recorder query; this method does no other check on it.
     */
    public MixedData doSortAnchorData(MixedData pMixedData, String pCurrentGroupTabCode, long pCurrentWaterId, int pGoodsId) {
        if (pMixedData == null || mAnchorProductRecorder == null || TextUtils.isEmpty(pCurrentGroupTabCode)) {
            return pMixedData;
        }
        List<MixedData.Products> productsList = pMixedData.getProductList();
        // A water id of 0 or below means there is nothing to look up, so the data is returned as
        // is.
        if (productsList == null || productsList.size() == 0 || pCurrentWaterId <= 0) {
            return pMixedData;
        }
        MixedData.Products products = productsList.get(0);
        if (products == null) {
            return pMixedData;
        } else {
            List<SuperfanProductBean> productList = products.getList();
            if (productList != null) {
                List<SuperfanProductBean> anchorList = new ArrayList<>();
                List<ProductBeanWrapper> productBeanWrapperList = new ArrayList<>();
                List<SuperfanProductBean> normalList = new ArrayList<>();
                // Maps each product id to its record; with duplicate ids, HashMap.put keeps the
                // last one.
                Map<String, AnchorProductRecordBean> productMap = new HashMap<>();
                List<AnchorProductRecordBean> anchorProductRecordBeanList = mAnchorProductRecorder.query(pCurrentWaterId, pCurrentGroupTabCode, pGoodsId);
                if ((anchorProductRecordBeanList == null || anchorProductRecordBeanList.size() == 0)) {
                    return pMixedData;
                }
                for (AnchorProductRecordBean recordBean : anchorProductRecordBeanList) {
                    if (recordBean == null || TextUtils.isEmpty(recordBean.getPid())) {
                        continue;
                    }
                    productMap.put(recordBean.getPid(), recordBean);
                }
                // Only items that are both flagged with getAnchor() == 1 and found in the map
                // become anchors. Null items and items with an empty id are dropped from the
                // rebuilt list.
                for (SuperfanProductBean item : productList) {
                    if (item == null || TextUtils.isEmpty(item.getProductId())) {
                        continue;
                    } else if (item.getAnchor() == 1 && productMap.get(item.getProductId()) != null) {
                        productBeanWrapperList.add(new ProductBeanWrapper(item, productMap.get(item.getProductId()).getCreateTime()));
                    } else {
                        normalList.add(item);
                    }
                }
                if (productBeanWrapperList.size() > 0) {
                    // Orders by ascending create time. The comparator returns 0 for equal times,
                    // and the stable sort then keeps their original relative order.
                    Collections.sort(productBeanWrapperList, new Comparator<ProductBeanWrapper>() {
                        @Override
                        public int compare(ProductBeanWrapper o1, ProductBeanWrapper o2) {
                            if (o1.firstRecordTime == o2.firstRecordTime) return 0;
                            return (o1.firstRecordTime - o2.firstRecordTime > 0) ? 1 : -1;
                        }
                    });
                    for (ProductBeanWrapper wrapper : productBeanWrapperList) {
                        anchorList.add(wrapper.productBean);
                    }
                }
                // Keeps an even number of anchors by dropping the oldest one. The dropped item is
                // moved to the front of normalList.
                if (anchorList.size() % 2 == 1) {
                    normalList.add(0, anchorList.remove(0));
                }
                // Example: with anchors A, B, C and D already sorted, the list becomes [A, B, C,
                // D, AnchorBean, normals...], and the anchor position is 4, the index of the
                // marker. If no anchors are left, the list holds only the normal items and the
                // anchor position is not set.
                productList.clear();
                if (anchorList.size() > 0) {
                    productList.addAll(anchorList);
                    productList.add(new AnchorBean());
                    products.setAnchorPos(anchorList.size());
                }
                productList.addAll(normalList);
                return pMixedData;
            }
        }
        return pMixedData;
    }

    /**
     * Pairs a product with the create time of its record, so the sort can order products by that
     * time.
     */
    private static class ProductBeanWrapper {
        private SuperfanProductBean productBean;
        private long firstRecordTime;

        public ProductBeanWrapper(SuperfanProductBean productBean, long firstRecordTime) {
            this.productBean = productBean;
            this.firstRecordTime = firstRecordTime;
        }
    }

}
