package com.velrono.android.module.a;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;

import java.io.File;

/**
 * Where a dynamic package (a "story": scripts, images and config of a page feature) lives:
 * getDownloadedDir(name) is the directory of a downloaded copy, "" when none was downloaded;
 * getAssetsPath(name) is the path of the copy bundled in the assets.
 */
public final class DynamicPackagePaths {

    private static final String DIR_NAME = "dys";

    private DynamicPackagePaths() {
    }

    public static String getDownloadedDir(String name) {
        if (name == null) {
            return "";
        }
        File dir = new File(VelronoApplication.instance.getDir(DIR_NAME, Context.MODE_PRIVATE), name);
        return dir.isDirectory() ? dir.getAbsolutePath() : "";
    }

    public static String getAssetsPath(String name) {
        return DIR_NAME + File.separator + name;
    }
}
