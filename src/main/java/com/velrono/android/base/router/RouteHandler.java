package com.velrono.android.base.router;

/**
 * Handles the routes registered for a path.
 */
public interface RouteHandler {

    /**
     * @return true if the request was handled; the callback, when given, hears the outcome
     */
    boolean handle(RouteRequest request, RouteCallback callback);
}
