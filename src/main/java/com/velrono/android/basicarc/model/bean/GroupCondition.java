package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * When a search keyword is split into words: not at or above its longest length, and not when it
 * matches one of the rules.
 */
public class GroupCondition implements Serializable {

    private int maxLength;
    private List<ShopRuleBean> rules;

    public int getMaxLength() {
        return maxLength;
    }

    public List<ShopRuleBean> getRules() {
        return rules;
    }
}
