package com.velrono.android.module.router;

import com.velrono.android.base.router.RouteCallback;

/**
 * A page opened by a route handler that answers the route itself: the handler hands it the
 * route's callback once the page is created.
 */
public interface RouterCallbackCaller {

    void setCallback(RouteCallback callback);
}
