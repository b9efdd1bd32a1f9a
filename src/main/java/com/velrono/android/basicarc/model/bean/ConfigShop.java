package com.velrono.android.basicarc.model.bean;

import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskBean;
import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskGroupBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The server's settings of the shops: page rules, bars, order and red packet rules, product id
 * patterns, the finish pages to leave out (by shop type) and the web mirror tasks of the shops.
 */
public class ConfigShop implements Serializable {

    private List<ConfigShopPageWrapper> pages;
    private Map<String, BarToastBean> barToastinfo;
    private List<FillupOrderUrlFormat> filluporderurls = new ArrayList<>();
    private ShopIfanliBean ifanliBean;
    private List<RedPacketUrlRuleBean> redPacketRules;
    private Map<Integer, List<String>> regexAll;
    private Map<Integer, List<String>> disgardFinishUrls;
    private List<WebMirrorTaskBean> webMirrorTaskBeanList;
    private List<WebMirrorTaskGroupBean> webMirrorTaskGroupBeanList;

    /**
     * Whether the url is a finish page of the shop type that is not to be treated as one: it
     * matches one of the type's patterns.
     */
    public boolean isDisgardFinishUrl(int type, String url) {
        List<String> patterns = disgardFinishUrls == null ? null : disgardFinishUrls.get(type);
        if (patterns == null || url == null) {
            return false;
        }
        for (String pattern : patterns) {
            if (pattern != null && Pattern.compile(pattern).matcher(url).find()) {
                return true;
            }
        }
        return false;
    }

    public List<ConfigShopPageWrapper> getPages() {
        return pages;
    }

    public Map<String, BarToastBean> getBarToastinfo() {
        return barToastinfo;
    }

    public List<FillupOrderUrlFormat> getFilluporderurls() {
        return filluporderurls;
    }

    public ShopIfanliBean getIfanliBean() {
        return ifanliBean;
    }

    public List<RedPacketUrlRuleBean> getRedPacketRules() {
        return redPacketRules;
    }

    public Map<Integer, List<String>> getRegexAll() {
        return regexAll;
    }

    public List<WebMirrorTaskBean> getWebMirrorTaskBeanList() {
        return webMirrorTaskBeanList;
    }

    public List<WebMirrorTaskGroupBean> getWebMirrorTaskGroupBeanList() {
        return webMirrorTaskGroupBeanList;
    }
}
