package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A splash ad: its id and ud, the images (foreground ad and background) or video and where the
 * images sit, how long it shows, whether it can be skipped or must show, how it loads, the action a
 * tap runs and the callbacks to request.
 */
public class SplashBean implements ItemCallbacks, Serializable {

    private String id;
    private String ud;
    private String adUrl;
    private String bgUrl;
    private String video;
    private PosBean foregroundFilePos;
    private PosBean bgFilePos;
    private int currentDisplayTime;
    private int isSkip;
    private int forceShow;
    private int loadingType;
    private String actionType;
    private String actionLink;
    private RequestCallbacks callbacks;

    public String getId() {
        return id;
    }

    public String getUd() {
        return ud;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getVideo() {
        return video;
    }

    public PosBean getForegroundFilePos() {
        return foregroundFilePos;
    }

    public PosBean getBgFilePos() {
        return bgFilePos;
    }

    public int getCurrentDisplayTime() {
        return currentDisplayTime;
    }

    /** 1 when the splash can be skipped (and where the skip button goes). */
    public int isSkip() {
        return isSkip;
    }

    public int getForceShow() {
        return forceShow;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionLink() {
        return actionLink;
    }

    @Override
    public RequestCallbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public String getMarkID() {
        return "splash_" + id;
    }
}
