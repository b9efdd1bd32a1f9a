package com.velrono.android.module.webview.model.bean;

/**
 * A shop's proxy: host and port, and the credentials for its auth.
 */
public class ProxyBean {

    private String host;
    private int port;
    private String user;
    private String pwd;

    public ProxyBean(String host, int port, String user, String pwd) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.pwd = pwd;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }
}
