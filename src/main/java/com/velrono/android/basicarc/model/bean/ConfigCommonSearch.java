package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.interceptcatcher.InterceptCatchBean;

import java.io.Serializable;
import java.util.List;

/**
 * The server's settings of the common search: its sources (shops to search), each with its
 * address, how its results are caught, and the sort and filter tags of its result page.
 */
public class ConfigCommonSearch implements Serializable {

    private List<SourceElement> sources;

    public List<SourceElement> getSources() {
        return sources;
    }

    /**
     * A search source: id, title, result address and type, the key of its preloaded data, how its
     * page results are caught and its tags.
     */
    public static class SourceElement implements Serializable {

        private String id;
        private String title;
        private String url;
        private String type;
        private String predatakey;
        private InterceptCatchBean catchBean;
        private List<TagsElement> tags;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public String getPredatakey() {
            return predatakey;
        }

        public InterceptCatchBean getCatchBean() {
            return catchBean;
        }

        public List<TagsElement> getTags() {
            return tags;
        }

        public void setTags(List<TagsElement> tags) {
            this.tags = tags;
        }
    }

    /**
     * A tag of the result page: a sort ("sort") or a filter field ("field"), its name, the order it
     * sorts by, its group and address.
     */
    public static class TagsElement implements Serializable {

        private String id;
        private String name;
        private String type;
        private int orderBy;
        private int groupId;
        private String url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getOrderBy() {
            return orderBy;
        }

        public int getGroupId() {
            return groupId;
        }

        public String getUrl() {
            return url;
        }
    }
}
