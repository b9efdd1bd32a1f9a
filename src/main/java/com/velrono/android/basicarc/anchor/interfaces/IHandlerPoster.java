package com.velrono.android.basicarc.anchor.interfaces;

/**
 * Work handed to a {@link com.velrono.android.basicarc.anchor.HandlerPostExecutor}, run later on
 * the main thread.
 */
public interface IHandlerPoster {

    void postRun();
}
