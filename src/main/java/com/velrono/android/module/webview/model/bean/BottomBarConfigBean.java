package com.velrono.android.module.webview.model.bean;

import java.util.List;

/**
 * A story's bottom bar config (config.json, read by Gson): per module, the lua script and the
 * scripts for detail pages and list pages.
 */
public class BottomBarConfigBean {

    private List<ConfigBean> config;

    public List<ConfigBean> getConfig() {
        return config;
    }

    public static class ConfigBean {
        private String module;
        private String lua;
        private DetailBean detail;
        private ListBean list;

        public String getModule() {
            return module;
        }

        public String getLua() {
            return lua;
        }

        public DetailBean getDetail() {
            return detail;
        }

        public ListBean getList() {
            return list;
        }
    }

    public static class DetailBean {
        private String js;
        private String commonJs;

        public String getJs() {
            return js;
        }

        public String getCommonJs() {
            return commonJs;
        }
    }

    public static class ListBean {
        private String js;

        public String getJs() {
            return js;
        }
    }
}
