package com.velrono.android.module.webview.model.bean;

import com.velrono.android.module.webview.module.ServiceProvider;
import com.velrono.browsercore.CompactWebChromeClient;
import com.velrono.browsercore.CompactWebView;
import com.velrono.browsercore.CompactWebViewClient;

/**
 * State of one browser page: its web view and clients, the values it was opened with, and the
 * service provider (the dispatcher) that modules look services up in.
 */
public class WebViewBean {

    private final boolean transparent;
    private CompactWebView webView;
    private CompactWebViewClient webClient;
    private CompactWebChromeClient chrome;
    private ServiceProvider serviceProvider;
    private String targetUrl;
    private int type;
    private String velrono;
    private String pid;
    private String fullTitle;
    private int noloading;
    private String alt;
    private String zdBus;
    private boolean thsFlag;
    private String shopid;
    private int style;
    private String key;
    private int guide;
    private String ifanli;
    private String fgs;
    private String ck;
    private int trackingSclick;
    private int isWap;
    private long taobaoId;
    private String formerUrl;
    private long time;
    private boolean landing;
    private boolean loadFunFlag;
    private String mTc;

    public WebViewBean() {
        this(false);
    }

    public WebViewBean(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public CompactWebView getWebView() {
        return webView;
    }

    public void setWebView(CompactWebView webView) {
        this.webView = webView;
    }

    public CompactWebViewClient getWebViewClient() {
        return webClient;
    }

    public void setWebClient(CompactWebViewClient webClient) {
        this.webClient = webClient;
    }

    public CompactWebChromeClient getWebChromeClient() {
        return chrome;
    }

    public void setChrome(CompactWebChromeClient chrome) {
        this.chrome = chrome;
    }

    public void setServiceProvider(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    /** The service registered under the name, or null when there is no provider or no such service. */
    public <T> T provideService(String name) {
        return serviceProvider == null ? null : serviceProvider.<T>provideService(name);
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVelrono() {
        return velrono;
    }

    public void setVelrono(String velrono) {
        this.velrono = velrono;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public int getNoloading() {
        return noloading;
    }

    public void setNoloading(int noloading) {
        this.noloading = noloading;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getZdBus() {
        return zdBus;
    }

    public void setZdBus(String zdBus) {
        this.zdBus = zdBus;
    }

    public boolean isThsFlag() {
        return thsFlag;
    }

    public void setThsFlag(boolean thsFlag) {
        this.thsFlag = thsFlag;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getGuide() {
        return guide;
    }

    public void setGuide(int guide) {
        this.guide = guide;
    }

    public String getIfanli() {
        return ifanli;
    }

    public void setIfanli(String ifanli) {
        this.ifanli = ifanli;
    }

    public String getFgs() {
        return fgs;
    }

    public void setFgs(String fgs) {
        this.fgs = fgs;
    }

    public String getCk() {
        return ck;
    }

    public void setCk(String ck) {
        this.ck = ck;
    }

    public int getTrackingSclick() {
        return trackingSclick;
    }

    public void setTrackingSclick(int trackingSclick) {
        this.trackingSclick = trackingSclick;
    }

    public int getIsWap() {
        return isWap;
    }

    public void setIsWap(int isWap) {
        this.isWap = isWap;
    }

    public long getTaobaoId() {
        return taobaoId;
    }

    public void setTaobaoId(long taobaoId) {
        this.taobaoId = taobaoId;
    }

    public String getFormerUrl() {
        return formerUrl;
    }

    public void setFormerUrl(String formerUrl) {
        this.formerUrl = formerUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isLanding() {
        return landing;
    }

    public void setLanding(boolean landing) {
        this.landing = landing;
    }

    public boolean isLoadFunFlag() {
        return loadFunFlag;
    }

    public void setLoadFunFlag(boolean loadFunFlag) {
        this.loadFunFlag = loadFunFlag;
    }

    public String getmTc() {
        return mTc;
    }

    public void setmTc(String mTc) {
        this.mTc = mTc;
    }
}
