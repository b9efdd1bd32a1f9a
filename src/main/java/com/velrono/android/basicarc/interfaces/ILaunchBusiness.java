package com.velrono.android.basicarc.interfaces;

/** A page that starts the app: tells the app it has launched. */
public interface ILaunchBusiness {
    void notifyLaunch();
}
