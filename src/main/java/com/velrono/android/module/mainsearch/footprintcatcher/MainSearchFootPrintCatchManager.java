package com.velrono.android.module.mainsearch.footprintcatcher;

import android.app.Activity;
import android.text.TextUtils;

import com.velrono.android.basicarc.interceptcatcher.InterceptCatchBean;
import com.velrono.android.basicarc.interceptcatcher.InterceptCatcher;
import com.velrono.android.basicarc.interceptcatcher.interfaces.InterceptCatcherListener;
import com.velrono.android.basicarc.manager.FileCache;
import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.module.mainsearch.common.SearchConfigReader;

import java.util.List;

/**
 * Catches the user's footprints (the products last visited) in each search source that says how
 * to catch its page, one source at a time in a hidden page, and keeps what was caught per source
 * for the search pages' footprint entry. Runs when the main screen starts and each time the app
 * comes back to the foreground; a run still going is not started again.
 */
public class MainSearchFootPrintCatchManager {

    public static final String CACHE_KEY_PREFIX = "main_search_footprint_";
    private static final int TIMEOUT_MS = 15000;

    private static final MainSearchFootPrintCatchManager sInstance = new MainSearchFootPrintCatchManager();

    private InterceptCatcher mCatcher;

    private MainSearchFootPrintCatchManager() {
    }

    public static MainSearchFootPrintCatchManager getInstance() {
        return sInstance;
    }

    public void interceptCatch(Activity activity) {
        if (mCatcher != null || !(activity instanceof BaseActivity) || activity.isFinishing()) {
            return;
        }
        List<ConfigCommonSearch.SourceElement> sources = SearchConfigReader.getSourceElements(null);
        if (sources != null) {
            catchFrom((BaseActivity) activity, sources, 0);
        }
    }

    private void catchFrom(final BaseActivity activity, final List<ConfigCommonSearch.SourceElement> sources, int start) {
        for (int i = start; i < sources.size(); i++) {
            final ConfigCommonSearch.SourceElement source = sources.get(i);
            final InterceptCatchBean catchBean = source == null ? null : source.getCatchBean();
            if (catchBean == null || TextUtils.isEmpty(source.getId())) {
                continue;
            }
            final int next = i + 1;
            mCatcher = new InterceptCatcher(activity, catchBean, new InterceptCatcherListener() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        FileCache.get(activity).put(CACHE_KEY_PREFIX + source.getId(), result);
                    }
                    finish(activity, sources, next);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    finish(activity, sources, next);
                }

                @Override
                public void onActivityDestroyed() {
                    stop();
                }
            });
            mCatcher.setTimeout(TIMEOUT_MS);
            mCatcher.startInterceptCatch();
            return;
        }
    }

    private void finish(BaseActivity activity, List<ConfigCommonSearch.SourceElement> sources, int next) {
        stop();
        if (!activity.isFinishing()) {
            catchFrom(activity, sources, next);
        }
    }

    private void stop() {
        if (mCatcher != null) {
            mCatcher.destroy();
            mCatcher = null;
        }
    }
}
