package com.velrono.android.basicarc.engine.layout.interfaces;

/**
 * Where the engine writes its debug messages, when the host gives one.
 */
public interface Logger {

    void log(String tag, String message);
}
