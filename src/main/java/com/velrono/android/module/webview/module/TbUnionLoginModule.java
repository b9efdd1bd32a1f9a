package com.velrono.android.module.webview.module;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.browsercore.CompactWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Module of the Taobao union login page: after each page load it reads the page's HTML and hands
 * it to the monitors of TbDomDataSource (the taoke authorisation waits for it there).
 */
public class TbUnionLoginModule extends BaseModule {

    private static final String JS_NAME = "tbUnionDom";

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void addJavascriptInterface(CompactWebView view) {
        view.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onDom(String dom) {
                TbDomDataSource.getInstance().notifyNewDom(dom);
            }
        }, JS_NAME);
    }

    @Override
    public boolean onPageFinished(CompactWebView view, VelronoUrl url) {
        WebUtils.loadJs(view, "javascript:window." + JS_NAME + ".onDom(document.documentElement.outerHTML)");
        return false;
    }

    /** Hands the latest HTML of the login page to whoever waits for it. */
    public static class TbDomDataSource {

        public interface DomMonitor {
            void onReceiveNewDom(String dom);
        }

        private static final TbDomDataSource INSTANCE = new TbDomDataSource();

        private final List<DomMonitor> mMonitors = new ArrayList<>();

        public static TbDomDataSource getInstance() {
            return INSTANCE;
        }

        public synchronized void addDomMonitor(DomMonitor monitor) {
            if (monitor != null && !mMonitors.contains(monitor)) {
                mMonitors.add(monitor);
            }
        }

        public synchronized void removeDomMonitor(DomMonitor monitor) {
            mMonitors.remove(monitor);
        }

        void notifyNewDom(String dom) {
            List<DomMonitor> monitors;
            synchronized (this) {
                monitors = new ArrayList<>(mMonitors);
            }
            for (DomMonitor monitor : monitors) {
                monitor.onReceiveNewDom(dom);
            }
        }
    }
}
