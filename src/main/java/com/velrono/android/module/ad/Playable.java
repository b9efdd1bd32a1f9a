package com.velrono.android.module.ad;

/**
 * An ad view that plays (a carousel, an animation) while it is visible.
 */
public interface Playable {

    void start();

    void stop();

    boolean isPlaying();
}
