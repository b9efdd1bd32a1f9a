package com.velrono.android.basicarc.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.constants.ExtraConstants;
import com.velrono.android.basicarc.model.bean.SuperfanClockBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network.requestParam.SuperfanClockParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.module.login.activity.WebLoginActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The brand-sale reminders ("clocks") on products: setting or cancelling one on the server and
 * telling the page, which shows the server's tip.
 */
public class ClockManager {

    /** Broadcast (with the package name in front) sent when a reminder was set or cancelled. */
    public static final String ACTION_UPDATE_REMIND_UI = "app_update_remind_ui";
    private static final String PREF_REMIND_FRIENDLY_SHOWN = "sf_remind_friendly_shown";
    /** Request code of the sign-in asked for before setting a reminder. */
    private static final int REQUEST_LOGIN = 3;
    /** remindType of cancelling a reminder. */
    private static final int REMIND_TYPE_CANCEL = 0;

    /** A page told when a reminder changed: whether it was cancelled, its bean, where the clock was. */
    public interface OnRemindUIUpdateListener {
        void onRemindUIUpdate(boolean removed, SuperfanClockBean clockBean, Rect clockViewRect);
    }

    /** A page told whether its "new reminders" mark should show. */
    public interface OnNewIconUIRefreshListener {
        void onNewIconUIRefresh(boolean showNewIcon);
    }

    /** A page told that a product's clock changed, to redraw it. */
    public interface OnClockUIUpdateListener {
        void onClockUIUpdate(SuperfanProductBean product, boolean removed);
    }

    private static ClockManager sInstance;

    public static synchronized ClockManager getInstance() {
        if (sInstance == null) {
            sInstance = new ClockManager();
        }
        return sInstance;
    }

    /** Whether the one-time friendly tip about reminders is still to be shown. */
    public boolean getShowRemindFriendly() {
        return VelronoApplication.instance != null
                && !VelronoPerference.getBoolean(VelronoApplication.instance, PREF_REMIND_FRIENDLY_SHOWN, false);
    }

    public void closeRemindFriendly() {
        if (VelronoApplication.instance != null) {
            VelronoPerference.saveBoolean(VelronoApplication.instance, PREF_REMIND_FRIENDLY_SHOWN, true);
        }
    }

    public void showRemoveRemindTips(Activity activity, String tip, String preImg) {
        toast(activity, tip);
    }

    public void showRemindFriendlyTips(Activity activity, SuperfanClockBean bean) {
        toast(activity, bean == null ? null : bean.getTip());
    }

    public void showAddRemindTipsFromServer(Activity activity, SuperfanClockBean bean) {
        toast(activity, bean == null ? null : bean.getTip());
    }

    private static void toast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            VelronoToast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Handles a click on a product's clock. */
    public static class VelronoClock {

        /**
         * Sets (or, with remindType 0, cancels) the product's reminder. Without a signed-in user,
         * sign-in comes first; its result brings the product back to the page (request code 3).
         */
        public static void onClockViewClick(final SuperfanProductBean product, final Activity activity,
                                            final boolean hasNew, final int remindType) {
            if (product == null || activity == null) {
                return;
            }
            if (!Utils.isUserOAuthValid()) {
                Intent intent = new Intent(activity, WebLoginActivity.class);
                intent.putExtra(ExtraConstants.EXTRA_SUPER_PRODUCT_CLOCK_AUTHVALID, product);
                intent.putExtra(ExtraConstants.EXTRA_SUPERFAN_PRODUCT_CLOCK_CARE_NEW_TIPS, hasNew);
                intent.putExtra(ExtraConstants.EXTRA_SUPERFAN_PRODUCT_CLOCK_LIKE_TYPE, remindType);
                activity.startActivityForResult(intent, REQUEST_LOGIN);
                return;
            }
            final boolean cancel = remindType == REMIND_TYPE_CANCEL;
            new FLGenericTask<SuperfanClockBean>(activity) {
                @Override
                protected SuperfanClockBean getContent() throws HttpException {
                    SuperfanClockParam param = new SuperfanClockParam(ctx) {
                        @Override
                        protected Map<String, String> createGetRequestBundle() {
                            Map<String, String> map = new LinkedHashMap<String, String>();
                            map.put("pid", product.getProductId());
                            map.put("type", String.valueOf(remindType));
                            return map;
                        }

                        @Override
                        protected Bundle createPostRequestBundle() {
                            return null;
                        }
                    };
                    return VelronoApi.getInstance(ctx).getSuperfanClockBean(param);
                }

                @Override
                protected void onSuccess(SuperfanClockBean result) {
                    if (result == null) {
                        return;
                    }
                    Intent intent = new Intent(VelronoConfig.VELRONO_PACKAGE_NAME + ACTION_UPDATE_REMIND_UI);
                    intent.putExtra("superfan_clock_bean_is_added", cancel);
                    intent.putExtra("superfan_clock_bean", result);
                    activity.sendBroadcast(intent);
                    if (activity instanceof OnNewIconUIRefreshListener) {
                        ((OnNewIconUIRefreshListener) activity).onNewIconUIRefresh(hasNew && !cancel);
                    }
                }

                @Override
                protected void onAnyError(int errorCode, String errorMsg) {
                    toast(activity, errorMsg);
                }
            }.execute2();
        }
    }
}
