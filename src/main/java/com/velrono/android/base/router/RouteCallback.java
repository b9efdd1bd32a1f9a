package com.velrono.android.base.router;

/**
 * Hears how a route ended: the handler's response, or the reason it failed.
 */
public interface RouteCallback {

    void onResponse(RouteResponse response);

    void onFailure(RouteError error);
}
