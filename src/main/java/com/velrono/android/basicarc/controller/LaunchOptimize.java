package com.velrono.android.basicarc.controller;

import android.content.Context;

import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.exlibs.FMAgentHelper;

/**
 * Work put off until the main page shows, to keep the start fast: the device profiling SDK is
 * started then, in the background; its users ask whether it has started.
 */
public class LaunchOptimize {

    private static volatile boolean sZenbeDexInitialized;
    private static boolean sZenbeDexStarting;

    public static synchronized void runAfterMainVisible(final Context context) {
        if (sZenbeDexInitialized || sZenbeDexStarting || context == null) {
            return;
        }
        sZenbeDexStarting = true;
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    new FMAgentHelper(app).init(VelronoConfig.isDebug);
                    sZenbeDexInitialized = true;
                } catch (Throwable t) {
                    VelronoLog.e("LaunchOptimize", "device profiling not started: " + t.getMessage());
                } finally {
                    synchronized (LaunchOptimize.class) {
                        sZenbeDexStarting = false;
                    }
                }
            }
        });
    }

    public static boolean isZenbeDexInitialized() {
        return sZenbeDexInitialized;
    }
}
