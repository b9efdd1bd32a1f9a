package com.velrono.android.basicarc.util.ifanli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.basicarc.manager.CustomUrlBridgeController;
import com.velrono.android.basicarc.util.Foreground;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.ifanli.base.IfanliAction;
import com.velrono.android.basicarc.util.ifanli.base.IfanliException;
import com.velrono.android.module.webview.ui.activity.BrowserInnerActivity;
import com.velrono.android.module.webview.ui.activity.BrowserThridActivity;

/**
 * The older way of opening an app link (used when the router has no handler for it): the link
 * is rewritten by the mapping rules, turned into an action by CustomUrlBridgeController, and the
 * action's intent or browser page is started.
 */
public class IfanliProcessor {

    private static final String TAG = "IfanliProcessor";
    private static final int WB_INNER = 2;

    protected Context context;
    protected String link;
    protected String packageName;
    protected Fragment fragment;
    protected int requestCode = -1;
    protected String lc;
    protected int needAnimType;

    protected String mPath;
    protected Parameters mParams;
    protected IfanliAction action;
    /** Whether the page that opened the link should stay while the target shows (it waits for a result). */
    protected boolean mKeepActivityLifeWhenVisible;

    private boolean mPreprocessed;

    public IfanliProcessor setContext(Context context) {
        this.context = context;
        return this;
    }

    public IfanliProcessor setLink(String link) {
        this.link = link;
        mPreprocessed = false;
        return this;
    }

    public IfanliProcessor setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public IfanliProcessor setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public IfanliProcessor setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public IfanliProcessor setLc(String lc) {
        this.lc = lc;
        return this;
    }

    /** 0: the target opens without the app's page animation. */
    public IfanliProcessor setNeedAnimType(int needAnimType) {
        this.needAnimType = needAnimType;
        return this;
    }

    /** Applies the mapping rules to the link and reads its path and parameters (once). */
    protected void preprocess() {
        if (mPreprocessed || link == null) {
            return;
        }
        mPreprocessed = true;
        try {
            link = new IfanliCommonPreProcessor().setContext(context).prePorcess(link);
        } catch (IfanliException e) {
            VelronoLog.w(TAG, "link kept as given: " + e.getMessage());
        }
        mPath = Uri.parse(link).getPath();
        mParams = UrlUtils.getParamsFromUrl(link);
        if (TextUtils.isEmpty(lc)) {
            lc = mParams.getParameter("lc");
        }
    }

    /** Works out the action of the link (null when it has none). */
    protected void process(boolean isRunForeground, boolean isForceMainUiProcess) {
        preprocess();
        action = null;
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        try {
            String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
            action = new CustomUrlBridgeController(context, link, pkg, requestCode)
                    .getNavigatorTarget(isRunForeground, isForceMainUiProcess);
        } catch (IfanliException e) {
            VelronoLog.w(TAG, "no action for " + link + ": " + e.getMessage());
        }
    }

    /** Opens the link; false when it leads nowhere. */
    public boolean open() {
        preprocess();
        if (context == null || TextUtils.isEmpty(link)) {
            return false;
        }
        boolean running = context instanceof Activity || Foreground.get().isForeground();
        process(running, false);
        if (action == null || action.getTarget() == null) {
            return false;
        }
        return handleIfanliAction(action);
    }

    /** Starts the action's target: an Intent (type 1) or a browser page from a Bundle (type 2). */
    protected boolean handleIfanliAction(IfanliAction action) {
        if (action == null || context == null) {
            return false;
        }
        Intent intent;
        Object target = action.getTarget();
        if (target instanceof Intent) {
            intent = (Intent) target;
        } else if (target instanceof Bundle) {
            Bundle bundle = (Bundle) target;
            intent = new Intent(context, bundle.getInt("wb", WB_INNER) == WB_INNER
                    ? BrowserInnerActivity.class : BrowserThridActivity.class);
            intent.putExtras(bundle);
        } else {
            return false;
        }
        if (needAnimType == 0 && context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        int code = action.getRequestCode();
        try {
            if (code >= 0 && fragment != null && fragment.isAdded()) {
                fragment.startActivityForResult(intent, code);
                mKeepActivityLifeWhenVisible = true;
            } else if (code >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, code);
                mKeepActivityLifeWhenVisible = true;
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            VelronoLog.w(TAG, "cannot start " + intent + ": " + e.getMessage());
            return false;
        }
    }
}
