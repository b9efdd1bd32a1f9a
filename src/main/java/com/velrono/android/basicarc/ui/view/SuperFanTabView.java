/*
 * Shows a row of tabs, one per limited-sale group, above a bar that holds either a prompt message
 * or a countdown, plus a filter control and a list/grid switch. updateTabView builds the tabs from
 * a bean and selects the first group. updateSelectedTab marks the matching tab and chooses what
 * the bar shows, setting mTimeCountEnd when a countdown applies. A background thread posts a
 * message to mHandler about once a second, and the handler either redraws the digits or, once the
 * target time has passed, notifies the outer handler, reselects the tab and refreshes the tab
 * text. Tab, filter and switch clicks all reach one FloatViewClickListener with a type code, and
 * onDestroy ends the timer thread.
 */
package com.velrono.android.basicarc.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.application.BackgroundService;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.EntranceSuperfan;
import com.velrono.android.basicarc.model.bean.SuperFanLimitGroup;
import com.velrono.android.basicarc.model.bean.SuperfanLimitedBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 属于自定义控件-----> 继承 LinearLayout
 * 超级返Tab布局
 *
 */
@NBSInstrumented
public class SuperFanTabView extends LinearLayout implements View.OnClickListener {

    /**
     * Type codes passed as the second argument of FloatViewClickListener.onClick, so a listener
     * can tell which control was tapped.
     */
    public static final int TYPE_TAB = 0; // Tab类型
    public static final int TYPE_FILTER = 1; // 切换到筛选
    public static final int TYPE_SWITCH = 2; // 切换成图片或者列表形式

    private LayoutInflater mInflater;
    private LinearLayout mContainer;
    /**
     * Tab item views in the same order as mGroups, so one index addresses matching entries in both
     * lists.
     */
    private List<SuperFanTabItemView> itemviewList = new ArrayList<SuperFanTabItemView>();
    private List<SuperFanLimitGroup> mGroups;
    /**
     * Three TextViews filled in initLayout; each shows a two-character slice of the formatted
     * remaining time.
     */
    private List<TextView> mTvTimeList = new ArrayList<TextView>();
    private TextView mTvTimeInfo;
    private TextView mTvTips;
    private View mLayoutYg;
    /**
     * Height in pixels given to each tab item, read once from resources.
     */
    private float tabItemHeight;
    private View mViewFilter;
    private TextView mTvFilter;
    private ImageView mIvSwitch;
    /**
     * Receives tab, filter and switch clicks; while it is null those clicks are ignored.
     */
    private FloatViewClickListener mListener;
    /**
     * Target time in the same seconds unit as VelronoUtils.getCurrentTimeSeconds; zero means no
     * countdown is running and the handler does nothing.
     */
    private long mTimeCountEnd;
    /**
     * Set through setHanlder; it gets an empty message with what = 1 when the countdown target
     * passes.
     */
    private Handler outHandler;
    /**
     * Last value given to updateFilterState; setFilterIcon reads it to choose red or default
     * arrows.
     */
    private boolean hasFilter;

    /**
     * Group last passed to updateSelectedTab, sent with filter and switch clicks and reselected
     * when the countdown ends; null until a tab is first selected.
     */
    private SuperFanLimitGroup mSelectedGroup;
    private boolean isTabVisible = true;
    private View mShadeView;

    /**
     * Bound to the Looper of the constructing thread, so handleMessage runs there and can update
     * views even though the ticks come from the timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (mTimeCountEnd == 0) {
                return;
            }

            // Ticks are skipped while BackgroundService.mBeForGround is false, and the display
            // catches up on the first tick after it turns true.
            if (!BackgroundService.mBeForGround) {
                return;
            }

            long current = VelronoUtils.getCurrentTimeSeconds();
            // Seconds left; for example an end of 1000 at a current time of 940 gives 60.
            int count = (int) (mTimeCountEnd - current);
            // 如果过了结束时间，通知外部刷新
            if (count < 0) {
                if (outHandler != null) {
                    outHandler.sendEmptyMessage(1);
                }

                // 重新选中当前tab并刷新tab文字
                updateSelectedTab(mSelectedGroup);
                updateTabText();
                // updateSelectedTab may have set a new target through showCountdownInfo, such as
                // the group's end time once its start has passed, so the target is cleared only if
                // it still lies in the past.
                if (mTimeCountEnd <= current) {
                    mTimeCountEnd = 0;
                }
                
                
            } else {
                // The first six characters of the formatted string are read as three two-character
                // pairs, with pair i starting at index 2 * i, so the string must be at least six
                // characters long.
                String str = Utils.secToTime(count);
                for (int i = 0; i < 3; i++) {
                    TextView textView = mTvTimeList.get(i);
                    int ii = i * 2;
                    textView.setText("" + str.charAt(ii) + str.charAt(ii + 1));
                }
            }
        }
    };
    
    /**
     * Read by the timer loop and set only by onDestroy.
     */
    private boolean stopCountDown = false;
    private class TimerRunnable implements Runnable {

