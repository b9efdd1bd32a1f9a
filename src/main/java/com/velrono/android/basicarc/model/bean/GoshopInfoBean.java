package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The cashback rules of a shop, shown before going to it: the kind of shop (goShopType 1-2 brand
 * sale products, 3-4 sofa shops, 5-8 mall rebates), the seller and its cashback, the brand sale
 * product's price, cashback and state, the actions, and the rules of each order stage (1 before,
 * 2 during, 3 after ordering).
 */
public class GoshopInfoBean implements Serializable {

    public int goShopType;
    public String logoIcon;
    public String sellerNick;
    public String sellerVelrono;
    public String shopVelrono;
    public String shortDes;
    public int superProductStatus;
    public String superProductPref;
    public String superProductPrice;
    public String superProductPriceTips;
    public String superProductFinalVelrono;
    public String superProductVelronoTips;
    public SuperfanActionBean normalAction;
    public SuperfanActionBean superProductAction;
    public Map<Integer, GoshopRule> normalShopRulesList;
    public Map<Integer, GoshopRule> superShopRulesList;
    private boolean flash;
    private boolean sfDmdf;

    public GoshopInfoBean(JSONObject json) {
        goShopType = json.optInt("goShopType");
        logoIcon = json.optString("logoIcon", null);
        sellerNick = json.optString("sellerNick", null);
        sellerVelrono = json.optString("sellerVelrono", null);
        shopVelrono = json.optString("shopVelrono", null);
        shortDes = json.optString("shortDes", null);
        superProductStatus = json.optInt("superProductStatus");
        superProductPref = json.optString("superProductPref", null);
        superProductPrice = json.optString("superProductPrice", null);
        superProductPriceTips = json.optString("superProductPriceTips", null);
        superProductFinalVelrono = json.optString("superProductFinalVelrono", null);
        superProductVelronoTips = json.optString("superProductVelronoTips", null);
        flash = json.optInt("isFlash") == 1;
        sfDmdf = json.optInt("isSfDmdf") == 1;
        JSONObject normalActionJson = json.optJSONObject("normalAction");
        if (normalActionJson != null) {
            normalAction = new SuperfanActionBean(normalActionJson);
        }
        JSONObject superActionJson = json.optJSONObject("superProductAction");
        if (superActionJson != null) {
            superProductAction = new SuperfanActionBean(superActionJson);
        }
        normalShopRulesList = parseRules(json.optJSONObject("normalShopRules"));
        superShopRulesList = parseRules(json.optJSONObject("superShopRules"));
    }

    /**
     * The rules by stage, from an object keyed "1", "2", "3".
     */
    private static Map<Integer, GoshopRule> parseRules(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<Integer, GoshopRule> rules = new HashMap<>();
        for (int stage = 1; stage <= 3; stage++) {
            JSONObject rule = json.optJSONObject(String.valueOf(stage));
            if (rule != null) {
                rules.put(stage, new GoshopRule(rule));
            }
        }
        return rules;
    }

    /** A flash-sale product. */
    public boolean isFlash() {
        return flash;
    }

    /** A brand sale product sold by the shop itself. */
    public boolean isSfDmdf() {
        return sfDmdf;
    }
}
