// Stand-in for the NBS tracing agent's app state monitor; it records nothing.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor sInstance = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return sInstance;
    }

    public void activityStarted(String activityName) {
    }

    public void activityStopped(String activityName) {
    }
}
