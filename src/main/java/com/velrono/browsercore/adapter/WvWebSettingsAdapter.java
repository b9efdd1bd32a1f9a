/*
 * Adapts a platform WebSettings object to the CompactWebSettings base by sending each setter and
 * getter to the wrapped settings. Most methods pass their argument through unchanged. The
 * password-saving setter runs only below API 18. The two file-URL access setters ignore their
 * argument and write false from API 16 on, and do nothing on older releases.
 */
package com.velrono.browsercore.adapter;

import android.os.Build;
import android.webkit.WebSettings;

import com.velrono.browsercore.CompactWebSettings;

/**
 * WebSettings同一个外壳接口，针对Android各个API版本差异，
 *
 */

@SuppressWarnings("deprecation")
public class WvWebSettingsAdapter extends CompactWebSettings {
    /**
     * The wrapped settings are set once in the constructor and are never null after it returns.
     */
    private WebSettings mProvider;

    /**
     * Throws IllegalArgumentException on null, so no forwarding method needs its own null check.
     */
    public WvWebSettingsAdapter(WebSettings provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider null");
        }

        mProvider = provider;
    }



    @Override
    public void setBuiltInZoomControls(boolean enable) {
        mProvider.setBuiltInZoomControls(enable);
    }

    @Override
    public void setDisplayZoomControls(boolean enable) {
        mProvider.setDisplayZoomControls(enable);
    }



    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        mProvider.setLoadWithOverviewMode(overview);
    }

    /**
     * Reads the value from the wrapped settings on every call; nothing is cached in this adapter.
     */
    @Override
    public boolean getLoadWithOverviewMode() {
        return mProvider.getLoadWithOverviewMode();
    }



    @Override
    public void setUseWideViewPort(boolean use) {
        mProvider.setUseWideViewPort(use);
    }

    @Override
    public boolean getUseWideViewPort() {
        return mProvider.getUseWideViewPort();
    }



    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        mProvider.setLoadsImagesAutomatically(flag);
    }


    @Override
    public void setJavaScriptEnabled(boolean flag) {
        mProvider.setJavaScriptEnabled(flag);
    }



    @Override
    public void setGeolocationDatabasePath(String geolocationDatabasePath) {
        mProvider.setGeolocationDatabasePath(geolocationDatabasePath);
    }



    @Override
    public void setAppCacheEnabled(boolean flag) {
        mProvider.setAppCacheEnabled(flag);
    }


    @Override
    public void setDatabaseEnabled(boolean enable) {
        mProvider.setDatabaseEnabled(enable);
    }



    @Override
    public void setDomStorageEnabled(boolean flag) {
        mProvider.setDomStorageEnabled(flag);
    }



    @Override
    public void setGeolocationEnabled(boolean flag) {
        mProvider.setGeolocationEnabled(flag);
    }


    @Override
    public void setUserAgentString(String ua) {
        mProvider.setUserAgentString(ua);
    }

    @Override
    public String getUserAgentString() {
        return mProvider.getUserAgentString();
    }



    @Override
    public void setDatabasePath(String databasePath) {
        mProvider.setDatabasePath(databasePath);
    }





    @Override
    public void setDefaultTextEncodingName(String encoding) {
        mProvider.setDefaultTextEncodingName(encoding);
    }



    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mProvider.setJavaScriptCanOpenWindowsAutomatically(flag);
    }



    @Override
    public void setAllowContentAccess(boolean allow) {
        mProvider.setAllowContentAccess(allow);
    }



    /**
     * Calls through only below JELLY_BEAN_MR2 (API 18). On API 18 and later the call is skipped,
     * so the argument has no effect there and no error is raised.
     */
    @Override
    public void setSavePassword(boolean save) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mProvider.setSavePassword(save);
        }
    }



    @Override
    public void setSaveFormData(boolean save) {
        mProvider.setSaveFormData(save);
    }



    /**
     * The version check guards a platform method that exists only from JELLY_BEAN (API 16). Below
     * that nothing is called, so callers on older releases get no error.
     */
    @Override
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        // file URL access stays disabled whatever the argument
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mProvider.setAllowFileAccessFromFileURLs(false);
        }
    }



    /**
     * Uses the same API 16 gate as the file-URL setter above. The universal-access flag is forced
     * to false, so passing true does not enable it.
     */
    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        // file URL access stays disabled whatever the argument
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mProvider.setAllowUniversalAccessFromFileURLs(false);
        }
    }

}
