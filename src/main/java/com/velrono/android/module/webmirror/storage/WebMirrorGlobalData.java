package com.velrono.android.module.webmirror.storage;

/**
 * A stored web mirror value: the value, when it was stored and how long it lives (seconds, 0 or
 * less for ever).
 */
public class WebMirrorGlobalData {

    public String value;
    public long storedTime;
    public long life;

    public WebMirrorGlobalData(String value, long storedTime, long life) {
        this.value = value;
        this.storedTime = storedTime;
        this.life = life;
    }
}
