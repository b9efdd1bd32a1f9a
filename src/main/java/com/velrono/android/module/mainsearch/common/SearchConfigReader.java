package com.velrono.android.module.mainsearch.common;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.ConfigFootprint;
import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.model.bean.GroupCondition;
import com.velrono.android.basicarc.model.bean.SearchFloatViewBean;
import com.velrono.android.module.resource.model.bean.ConfigResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the search pages' settings from the server configuration by config key; a key that is
 * empty or has no settings of its own uses the default ones (key "").
 */
public class SearchConfigReader {

    static final String DEFAULT_KEY = "";

    private SearchConfigReader() {
    }

    private static ConfigResource.SearchConfig getConfig(String configKey) {
        ConfigResource resource = VelronoApplication.configResource;
        Map<String, ConfigResource.SearchConfig> map = resource == null ? null : resource.getSearch();
        if (map == null) {
            return null;
        }
        ConfigResource.SearchConfig config = TextUtils.isEmpty(configKey) ? null : map.get(configKey);
        return config != null ? config : map.get(DEFAULT_KEY);
    }

    /** The search sources (shops), in order; null when none are set. */
    public static ArrayList<ConfigCommonSearch.SourceElement> getSourceElements(String configKey) {
        ConfigResource.SearchConfig config = getConfig(configKey);
        ConfigCommonSearch commonSearch = config == null ? null : config.getCommonSearch();
        if (commonSearch == null || commonSearch.getSources() == null) {
            return null;
        }
        return new ArrayList<>(commonSearch.getSources());
    }

    /** The sort and filter tags of the source's result page, or null. */
    public static List<ConfigCommonSearch.TagsElement> getTagElements(String configKey, String sourceId) {
        List<ConfigCommonSearch.SourceElement> sources = getSourceElements(configKey);
        if (sources == null || sourceId == null) {
            return null;
        }
        for (ConfigCommonSearch.SourceElement source : sources) {
            if (source != null && sourceId.equals(source.getId())) {
                return source.getTags();
            }
        }
        return null;
    }

    public static ConfigFootprint getFootprint(String configKey) {
        ConfigResource.SearchConfig config = getConfig(configKey);
        return config == null ? null : config.getFootprint();
    }

    public static SearchFloatViewBean getSearchSuspended(String configKey) {
        ConfigResource.SearchConfig config = getConfig(configKey);
        return config == null ? null : config.getSuspended();
    }

    /** Which keywords are split into words on the result page, or null for all. */
    public static GroupCondition getKeywordRule(String configKey) {
        ConfigResource.SearchConfig config = getConfig(configKey);
        return config == null ? null : config.getKeywordRule();
    }
}
