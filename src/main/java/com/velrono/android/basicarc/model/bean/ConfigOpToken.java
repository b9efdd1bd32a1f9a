package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The server's settings of the one-tap sign-in: how long to wait for it (ms).
 */
public class ConfigOpToken implements Serializable {

    private long timeout;

    public long getTimeout() {
        return timeout;
    }
}
