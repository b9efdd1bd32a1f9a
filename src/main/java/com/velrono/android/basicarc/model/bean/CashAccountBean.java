package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An account cash is paid to: the way (pay method "1" bank card, "2" alipay), the bank and the
 * account number.
 */
public class CashAccountBean implements Serializable {

    private String paymethod;
    private String paybank;
    private String payaccount;

    public CashAccountBean(String paymethod, String paybank, String payaccount) {
        this.paymethod = paymethod;
        this.paybank = paybank;
        this.payaccount = payaccount;
    }

    public static ArrayList<CashAccountBean> extractFromJsonArray(JSONArray array) {
        ArrayList<CashAccountBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(new CashAccountBean(json.optString("pay_method"), json.optString("pay_bank"),
                        json.optString("pay_account")));
            }
        }
        return list;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public String getPaybank() {
        return paybank;
    }

    public String getPayaccount() {
        return payaccount;
    }
}
