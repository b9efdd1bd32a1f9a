package com.velrono.android.basicarc.model.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.Serializable;

/**
 * An apk to download: its address, the app's package and name, where it is saved, and when it
 * finished downloading. The download history keeps these as JSON (written with gson, read back
 * by streamParse).
 */
public class ApkDownloadBean implements Serializable {

    private static final String DEFAULT_APK_NAME = "velrono.apk";

    public String marketUrl;
    public String packageName;
    public String appName;
    public String saveDir;
    public String fileName;
    public long downloadedTime;

    /**
     * An app's apk, saved as fileName in saveDir.
     */
    public static ApkDownloadBean buildTaskVelronoApkDownloadBean(String url, String packageName, String appName,
                                                                  String saveDir, String fileName) {
        ApkDownloadBean bean = new ApkDownloadBean();
        bean.marketUrl = url;
        bean.packageName = packageName;
        bean.appName = appName;
        bean.saveDir = saveDir;
        bean.fileName = fileName;
        return bean;
    }

    /**
     * The app's own upgrade apk; with no file name it takes the last part of the address.
     */
    public static ApkDownloadBean buildVelronoApkDownloadBean(String url, String saveDir, String fileName) {
        ApkDownloadBean bean = new ApkDownloadBean();
        bean.marketUrl = url;
        bean.saveDir = saveDir;
        if (TextUtils.isEmpty(fileName) && url != null) {
            fileName = Uri.parse(url).getLastPathSegment();
        }
        bean.fileName = TextUtils.isEmpty(fileName) ? DEFAULT_APK_NAME : fileName;
        return bean;
    }

    public String getApkFilePath() {
        return new File(saveDir, fileName).getAbsolutePath();
    }

    /**
     * Reads one entry of the download history; the parser stands on the entry's START_OBJECT.
     */
    public static ApkDownloadBean streamParse(JsonParser jp) throws java.io.IOException {
        ApkDownloadBean bean = new ApkDownloadBean();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();
            if ("marketUrl".equals(name)) {
                bean.marketUrl = jp.getText();
            } else if ("packageName".equals(name)) {
                bean.packageName = jp.getText();
            } else if ("appName".equals(name)) {
                bean.appName = jp.getText();
            } else if ("saveDir".equals(name)) {
                bean.saveDir = jp.getText();
            } else if ("fileName".equals(name)) {
                bean.fileName = jp.getText();
            } else if ("downloadedTime".equals(name)) {
                bean.downloadedTime = jp.getValueAsLong();
            } else {
                jp.skipChildren();
            }
        }
        return bean;
    }
}
