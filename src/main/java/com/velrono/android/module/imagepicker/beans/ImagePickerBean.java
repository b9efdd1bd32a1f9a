package com.velrono.android.module.imagepicker.beans;

import java.io.Serializable;

/**
 * What a page asked of the image picker: where to upload, the largest image width and file size,
 * the video limits (seconds) and quality, and the page's callback (cb) and its mark (cd).
 */
public class ImagePickerBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uploadUrl;
    private int maxWidth = 750;
    private int fileSize = 200000;
    private int minVideoDuration = 3;
    private int maxVideoDuration = 15;
    private int videoBitRate;
    private int videoQuality;
    private String cb;
    private String cd;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getMinVideoDuration() {
        return minVideoDuration;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public String getCb() {
        return cb;
    }

    public void setCb(String cb) {
        this.cb = cb;
    }

    public String getCd() {
        return cd;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }
}
