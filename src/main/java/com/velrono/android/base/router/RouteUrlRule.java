package com.velrono.android.base.router;

/**
 * Decides which URLs the router may route at all.
 */
public interface RouteUrlRule {

    boolean matchRule(String url);
}
