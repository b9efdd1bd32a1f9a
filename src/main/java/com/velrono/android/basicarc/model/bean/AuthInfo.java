package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The shop-account authorisation kept for one user and app key.
 */
public class AuthInfo implements Serializable {

    private String uid;
    private String appKey;
    private String bcNickName;
    private String tkNickName;
    private String tkOpenId;
    private String rid;
    private String sid;

    public AuthInfo(String uid, String appKey, String bcNickName, String tkNickName, String tkOpenId,
                    String rid, String sid) {
        this.uid = uid;
        this.appKey = appKey;
        this.bcNickName = bcNickName;
        this.tkNickName = tkNickName;
        this.tkOpenId = tkOpenId;
        this.rid = rid;
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getBcNickName() {
        return bcNickName;
    }

    public void setBcNickName(String bcNickName) {
        this.bcNickName = bcNickName;
    }

    public String getTkNickName() {
        return tkNickName;
    }

    public void setTkNickName(String tkNickName) {
        this.tkNickName = tkNickName;
    }

    public String getTkOpenId() {
        return tkOpenId;
    }

    public void setTkOpenId(String tkOpenId) {
        this.tkOpenId = tkOpenId;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
