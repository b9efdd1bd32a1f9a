// Stand-in for the share SDK's (com.umeng.socialize) shared mini program.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private final String mWebUrl;
    private String mUserName;
    private String mPath;

    public UMMin(String webUrl) {
        mWebUrl = webUrl;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setPath(String path) {
        mPath = path;
    }
}
