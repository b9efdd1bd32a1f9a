// Stand-in for the JD shopping SDK's (com.kepler.jd) global settings.
package com.kepler.jd.sdk.bean;

public class KeplerGlobalParameter {
    private static final KeplerGlobalParameter sInstance = new KeplerGlobalParameter();

    private String mJDappBackTagID;

    public static KeplerGlobalParameter getSingleton() {
        return sInstance;
    }

    public void setJDappBackTagID(String tagId) {
        mJDappBackTagID = tagId;
    }

    public String getJDappBackTagID() {
        return mJDappBackTagID;
    }
}
