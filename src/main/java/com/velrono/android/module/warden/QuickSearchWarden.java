package com.velrono.android.module.warden;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrono.android.base.general.util.UIUtils;
import com.velrono.android.basicarc.constants.ExtraConstants;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.appstate.AppStateManager;
import com.velrono.android.module.appstate.OnAppStateChangeListenerAdapter;
import com.velrono.android.module.appstate.SwitchType;
import com.velrono.android.module.mainsearch.SearchController;
import com.velrono.android.module.warden.activity.QuickSearchSettingActivity;
import com.velrono.android.module.warden.interfaces.RecommendWindowCondition;
import com.velrono.android.module.warden.interfaces.ShowQuickSearchViewBehavior;
import com.velrono.android.module.warden.interfaces.ShowQuickSearchWindowBehavior;
import com.velrono.android.module.warden.model.ClipboardFilterParser;
import com.velrono.android.module.warden.model.ParseClipboardParam;
import com.velrono.android.module.warden.model.bean.ClipboardResultBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * Quick search from copied text. When the app comes to the foreground on a screen that can offer
 * it and the user's switch is on, the copied text (within the filter rules, and not the text
 * offered within its record_ttl) is posted for the server to read a keyword from; the keyword is
 * offered as the search input page's tip or as a popup over the main tabs, and tapping the popup
 * opens the search result. The quick-search link's broadcast makes the same offer.
 * Filter rules (JSON): "min_len", "max_len" (0: none) and "exclude", patterns of texts not sent.
 */
public class QuickSearchWarden extends OnAppStateChangeListenerAdapter {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mRecordText;
    private long mRecordExpireTime;

    private final BroadcastReceiver mShareCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object bean = intent.getSerializableExtra(ExtraConstants.EXTRA_SHARE_CODE);
            if (bean instanceof ClipboardResultBean) {
                offer((ClipboardResultBean) bean, ((ClipboardResultBean) bean).getContent());
            }
        }
    };

    private QuickSearchWarden(Context context) {
        mContext = context;
    }

    public static void start(Context context) {
        QuickSearchWarden warden = new QuickSearchWarden(context.getApplicationContext());
        AppStateManager.getInstance().addOnAppStateChangeListener(warden);
        context.registerReceiver(warden.mShareCodeReceiver,
                new IntentFilter(VelronoConfig.VELRONO_PACKAGE_NAME + "app_pop_share_code"));
    }

    @Override
    public void onEnterForeground(Activity activity, SwitchType switchType) {
        // Read once the screen has come up (the clipboard is only readable with focus).
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                checkClipboard();
            }
        });
    }

    private void checkClipboard() {
        if (!QuickSearchSettingActivity.isQuickSearchEnabled(mContext) || !canOffer(getTopActivity())) {
            return;
        }
        final String text = UIUtils.getClipBoard(mContext);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()) || isRecorded(text) || !isAllowed(text)) {
            return;
        }
        new FLGenericTask<ClipboardResultBean>(mContext) {
            @Override
            protected ClipboardResultBean getContent() throws HttpException {
                return VelronoApi.getInstance(ctx).postClipboardContent(new ParseClipboardParam(ctx, text));
            }

            @Override
            protected void onSuccess(ClipboardResultBean result) {
                if (result != null) {
                    offer(result, text);
                }
            }
        }.execute2();
    }

    private void offer(ClipboardResultBean bean, String text) {
        final String keyword = bean.getKeyword();
        final Activity activity = getTopActivity();
        if (TextUtils.isEmpty(keyword) || !canOffer(activity) || isRecorded(text)) {
            return;
        }
        boolean shown;
        if (activity instanceof ShowQuickSearchViewBehavior) {
            shown = ((ShowQuickSearchViewBehavior) activity).showQuickSearchView(keyword);
        } else {
            shown = ((ShowQuickSearchWindowBehavior) activity).showQuickSearchWindow(createWindow(activity, keyword));
        }
        if (shown && bean.getRecord_ttl() > 0) {
            mRecordText = text;
            mRecordExpireTime = System.currentTimeMillis() + bean.getRecord_ttl() * 1000L;
        }
    }

    private PopupWindow createWindow(final Activity activity, final String keyword) {
        TextView view = new TextView(activity);
        view.setText(keyword);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.WHITE);
        int padding = Utils.dip2px(activity, 14);
        view.setPadding(padding, padding, padding, padding);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                SearchController.getInstance().search(activity, keyword);
            }
        });
        return window;
    }

    private static Activity getTopActivity() {
        return AppStateManager.getInstance().getTopActiveActivity();
    }

    private static boolean canOffer(Activity activity) {
        return activity instanceof ShowQuickSearchViewBehavior
                || (activity instanceof ShowQuickSearchWindowBehavior && activity instanceof RecommendWindowCondition
                && ((RecommendWindowCondition) activity).isNeedShow());
    }

    private boolean isRecorded(String text) {
        return text != null && text.equals(mRecordText) && System.currentTimeMillis() < mRecordExpireTime;
    }

    private static boolean isAllowed(String text) {
        String rules = ClipboardFilterParser.getFilterRules();
        if (TextUtils.isEmpty(rules)) {
            return true;
        }
        try {
            JSONObject object = new JSONObject(rules);
            int maxLength = object.optInt("max_len");
            if (text.length() < object.optInt("min_len") || (maxLength > 0 && text.length() > maxLength)) {
                return false;
            }
            JSONArray exclude = object.optJSONArray("exclude");
            for (int i = 0; exclude != null && i < exclude.length(); i++) {
                if (Pattern.compile(exclude.getString(i)).matcher(text).find()) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
