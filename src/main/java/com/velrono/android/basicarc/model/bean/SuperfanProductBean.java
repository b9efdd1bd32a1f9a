package com.velrono.android.basicarc.model.bean;

import com.velrono.android.module.superfan.ui.view.entity.SFSearchResultItemEntity;
import android.text.TextUtils;

import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.protobuf.common.vo.LayoutActionBFVO;
import com.velrono.protobuf.sf.vo.ProductBFVO;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A product of a brand sale, filled from the server's ProductBFVO or from its JSON (same names).
 */
public class SuperfanProductBean implements MixedType, ItemCallbacks, IDynamicData,
        IPbProxyData<ProductBFVO>, SFSearchResultItemEntity, Serializable {

    /** Sales modes: on sale, not started (remind me), reminded. */
    public static final int SALES_MODE_BUY = 1;
    public static final int SALES_MODE_REMIND = 2;
    public static final int SALES_MODE_REMINDED = 3;

    private String productId;
    private String productName;
    private int shopId;
    private int brandId;
    private String brandName;
    private int groupId;
    private String originalPrice;
    private String productPrice;
    private String realPrice;
    private String actualPrice;
    private String productVelrono;
    private String saleNum;
    private String couponseInfo;
    private int partial;
    private int expired;
    private int anchor;
    private int record;
    private int style;
    private String source;
    private String cd;
    private int coverTemplateId;
    private List<LayoutData> coverDlLayoutData;
    private SuperfanActionBean action;
    private SuperfanActionBean preAction;
    private TimeInfoBean timeInfo;
    private TimeInfoBean nodeTime;
    private List<SuperfanImageBean> imageList;
    private List<SuperfanImageBean> squareImageList;
    private List<CouponStyleBean> couponStyles;
    private List<SuperfanBrandDetailActivityPosition> tags;
    private ProductStyle productStyle;
    private Map<String, SuperfanShareBean> shareList;
    private SuperSubGroupInfo subGroupInfo;
    private SuperfanQcodeStateBean qCodeBean;
    private SuperfanProductBean oneDollarBuyBean;
    private Advertisement advertisement;
    private RequestCallbacks callbacks;
    private HashMap<Integer, LayoutTemplate> templateData;
    private Map<String, Integer> templateMap;
    private List<LayoutData> layoutData;
    private List<LayoutActionBFVO> dlActionList;

    public SuperfanProductBean() {
    }

    public SuperfanProductBean(JSONObject json) {
        productId = json.optString("id", null);
        productName = json.optString("name", null);
        shopId = json.optInt("shopId");
        JSONObject brand = json.optJSONObject("brand");
        if (brand != null) {
            brandId = brand.optInt("id");
            brandName = brand.optString("name", null);
        }
        originalPrice = json.optString("originalPrice", null);
        productPrice = json.optString("price", null);
        realPrice = json.optString("realPrice", null);
        actualPrice = json.optString("actualPrice", null);
        productVelrono = json.optString("velrono", null);
        saleNum = json.optString("saleNum", null);
        couponseInfo = json.optString("couponInfo", null);
        partial = json.optInt("partial");
        expired = json.optInt("expired");
        anchor = json.optInt("anchor");
        record = json.optInt("record");
        style = json.optInt("style");
        source = json.optString("source", null);
        cd = json.optString("cd", null);
        JSONObject actionJson = json.optJSONObject("action");
        if (actionJson != null) {
            action = new SuperfanActionBean(actionJson);
        }
        JSONObject preActionJson = json.optJSONObject("preAction");
        if (preActionJson != null) {
            preAction = new SuperfanActionBean(preActionJson);
        }
        JSONObject timeJson = json.optJSONObject("timeInfo");
        if (timeJson != null) {
            timeInfo = new TimeInfoBean(timeJson);
        }
        imageList = parseImages(json.optJSONArray("mainImgs"));
        squareImageList = parseImages(json.optJSONArray("squareImgs"));
    }

    private static List<SuperfanImageBean> parseImages(JSONArray array) {
        List<SuperfanImageBean> images = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject image = array.optJSONObject(i);
                if (image != null) {
                    images.add(new SuperfanImageBean(image));
                }
            }
        }
        return images;
    }

    /**
     * Only the on-sale mode lets the sales button buy.
     */
    public static boolean canBuyNow(int salesMode) {
        return salesMode == SALES_MODE_BUY;
    }

    /**
     * Copies the full data of a complete product into a partial one of the same product.
     */
    public static void cloneProduct(SuperfanProductBean target, SuperfanProductBean source) {
        if (target == null || source == null) {
            return;
        }
        target.productId = source.productId;
        target.productName = source.productName;
        target.shopId = source.shopId;
        target.brandId = source.brandId;
        target.brandName = source.brandName;
        target.groupId = source.groupId;
        target.originalPrice = source.originalPrice;
        target.productPrice = source.productPrice;
        target.realPrice = source.realPrice;
        target.actualPrice = source.actualPrice;
        target.productVelrono = source.productVelrono;
        target.saleNum = source.saleNum;
        target.couponseInfo = source.couponseInfo;
        target.partial = source.partial;
        target.expired = source.expired;
        target.anchor = source.anchor;
        target.record = source.record;
        target.style = source.style;
        target.source = source.source;
        target.cd = source.cd;
        target.action = source.action;
        target.preAction = source.preAction;
        target.timeInfo = source.timeInfo;
        target.nodeTime = source.nodeTime;
        target.imageList = source.imageList;
        target.squareImageList = source.squareImageList;
        target.couponStyles = source.couponStyles;
        target.tags = source.tags;
        target.productStyle = source.productStyle;
        target.shareList = source.shareList;
        target.subGroupInfo = source.subGroupInfo;
        target.qCodeBean = source.qCodeBean;
        target.callbacks = source.callbacks;
        target.coverTemplateId = source.coverTemplateId;
        target.coverDlLayoutData = source.coverDlLayoutData;
        target.templateData = source.templateData;
        target.templateMap = source.templateMap;
        target.layoutData = source.layoutData;
        target.dlActionList = source.dlActionList;
    }

    @Override
    public void setPbProxy(ProductBFVO pb) {
        if (pb == null) {
            return;
        }
        productId = pb.getId();
        productName = pb.getName();
        shopId = pb.getShopId();
        if (pb.hasBrand()) {
            brandId = pb.getBrand().getId();
            brandName = pb.getBrand().getName();
        }
        originalPrice = pb.getOriginalPrice();
        productPrice = pb.getPrice();
        realPrice = pb.getRealPrice();
        actualPrice = pb.getActualPrice();
        productVelrono = pb.getVelrono();
        saleNum = String.valueOf(pb.getSaleNum());
        couponseInfo = pb.getCouponInfo();
        partial = pb.getPartial();
        expired = pb.getExpired();
        anchor = pb.getAnchor();
        record = pb.getRecord();
        style = pb.getStyle();
        source = String.valueOf(pb.getSource());
        cd = pb.getCd();
        coverTemplateId = pb.getCoverTemplateId();
        coverDlLayoutData = pb.getCoverDlDataList();
        layoutData = pb.getDlDataList();
        dlActionList = pb.getDlActionsList();
        if (pb.hasCallbacks()) {
            callbacks = RequestCallbacks.parseFromPb(pb.getCallbacks());
        }
        if (pb.hasAction()) {
            action = SuperfanActionBean.parseFromPb(pb.getAction());
        }
        if (pb.hasPreAction()) {
            preAction = SuperfanActionBean.parseFromPb(pb.getPreAction());
        }
        if (pb.hasTimeInfo()) {
            timeInfo = new TimeInfoBean();
            timeInfo.setPbProxy(pb.getTimeInfo());
        }
        imageList = new ArrayList<>();
        for (int i = 0; i < pb.getMainImgsCount(); i++) {
            imageList.add(SuperfanImageBean.parseFromPb(pb.getMainImgs(i)));
        }
        squareImageList = new ArrayList<>();
        for (int i = 0; i < pb.getSquareImgsCount(); i++) {
            squareImageList.add(SuperfanImageBean.parseFromPb(pb.getSquareImgs(i)));
        }
        if (pb.getCouponStylesCount() > 0) {
            couponStyles = new ArrayList<>();
            for (int i = 0; i < pb.getCouponStylesCount(); i++) {
                CouponStyleBean coupon = new CouponStyleBean();
                coupon.setPbProxy(pb.getCouponStyles(i));
                couponStyles.add(coupon);
            }
        }
        if (pb.getTagsCount() > 0) {
            tags = new ArrayList<>();
            for (int i = 0; i < pb.getTagsCount(); i++) {
                tags.add(SuperfanBrandDetailActivityPosition.parseFromPb(pb.getTags(i)));
            }
        }
        if (pb.hasProductStyle()) {
            productStyle = new ProductStyle();
            productStyle.setSfProductStyle(pb.getProductStyle());
        }
        if (pb.hasTemplateMap()) {
            templateMap = pb.getTemplateMap().getTemplateMapMap();
        }
    }

    /**
     * On sale once the start time has passed; before that the user can ask to be reminded.
     */
    public int getSalesMode() {
        return TimeInfoBean.isStart(timeInfo) || timeInfo == null ? SALES_MODE_BUY : SALES_MODE_REMIND;
    }

    /**
     * The discount, price over original price in tenths ("3.5"), or null when either is missing.
     */
    public String getProductDiscount() {
        try {
            double original = Double.parseDouble(originalPrice);
            double price = Double.parseDouble(TextUtils.isEmpty(realPrice) ? productPrice : realPrice);
            if (original <= 0) {
                return null;
            }
            return String.format("%.1f", price * 10 / original);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public int getSFMixedType() {
        return 4;
    }

    @Override
    public int getItemType() {
        return SFSearchResultItemEntity.TYPE_PRODUCT;
    }

    @Override
    public RequestCallbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public String getMarkID() {
        return "product_" + productId;
    }

    @Override
    public Map<String, Integer> getDynamicMap() {
        return templateMap;
    }

    public void setTemplateData(HashMap<Integer, LayoutTemplate> templateData) {
        this.templateData = templateData;
    }

    @Override
    public LayoutTemplate getTemplateData(int type) {
        return templateData != null ? templateData.get(type) : null;
    }

    @Override
    public List<LayoutData> getDlLayoutData() {
        return layoutData;
    }

    @Override
    public boolean isDynamicBean() {
        return templateMap != null && templateMap.size() > 0;
    }

    @Override
    public List<LayoutActionBFVO> getDlActionList() {
        return dlActionList;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getShopId() {
        return shopId;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getProductVelrono() {
        return productVelrono;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public String getCouponseInfo() {
        return couponseInfo;
    }

    public int getPartial() {
        return partial;
    }

    public void setPartial(int partial) {
        this.partial = partial;
    }

    public int getExpired() {
        return expired;
    }

    public int getAnchor() {
        return anchor;
    }

    public int getRecord() {
        return record;
    }

    public int getStyle() {
        return style;
    }

    public String getSource() {
        return source;
    }

    public String getCd() {
        return cd;
    }

    public int getCoverTemplateId() {
        return coverTemplateId;
    }

    public List<LayoutData> getCoverDlLayoutData() {
        return coverDlLayoutData;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public SuperfanActionBean getPreAction() {
        return preAction;
    }

    public TimeInfoBean getTimeInfo() {
        return timeInfo;
    }

    public TimeInfoBean getNodeTime() {
        return nodeTime;
    }

    public void setNodeTime(TimeInfoBean nodeTime) {
        this.nodeTime = nodeTime;
    }

    public List<SuperfanImageBean> getImageList() {
        return imageList;
    }

    public List<SuperfanImageBean> getSquareImageList() {
        return squareImageList;
    }

    public List<CouponStyleBean> getCouponStyles() {
        return couponStyles;
    }

    public void setCouponStyles(List<CouponStyleBean> couponStyles) {
        this.couponStyles = couponStyles;
    }

    public List<SuperfanBrandDetailActivityPosition> getTags() {
        return tags;
    }

    public ProductStyle getProductStyle() {
        return productStyle;
    }

    public void setProductStyle(ProductStyle productStyle) {
        this.productStyle = productStyle;
    }

    public Map<String, SuperfanShareBean> getShareList() {
        return shareList;
    }

    public void setShareList(Map<String, SuperfanShareBean> shareList) {
        this.shareList = shareList;
    }

    public SuperSubGroupInfo getSubGroupInfo() {
        return subGroupInfo;
    }

    public void setSubGroupInfo(SuperSubGroupInfo subGroupInfo) {
        this.subGroupInfo = subGroupInfo;
    }

    public SuperfanQcodeStateBean getqCodeBean() {
        return qCodeBean;
    }

    public void setqCodeBean(SuperfanQcodeStateBean qCodeBean) {
        this.qCodeBean = qCodeBean;
    }

    public SuperfanProductBean getOneDollarBuyBean() {
        return oneDollarBuyBean;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }
}
