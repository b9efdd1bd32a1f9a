package com.velrono.android.base.router;

/**
 * Extra input of a route beyond its URL; each kind of handler reads its own subclass.
 */
public class RouteParam {
}
