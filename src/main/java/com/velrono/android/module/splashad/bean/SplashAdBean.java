package com.velrono.android.module.splashad.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Splash ad settings of the server config: one scene for the cold launch and one for coming back
 * to the foreground, and how long (ms) the splash screen may wait for the splash request.
 */
public class SplashAdBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private SceneBean launch;
    private SceneBean foreground;
    private int waitMax;

    public SceneBean getLaunch() {
        return launch;
    }

    public SceneBean getForeground() {
        return foreground;
    }

    public int getWaitMax() {
        return waitMax;
    }

    /**
     * The sources of one scene and their order: pri lists priorities joined by "-", "0" standing
     * for the app's own splash.
     */
    public static class SceneBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String pri;
        private List<ListBean> list;

        public String getPri() {
            return pri;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One ad source: its name, priority, switch, load timeout (ms) and the seconds the app must
         * have been away before it shows again (wake_time).
         */
        public static class ListBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String name;
            private int priority;
            private int enable;
            private int timeout;
            private long wake_time;

            public String getName() {
                return name;
            }

            public int getPriority() {
                return priority;
            }

            public int getEnable() {
                return enable;
            }

            public int getTimeout() {
                return timeout;
            }

            public long getWake_time() {
                return wake_time;
            }
        }
    }
}
