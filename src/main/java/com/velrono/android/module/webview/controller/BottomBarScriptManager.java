/*
 * Picks the bottom-bar configuration for one module and caches its scripts. At construction it
 * parses the story's downloaded config.json and takes the entry whose module matches. It then
 * reads the detail JS, the detail common JS and the list-page JS file contents once and keeps
 * them. The getters return those cached strings, which stay null when an entry or file is absent.
 * The Lua path is resolved on each call and falls back to the default path given at construction.
 */
package com.velrono.android.module.webview.controller;

import android.support.annotation.NonNull;

import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.a.DynamicPackagePaths;
import com.velrono.android.module.webview.model.bean.BottomBarConfigBean;

import java.io.File;

/**
 * 获取BottomBar所要执行的Js及lua路径
 */
public class BottomBarScriptManager extends BaseStoryContentManager {
    /**
     * Kept here as well because the base class field is private; getScriptPath needs it to build
     * the Lua file path.
     */
    private String mStoryName;
    private String mJsToMatchUrlContent;
    private String mCommonJsToMatchUrlContent;
    private String mJsToInjectListPageContent;
    private String mDefaultPath;
    private BottomBarConfigBean.ConfigBean mConfig;

    public BottomBarScriptManager(String storyName, String defaultPath, String mModuleName) {
        super(storyName);
        this.mStoryName = storyName;
        this.mDefaultPath = defaultPath;
        BottomBarConfigBean bottomBarConfigBean = parseConfigContent(BottomBarConfigBean.class);
        // Null when config.json is missing or has no entries, when the module name is null, or
        // when no entry matches. In every such case all three script contents stay null.
        mConfig = getConfigByModuleName(mModuleName, bottomBarConfigBean);
        if (mConfig != null) {
            if (mConfig.getDetail() != null) {
                mJsToMatchUrlContent = getContentByPath(mConfig.getDetail().getJs());
                mCommonJsToMatchUrlContent = getContentByPath(mConfig.getDetail().getCommonJs());
            }
            if (mConfig.getList() != null) {
                mJsToInjectListPageContent = getContentByPath(mConfig.getList().getJs());
            }
        }
    }


    /**
     * Returns the first non-null entry whose module equals moduleName exactly; null entries in the
     * list are skipped rather than failing the lookup.
     */
    private BottomBarConfigBean.ConfigBean getConfigByModuleName(String moduleName, BottomBarConfigBean config) {
        if (config == null || config.getConfig() == null) {
            VelronoLog.w("BottomBarScriptManager", "getConfigByModuleName : config is null");
            return null;
        }
        if (moduleName == null) {
            VelronoLog.w("BottomBarScriptManager", "getConfigByModuleName : moduleName is null");
            return null;
        }

        for (BottomBarConfigBean.ConfigBean configBean : config.getConfig()) {
            if (configBean != null && moduleName.equals(configBean.getModule())) {
                return configBean;
            }
        }
        return null;
    }

    public String getJsToMatchUrlContent() {
        return mJsToMatchUrlContent;
    }

    public String getCommonJsForDetail() {
        return mCommonJsToMatchUrlContent;
    }

    public String getJsToInjectListPageContent() {
        return mJsToInjectListPageContent;
    }

    /**
     * Uses mDefaultPath directly only when no config matched. With a config, the configured Lua
     * file is looked up under the downloaded directory, and the default is still used if that file
     * does not exist.
     */
    @NonNull
    public String getLuaPath() {
       if (mConfig!=null){
           return  getScriptPath(mConfig.getLua());
       }
       return mDefaultPath;
    }

    /**
     * Joins originPath onto the story's downloaded directory, e.g. "x.lua" becomes <dir>/x.lua,
     * and checks that the file exists on every call.
     */
    private String getScriptPath(String originPath) {
        String fullLuaFilePath = DynamicPackagePaths.getDownloadedDir(mStoryName) + File.separator + originPath;
        File file = new File(fullLuaFilePath);
        if (!file.exists()) {
            // lua 文件不存在时使用默认路径
            return mDefaultPath;
        }
        return fullLuaFilePath;
    }

    public BottomBarConfigBean.ConfigBean getConfigBean() {
        return mConfig;
    }
}
