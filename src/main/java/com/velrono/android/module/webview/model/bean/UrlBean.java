package com.velrono.android.module.webview.model.bean;

import android.text.TextUtils;

import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;

/**
 * The url a browser page was opened with and the values its goshop/go-url wrappers carry.
 */
public class UrlBean {

    private String url;
    private String targetUrl;
    private String id;
    private long pid;
    private String uid;
    private String lcInUrl;
    private String lcOutside;
    private long lcTime;
    private String ci;
    private String nologin;
    private String defaultSclick;
    private String gsTrackId;
    private boolean keepOriginal;
    private String wp;
    private String dn;
    private String gk;
    private String guid;
    private String sn;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /** The page url the browser works with: the built target url, or the raw url before it is built. */
    public String getCurrentUrl() {
        return TextUtils.isEmpty(targetUrl) ? url : targetUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** An lc carried in the page url wins over the one the page was opened with. */
    public String getLc() {
        return TextUtils.isEmpty(lcInUrl) ? lcOutside : lcInUrl;
    }

    public String getLcInUrl() {
        return lcInUrl;
    }

    public void setLcInUrl(String lcInUrl) {
        this.lcInUrl = lcInUrl;
    }

    public String getLcOutside() {
        return lcOutside;
    }

    public void setLcOutside(String lcOutside) {
        this.lcOutside = lcOutside;
    }

    public long getLcTime() {
        return lcTime;
    }

    public void setLcTime(long lcTime) {
        this.lcTime = lcTime;
    }

    public String getCi() {
        return ci;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public String getNologin() {
        return nologin;
    }

    public void setNologin(String nologin) {
        this.nologin = nologin;
    }

    public String getDefaultSclick() {
        return defaultSclick;
    }

    public void setDefaultSclick(String defaultSclick) {
        this.defaultSclick = defaultSclick;
    }

    public String getGsTrackId() {
        return gsTrackId;
    }

    public void setGsTrackId(String gsTrackId) {
        this.gsTrackId = gsTrackId;
    }

    public boolean isKeepOriginal() {
        return keepOriginal;
    }

    public void setKeepOriginal(boolean keepOriginal) {
        this.keepOriginal = keepOriginal;
    }

    public String getWp() {
        return wp;
    }

    public String getDn() {
        return dn;
    }

    public String getGk() {
        return gk;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSn() {
        return sn;
    }

    /** Client values, the same ones UrlBusiness.completeGoUrl adds to go-urls. */
    public String getC_aver() {
        return "1.0";
    }

    public String getC_src() {
        return String.valueOf(VelronoConfig.FLAG_SRC_ANDROID);
    }

    public String getC_v() {
        return VelronoConfig.APP_VERSION_CODE;
    }

    public String getDevid() {
        return VelronoApiHelper.getInstance().getDeviceId();
    }
}
