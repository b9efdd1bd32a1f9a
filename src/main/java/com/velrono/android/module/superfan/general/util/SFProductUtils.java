/*
 * Fills missing badge style fields of a product from a second style list matched by style key, and
 * turns a product's start and end times into a state code from -1 to 3. dealCouponStylesInProduct
 * walks the item's own list and passes each entry to combineCouponStyle, which edits that entry in
 * place. determineStateByProductTime reads the current time and a configured lead window, then
 * leaves the comparison to determineSessionState.
 */
package com.velrono.android.module.superfan.general.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.CouponStyleBean;
import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.util.VelronoUtils;

import java.util.List;

/**
 * 商品信息处理
 *
 */
public class SFProductUtils {

    /**
     * 处理商品角标样式信息<br>
     * 以item中的为主，缺失时以product中的属性补全
     */
    public static List<CouponStyleBean> dealCouponStylesInProduct(SuperfanProductBean item, ProductStyle product) {
        // A null item gives null rather than an empty list.
        if(item == null) {
            return null;
        }
        List<CouponStyleBean> itemStyleList = item.getCouponStyles();
        // When either list is missing, the item's list is returned as it is, possibly null.
        if(itemStyleList == null || product == null || product.getCouponStyles() == null) {
            return itemStyleList;
        }
        List<CouponStyleBean> productStyleList = product.getCouponStyles();
        for(int i = 0; i < itemStyleList.size(); i++) {
            CouponStyleBean itemStyle = itemStyleList.get(i);
            CouponStyleBean dealStyle = combineCouponStyle(itemStyle, productStyleList);
            // combineCouponStyle returns the object it was given, so the list keeps its entries
            // and only their fields change; the item's own list is modified.
            itemStyleList.set(i, dealStyle);
        }
        return itemStyleList;
    }
    
    private static CouponStyleBean combineCouponStyle(CouponStyleBean itemStyle, List<CouponStyleBean> productStyleList) {
        // Null entries and entries without a style key are returned unchanged.
        if(itemStyle == null) {
            return itemStyle;
        }
        String styleKey = itemStyle.getStyleKey();
        if(styleKey == null) {
            return itemStyle;
        }
        // Every product style with the same key is applied in turn, and a field is filled only
        // while still empty, so across duplicate keys the first usable value for each field wins.
        for(int i = 0; i < productStyleList.size(); i++) {
            CouponStyleBean productStyle = productStyleList.get(i);
            if(productStyle == null) {
                continue;
            }
            if(!styleKey.equals(productStyle.getStyleKey())) {
                continue;
            }
            if(TextUtils.isEmpty(itemStyle.getText())) {
                itemStyle.setText(productStyle.getText());
            }
            if(TextUtils.isEmpty(itemStyle.getColor())) {
                itemStyle.setColor(productStyle.getColor());
            }
            if(itemStyle.getSize() <= 0) {
                itemStyle.setSize(productStyle.getSize());
            }
            // An existing image is kept when either width or height is positive; only a missing
            // one, or one with both sizes zero or below, is replaced.
            if(itemStyle.getBgImg() == null || (itemStyle.getBgImg().getW() <= 0 && itemStyle.getBgImg().getH() <= 0)) {
                itemStyle.setBgImg(productStyle.getBgImg());
            }
            if(itemStyle.getMargin() == null || !itemStyle.getMargin().isValid()) {
                itemStyle.setMargin(productStyle.getMargin());
            }
            if(itemStyle.getInsets() == null || !itemStyle.getInsets().isValid()) {
                itemStyle.setInsets(productStyle.getInsets());
            }
        }
        return itemStyle;
    }
    
    /**
     * 根据开售时间 计算出该商品的状态信息
     */
    public static int determineStateByProductTime(@NonNull SuperfanProductBean item) {
        // Stays -1 when the item has no time info.
        int type = -1;
        TimeInfoBean timeInfo = item.getTimeInfo();
        if (timeInfo != null) {
            long currentTime = VelronoUtils.getCurrentTimeSeconds();
            long disappearTime = VelronoApplication.configResource.getGeneral().getConfigSuper().getAlarm_disappear();
            // A configured window of zero or less falls back to 1800.
            if (disappearTime <= 0) {
                disappearTime = 1800L;
            }
            type = determineSessionState(currentTime,
                    timeInfo.getStartTime(),
                    timeInfo.getEndTime(),
                    disappearTime);
        }
        return type;
    }
    
    /**
     * 依据时间 判断商品状态信息
     */
    public static int determineSessionState(long currentTime, long tabTime, long complete, long alarmDisappear) {
        // Checked in this order, and a non-positive complete skips the end check; e.g. with
        // tabTime 10000, alarmDisappear 1800 and complete 20000, current 8000 gives 0, 9000 gives
        // 1, 10000 gives 2 and 20001 gives 3.
        if (complete > 0 && currentTime > complete) {
            return 3;
        } else if (currentTime >= tabTime) {
            return 2;
        } else if (currentTime < tabTime - alarmDisappear) {
            return 0;
        } else if (currentTime < tabTime) {
            return 1;
        } else {
            return -1;
        }
    }
}
