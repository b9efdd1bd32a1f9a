package com.velrono.android.basicarc.interceptcatcher;

import java.io.Serializable;

/**
 * A capture from a web page, as the server configures it: the page to load, the script run in
 * it when it has loaded (the script hands its data to window.velronoCatcher.onResult), and the
 * user agent to load it with.
 */
public class InterceptCatchBean implements Serializable {

    private String url;
    private String js;
    private String ua;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJs() {
        return js;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public String getUa() {
        return ua;
    }
}