        @Override
        public void run() {
            // Posts one message about every second until stopCountDown is set; an exception from
            // sleep or send is swallowed and the loop continues.
            while (!stopCountDown) {
                try {
                    Thread.sleep(1000);
                    mHandler.sendMessage(mHandler.obtainMessage(1));
                } catch (Exception e) {
                }
                
            }
        }

    };

    /**
     * One runnable per view, started once in initLayout.
     */
    private TimerRunnable mTimerRunnable = new TimerRunnable();
    private Context context;

    public SuperFanTabView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public SuperFanTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    @Deprecated
    @SuppressLint("NewApi")
    public SuperFanTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    /**
     * Inflates the layout into this view, looks up its parts, sizes the tip and countdown areas
     * and starts the timer thread; every constructor calls it, so each instance starts its own
     * thread.
     */
    private void initLayout() {
        setOrientation(VERTICAL);
        mInflater = LayoutInflater.from(context);
        final View view = mInflater.inflate(R.layout.superfan_tab_view, this);
        mContainer = (LinearLayout) view.findViewById(R.id.tab_layout);

        mLayoutYg = view.findViewById(R.id.yglayout);
        mTvTimeInfo = (TextView) view.findViewById(R.id.tv_info);
        // Added in order, so indexes 0, 1 and 2 receive the first, second and third pairs of the
        // formatted time.
        mTvTimeList.add((TextView) view.findViewById(R.id.tv_time0));
        mTvTimeList.add((TextView) view.findViewById(R.id.tv_time1));
        mTvTimeList.add((TextView) view.findViewById(R.id.tv_time2));
        mTvTips = (TextView) view.findViewById(R.id.tv_tips);
        mViewFilter = view.findViewById(R.id.filter);
        mTvFilter = (TextView) view.findViewById(R.id.tv_filter);
        mIvSwitch = (ImageView) view.findViewById(R.id.iv_switch);
        mShadeView = view.findViewById(R.id.superfan_tab_view_shade);

        mIvSwitch.setOnClickListener(this);
        mViewFilter.setOnClickListener(this);

        tabItemHeight = getResources().getDimension(
                R.dimen.sf_tab_item_des_height);
        Resources resources = getResources();
        // Screen width minus the filter, switch and margin dimensions and two more pixels; the tip
        // text and the countdown layout both get this width.
        int itemWidth = (int) (VelronoApplication.SCREEN_WIDTH
                - resources.getDimension(R.dimen.sf_tab_filter_width)
                - resources.getDimension(R.dimen.sf_tab_switch_width)
                - resources.getDimension(R.dimen.sf_tab_yg_margin) - 2);
        // 改短提示的宽度
        LayoutParams lp = (LayoutParams) mTvTips.getLayoutParams();
        lp.width = itemWidth;
        mTvTips.setLayoutParams(lp);
        // 改短离结束倒计时的宽度
        LayoutParams lpYg = (LayoutParams) mLayoutYg.getLayoutParams();
        lpYg.width = itemWidth;
        mLayoutYg.setLayoutParams(lpYg);

        // 启动倒计时
        Thread thread = new Thread(mTimerRunnable);
        // The thread is started once here and ends only after onDestroy sets stopCountDown.
        thread.start();

        setClickable(true);
    }

