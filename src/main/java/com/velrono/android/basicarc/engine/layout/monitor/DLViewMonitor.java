package com.velrono.android.basicarc.engine.layout.monitor;

public interface DLViewMonitor {
}
