package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The server's settings of the shop-account authorisation: the default auth type, the shops that
 * need it, the key permissions, the guide shown around the auth page and how a failed auth is
 * recognised on the page.
 */
public class ConfigTaokeAuth implements Serializable {

    private DefaultConfig defaultConfig;
    private List<String> shopIdList;
    private List<KeyPerm> keyPermList;
    private AuthGuide authGuide;
    private AuthFail authFail;

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    public List<String> getShopIdList() {
        return shopIdList;
    }

    public List<KeyPerm> getKeyPermList() {
        return keyPermList;
    }

    public AuthGuide getAuthGuide() {
        return authGuide;
    }

    public AuthFail getAuthFail() {
        return authFail;
    }

    /** The auth type and force flags used when the link gives none. */
    public static class DefaultConfig implements Serializable {

        private String authType;
        private String forceAuth;
        private String goShopForceAuth;

        public String getAuthType() {
            return authType;
        }

        public String getForceAuth() {
            return forceAuth;
        }

        /** The force flag of the second auth round on the go-shop page. */
        public String getGoShopForceAuth() {
            return goShopForceAuth;
        }
    }

    /** Which of the session (sid) and relation (rid) permissions an app key needs. */
    public static class KeyPerm implements Serializable {

        private String key;
        private int sidPerm;
        private int ridPerm;

        public String getKey() {
            return key;
        }

        public int getSidPerm() {
            return sidPerm;
        }

        public int getRidPerm() {
            return ridPerm;
        }
    }

    /** The pop before the auth page, the pop that keeps the user on it, its loading and icons. */
    public static class AuthGuide implements Serializable {

        private PopConfig prePop;
        private PopConfig detainConfig;
        private LoadingConfig loadingConfig;
        private List<IconConfig> iconConfigs;

        public PopConfig getPrePop() {
            return prePop;
        }

        public PopConfig getDetainConfig() {
            return detainConfig;
        }

        public LoadingConfig getLoadingConfig() {
            return loadingConfig;
        }

        public List<IconConfig> getIconConfigs() {
            return iconConfigs;
        }
    }

    /** A pop: shown when show is 1, with its title, text, image and buttons. */
    public static class PopConfig implements Serializable {

        private int show;
        private String title;
        private String content;
        private ImageBean image;
        private List<ButtonConfig> buttons;

        public int getShow() {
            return show;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public ImageBean getImage() {
            return image;
        }

        public List<ButtonConfig> getButtons() {
            return buttons;
        }
    }

    /** A pop button: its text and what it does ("confirm", "cancel"). */
    public static class ButtonConfig implements Serializable {

        private String type;
        private String text;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }

    /** The loading cover of the auth page: shown when show is 1, for a time between the bounds (s). */
    public static class LoadingConfig implements Serializable {

        private int show;
        private String content;
        private float minDuration;
        private float maxDuration;

        public int getShow() {
            return show;
        }

        public String getContent() {
            return content;
        }

        public float getMinDuration() {
            return minDuration;
        }

        public float getMaxDuration() {
            return maxDuration;
        }
    }

    /** An icon on the auth page and what tapping it does. */
    public static class IconConfig implements Serializable {

        private ImageBean image;
        private SuperfanActionBean action;

        public ImageBean getImage() {
            return image;
        }

        public SuperfanActionBean getAction() {
            return action;
        }
    }

    /** How a failed auth shows on the page: a state per set of page keys, and whether to upload. */
    public static class AuthFail implements Serializable {

        private int upload;
        private List<Valid> validList;

        public int getUpload() {
            return upload;
        }

        public List<Valid> getValidList() {
            return validList;
        }

        /** The state the page is in when it holds all the keys. */
        public static class Valid implements Serializable {

            private List<String> keys;
            private String state;

            public List<String> getKeys() {
                return keys;
            }

            public String getState() {
                return state;
            }
        }
    }
}
