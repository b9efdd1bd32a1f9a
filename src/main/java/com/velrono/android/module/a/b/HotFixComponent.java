package com.velrono.android.module.a.b;

/**
 * The hot-fix component: getPatchVersion() is the version of the patch it applied.
 */
public class HotFixComponent {

    private final String mPatchVersion;

    public HotFixComponent(String patchVersion) {
        mPatchVersion = patchVersion;
    }

    public String getPatchVersion() {
        return mPatchVersion;
    }
}
