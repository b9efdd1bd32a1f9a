package com.velrono.android.basicarc.util.downloader;

/** Told how the device's network changes (Wi-Fi and mobile data). */
public interface ConnectionListener {
    void wifiRadioOff();

    void wifiDisconnected();

    void wifiConnected();

    void g3Disconnected();

    void g3Connected();
}
