package com.velrono.android.basicarc.model.bean.mixed;

import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.IPbProxyData;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.protobuf.sf.vo.BrandBFVO;
import com.velrono.protobuf.sf.vo.MixedResDetailDataBFVO;
import com.velrono.protobuf.sf.vo.ProductBFVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The full data of brands and products that a mixed list first got in part.
 */
public class MixedDetailData implements IPbProxyData<MixedResDetailDataBFVO>, Serializable {

    private List<BrandBean> brandList;
    private List<SuperfanProductBean> productList;

    @Override
    public void setPbProxy(MixedResDetailDataBFVO pb) {
        if (pb == null) {
            return;
        }
        brandList = new ArrayList<>();
        for (BrandBFVO brandPb : pb.getBrandListList()) {
            BrandBean brand = new BrandBean();
            brand.setPbProxy(brandPb);
            brandList.add(brand);
        }
        productList = new ArrayList<>();
        for (ProductBFVO productPb : pb.getProductListList()) {
            SuperfanProductBean product = new SuperfanProductBean();
            product.setPbProxy(productPb);
            productList.add(product);
        }
    }

    public List<BrandBean> getBrandList() {
        return brandList;
    }

    public List<SuperfanProductBean> getProductList() {
        return productList;
    }
}
