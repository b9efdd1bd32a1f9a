package com.velrono.android.basicarc.model.bean.mixed;

import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.ICacheable;
import com.velrono.android.basicarc.model.bean.IPbProxyData;
import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.protobuf.activity.vo.AdvertisementBFVO;
import com.velrono.protobuf.sf.vo.BrandBFVO;
import com.velrono.protobuf.sf.vo.BrandMixedBFVO;
import com.velrono.protobuf.sf.vo.MixedResDataBFVO;
import com.velrono.protobuf.sf.vo.ProductBFVO;
import com.velrono.protobuf.sf.vo.ProductMixedBFVO;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A mixed brand sale page: the layout (group names in display order), the brand groups and the
 * product groups, and the dynamic layout templates their items use.
 */
public class MixedData implements IPbProxyData<MixedResDataBFVO>, ICacheable, Serializable {

    private List<String> layout;
    private List<Brands> brandList;
    private List<Products> productList;
    private String title;
    private String toast;
    private String transfer;
    private HashMap<Integer, LayoutTemplate> templateContentMap;
    private boolean isCache;

    @Override
    public void setPbProxy(MixedResDataBFVO pb) {
        if (pb == null) {
            return;
        }
        layout = new ArrayList<>(pb.getLayoutList());
        title = pb.getTitle();
        toast = pb.getToast();
        transfer = pb.getTransfer();
        brandList = new ArrayList<>();
        for (BrandMixedBFVO brandsPb : pb.getBrandListList()) {
            brandList.add(new Brands(brandsPb));
        }
        productList = new ArrayList<>();
        for (ProductMixedBFVO productsPb : pb.getProductListList()) {
            productList.add(new Products(productsPb));
        }
        mergeDlTemplates(pb.getLayoutTemplatesList());
    }

    /**
     * Call after the data is set: gives every product its group's style (an item keeps what it
     * has and takes only the parts it lacks) and the page's layout templates.
     */
    public void processResultData() {
        if (productList == null) {
            return;
        }
        for (Products products : productList) {
            if (products == null || products.list == null) {
                continue;
            }
            for (SuperfanProductBean item : products.list) {
                if (item == null) {
                    continue;
                }
                applyStyle(item, products.productStyle);
                if (templateContentMap != null) {
                    item.setTemplateData(templateContentMap);
                }
            }
        }
    }

    private static void applyStyle(SuperfanProductBean item, ProductStyle groupStyle) {
        if (groupStyle == null) {
            return;
        }
        ProductStyle style = item.getProductStyle();
        if (style == null) {
            item.setProductStyle(groupStyle);
            return;
        }
        if (style.getDiscountStyle() == null) {
            style.setDiscountStyle(groupStyle.getDiscountStyle());
        }
        if (style.getVelronoStyle() == null) {
            style.setVelronoStyle(groupStyle.getVelronoStyle());
        }
        if (style.getNameStyle() == null) {
            style.setNameStyle(groupStyle.getNameStyle());
        }
        if (style.getPriceStyle() == null) {
            style.setPriceStyle(groupStyle.getPriceStyle());
        }
        if (style.getRealPriceStyle() == null) {
            style.setRealPriceStyle(groupStyle.getRealPriceStyle());
        }
        if (style.getShareList() == null) {
            style.setShareList(groupStyle.getShareList());
        }
        if (style.getTemplate() == null) {
            style.setTemplate(groupStyle.getTemplate());
        }
    }

    /**
     * Adds templates (by id) to the page's map and returns the map, so later pages can use the
     * templates of the first.
     */
    public HashMap<Integer, LayoutTemplate> mergeDlTemplates(List<LayoutTemplate> templates) {
        if (templateContentMap == null) {
            templateContentMap = new HashMap<>();
        }
        if (templates != null) {
            for (LayoutTemplate template : templates) {
                templateContentMap.put(template.getId(), template);
            }
        }
        return templateContentMap;
    }

    public HashMap<Integer, LayoutTemplate> getTemplateContentMap() {
        return templateContentMap;
    }

    public List<String> getLayout() {
        return layout;
    }

    public List<Brands> getBrandList() {
        return brandList;
    }

    public List<Products> getProductList() {
        return productList;
    }

    public String getTitle() {
        return title;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public String getTransfer() {
        return transfer;
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    @Override
    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    /**
     * A named group of brands, with the advertisements to insert among them.
     */
    public static class Brands implements Serializable {

        private String name;
        private List<BrandBean> list;
        private List<BrandAdvertisement> advertisements;

        public Brands() {
        }

        Brands(BrandMixedBFVO pb) {
            name = pb.getName();
            list = new ArrayList<>();
            for (BrandBFVO brandPb : pb.getListList()) {
                BrandBean brand = new BrandBean();
                brand.setPbProxy(brandPb);
                list.add(brand);
            }
            advertisements = new ArrayList<>();
            for (AdvertisementBFVO adPb : pb.getAdvertisementsList()) {
                advertisements.add(new BrandAdvertisement(adPb));
            }
        }

        public String getName() {
            return name;
        }

        public List<BrandBean> getList() {
            return list;
        }

        public List<BrandAdvertisement> getAdvertisements() {
            return advertisements;
        }
    }

    /**
     * A named group of products: the advertisements and the activity ad area to insert among them,
     * the index up to which items stay anchored, paging and the group's product style.
     */
    public static class Products implements Serializable {

        private String name;
        private String activity;
        private List<SuperfanProductBean> list;
        private List<ProductAdvertisement> advertisements;
        private ProductStyle productStyle;
        private int anchorPos;
        private int hasPage;
        private int pSize;

        public Products() {
        }

        Products(ProductMixedBFVO pb) {
            name = pb.getName();
            hasPage = pb.getHasPage();
            pSize = pb.getPSize();
            list = new ArrayList<>();
            for (ProductBFVO productPb : pb.getListList()) {
                SuperfanProductBean product = new SuperfanProductBean();
                product.setPbProxy(productPb);
                list.add(product);
            }
            advertisements = new ArrayList<>();
            for (AdvertisementBFVO adPb : pb.getAdvertisementsList()) {
                advertisements.add(new ProductAdvertisement(adPb));
            }
            if (pb.hasProductStyle()) {
                productStyle = new ProductStyle();
                productStyle.setPbProxy(pb.getProductStyle());
            }
        }

        public String getName() {
            return name;
        }

        public String getActivity() {
            return activity;
        }

        public List<SuperfanProductBean> getList() {
            return list;
        }

        public void setList(List<SuperfanProductBean> list) {
            this.list = list;
        }

        public List<ProductAdvertisement> getAdvertisements() {
            return advertisements;
        }

        public int getAnchorPos() {
            return anchorPos;
        }

        public void setAnchorPos(int anchorPos) {
            this.anchorPos = anchorPos;
        }

        public int getHasPage() {
            return hasPage;
        }

        public int getpSize() {
            return pSize;
        }
    }
}
