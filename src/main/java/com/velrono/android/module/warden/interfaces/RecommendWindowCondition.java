package com.velrono.android.module.warden.interfaces;

/**
 * A screen that tells whether a recommendation window may show on it now.
 */
public interface RecommendWindowCondition {

    boolean isNeedShow();
}
