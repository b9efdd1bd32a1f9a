package com.velrono.android.base.application;

/**
 * A source that hands activity lifecycle events to callbacks in place of the platform. A
 * monitor may have none (CommonApplicationMonitor returns null).
 */
public interface ActivityLifecycleDispatcher {
}
