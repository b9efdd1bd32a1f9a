package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The server's on/off switches of app features (1 is on unless told otherwise).
 */
public class ConfigSwitch implements Serializable {

    private int https;
    private int browseract;
    private int sfindex;
    private int gso;
    private List<Integer> autobd;
    private int bcauth;
    private int closeEvokeAppMonitor;
    private int closeGoshopPop;
    private int closeJdkeplerAuth;
    private int closeOpToken;
    private int closeTingyun;
    private int closeWVPlaceholder;
    private int disableShare;
    private int frog;
    private int frogStyle;
    private int homeVersion;
    private int loc;
    private int openPoa;
    private int searchBarStyle;
    private String search_ui_taobao;
    private int tab_hide;
    private int vassonic;
    private int verification;
    private int wb_exception;
    private int zenbeDex;
    private int browserTbLoginOff;
    private int gendanInside;
    private int drawCashH5;
    private int drawFbH5;
    private int loginQQ;
    private int loginTaobao;
    private int loginWeibo;
    private int loginWeixin;

    public int getHttps() {
        return https;
    }

    public int getBrowseract() {
        return browseract;
    }

    public int getSfindex() {
        return sfindex;
    }

    public int getGso() {
        return gso;
    }

    public List<Integer> getAutobd() {
        return autobd;
    }

    public int getBcauth() {
        return bcauth;
    }

    public int getCloseEvokeAppMonitor() {
        return closeEvokeAppMonitor;
    }

    public int getCloseGoshopPop() {
        return closeGoshopPop;
    }

    public int getCloseJdkeplerAuth() {
        return closeJdkeplerAuth;
    }

    public int getCloseOpToken() {
        return closeOpToken;
    }

    public int getCloseTingyun() {
        return closeTingyun;
    }

    public int getCloseWVPlaceholder() {
        return closeWVPlaceholder;
    }

    public int getDisableShare() {
        return disableShare;
    }

    public int getFrog() {
        return frog;
    }

    public int getFrogStyle() {
        return frogStyle;
    }

    public int getHomeVersion() {
        return homeVersion;
    }

    public int getLoc() {
        return loc;
    }

    public int getOpenPoa() {
        return openPoa;
    }

    public int getSearchBarStyle() {
        return searchBarStyle;
    }

    public String getSearch_ui_taobao() {
        return search_ui_taobao;
    }

    public int getTab_hide() {
        return tab_hide;
    }

    public int getVassonic() {
        return vassonic;
    }

    public int getVerification() {
        return verification;
    }

    public int getWb_exception() {
        return wb_exception;
    }

    public int getZenbeDex() {
        return zenbeDex;
    }

    public int getBrowserTbLoginOff() {
        return browserTbLoginOff;
    }

    public boolean isGendanInside() {
        return gendanInside == 1;
    }

    public boolean drawCashH5() {
        return drawCashH5 == 1;
    }

    public boolean drawFbH5() {
        return drawFbH5 == 1;
    }

    public boolean loginQQ() {
        return loginQQ == 1;
    }

    public boolean loginTaobao() {
        return loginTaobao == 1;
    }

    public boolean loginWeibo() {
        return loginWeibo == 1;
    }

    public boolean loginWeixin() {
        return loginWeixin == 1;
    }
}
