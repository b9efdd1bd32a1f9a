package com.velrono.android.module.webview.model.bean;

import com.velrono.android.basicarc.network.http.HttpException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A favourite request from the page: {"action": "add" or "del", "product": [{"pid": ..., "bid": ...}]}.
 */
public class JsFavBean {

    private String action;
    private List<Product> product;

    public JsFavBean(String json) throws HttpException {
        try {
            JSONObject obj = new JSONObject(json);
            action = obj.optString("action", null);
            JSONArray array = obj.optJSONArray("product");
            if (array != null) {
                product = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        product.add(new Product(item.optString("pid", null), item.optLong("bid")));
                    }
                }
            }
        } catch (JSONException e) {
            throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR, e);
        }
    }

    public String getAction() {
        return action;
    }

    public List<Product> getProduct() {
        return product;
    }

    public static class Product {
        private final String pid;
        private final long bid;

        Product(String pid, long bid) {
            this.pid = pid;
            this.bid = bid;
        }

        public String getPid() {
            return pid;
        }

        public long getBid() {
            return bid;
        }
    }
}
