package com.velrono.android.module.superfan.interfaces;

/**
 * A page that shows its activity's pop message and hides it once the user scrolls enough.
 */
public interface IPopMessage {

    void setPopMessageCallback(PopMessageCallback callback);

    void removePopMessageCallback();

    void startRecordScroll();

    void stopRecordScroll();
}
