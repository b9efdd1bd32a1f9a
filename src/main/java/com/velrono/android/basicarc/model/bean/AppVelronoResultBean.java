package com.velrono.android.basicarc.model.bean;

/**
 * The answer to reporting an app's cashback: whether the server took it and its message.
 */
public class AppVelronoResultBean {

    private final boolean success;
    private final String info;

    public AppVelronoResultBean(String content) {
        CommonResponseStruct2 struct = new CommonResponseStruct2(content);
        success = struct.isSuccessful();
        info = struct.getInfo();
    }

    public boolean isSuccess() {
        return success;
    }

    public String getInfo() {
        return info;
    }
}
