/*
 * Holds the display styles for a product (price, real price, name, discount, velrono copy, share
 * entries, coupon and title labels, sale and remind info, and a template string) and fills them
 * from one of three sources: an org.json object through initFromJsonObject, a Jackson token stream
 * through streamParse, or two protobuf messages set through setPbProxy and setSfProductStyle.
 * Protobuf data is read lazily: a getter builds its bean from the matching message on first call
 * and caches it in the field, so later calls return that cached object. Setters and both JSON
 * paths write the fields directly, which makes the lazy getters skip the protobuf. The common
 * message backs the discount, velrono, share and coupon data, and the sf message backs price, real
 * price, title labels, sale info and remind info.
 */
package com.velrono.android.basicarc.model.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.util.streamparser.StreamParserUtil;
import com.velrono.protobuf.common.vo.ProductStyleBFVO;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductStyle extends JsonDataObject implements IPbProxyData<ProductStyleBFVO>,
        Serializable {

    /**
     * 原价style
     */
    private ProductStyleBean priceStyle;
    /**
     * 现价style
     */
    private ProductStyleBean realPriceStyle;
    /**
     * 商品titlestyle
     */
    private ProductStyleBean nameStyle;
    /**
     * 券style
     */
    private ProductStyleBean discountStyle;
    /**
     * 文案style
     */
    private ProductStyleBean velronoStyle;
    /**
     * 分享信息
     */
    private List<SuperfanShareBean> shareStyle;
    /**
     * cps页面样式
     */
    private String template;

    private List<CouponStyleBean> couponStyles;
    /**
     * 在 {@link #couponStyles} 基础上新加的外层定制标签
     */
    private List<CouponStyleBean> outerCouponStyles;
    /**
     * 标题标签
     */
    private List<CouponStyleBean> titleLabelStyles;
    /**
     * 已抢x%
     */
    private CouponStyleBean saleInfoStyle;
    /**
     * 您有n张专享券可用
     */
    private CouponStyleBean remindInfoStyle;

    /**
     * Backs the discount, velrono, share and coupon styles and the template.
     */
    private ProductStyleBFVO mProductStylePbBean;
    /**
     * Second protobuf source, set through setSfProductStyle; only the price, real price, title
     * label, sale info and remind info getters read it, so it can be set alongside the common
     * message.
     */
    private com.velrono.protobuf.sf.vo.ProductStyleBFVO mSfProductStylePbBean;


    public ProductStyle() {
    }

    public ProductStyle(JSONObject json) throws HttpException {
        super(json);
    }

    public ProductStyle(String jsonString) throws HttpException {
        super(jsonString);
    }

    /**
     * Returns the field if set; otherwise, if the sf message carries a real price style, wraps it
     * in a new bean through setPbProxy, caches it and returns it. With no sf message or no such
     * style it returns null, and the check runs again on the next call.
     */
    public ProductStyleBean getRealPriceStyle() {
        if (realPriceStyle == null) {
            if (mSfProductStylePbBean != null && mSfProductStylePbBean.hasRealPriceStyle()) {
                realPriceStyle = new ProductStyleBean();
                realPriceStyle.setPbProxy(mSfProductStylePbBean.getRealPriceStyle());
            }
        }
        return realPriceStyle;
    }

    public void setRealPriceStyle(ProductStyleBean realPriceStyle) {
        this.realPriceStyle = realPriceStyle;
    }

    public ProductStyleBean getNameStyle() {
        return nameStyle;
    }

    public void setNameStyle(ProductStyleBean nameStyle) {
        this.nameStyle = nameStyle;
    }

    /**
     * Same lazy pattern as getRealPriceStyle, reading the sf message's price style.
     */
    public ProductStyleBean getPriceStyle() {
        if (priceStyle == null) {
            if (mSfProductStylePbBean != null && mSfProductStylePbBean.hasPriceStyle()) {
                priceStyle = new ProductStyleBean();
                priceStyle.setPbProxy(mSfProductStylePbBean.getPriceStyle());
            }
        }
        return priceStyle;
    }

    public void setPriceStyle(ProductStyleBean priceStyle) {
        this.priceStyle = priceStyle;
    }

    /**
     * Built from the common message with parseDataFromTextPb, unlike the sf-backed getters, which
     * use setPbProxy; returns null when no discount style is present.
     */
    public ProductStyleBean getDiscountStyle() {
        if (discountStyle == null) {
            if (mProductStylePbBean != null && mProductStylePbBean.hasDiscountStyle()) {
                discountStyle = new ProductStyleBean();
                discountStyle.parseDataFromTextPb(mProductStylePbBean.getDiscountStyle());
            }
        }
        return discountStyle;
    }

    public void setDiscountStyle(ProductStyleBean discountStyle) {
        this.discountStyle = discountStyle;
    }

    public ProductStyleBean getVelronoStyle() {
        if (velronoStyle == null) {
            if (mProductStylePbBean != null && mProductStylePbBean.hasVelronoStyle()) {
                velronoStyle = new ProductStyleBean();
                velronoStyle.parseDataFromTextPb(mProductStylePbBean.getVelronoStyle());
            }
        }
        return velronoStyle;
    }

    public void setVelronoStyle(ProductStyleBean velronoStyle) {
        this.velronoStyle = velronoStyle;
    }

    /**
     * Converts each share entry of the common message with SuperfanShareBean.parseFromPb, keeping
     * message order; a message with no entries leaves the result null, not an empty list.
     */
    public List<SuperfanShareBean> getShareList() {
        if (shareStyle == null) {
            if (mProductStylePbBean != null && mProductStylePbBean.getShareStyleCount() > 0) {
                int count = mProductStylePbBean.getShareStyleCount();
                shareStyle = new ArrayList<SuperfanShareBean>(count);
                for (int i = 0; i < count; i++) {
                    shareStyle.add(SuperfanShareBean.parseFromPb(mProductStylePbBean.getShareStyle(i)));
                }
            }
        }
        return shareStyle;
    }

    public void setShareList(List<SuperfanShareBean> shareStyle) {
        this.shareStyle = shareStyle;
    }

    /**
     * Unlike the other getters this is not cached: while the common message is set its template is
     * returned, and a value from setTemplate or JSON is ignored.
     */
    public String getTemplate() {
        if (mProductStylePbBean != null) {
            return mProductStylePbBean.getTemplate();
        }
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Wraps each coupon style of the common message in a CouponStyleBean through setPbProxy and
     * returns null when there are none. Unlike streamParse, this path keeps entries with an empty
     * style key.
     */
    public List<CouponStyleBean> getCouponStyles() {
        if (couponStyles == null) {
            if (mProductStylePbBean != null && mProductStylePbBean.getCouponStylesCount() > 0) {
                int count = mProductStylePbBean.getCouponStylesCount();
                couponStyles = new ArrayList<CouponStyleBean>(count);
                for (int i = 0; i < count; i++) {
                    CouponStyleBean couponStyle = new CouponStyleBean();
                    couponStyle.setPbProxy(mProductStylePbBean.getCouponStyles(i));
                    couponStyles.add(couponStyle);
                }
            }
        }
        return couponStyles;
    }

    public void setCouponStyles(List<CouponStyleBean> couponStyles) {
        this.couponStyles = couponStyles;
    }

    public void setOuterCouponStyles(List<CouponStyleBean> outerCouponStyles) {
        this.outerCouponStyles = outerCouponStyles;
    }

    /**
     * Unlike the other list getters, this builds a list as soon as the sf message is set, so a
     * message with zero title labels yields an empty list, which is then cached, rather than null.
     */
    public List<CouponStyleBean> getTitleLabelStyles() {
        if (titleLabelStyles == null) {
            if (mSfProductStylePbBean != null) {
                int count = mSfProductStylePbBean.getTitleLabelStylesCount();
                titleLabelStyles = new ArrayList<CouponStyleBean>(count);
                for (int i = 0; i < count; i++) {
                    CouponStyleBean couponStyle = new CouponStyleBean();
                    couponStyle.setPbProxy(mSfProductStylePbBean.getTitleLabelStyles(i));
                    titleLabelStyles.add(couponStyle);
                }
            }
        }
        return titleLabelStyles;
    }

    public void setTitleLabelStyles(List<CouponStyleBean> titleLabelStyles) {
        this.titleLabelStyles = titleLabelStyles;
    }

    /**
     * Lazily wraps the sf message's sale info style; returns null while the style is absent.
     */
    public CouponStyleBean getSaleInfoStyle() {
        if (saleInfoStyle == null) {
            if (mSfProductStylePbBean != null && mSfProductStylePbBean.hasSaleInfoStyle()) {
                saleInfoStyle = new CouponStyleBean();
                saleInfoStyle.setPbProxy(mSfProductStylePbBean.getSaleInfoStyle());
            }
        }
        return saleInfoStyle;
    }

    public void setSaleInfoStyle(CouponStyleBean saleInfoStyle) {
        this.saleInfoStyle = saleInfoStyle;
    }

    public CouponStyleBean getRemindInfoStyle() {
        if (remindInfoStyle == null) {
            if (mSfProductStylePbBean != null && mSfProductStylePbBean.hasRemindInfoStyle()) {
                remindInfoStyle = new CouponStyleBean();
                remindInfoStyle.setPbProxy(mSfProductStylePbBean.getRemindInfoStyle());
            }
        }
        return remindInfoStyle;
    }

    public void setRemindInfoStyle(CouponStyleBean remindInfoStyle) {
        this.remindInfoStyle = remindInfoStyle;
    }

    @NonNull
    public List<CouponStyleBean> getCombinedCouponStyles() {
        // 返回merge了couponStyles 和 outerCouponStyles的新的List
        List<CouponStyleBean> allCouponStyle = new ArrayList<CouponStyleBean>();
        // Coupon styles come first, then outer ones: 2 coupon styles and 1 outer style give a new
        // 3-element list. Calling getCouponStyles here may build and cache that list from the
        // common message. The result is never null, and adding to or removing from it leaves both
        // source lists unchanged.
        if (getCouponStyles() != null) {
            allCouponStyle.addAll(getCouponStyles());
        }
        if (outerCouponStyles != null) {
            allCouponStyle.addAll(outerCouponStyles);
        }
        return allCouponStyle;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject json) throws HttpException {
        // A null object yields null rather than this.
        if (json == null) {
            return null;
        }

        // Each nested style is parsed on its own: if one throws HttpException, the trace is
        // printed, that field keeps its previous value and the rest still load. Only the price,
        // discount, velrono and real price styles plus the template are read here.
        JSONObject jsonObject = json.optJSONObject("priceStyle");
        if (jsonObject != null) {
            try {
                priceStyle = new ProductStyleBean(jsonObject);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        jsonObject = json.optJSONObject("discountStyle");
        if (jsonObject != null) {
            try {
                discountStyle = new ProductStyleBean(jsonObject);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        jsonObject = json.optJSONObject("velronoStyle");
        if (jsonObject != null) {
            try {
                velronoStyle = new ProductStyleBean(jsonObject);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        jsonObject = json.optJSONObject("realPriceStyle");
        if (jsonObject != null) {
            try {
                realPriceStyle = new ProductStyleBean(jsonObject);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        // optString gives an empty string when the key is missing, so after this call the template
        // is empty rather than null.
        template = json.optString("template");
        return this;
    }

    /**
     * Expects the parser on the START_OBJECT of the style object. Each loop step moves to a field
     * name, reads it, then advances to its value before dispatching, and the loop ends at the
     * matching END_OBJECT. Values go through the setters, so the result needs no protobuf message.
     */
    public final static ProductStyle streamParse(JsonParser jp) throws Exception {
        ProductStyle productStyle = new ProductStyle();
        String tmpName;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            tmpName = jp.getCurrentName();
            jp.nextToken();
            if ("discountStyle".equals(tmpName)) {
                productStyle.setDiscountStyle(ProductStyleBean.streamParse(jp));
            } else if ("velronoStyle".equals(tmpName)) {
                productStyle.setVelronoStyle(ProductStyleBean.streamParse(jp));
            } else if ("priceStyle".equals(tmpName)) {
                productStyle.setPriceStyle(ProductStyleBean.streamParse(jp));
            } else if ("realPriceStyle".equals(tmpName)) {
                productStyle.setRealPriceStyle(ProductStyleBean.streamParse(jp));
            } else if ("shareStyle".equals(tmpName)) {
                List<SuperfanShareBean> shareList = new ArrayList<SuperfanShareBean>();
                // The value token is START_ARRAY; each nextToken moves to the next element's first
                // token, which the element parser consumes, until END_ARRAY is reached.
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    shareList.add(SuperfanShareBean.streamParse(jp));
                }
                productStyle.setShareList(shareList);
            } else if ("template".equals(tmpName)) {
                productStyle.setTemplate(jp.getText());
            } else if ("couponStyles".equals(tmpName)) {
                List<CouponStyleBean> couponStylesBean = new ArrayList<CouponStyleBean>();
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    CouponStyleBean temp = CouponStyleBean.streamParse(jp);
                    // Entries whose style key is null or empty are dropped, so 3 entries with one
                    // blank key give a 2-element list.
                    if (!TextUtils.isEmpty(temp.getStyleKey())) {
                        couponStylesBean.add(temp);
                    }
                }
                productStyle.setCouponStyles(couponStylesBean);
            } else if ("titleLabelStyles".equals(tmpName)) {
                List<CouponStyleBean> couponStylesBean = new ArrayList<CouponStyleBean>();
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    CouponStyleBean temp = CouponStyleBean.streamParse(jp);
                    if (!TextUtils.isEmpty(temp.getStyleKey())) {
                        couponStylesBean.add(temp);
                    }
                }
                productStyle.setTitleLabelStyles(couponStylesBean);
            } else if ("saleInfoStyle".equals(tmpName)) {
                CouponStyleBean saleInfo = CouponStyleBean.streamParse(jp);
                productStyle.setSaleInfoStyle(saleInfo);
            } else if ("remindInfoStyle".equals(tmpName)) {
                CouponStyleBean remindInfo = CouponStyleBean.streamParse(jp);
                productStyle.setRemindInfoStyle(remindInfo);
            } else {
                // Any field not matched above is passed to skipNewNameField so the loop resumes at
                // the next field name.
                StreamParserUtil.skipNewNameField(jp);
            }
        }
        return productStyle;
    }

    @Override
    public void setPbProxy(ProductStyleBFVO pbBean) {
        mProductStylePbBean = pbBean;
    }

    public void setSfProductStyle(com.velrono.protobuf.sf.vo.ProductStyleBFVO pbBean) {
        mSfProductStylePbBean = pbBean;
    }
}
