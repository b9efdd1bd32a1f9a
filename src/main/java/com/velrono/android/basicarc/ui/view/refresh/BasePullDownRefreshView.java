/*
 * Pull-down refresh header built on FrameLayout. The constructor inflates the shared header layout
 * and caches its arrow, indicator, titles, progress bar and containers. It then calls initLayout
 * so a subclass can adjust them. The controlling code reports drag and refresh phases through the
 * abstract updateState, using the STATE_ constants. It drives the arrow through getProgress and
 * setProgress, and toggles the icon and bar visibility with the setters.
 */
package com.velrono.android.basicarc.ui.view.refresh;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrono.android.basicarc.ui.view.PullDownArrowRoundView;
import com.velrono.android.lib.R;

public abstract class BasePullDownRefreshView extends FrameLayout {

    /**
     * These values are the only ones passed to updateState; a subclass decides how each one
     * changes the views.
     */
    public static final int STATE_CLOSE = 1;               // 关闭,松手回到初始状态
    public static final int STATE_OPEN = 2;                // 展开过程
    public static final int STATE_OPEN_RELEASE = 3;        // 展开过程，松手
    public static final int STATE_OPEN_MAX = 4;            // 展开至可刷新
    public static final int STATE_OPEN_MAX_RELEASE = 5;    // 展开至可刷新，松手，开始刷新
    public static final int STATE_UPDATE = 6;              // 开始刷新
    public static final int STATE_UPDATE_SCROLL = 7;       // 开始刷新过程中的滚动


    protected View mRootView;

    protected PullDownArrowRoundView mArrow;//下拉过程的动画
    protected ImageView mImageIndicator;//下拉过程的进度条
    protected TextView mTitle1;//文案一
    protected TextView mTitle2;//文案二
    protected ProgressBar mProgressBar;//加载中的进度条
    protected View mUpdateBarContainer;//整个容器
    protected View mStatusContainer;//动画&加载中的圆的容器

    /**
     * Because it starts false, setShowStatusIcon(false) does nothing until the flag has once been
     * set true. The container keeps the visibility given in the layout.
     */
    protected boolean mShowStatusIcon = false; // 初始值为 false，不显示加载动画等图标

    /**
     * 更新下拉容器状态
     * @param status -- STATE_CLOSE/STATE_OPEN/STATE_OPEN_RELEASE/STATE_OPEN_MAX/STATE_OPEN_MAX_RELEASE/STATE_UPDATE/STATE_UPDATE_SCROLL
     */
    public abstract void updateState(int status);

    public BasePullDownRefreshView(@NonNull Context context) {
        this(context, null);
    }

    public BasePullDownRefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePullDownRefreshView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        // Runs inside the superclass constructor, before the subclass's own field initializers. A
        // field set here is overwritten if the subclass declares it with an initializer.
        initLayout(context); // 给子类进行布局改变的时机
    }

    private void init(Context context) {
        // With a non-null root, inflate attaches the layout and returns that root, so mRootView is
        // this view. Lookups on mRootView and on this reach the same children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.vw_update_bar, this);
        mImageIndicator = (ImageView) mRootView.findViewById(R.id.pull_down_image);
        mArrow = (PullDownArrowRoundView) mRootView.findViewById(R.id.iv_arrow);
        mStatusContainer = mRootView.findViewById(R.id.iv_content);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.pb_loading);
        mTitle1 = (TextView) findViewById(R.id.tv_title1);
        mTitle2 = (TextView) findViewById(R.id.tv_title2);
        mUpdateBarContainer = findViewById(R.id.update_bar_content);
    }

    /**
     * 字体颜色
     * @param color
     */
    public void setTitleColor(int color) {
        // Only the first title line changes colour; mTitle2 keeps its layout colour.
        mTitle1.setTextColor(color);
    }

    /**
     * 是否显示动画上的图标（箭头/加载 等）
     * @param showStatusIcon
     */
    public void setShowStatusIcon(boolean showStatusIcon) {
        // Skips the work when the flag is unchanged, so repeated calls do not touch the
        // container's visibility.
        if (mShowStatusIcon != showStatusIcon) {
            mShowStatusIcon = showStatusIcon;
            mStatusContainer.setVisibility(showStatusIcon ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 是否显示整个下拉的 bar 。注意，false 时为 INVISIBLE
     * @param showText
     */
    public void setShowText(boolean showText) {
        // INVISIBLE keeps the bar's space in layout, so hiding the text does not change the header
        // height.
        mUpdateBarContainer.setVisibility(showText ? View.VISIBLE : View.INVISIBLE);
    }

    // 箭头相关
    public int getProgress(int progress, int max){
        Rect rect = new Rect();
        mArrow.getLocalVisibleRect(rect);
        // Converts pull distance to degrees: the distance minus the arrow's visible top, as a
        // fraction of max, times 360. For example, progress -150, rect.top 30 and max 240 give
        // (150 - 30) / 240 * 360 = 180.
        return (int)((double)(Math.abs(progress) - rect.top )/ max * 360);
    }

    public void setProgress(int progress) {
        // Takes the value produced by getProgress and passes it straight to the arrow view.
        mArrow.setProgress(progress);
    }

    protected void initLayout(Context context) {

    }
}
