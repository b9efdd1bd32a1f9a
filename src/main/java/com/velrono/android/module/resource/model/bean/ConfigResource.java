package com.velrono.android.module.resource.model.bean;

import com.google.gson.annotations.SerializedName;
import com.velrono.android.basicarc.model.ConfigFootprint;
import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.model.bean.ConfigGeneral;
import com.velrono.android.basicarc.model.bean.ConfigShop;
import com.velrono.android.basicarc.model.bean.ConfigSwitch;
import com.velrono.android.basicarc.model.bean.ConfigTaobao;
import com.velrono.android.basicarc.model.bean.GroupCondition;
import com.velrono.android.basicarc.model.bean.PageTitleBean;
import com.velrono.android.basicarc.model.bean.SearchFloatViewBean;
import com.velrono.android.basicarc.model.bean.TaobaoKey;
import com.velrono.android.basicarc.model.bean.UrlFilterBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's server configuration: one section per resource key. Every section starts out empty
 * rather than null, so callers read it without checks before any resource has been applied.
 */
public class ConfigResource implements Serializable {

    private ConfigGeneral general = new ConfigGeneral();
    private ConfigSwitch switchs = new ConfigSwitch();
    private ConfigTaobao taobao = new ConfigTaobao();
    private ConfigShop shop = new ConfigShop();
    private ConfigJd jd = new ConfigJd();
    private ConfigAbtest abtest = new ConfigAbtest();
    private TaobaoAppKey taobaoAppKey = new TaobaoAppKey();
    private TaobaoUrlRule taobaoUrlRule = new TaobaoUrlRule();
    private CustomPageTitle customPageTitle = new CustomPageTitle();
    /** The search pages' settings by config key ("" for the default). */
    private Map<String, SearchConfig> search = new HashMap<>();
    private WvExceptionMonitor wv_exception_monitor = new WvExceptionMonitor();
    private TaobaoApiErrorCode taobao_api_error_code = new TaobaoApiErrorCode();

    public WvExceptionMonitor getWv_exception_monitor() {
        return wv_exception_monitor;
    }

    public TaobaoApiErrorCode getTaobao_api_error_code() {
        return taobao_api_error_code;
    }

    public ConfigGeneral getGeneral() {
        return general;
    }

    public ConfigSwitch getSwitchs() {
        return switchs;
    }

    public ConfigTaobao getTaobao() {
        return taobao;
    }

    public ConfigShop getShop() {
        return shop;
    }

    public ConfigJd getJd() {
        return jd;
    }

    public ConfigAbtest getAbtest() {
        return abtest;
    }

    public TaobaoAppKey getTaobaoAppKey() {
        return taobaoAppKey;
    }

    public TaobaoUrlRule getTaobaoUrlRule() {
        return taobaoUrlRule;
    }

    public CustomPageTitle getCustomPageTitle() {
        return customPageTitle;
    }

    public Map<String, SearchConfig> getSearch() {
        return search;
    }

    /** The settings of a search page: its sources, footprint entry, float view and keyword rule. */
    public static class SearchConfig implements Serializable {
        private ConfigCommonSearch commonSearch;
        private ConfigFootprint footprint;
        private SearchFloatViewBean suspended;
        private GroupCondition keywordRule;

        public ConfigCommonSearch getCommonSearch() {
            return commonSearch;
        }

        public ConfigFootprint getFootprint() {
            return footprint;
        }

        public SearchFloatViewBean getSuspended() {
            return suspended;
        }

        public GroupCondition getKeywordRule() {
            return keywordRule;
        }
    }

    /** JD rules: the regexes that find a product id in a JD url. */
    public static class ConfigJd implements Serializable {
        public List<String> jdRegList;
    }

    /** The abtest groups the server put this device in. */
    public static class ConfigAbtest implements Serializable {
        @SerializedName("superIndex")
        public AbtestGroup mConfigSuperIndex;
    }

    public static class AbtestGroup implements Serializable {
        private String group;

        public String getGroup() {
            return group;
        }
    }

    /** The prepared Taobao app key, used when the default key fails. */
    public static class TaobaoAppKey implements Serializable {
        public TaobaoKey prep;
    }

    /** Url rules for Taobao pages: which page urls map to app schemes. */
    public static class TaobaoUrlRule implements Serializable {
        private List<UrlFilterBean> pageSchemeRege = new ArrayList<>();

        public List<UrlFilterBean> getPageSchemeRege() {
            return pageSchemeRege;
        }

        public void setPageSchemeRege(List<UrlFilterBean> pageSchemeRege) {
            this.pageSchemeRege = pageSchemeRege;
        }
    }

    /** Titles shown for pages matched by url. */
    public static class CustomPageTitle implements Serializable {
        public List<PageTitleBean> pageTitleBeans;
    }

    /** Web page exceptions to watch for: a keyword to the regex that finds it in a page's HTML. */
    public static class WvExceptionMonitor implements Serializable {
        public Map<String, String> exceptionMap = new HashMap<>();
    }

    /** The Taobao api error codes on which the app swaps its two app keys and tries again. */
    public static class TaobaoApiErrorCode implements Serializable {
        public List<String> apiErrors = new ArrayList<>();
    }
}
