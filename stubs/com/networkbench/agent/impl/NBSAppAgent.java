// Stand-in for the NBS (tingyun) tracing agent's entry point; the real agent is not served.
// It records nothing: starting it and setting the user id change no behaviour.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private final String mLicenseKey;

    private NBSAppAgent(String licenseKey) {
        mLicenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent(licenseKey);
    }

    public void startInApplication(Context context) {
    }

    public static void setUserIdentifier(String userIdentifier) {
    }
}
