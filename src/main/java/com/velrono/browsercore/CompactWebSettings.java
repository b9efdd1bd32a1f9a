/*
 * An abstract contract for web view settings, which subclasses implement through the abstract
 * getters and setters, plus a static helper that returns the default user agent string. On API 17
 * and above the helper uses the public WebSettings method. Below that it builds a WebSettings
 * instance reflectively and reads its user agent, returning null if reflection fails.
 */
package com.velrono.browsercore;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class CompactWebSettings {

    public static String getDefaultUserAgent(Context context) {
        // JELLY_BEAN_MR1 is API 17, the level where the static WebSettings.getDefaultUserAgent
        // became available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return WebSettings.getDefaultUserAgent(context);
        } else {
            return WebViewSettings_getDefaultUA(context);
        }
    }

    private static String WebViewSettings_getDefaultUA(Context context) {
        // Above API 17 this returns null immediately; the public caller only reaches this method
        // below API 17.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return null;
        }

        WebSettings sSettings = null;
        Constructor<WebSettings> sConstructWebSettings = null;
        try {
            // Looks up a non-public (Context, WebView) constructor. If it is missing, the error is
            // printed and the constructor stays null, so the method returns null.
            sConstructWebSettings = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sConstructWebSettings != null) {
            try {
                sConstructWebSettings.setAccessible(true);
                // The instance is created with a null WebView, only to read its user agent.
                sSettings = sConstructWebSettings.newInstance(context, null);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Accessibility is reset after the attempt, whether or not construction succeeded.
            sConstructWebSettings.setAccessible(false);
        }

        // sSettings is still null if construction threw, which makes the result null.
        if (sSettings != null) {
            return sSettings.getUserAgentString();
        }
        return null;
    }

    public abstract void setLoadWithOverviewMode(boolean b);

    public abstract void setSavePassword(boolean b);

    public abstract void setSaveFormData(boolean b);

    public abstract void setJavaScriptEnabled(boolean b);

    @Deprecated
    public abstract void setDatabasePath(String dbPath);

    public abstract void setDatabaseEnabled(boolean b);

    public abstract void setDomStorageEnabled(boolean b);

    public abstract void setGeolocationEnabled(boolean b);

    public abstract void setAppCacheEnabled(boolean b);

    public abstract void setJavaScriptCanOpenWindowsAutomatically(boolean b);

    public abstract void setDefaultTextEncodingName(String encoding);

    public abstract String getUserAgentString();

    public abstract void setLoadsImagesAutomatically(boolean b);

    public abstract void setUseWideViewPort(boolean b);

    public abstract boolean getUseWideViewPort();

    public abstract void setAllowFileAccessFromFileURLs(boolean b);

    public abstract void setAllowUniversalAccessFromFileURLs(boolean b);

    public abstract void setAllowContentAccess(boolean allow);

    public abstract void setDisplayZoomControls(boolean b);

    public abstract void setBuiltInZoomControls(boolean b);

    public abstract void setUserAgentString(String ua);

    public abstract boolean getLoadWithOverviewMode();

    public abstract void setGeolocationDatabasePath(String s);
}
