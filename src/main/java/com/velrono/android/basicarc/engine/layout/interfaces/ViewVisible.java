package com.velrono.android.basicarc.engine.layout.interfaces;

/**
 * A view told when its template is shown or hidden (to start or stop its own playing).
 */
public interface ViewVisible {

    void show();

    void hide();

    boolean isVisible();
}
