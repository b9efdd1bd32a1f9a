package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.protobuf.common.vo.TextStyleBFVO;
import com.velrono.protobuf.sf.vo.ProductPriceStyleBFVO;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The style of a product text (price, name, discount...): the tips before and after it and the
 * currency sign. Read from JSON, by streamParse, or from a price or text style BFVO.
 */
public class ProductStyleBean implements IPbProxyData<ProductPriceStyleBFVO>, Serializable {

    private String prefixTip;
    private String suffixTip;
    private String currencySign;

    public ProductStyleBean() {
    }

    /** Declared like the other beans read from server JSON, whose callers catch HttpException. */
    public ProductStyleBean(JSONObject json) throws HttpException {
        if (json != null) {
            prefixTip = json.optString("prefixTip", null);
            suffixTip = json.optString("suffixTip", null);
            currencySign = json.optString("currencySign", null);
        }
    }

    public static ProductStyleBean streamParse(JsonParser jp) throws Exception {
        ProductStyleBean bean = new ProductStyleBean();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();
            if ("prefixTip".equals(name)) {
                bean.prefixTip = jp.getText();
            } else if ("suffixTip".equals(name)) {
                bean.suffixTip = jp.getText();
            } else if ("currencySign".equals(name)) {
                bean.currencySign = jp.getText();
            } else {
                jp.skipChildren();
            }
        }
        return bean;
    }

    @Override
    public void setPbProxy(ProductPriceStyleBFVO pb) {
        if (pb != null) {
            prefixTip = pb.getPrefixTip();
            suffixTip = pb.getSuffixTip();
            currencySign = pb.getCurrencySign();
        }
    }

    public void parseDataFromTextPb(TextStyleBFVO pb) {
        if (pb != null) {
            prefixTip = pb.getPrefixTip();
            suffixTip = pb.getSuffixTip();
        }
    }

    public String getPrefixTip() {
        return prefixTip;
    }

    public String getSuffixTip() {
        return suffixTip;
    }

    public String getCurrencySign() {
        return currencySign;
    }
}