    /**
     * Rebuilds all tabs when the bean has at least one group; a null bean or a null or empty group
     * list leaves the current tabs and selection unchanged.
     */
    public void updateTabView(SuperfanLimitedBean info) {
        if (info == null) {
            return;
        }
        if (info.getLimitedGroups() != null
                && info.getLimitedGroups().size() != 0) {
            mGroups = info.getLimitedGroups();
            final int itemSize = mGroups.size();
            mContainer.removeAllViews();
            itemviewList.clear();
            // Screen width minus one pixel per separator, split evenly; for example a width of
            // 1080 with 4 groups gives (1080 - 3) / 4, which becomes 269 after the int cast below.
            final float itemWidth = (VelronoApplication.SCREEN_WIDTH - (itemSize - 1)
                    * 1)
                    / itemSize;

            for (int i = 0; i < itemSize; i++) {
                final SuperFanLimitGroup group = mGroups.get(i);
                SuperFanTabItemView view = new SuperFanTabItemView(context,
                        group, info);
                itemviewList.add(view);

                // A 1 by 15 dp separator goes before every tab except the first, which matches the
                // per-separator allowance in itemWidth.
                if (i != 0) {
                    View separatorView = new View(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            Utils.dip2px(1), Utils.dip2px(15));
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    separatorView.setLayoutParams(layoutParams);
                    separatorView.setBackgroundColor(getResources().getColor(
                            R.color.super_fan_separate_short_line_color));
                    mContainer.addView(separatorView);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (int) itemWidth, (int) tabItemHeight);
                mContainer.addView(view, layoutParams);

                // 点击监听
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The listener captures this loop's final group, so the click reports the
                        // tapped tab's group rather than the selected one.
                        if (mListener != null) {
                            mListener.onClick(group, TYPE_TAB);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            // The first group is selected after every rebuild, and this also refreshes the tip or
            // countdown bar.
            updateSelectedTab(mGroups.get(0));
        }

    }

    /**
     * Selects the tab whose group id equals info's id and clears all the others; if no id matches,
     * every tab is cleared and the bar keeps its last content. Expects itemviewList to line up
     * with mGroups, as updateTabView builds them.
     */
    public void updateSelectedTab(SuperFanLimitGroup info) {
        if (mGroups == null || mGroups.size() == 0) {
            return;
        }

        if (info == null) {
            return;
        }
        // Stored even when no tab matches, so later filter and switch clicks still report this
        // group.
        mSelectedGroup = info;
        for (int i = 0; i < mGroups.size(); i++) {
            if (mGroups.get(i).getId() == info.getId()) {
                itemviewList.get(i).setSelected(true);
                updateStageInfo(info);
            } else {
                itemviewList.get(i).setSelected(false);
            }
        }
    }

    /**
     * 更新下方提示信息
     * 
     * @param info
     */
    private void updateStageInfo(SuperFanLimitGroup info) {
        if (info == null) {
            return;
        }
        // Both parts are hidden first, so only the branch that follows can make one visible; if
        // neither branch shows anything, the bar stays empty.
        mTvTips.setVisibility(View.GONE);
        mLayoutYg.setVisibility(View.GONE);
        // A non-empty prompt message takes priority over any countdown for the group.
        if (!TextUtils.isEmpty(info.getPromptMsg())) {
            showPromptMsg(info.getPromptMsg());
        } else {
            showCountdownInfo(info.getTimeInfo());
        }

    }

    /**
     * 显示提示信息
     * 
     * @param msg
     */
    private void showPromptMsg(String msg) {
        // The prompt is shown only when the version style equals "b", ignoring case; otherwise
        // both parts stay hidden.
        if ("b".equalsIgnoreCase(EntranceSuperfan
                .getVersionStyle())) {
            mTvTips.setText(msg);
            mTvTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示倒计时或者距离开始时间
     * 
     * @param info
     */
    private void showCountdownInfo(TimeInfoBean info) {
        // While the sale is running the target is the end time, and the digits are first written
        // on the next handler tick.
        if (TimeInfoBean.isStart(info)) { // 正在抢购中
            mTimeCountEnd = info.getEndTime();
            mLayoutYg.setVisibility(View.VISIBLE);
            mTvTimeInfo.setText("距本场结束");
        } else { // 未开始
            // Before the start, a countdown runs only if a positive start time lies in the future;
            // otherwise mTimeCountEnd keeps its previous value and the bar stays hidden.
            long now = VelronoUtils.getCurrentTimeSeconds();
            long starttime = info.getStartTime();
            if (starttime > 0 && now < starttime) {
                mTimeCountEnd = starttime;
                mLayoutYg.setVisibility(View.VISIBLE);
                mTvTimeInfo
                        .setText("距本场开始");
                // Unlike the running case, the digits are written at once here from the seconds
                // until the start.
                String time = Utils.secToTime((int) (starttime - now));
                for (int i = 0; i < 3; i++) {
                    TextView textView = mTvTimeList.get(i);
                    int ii = i * 2;
                    textView.setText("" + time.charAt(ii) + time.charAt(ii + 1));
                }
            }
        }
    }

    /**
     * 更新时间
     */
    private void updateTabText() {
        // Asks every tab item to refresh itself; the handler calls this when the countdown target
        // passes.
        for (SuperFanTabItemView item : itemviewList) {
            item.update();
        }
    }

    /**
     * 切换成列表或者图片
     * 
     * @param type
     */
    public void updateSwitchState(int type) {
        // Type 0 shows the grid drawable and any other value shows the list drawable.
        if (type == 0) {
            mIvSwitch.setImageDrawable(getResources().getDrawable(
                    R.drawable.sf_tab_grid_switch));
        } else {
            mIvSwitch.setImageDrawable(getResources().getDrawable(
                    R.drawable.sf_tab_list_switch));
        }
    }

    /**
     * 设置筛选提示
     * 
     * @param filter true代表用户选中过一个或以上分类
     */
    public void updateFilterState(boolean showOption, boolean filter) {
        // Saved so that setFilterIcon can later pick the matching arrow colour; the label text is
        // the same in both states.
        this.hasFilter = filter;
        // 用户选中了分类
        if (hasFilter) {
            mTvFilter.setText("分类");
            mTvFilter.setTextColor(getResources().getColor(
                    R.color.super_fan_theme_red_color));
            mTvFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_down_red, 0);
        } else {
            // 默认状态
            mTvFilter.setText("分类");
            mTvFilter.setTextColor(getResources().getColor(
                    R.color.super_fan_theme_grey_color));
            mTvFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_super_filter_down, 0);
        }
    }

    public void setFloatViewClickListener(FloatViewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the group together with TYPE_TAB, TYPE_FILTER or TYPE_SWITCH.
     */
    public interface FloatViewClickListener {
        public void onClick(SuperFanLimitGroup group, int type);
    }

    /**
     * Uses an up arrow when isOpen is true and a down arrow otherwise, red when hasFilter is set
     * and the default drawable otherwise.
     */
    public void setFilterIcon(boolean isOpen) {
        if (isOpen) {
            if (hasFilter) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.arrow_up_red);
                // setCompoundDrawables draws a drawable only within its bounds, so each one is
                // first sized to its minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                mTvFilter
                        .setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.arrow_super_filter_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                mTvFilter
                        .setCompoundDrawables(null, null, drawable, null);
            }

        } else {
            if (hasFilter) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.arrow_down_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                mTvFilter
                        .setCompoundDrawables(null, null, drawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.arrow_super_filter_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                mTvFilter
                        .setCompoundDrawables(null, null, drawable, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Filter and switch clicks report mSelectedGroup, which is null until a tab has been
        // selected.
        if (v == mViewFilter) {
            if (mListener != null) {
                mListener.onClick(mSelectedGroup, TYPE_FILTER);
            }
        } else if (v == mIvSwitch) { // 单列或双列
            if (mListener != null) {
                mListener.onClick(mSelectedGroup, TYPE_SWITCH);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void onDestroy() {
        // The timer loop exits after its current sleep, and pending ticks are removed from the
        // handler's queue.
        stopCountDown = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows or hides the tab container and records the state that isTabVisible returns.
     */
    public void setTabVisible(boolean tabVisible) {
        this.isTabVisible = tabVisible;
        if (tabVisible) {
            mContainer.setVisibility(View.VISIBLE);
        } else {
            mContainer.setVisibility(View.GONE);
        }
    }

    public boolean isTabVisible() {
        return isTabVisible;
    }

    /**
     * Stores the handler that is sent what = 1 when a countdown target passes.
     */
    public void setHanlder(Handler mHandler) {
        this.outHandler = mHandler;
    }

    public void setShadeViewVisible(boolean visible) {
        this.mShadeView.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    
    /**
     * Bottom edge of the tab container in pixels relative to its parent, which is meaningful only
     * after layout.
     */
    public int getContainerBottom(){
        return mContainer.getBottom();
    }

}
