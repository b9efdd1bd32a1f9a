/*
 * Base for managers that load one story's package content. It keeps the story name and resolves
 * files against either that story's downloaded directory or its bundled assets path. A config.json
 * can be parsed into a caller-chosen type with Gson, and any named file can be read back as a
 * string. BottomBarScriptManager calls these helpers from its constructor.
 */
package com.velrono.android.module.webview.controller;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.module.a.DynamicPackagePaths;

import java.io.File;

abstract class BaseStoryContentManager {
    private String mStoryName;

    BaseStoryContentManager(String storyName) {
        this.mStoryName = storyName;
    }

    /**
     * Reads config.json from the downloaded directory and returns null when the file reads back
     * empty or null. Otherwise it returns whatever Gson builds for classOfT.
     */
    @Nullable
    protected <T> T parseConfigContent(Class<T> classOfT) {
        String basePath = DynamicPackagePaths.getDownloadedDir(mStoryName) + File.separator;
        String path = basePath + "config.json";
        if (!TextUtils.isEmpty(path)) {
            String content = FileUtil.readStringFromFile(path);
            if (!TextUtils.isEmpty(content)) {
                return GsonUtils.fromJson(content, classOfT);
            }
        }
        return null;
    }

    @Nullable
    protected <T> T parseLocalConfigContent(Class<T> classOfT) {
        String basePath = DynamicPackagePaths.getAssetsPath(mStoryName) + File.separator;
        String path = basePath + "config.json";
        path = "assets://" + path;
        String content = Utils.readContentFromLocal(path);
        if (!TextUtils.isEmpty(content)) {
            return GsonUtils.fromJson(content, classOfT);
        }
        return null;
    }

    /**
     * Returns null for a null or empty file name. Otherwise it returns that file's text from the
     * downloaded directory, e.g. fileName "a.js" reads <downloaded dir>/a.js.
     */
    protected String getContentByPath(String fileName) {
        String result = null;
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String basePath = DynamicPackagePaths.getDownloadedDir(mStoryName) + File.separator;
        String path = basePath + fileName;
        if (!TextUtils.isEmpty(path)) {
            result = FileUtil.readStringFromFile(path);
        }
        return result;
    }
}
