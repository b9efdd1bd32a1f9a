package com.velrono.android.basicarc.controller.popmessage;

/** Told whether a pop message view could be built (its images loaded). */
public interface CreatePopMessageCallback {
    void createSuccess();

    void createFail();
}
