package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A page of a shop where a red packet is offered once paid: the shop, the page's name and the
 * address patterns of the page.
 */
public class RedPacketUrlRuleBean implements Serializable {

    private String shopId;
    private String pageName;
    private List<String> urls;

    public String getShopId() {
        return shopId;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Whether the address matches one of the page's patterns.
     */
    public boolean isMatch(String url) {
        if (url == null || urls == null) {
            return false;
        }
        for (String pattern : urls) {
            try {
                if (pattern != null && Pattern.compile(pattern).matcher(url).find()) {
                    return true;
                }
            } catch (PatternSyntaxException e) {
                // not a valid expression: no match
            }
        }
        return false;
    }
}
