package com.velrono.android.module.mainsearch.result.bean;

import android.util.Base64;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of a search (or recommendation) result: the products with the ads and hot words to
 * insert among them, paging, what to ask next, and the dynamic layout templates (base64 protobuf)
 * the products are drawn with.
 */
public class MainSearchResultBean implements Serializable {

    /** 1: a plain result; 2: run the action instead of showing results. */
    private int type;
    private SuperfanActionBean action;
    private int count;
    private int psize;
    /** The server's paging token, sent back with the next page. */
    private String pbs;
    /** 0: show; 1: ask again; 2: ask the recommendation api (rec_api) instead. */
    private int direct;
    /** Bit 0 set: the next request must carry the shop's web search data. */
    private int post_code;
    private String rec_api;
    private Header header;
    private List<MainSearchProductBean> product_list;
    private List<MainSearchAdvertisementBean> advertisements;
    private List<HotTagsBean> hotTags;
    private int rec_header;
    private MainSearchRecommendWordsBean rec_tags;
    private ToggleAd toggleAd;
    private List<String> layoutTemplates;
    private transient HashMap<Integer, LayoutTemplate> templateContentMap;

    public int getType() {
        return type;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public int getCount() {
        return count;
    }

    public int getPsize() {
        return psize;
    }

    public String getPbs() {
        return pbs;
    }

    public int getDirect() {
        return direct;
    }

    public int getPost_code() {
        return post_code;
    }

    public String getRec_api() {
        return rec_api;
    }

    public Header getHeader() {
        return header;
    }

    public List<MainSearchProductBean> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<MainSearchProductBean> product_list) {
        this.product_list = product_list;
    }

    public List<MainSearchAdvertisementBean> getAdvertisements() {
        return advertisements;
    }

    public List<HotTagsBean> getHotTags() {
        return hotTags;
    }

    public int getRec_header() {
        return rec_header;
    }

    public MainSearchRecommendWordsBean getRec_tags() {
        return rec_tags;
    }

    public ToggleAd getToggleAd() {
        return toggleAd;
    }

    /** The templates of this page by id, decoded on first use. */
    public HashMap<Integer, LayoutTemplate> getTemplateContentMap() {
        if (templateContentMap == null) {
            templateContentMap = new HashMap<>();
            if (layoutTemplates != null) {
                for (String encoded : layoutTemplates) {
                    try {
                        LayoutTemplate template = LayoutTemplate.parseFrom(Base64.decode(encoded, Base64.DEFAULT));
                        templateContentMap.put(template.getId(), template);
                    } catch (Exception e) {
                        // skipped: not a template
                    }
                }
            }
        }
        return templateContentMap;
    }

    /** Adds the templates of a later page, so this result holds every template its pages use. */
    public void mergeDlTemplates(MainSearchResultBean other) {
        if (other == null || other == this) {
            return;
        }
        getTemplateContentMap().putAll(other.getTemplateContentMap());
    }

    /** Gives the products of the given page the templates this result holds. */
    public void setTemplatesForItem(MainSearchResultBean page) {
        if (page == null || page.product_list == null) {
            return;
        }
        HashMap<Integer, LayoutTemplate> templates = getTemplateContentMap();
        for (MainSearchProductBean product : page.product_list) {
            if (product != null) {
                product.setTemplateData(templates);
            }
        }
    }

    /**
     * Takes a later page: its products are appended, its ads and hot words added, and its paging
     * and next-request fields replace these.
     */
    public void updateInfo(MainSearchResultBean page) {
        if (page == null || page == this) {
            return;
        }
        if (page.product_list != null) {
            if (product_list == null) {
                product_list = new ArrayList<>();
            }
            product_list.addAll(page.product_list);
        }
        if (page.advertisements != null) {
            if (advertisements == null) {
                advertisements = new ArrayList<>();
            }
            advertisements.addAll(page.advertisements);
        }
        if (page.hotTags != null) {
            if (hotTags == null) {
                hotTags = new ArrayList<>();
            }
            hotTags.addAll(page.hotTags);
        }
        count = page.count;
        psize = page.psize;
        pbs = page.pbs;
        direct = page.direct;
        post_code = page.post_code;
        rec_api = page.rec_api;
        if (page.toggleAd != null) {
            toggleAd = page.toggleAd;
        }
    }

    /** The picture shown above the results. */
    public static class Header implements Serializable {
        private ImageBean image;
        private SuperfanActionBean action;

        public ImageBean getImage() {
            return image;
        }

        public SuperfanActionBean getAction() {
            return action;
        }
    }

    /** An ad area that the user can fold: both forms, which shows first, and whether it folds. */
    public static class ToggleAd implements Serializable {
        private AdStruct collapse;
        private AdStruct expand;
        private String defaultState;
        private int enableToggle;

        public AdStruct getCollapse() {
            return collapse;
        }

        public AdStruct getExpand() {
            return expand;
        }

        public String getDefaultState() {
            return defaultState;
        }

        public int getEnableToggle() {
            return enableToggle;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ToggleAd) {
                ToggleAd o = (ToggleAd) obj;
                return enableToggle == o.enableToggle && Utils.compareEquals(defaultState, o.defaultState)
                        && Utils.compareEquals(collapse, o.collapse) && Utils.compareEquals(expand, o.expand);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (defaultState == null ? 0 : defaultState.hashCode()) * 31 + enableToggle;
        }
    }
}
