/*
 * Builds the "more options" screen: three fixed rows for update check, cache clearing and about,
 * plus groups of rows described by a stored string read with Utils.spCheck under the key
 * more_items. onCreate parses that string into outer entries, processDynamicLayout makes one
 * container per outer entry, and displayDynamicLayout fills it with rows from getGeneralItemView.
 * Each row's badge text comes either from the entry itself, hidden once seen, or from
 * GetSuperInfoTask, which sends the last click time that the row's click handler stores. Cache
 * clearing runs on ClearCacheThread and reports back through the static mHandler, which shows a
 * toast.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.SplashVideoManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.Entry;
import com.velrono.android.basicarc.model.bean.EntryList;
import com.velrono.android.basicarc.model.bean.NewUpdateInfoBean;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.requestParam.GetSuperInfoParam;
import com.velrono.android.basicarc.ui.activity.AboutActivity;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.upgrade.AppUpgradeManager;
import com.velrono.android.basicarc.util.ActivityHelper;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.ImageUtils;
import com.velrono.android.basicarc.util.RouterParams;
import com.velrono.android.basicarc.util.RouterUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;
import com.velrono.android.lib.R;
import com.velrono.android.module.appstate.AppStateManager;
import com.velrono.android.module.asynctask.GetUpdateInfoTask;
import com.velrono.android.module.slink.SlinkController;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class OptionActivity extends BaseSherlockSubActivity {

    public NBSTraceUnit _nbs_trace;

    private View          mLayoutCheckUpdate;
    private View          mLayoutClearCache;
    private View          mLayoutAbout;
    private LayoutInflater mInflater;
    /**
     * Holds one inflated container per non-null outer entry; processDynamicLayout empties it
     * before refilling it.
     */
    private LinearLayout mDynamicContainer;

    /**
     * Latest update-info request, replaced on each click of the update row; it stays null until
     * that row is first clicked, and cancelTask passes it on as is.
     */
    private GetUpdateInfoTask task;
    /**
     * Outer entries whose sub-entry lists each become one visual group; stays null when the stored
     * string fails to parse.
     */
    private List<Entry> mEntryList;
    // 反馈 url 单独处理
    private final String MICRO_FEEDBACK_IFANLI = VelronoConfig.VELRONO_SCHEME + "://app.example/app/show/native?name=microCustomerService";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // initViews below finds the fixed rows by id in this layout, so setView must run before
        // it.
        setView(R.layout.activity_more_new);
        setTitlebar(getString(R.string.option_more), cn.shdifantec.android.apps.R.drawable.icon_back,
            -1, 0);
        setTitleStyle(18, getResources().getColor(cn.shdifantec.android.apps.R.color.black), false);
        initViews();
        super.onCreate(savedInstanceState);
        final String moreList = Utils.spCheck("more_items", OptionActivity.this, "");
        // If parsing throws HttpException, the trace is printed and mEntryList stays null, so
        // processDynamicLayout adds nothing and only the fixed rows are shown.
        try {
            mEntryList = new EntryList(moreList).getEntry_list();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        processDynamicLayout();
        UserActLogCenter.onEvent(this, "FL45");

        NBSAppInstrumentation.activityCreateEndIns();
    }

    // 处理动态布局
    private void processDynamicLayout() {
        mDynamicContainer.removeAllViews();
        if (null != mEntryList && mEntryList.size() > 0) {
            for (int i = 0; i < mEntryList.size(); i++) {
                Entry outerEntry = mEntryList.get(i);
                if (null != outerEntry) {
                    List<Entry> entries = outerEntry.getSubEntryList();
                    // Inflating with a null parent drops the root's XML layout params, which is
                    // why displayDynamicLayout sets them through setDynamicLayoutParam.
                    LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.option_contianer, null);
                    displayDynamicLayout(layout, entries);
                    mDynamicContainer.addView(layout);
                }
            }
        }
    }

    /**
     * Sizes the container to fit all rows, then adds each row with height 0 and weight 1 so the
     * rows split that height evenly. For example, 3 entries and an item height of 50px give a
     * 150px container with rows of about 50px each.
     */
    private void displayDynamicLayout(LinearLayout layout, List<Entry> entries) {
        layout.removeAllViews();
        if (null != entries && entries.size() > 0) {
            int size = entries.size();
            setDynamicLayoutParam(layout, size);
            for (int i = 0; i < size; i++) {
                Entry item = entries.get(i);
                View v = getItemView(item);
                // 最后一个item竖线隐藏
                View lineView = v.findViewById(cn.shdifantec.android.apps.R.id.line);
                // Only the final row loses its divider line; in a list of one, that row is also
                // the last.
                if(size == 1) {
                    lineView.setVisibility(View.GONE);
                } else if (i == size - 1) {
                    lineView.setVisibility(View.GONE);
                }
                layout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            }
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every entry currently goes through the same general row builder.
     */
    private View getItemView(final Entry entry) {
        return getGeneralItemView(entry);
    }

    /**
     * Inflates one row and sets its name, icon and badge. The click handler routes the user and
     * also updates the stored state that later builds of this screen and GetSuperInfoTask read.
     */
    private View getGeneralItemView(final Entry entry) {
        final View v = LayoutInflater.from(this).inflate(R.layout.more_itemview, null);
        ImageView iv_icon = (ImageView) v.findViewById(cn.shdifantec.android.apps.R.id.iv_icon);
        TangFontTextView tv_item = (TangFontTextView) v.findViewById(R.id.tv_item);
        final TangFontTextView tv_info = (TangFontTextView) v.findViewById(cn.shdifantec.android.apps.R.id.tv_info);

        // With no info url, the static infoText shows unless the value stored under
        // "entry_info_<name>" equals it. That value is written when the row is clicked. If there
        // is no infoText, the subtitle is shown instead. For example, stored "New" and infoText
        // "New" hides the badge; if infoText becomes "Hot", the badge shows again until the next
        // click.
        if (TextUtils.isEmpty(entry.getInfoUrl())) {
            if (!TextUtils.isEmpty(entry.getInfoText())) {
                String text = Utils.spCheck("entry_info_" + entry.getName(), this);
                if (entry.getInfoText().equals(text)) {
                    tv_info.setVisibility(View.GONE);
                } else {
                    tv_info.setText(entry.getInfoText());
                }
            } else if (!TextUtils.isEmpty(entry.getSubTitle())) {
                tv_info.setText(entry.getSubTitle());
            }
        } else {
            // With an info url, the badge is filled later by the task, after the row has already
            // been returned.
            new GetSuperInfoTask(this, tv_info, entry).execute2();
        }

        tv_item.setText(entry.getName());
        VelronoImageHandler imageHandler = new VelronoImageHandler(this);
        imageHandler.displayImage(iv_icon, entry.getPic(), -1, 3, 0, true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                // Entries pointing at the feedback url are not routed from here. Their click still
                // hides the badge, logs the event and records the visit time below.
                if (!OptionActivity.this.MICRO_FEEDBACK_IFANLI.equals(entry.getUrl())) {
                    final String tip_title = entry.getTipTitle();
                    // A non-empty tip title shows a one-button dialog and hands the url to it,
                    // instead of routing to the url directly.
                    if (!TextUtils.isEmpty(tip_title)) {
                        Utils.showOneButtonDialog(OptionActivity.this, tip_title, entry.getTipContent(),
                            entry.getTipButton(), entry.getUrl(), null);
                    } else {
                        RouterUtils.openAllScheme(new RouterParams.Builder().setContext(OptionActivity.this)
                            .setPackageName(OptionActivity.this.getPackageName()).setUrl(entry.getUrl()).build());
                    }
                }
                // Saving the current infoText makes the equality check in the badge setup hide
                // this text on later visits, until the text changes.
                if (!TextUtils.isEmpty(entry.getInfoText())) {
                    tv_info.setVisibility(View.GONE);
                    Utils.spSave("entry_info_" + entry.getName(), entry.getInfoText(), OptionActivity.this);
                }
                if (!TextUtils.isEmpty(entry.getInfoUrl())) {
                    tv_info.setVisibility(View.GONE);
                }
                HashMap<String, String> linkParam = new HashMap<String, String>();
                linkParam.put("name", entry.getName());
                UserActLogCenter.onEvent(OptionActivity.this, "more_nav", linkParam);
                // The timestamp stored here is what GetSuperInfoTask sends as last_visit_api_time
                // for this entry name.
                Utils.spSave("entry_lasttime_" + entry.getName(), Utils.getUnixTimestamp(), OptionActivity.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return v;
    }

    protected void onDestroy() {
        super.onDestroy();
    };

    @Override
    protected void handleTitleBarEvent(int clickId) {
        // Only id 0 goes back; every other title-bar id is ignored.
        switch (clickId) {
            case 0:
                onBackBtnClick();
                break;

            default:
                break;
        }
    }

    @Override
    protected void cancelTask() {
        // Stops a pending update check before the base class cancels its own tasks.
        Utils.cancelTask(task);

        super.cancelTask();
    }

    private void initViews() {
        // processDynamicLayout needs this inflater, so initViews must run first; onCreate keeps
        // that order.
        mInflater = LayoutInflater.from(this);
        mLayoutCheckUpdate = this.findViewById(R.id.rl_more_update_check);
        mLayoutClearCache = this.findViewById(R.id.rl_more_clear_cache);
        mLayoutAbout = this.findViewById(R.id.rl_more_about_velrono);
        mDynamicContainer = (LinearLayout)this.findViewById(R.id.ll_dynamic_outer_container);

        // The activity itself handles all three fixed rows in onClick.
        mLayoutCheckUpdate.setOnClickListener(this);
        mLayoutClearCache.setOnClickListener(this);
        mLayoutAbout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        // The base handler runs first, and then the row is picked by view id.
        super.onClick(v);
        if (v.getId() == R.id.rl_more_clear_cache) {
            UserActLogCenter.onEvent(this, "FL48");
            // The three caches are cleared off the UI thread, and the toast comes back through
            // mHandler when they are done.
            new ClearCacheThread().start();
        } else if (v.getId() == R.id.rl_more_about_velrono) {
            ActivityHelper.startActivity(this, AboutActivity.class);
        } else if (v.getId() == R.id.rl_more_update_check) {
            UserActLogCenter.onEvent(this, "FL47");

            // The upgrade state is checked here before any request starts, and again in onSuccess,
            // because an upgrade may begin while the request is in flight.
            if (AppUpgradeManager.getInstance().isUpgradePerforming()) {
                Toast.makeText(VelronoApplication.instance, "正在升级中,请稍后再试", Toast.LENGTH_LONG).show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            GetUpdateInfoTask.UpdateInfoCallBackListener listener = new GetUpdateInfoTask.UpdateInfoCallBackListener() {

                @Override
                public void onSuccess(NewUpdateInfoBean newUpdateInfoBean) {
                    // A result without a mid shows the warning toast and stops; only a result with
                    // a mid goes on to the upgrade check.
                    if (newUpdateInfoBean.getMid() == null) {
                        VelronoToast
                            .makeText(
                                OptionActivity.this,
                                getString(cn.shdifantec.android.apps.R.string.option_update_warning_msg),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (AppUpgradeManager.getInstance().isUpgradePerforming()) {
                            Toast.makeText(VelronoApplication.instance, "正在升级中,请稍后再试", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The check runs against the current top activity rather than this one. It
                        // is skipped unless that activity is a BaseSherlockActivity that has
                        // window focus and is not in the destroyed state.
                        Activity tmpActivity = AppStateManager.getInstance().getTopActiveActivity();
                        if (tmpActivity instanceof BaseSherlockActivity) {
                            BaseSherlockActivity mTopActivity = (BaseSherlockActivity) tmpActivity;
                            if (mTopActivity.hasWindowFocus()
                                    && mTopActivity.getActivityState() != BaseActivity.STATE_ONDESTROY) {
                                AppUpgradeManager.getInstance().check(mTopActivity, newUpdateInfoBean, false);
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int failCode, String message) {
                }

            };

            // The task gets the application context, not the activity, and is stored so cancelTask
            // can reach it.
            task = new GetUpdateInfoTask(OptionActivity.this.getApplicationContext(),
                2, listener);
            task.execute2();
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    private void setDynamicLayoutParam(LinearLayout layout, int itemCount) {
        // Height is the per-item dimension times the row count. Side margins and top margin come
        // from dimensions, and the bottom margin is 0.
        int height = getResources().getDimensionPixelSize(R.dimen.dynamic_item_height) * itemCount;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        int marginLeftRightParams = getResources().getDimensionPixelSize(R.dimen.new_more_horizontal_margin);
        int marginTopParams = getResources().getDimensionPixelSize(R.dimen.new_more_vertical_margin);
        params.setMargins(marginLeftRightParams, marginTopParams, marginLeftRightParams, 0);
        layout.setLayoutParams(params);
    }

    /**
     * Static, so it holds no reference to the activity. It posts its message only after all three
     * clears have returned.
     */
    private static class ClearCacheThread extends Thread {

        @Override
        public void run() {
            ImageUtils.clearCache();
            SplashVideoManager.clearVideoCache();
            SlinkController.getInstance().clearSlinkCache();
            // Sending through the handler moves the toast off this worker thread.
            mHandler.sendEmptyMessage(HANDLER_CLEAR_CACHE_TOAST_WHAT);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * first initializes this class. It shows its toast through the application instance, so it
     * needs no activity.
     */
    private static Handler          mHandler                       = new Handler() {

                                                                       @Override
                                                                       public void handleMessage(Message msg) {
                                                                           super.handleMessage(msg);
                                                                           switch (msg.what) {
                                                                               case HANDLER_CLEAR_CACHE_TOAST_WHAT:
                                                                                   VelronoToast
                                                                                       .makeText(
                                                                                           VelronoApplication.instance,
                                                                                           VelronoApplication.instance
                                                                                               .getText(R.string.option_clear_cache),
                                                                                           Toast.LENGTH_SHORT).show();
                                                                                   break;
                                                                           }
                                                                       }

                                                                   };
    /**
     * The only message id this handler acts on; any other id is ignored.
     */
    private static final int                  HANDLER_CLEAR_CACHE_TOAST_WHAT = 0;

    /**
     * Inner task that fetches badge data for one entry and writes it into that entry's row badge.
     */
    private class GetSuperInfoTask extends FLGenericTask<NewsInfoBean> {

        private TangFontTextView tvInfo;
        private Entry            mEntry;

        public GetSuperInfoTask(Context ctx, TangFontTextView tvInfo, Entry entity) {
            super(ctx);
            mEntry = entity;
            this.tvInfo = tvInfo;
        }

        @Override
        protected void onAnyError(int failCode, String message) {

        }

        @Override
        protected NewsInfoBean getContent() throws HttpException {
            // The entry's info url is set as both url and api. The visit time type is "0", the uid
            // is the signed-in user's id or empty, and the last visit time is the stored click
            // timestamp, or "0" when the row has never been clicked.
            final GetSuperInfoParam param = new GetSuperInfoParam(ctx);
            param.setUrl(mEntry.getInfoUrl());
            param.setLast_visit_time_type("0");
            if (Utils.isUserOAuthValid()) {
                param.setUid(VelronoApplication.userAuthdata.id + "");
            } else {
                param.setUid("");
            }

            param.setLast_visit_api_time(Utils.spCheck("entry_lasttime_" + mEntry.getName(), ctx, "0"));

            param.setApi(mEntry.getInfoUrl());

            return VelronoBusiness.getInstance(ctx).getSuperInfoBean(param);
        }

        /**
         * A positive count wins over text. For example, count 5 shows "5", count 0 with text "Hot"
         * shows "Hot", and neither hides the badge. A null result leaves the badge as it was.
         */
        @Override
        protected void onSuccess(NewsInfoBean result) {
            if (result != null) {
                String content = "";
                final int count = result.getCount();
                String infoText = result.getInfoText();
                if (count > 0) {
                    content = String.valueOf(count);
                } else if (!TextUtils.isEmpty(infoText)) {
                    content = infoText;
                }
                if (!TextUtils.isEmpty(content)) {
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText(content);
                } else {
                    tvInfo.setVisibility(View.GONE);
                }

            }
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the tracing library, then leaves the result entirely to the
        // base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());//AOP注入代码
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override puts the base call between the tracing begin and end calls, so
        // the measured span covers it.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());//AOP注入代码
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();//AOP注入代码
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());//AOP注入代码
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();//AOP注入代码
    }

    @Override
    protected void onStart() {
        //APP状态监控，应用启动
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());//AOP注入代码
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();//AOP注入代码
    }

    @Override
    protected void onStop() {
        //APP状态监控，应用停止
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());//AOP注入代码
        super.onStop();
    }
}
