package com.velrono.android.module.a.b;

/**
 * The hot-fix component: h() is the version of the patch it applied.
 */
public class b {

    private final String mPatchVersion;

    public b(String patchVersion) {
        mPatchVersion = patchVersion;
    }

    public String h() {
        return mPatchVersion;
    }
}
