package com.velrono.android.basicarc.engine.layout.interfaces;

/**
 * A template view that plays over time (count-down, animation) and can be paused and resumed.
 */
public interface Playable {

    void resume();

    void pause();
}
