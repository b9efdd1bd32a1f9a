/*
 * Decides whether a URL is one of the page kinds described by the shop rules in
 * VelronoApplication.configResource. obtainTaobaoPage scans the configured page wrappers for shop
 * id "712" and returns that wrapper's page config. Each match method takes one rule set from that
 * page and passes it to commonLogicMatch. commonLogicMatch walks the rules in order and tests the
 * URL by each rule's match_type: a regex search, a substring check on the whole URL, or a
 * substring check on the host. It returns true at the first hit, and a missing config, page or
 * rule list yields false.
 */
package com.velrono.android.basicarc.util;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ConfigShop;
import com.velrono.android.basicarc.model.bean.ConfigShopPageWrapper;
import com.velrono.android.basicarc.model.bean.ConfigShopPageWrapper.ConfigShopPage;
import com.velrono.android.basicarc.model.bean.ShopRuleBean;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopRuleTools {
    
    private ShopRuleTools() {
    }
    
    /**
     * 检测是否是淘宝登录页
     */
    public static boolean matchTBLogin(String url) {
        // An empty or null URL is rejected before any config lookup, which also keeps the string
        // and regex checks from receiving null.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ConfigShopPage page = obtainTaobaoPage();
        if (page == null) {
            return false;
        }
        return commonLogicMatch(page.getLogin(), url);
    }
    
    /**
     * 检测是否是淘宝授权页
     */
    public static boolean matchTBAuth(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ConfigShopPage page = obtainTaobaoPage();
        if (page == null) {
            return false;
        }
        return commonLogicMatch(page.getTbauth(), url);
    }
    
    /**
     * 检测是否是提交订单的各种页面
     * 包括淘宝购物车页面和提交核对页面
     */
    public static boolean matchSubmit(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ConfigShop shopConfig = VelronoApplication.configResource.getShop();
        if (shopConfig == null) {
            return false;
        }
        ConfigShopPage page = obtainTaobaoPage();
        if (page == null) {
            return false;
        }
        boolean matchShop = false;
        // A URL counts as a submit page when either the cart rule or the order-confirm rule
        // matches; both rules are always tested.
        boolean matchCart = commonLogicMatch(page.getCart(), url);
        boolean matchOrderConfirm = commonLogicMatch(page.getOrderConfirm(), url);
        matchShop = matchCart || matchOrderConfirm;
        return matchShop;
    }
    
    /**
     * 支付成功 暂时无法直接判断
     */
    public static boolean matchPayFinished(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
    	return false;
    }
    
    /**
     * 京东登录/授权页检测，目前始终返回 false
     */
    public static boolean matchJD(String url) {
        return false;
    }
    
    /**
     * get ConfigShopPage of taobao. 
     */
    public static ConfigShopPage obtainTaobaoPage() {
        // The config is read on every call, so a replaced configResource shop config takes effect
        // on the next check.
        ConfigShop shopConfig = VelronoApplication.configResource.getShop();
        if (shopConfig == null) {
            return null;
        }
        List<ConfigShopPageWrapper> list = shopConfig.getPages();
        if (list == null || list.size() == 0) {
            return null;
        }
        int count = list.size();
        for (int i = 0; i < count; i ++) {
            ConfigShopPageWrapper wrapper = list.get(i);
            if (wrapper == null) {
                continue;
            }
            // Calling equals on the literal means a wrapper with a null shop id is passed over
            // without error; the first wrapper with a matching id wins.
            if ("712".equals(wrapper.getShopId())) {
                return wrapper.getConfigTaobaoPage();
            }
        }
        return null;
    }
    
    /**
     * Wraps a single rule in a list; a null rule is skipped by the list version, so the result is
     * false.
     */
    public static boolean commonLogicMatch(ShopRuleBean bean, String url) {
        List<ShopRuleBean> list = new ArrayList<ShopRuleBean>();
        list.add(bean);
        return commonLogicMatch(list, url);
    }
    
    public static boolean commonLogicMatch(List<ShopRuleBean> list, String url) {
        if (list == null || list.size() == 0) {
            return false;
        }
        int count = list.size();
        boolean b = false;
        for (int i = 0; i < count; i ++) {
            ShopRuleBean bean = list.get(i);
            if (bean == null) {
                continue;
            }
            // match_type 1 and any unknown value use a regex search, 2 uses a substring check on
            // the whole URL, and 3 uses a substring check on the host.
            int match_type = bean.getMatch_type();
            if (match_type == 1) {
                b = patternMatch(bean, url);
            } else if (match_type == 2) {
                b = stringMatch(bean, url);
            } else if (match_type == 3) {
                b = hostMatch(bean, url);
            } else {
                b = patternMatch(bean, url);
            }
            // The loop stops at the first matching rule; if every rule is null or fails, b stays
            // false.
            if (b) {
                break;
            }
        }
        return b;
    }
    
    private static boolean hostMatch(ShopRuleBean bean, String url) {
        List<String> list = bean.getUrl();
        if (list == null || list.size() == 0) {
            return false;
        }
        URL urlObj = null;
        // A malformed URL leaves urlObj null, so every rule is skipped and the result is false.
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        int length = list.size();
        boolean result = false;
        for (int i = 0; i < length; i ++) {
            String rule = list.get(i);
            if (TextUtils.isEmpty(rule) || urlObj == null) {
                continue;
            }
            String host = urlObj.getHost();
            if (TextUtils.isEmpty(host)) {
                continue;
            }
            // Checks containment, not equality: the rule example.com matches the host
            // m.example.com, and the path and query are ignored.
            if (host.contains(rule)) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    private static boolean stringMatch(ShopRuleBean bean, String url) {
        List<String> list = bean.getUrl();
        if (list == null || list.size() == 0) {
            return false;
        }
        int length = list.size();
        boolean result = false;
        for (int i = 0; i < length; i ++) {
            String rule = list.get(i);
            if (TextUtils.isEmpty(rule)) {
                continue;
            }
            // A plain substring of the full URL, so the path and query string count too.
            if (url.contains(rule)) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    private static boolean patternMatch(ShopRuleBean bean, String url) {
        List<String> list = bean.getUrl();
        if (list == null || list.size() == 0) {
            return false;
        }
        int length = list.size();
        boolean result = false;
        for (int i = 0; i < length; i ++) {
            String rule = list.get(i);
            if (TextUtils.isEmpty(rule)) {
                continue;
            }
            Pattern p = Pattern.compile(rule);
            Matcher match = p.matcher(url);
            boolean bool = match.find();
            if (bool) {
                result = true;
                break;
            }
        }
        return result;
    }
}
