package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.model.bean.reource.ConfigFav;
import com.velrono.android.basicarc.model.bean.reource.ConfigHaitao;
import com.velrono.android.module.splashad.bean.SplashAdBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's general settings of the app: the settings of each feature, grouped by feature.
 */
public class ConfigGeneral implements Serializable {

    /** The most shop visits a day counted for a user. */
    public int goShopNum;
    /** Whether a third-party sign-in skips binding a mail address. */
    public int nobindMail;
    private ConfigBrickHome brickHome;
    private ConfigBackToThirdParty configBackToThirdParty;
    private ConfigCZB configCZB;
    private ConfigSuper configSuper;
    private ConfigTaokeAuth configTaokeAuth;
    private List<ExConfig> exConfigList;
    private ConfigFav fav;
    private ConfigGso gso;
    private ConfigHaitao haitao;
    private int home_anchor_limit_count;
    private int jdkeplerAuthTimes;
    private List<SimplePopupLayoutTemplate> layoutTemplates;
    private LocationConfig loc;
    private List<String> matchKWs;
    /** Shops whose app may be opened; empty until the server sends it (goshop reads it at once). */
    private List<String> otaWhiteList = new ArrayList<>();
    private List<ConfigGoshopOverride> overrideGoshopShops;
    private ConfigOpToken opToken;
    private ConfigRegister register;
    private List<String> shareRules;
    /** Read as "splashAdBean"; empty until the server sends it, as the splash reads it at once. */
    private SplashAdBean splashAdBean = new SplashAdBean();
    private Long visit_interval;
    private ConfigWx wx;

    public ConfigBrickHome getBrickHome() {
        return brickHome;
    }

    public ConfigBackToThirdParty getConfigBackToThirdParty() {
        return configBackToThirdParty;
    }

    public ConfigCZB getConfigCZB() {
        return configCZB;
    }

    public ConfigSuper getConfigSuper() {
        return configSuper;
    }

    public ConfigTaokeAuth getConfigTaokeAuth() {
        return configTaokeAuth;
    }

    public List<ExConfig> getExConfigList() {
        return exConfigList;
    }

    public ConfigFav getFav() {
        return fav;
    }

    public ConfigGso getGso() {
        return gso;
    }

    public ConfigHaitao getHaitao() {
        return haitao;
    }

    public int getHome_anchor_limit_count() {
        return home_anchor_limit_count;
    }

    public int getJdkeplerAuthTimes() {
        return jdkeplerAuthTimes;
    }

    public List<SimplePopupLayoutTemplate> getLayoutTemplates() {
        return layoutTemplates;
    }

    public LocationConfig getLoc() {
        return loc;
    }

    public List<String> getMatchKWs() {
        return matchKWs;
    }

    public List<String> getOtaWhiteList() {
        return otaWhiteList;
    }

    public List<ConfigGoshopOverride> getOverrideGoshopShops() {
        return overrideGoshopShops;
    }

    public ConfigOpToken getOpToken() {
        return opToken;
    }

    public ConfigRegister getRegister() {
        return register;
    }

    public List<String> getShareRules() {
        return shareRules;
    }

    public SplashAdBean getSplashAdBean() {
        return splashAdBean;
    }

    public Long getVisit_interval() {
        return visit_interval;
    }

    public ConfigWx getWx() {
        return wx;
    }
}
