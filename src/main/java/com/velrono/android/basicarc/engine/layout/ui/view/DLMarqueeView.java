/*
 * Runs a horizontally scrolling marquee whose template children are all redirected into an inner
 * relative layout, and reports each finished loop to the root view. parseStyle reads speed, loop
 * count, minimum loop interval and start delay. updateData resets any running scroll and registers
 * a one-shot global layout listener. Once onRootViewUpdateDataFinish has set mIsUpdateFinish, the
 * next layout compares content and container widths and posts a start message to mHandler. The
 * handler then builds a Marquee that advances scrollX on Choreographer frames. At the end of each
 * loop, repeat or finish messages go back through mHandler, which sends events 6 or 7 to the root
 * view; detaching cancels all pending work.
 */
package com.velrono.android.basicarc.engine.layout.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.velrono.android.basicarc.engine.layout.core.DLConfig;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.optimize.bean.LayoutOptData;
import com.velrono.android.basicarc.engine.layout.ui.applier.DLViewStyleApplier;
import com.velrono.android.basicarc.engine.layout.ui.applier.ViewDrawingController;
import com.velrono.android.basicarc.engine.layout.ui.data.ViewData;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLViewGroup;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.android.basicarc.engine.sdk.SDKEnviornment;
import com.velrono.android.uicomponent.scroll.DisallowInterceptHorizontalScrollView;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;
import com.velrono.protobuf.template.vo.MarqueeStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * 横向滚动的跑马灯容器
 */
public class DLMarqueeView extends DisallowInterceptHorizontalScrollView implements IDLViewGroup {
    private final String TAG = DLMarqueeView.class.getSimpleName();
    private DLView mRootView;
    //属性默认值
    private static final float DEFAULT_SPEED = 0.1f;
    /**
     * In milliseconds; it is both the default and the floor that parseStyle applies to the
     * configured interval.
     */
    private static final long DEFAULT_MIN_LOOP_INTERVAL = 2000;

    // 容器控件。 真正的内容加在这里
    private DLRelativeLayout mContentView;
    /**
     * Configured from the base style in parseStyle and used by draw() to clip corners and paint
     * the border.
     */
    private ViewDrawingController mDrawingController;
    /**
     * Replaced by a new instance on every start; finishMarquee stops the current one through this
     * reference.
     */
    private Marquee mMarquee;

    // 默认值配置
    private String mName;
    /**
     * Applied by updateData when it receives null layout data; otherwise the view is forced
     * visible.
     */
    private int mDefaultVisibility = View.VISIBLE;
    //存储数据
    protected ViewData mViewData = new ViewData();

    /**
     * Keeps the layout listener from being registered twice; it is cleared only when removal
     * succeeds.
     */
    private boolean mHasAddedGlobalListener = false;
    // 是否短内容
    private boolean mIsShortView = false;
    // 每一轮循环的最小时间
    private long mMinLoopInterval = DEFAULT_MIN_LOOP_INTERVAL;
    // 开始滚动前的延时
    private long mDelayTime;
    // 滚动速度
    private float mSpeed;
    // 滚动循环次数
    private int mLoopCount;
    // 是否更新数据结束
    private boolean mIsUpdateFinish = false;
    private final int MSG_START_MARQUEE = 0;
    private final int MSG_FINISH_EVENT = 1;
    private final int MSG_REPEAT_EVENT = 2;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view. Start,
     * repeat and finish therefore run as separate messages after the current frame callback
     * returns, rather than inside the tick.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_MARQUEE:
                    startMarquee();
                    break;

                case MSG_FINISH_EVENT:
                    onFinish();
                    break;

                case MSG_REPEAT_EVENT:
                    onRepeat();
                    break;

                default:
                    break;
            }
        }
    };


    public DLMarqueeView(Context context) {
        this(context, null);
    }

    public DLMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DLMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Called from the constructor, so the content view and drawing controller exist before any
     * style or data arrives.
     */
    private void initLayout(Context context) {
        mDrawingController = new ViewDrawingController();
        // 2(OVER_SCROLL_NEVER) 不允许过度滚动
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Must be assigned before the addView below, because the addView override compares the
        // child with mContentView to decide whether to pass it to super.
        mContentView = new DLRelativeLayout(context);
        // WRAP_CONTENT width lets the content grow wider than the scroll view, and that extra
        // width is what gets scrolled.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mContentView, params);
    }

    /**
     * 开始显示滚动
     */
    private void startMarquee() {
        // A fresh Marquee starts with zero loop count and zero sub-pixel remainder; resetMarquee
        // finishes the previous one before a restart.
        mMarquee = new Marquee();
        mMarquee.start();
    }

    /**
     * 重置滚动（如果正在滚动的话，会暂停滚动
     */
    private void resetMarquee() {
        // Stops frame callbacks first, then drops queued start/repeat/finish messages so no stale
        // event fires. It also removes the end padding so the next layout measures the bare
        // content width.
        finishMarquee();
        mHandler.removeCallbacksAndMessages(null);
        scrollTo(0, 0);
        mIsUpdateFinish = false;
        mIsShortView = false;
        mContentView.setPadding(0, 0, 0, 0);
    }

    /**
     * 终止滚动
     */
    private void finishMarquee() {
        if (mMarquee != null) {
            mMarquee.finish();
        }
    }

    /**
     * A loop count of 0 means endless. With mLoopCount 3, calls with 1 and 2 post a repeat and
     * return false, and the call with 3 posts finish and returns true, which stops the Marquee.
     */
    private boolean checkIfMarqueeIsEnd(int currentLoopCount) {
        if ((mLoopCount != 0) && (currentLoopCount == mLoopCount)) {
            mHandler.sendEmptyMessage(MSG_FINISH_EVENT);
            return true;
        } else {
            mHandler.sendEmptyMessage(MSG_REPEAT_EVENT);
            return false;
        }
    }

    @MainThread
    private void onRepeat() {
        // The name falls back to an empty string so the event always carries a non-null name.
        if (mRootView != null) {
            // 6: 重复一轮事件
            mRootView.onEvent(6, mRootView, mName == null ? "" : mName, getExtra());
        }
    }

    @MainThread
    private void onFinish() {
        if (mRootView != null) {
            // 7: 滚动结束事件
            mRootView.onEvent(7, mRootView, mName == null ? "" : mName, getExtra());
        }
    }

    /**
     * Copies the layout data's extra info into a new HashMap, so each event gets its own map; with
     * no layout data it is empty.
     */
    private Map<String, String> getExtra() {
        Map<String, String> extras;
        if (getViewData().getLayoutData() != null) {
            extras = new HashMap<>(mViewData.getLayoutData().getExtraInfoMap());
        } else {
            extras = new HashMap<>();
        }
        return extras;
    }

    @Override
    public boolean parseStyle(DLView rootView, @NonNull LayoutStyle style, DLConfig config) {
        // Resets first so a marquee started under the previous style stops. Without a marquee
        // style, the timing fields keep whatever values they held before.
        resetMarquee();
        mName = style.getName();
        if (style.hasMarqueeStyle()) {
            MarqueeStyle marqueeStyle = style.getMarqueeStyle();
            setMarqueeSpeed(marqueeStyle);

            // Negative loop counts are clamped to 0, which checkIfMarqueeIsEnd treats as endless.
            mLoopCount = marqueeStyle.getLoopCount();
            // 小于0的loop要当成0处理
            mLoopCount = mLoopCount < 0 ? 0 : mLoopCount;

            // The style gives seconds. For example, 1.5 becomes 1500 ms and is then raised to
            // 2000, while 3 becomes 3000 and stays.
            mMinLoopInterval = (long) (marqueeStyle.getMinLoopInterval() * 1000f);
            mMinLoopInterval = mMinLoopInterval < DEFAULT_MIN_LOOP_INTERVAL ? DEFAULT_MIN_LOOP_INTERVAL : mMinLoopInterval;

            // Also seconds converted to milliseconds, but with no floor applied.
            mDelayTime = (long) (marqueeStyle.getDelayTime() * 1000f);

            if (marqueeStyle.hasBaseStyle()) {
                DLViewStyleApplier.applyStyle(rootView, this, marqueeStyle.getBaseStyle(), config.getImageProvider());
                mDrawingController.parseCornerAndBorder(rootView, this, marqueeStyle.getBaseStyle());
                mDefaultVisibility = UiUtils.getVisibility(marqueeStyle.getBaseStyle().getVisibility());
            }
        }
        // Always reports success, whether or not a marquee style was present.
        return true;
    }

    /**
     * 设置滚动速度
     *
     * @param marqueeStyle
     */
    private void setMarqueeSpeed(@NonNull MarqueeStyle marqueeStyle) {
        // Non-positive speeds fall back to 0.1; the value is halved and scaled by screen density
        // to give pixels per millisecond. For example, 0.1 at density 3 gives 0.15 px/ms, about
        // 2.4 px over a 16 ms frame.
        float speed = marqueeStyle.getSpeed() <= 0 ? DEFAULT_SPEED : marqueeStyle.getSpeed();
        mSpeed = (speed / 2) * SDKEnviornment.getScreenDensity();
    }

    @Override
    public void updateOptData(DLView rootView, LayoutOptData optData, ImageProvider imageProvider) {
        // A null optData becomes null layout data, so the view shows its default visibility.
        updateData(rootView, optData == null ? null : optData.getOriginLayoutData(), imageProvider);
    }

    @Override
    public void updateData(DLView rootView, LayoutData layoutData, ImageProvider imageProvider) {
        // Stored so the Marquee's repeat and finish events have a root view to notify.
        mRootView = rootView;
        setVisibility(layoutData == null ? mDefaultVisibility : View.VISIBLE);
        // Any marquee started by earlier data stops here; the new run only begins after the layout
        // listener sees the new widths.
        resetMarquee();
        // 监听布局信息的改变，主要是监听宽高度信息
        addGlobalListener();
    }

    /**
     * Registered on every update that finds it missing, because onGlobalLayout removes it after
     * one successful check.
     */
    private void addGlobalListener() {
        if (!mHasAddedGlobalListener) {
            getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
            mHasAddedGlobalListener = true;
        }
    }

    private void removeGlobalListener() {
        if (!mHasAddedGlobalListener) {
            return;
        }
        // ViewTreeObserver throws IllegalStateException once it is no longer alive. The flag then
        // stays true, so the next call skips adding the listener.
        try {
            // Below API 16 only the older method name exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            } else {
                getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            }
            mHasAddedGlobalListener = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    //当滚动距离更新
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void updateViewByData(DLView rootView, LayoutData layoutData) {
        // Restores the base style and then applies the delta on top, both scaled against the root
        // view's refer width.
        LayoutStyle layoutStyle = mViewData.getLayoutStyle();
        if (layoutStyle != null && layoutStyle.hasMarqueeStyle()) {
            MarqueeStyle marqueeStyle = layoutStyle.getMarqueeStyle();
            if (marqueeStyle.hasBaseStyle()) {
                DLViewStyleApplier.resetViewByBaseLayoutStyle(this, marqueeStyle.getBaseStyle(), rootView.getReferWidth());
            }
        }

        if (layoutData != null && layoutData.hasDeltaLayoutInfo()) {
            DLViewStyleApplier.updateViewByDeltaLayoutData(this, layoutData.getDeltaLayoutInfo(), rootView.getReferWidth());
        }
    }

    @Override
    public ViewGroup getRealContentView() {
        return mContentView;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public ViewData getViewData() {
        return mViewData;
    }

    @Override
    public void addView(View child) {
        // Every child other than the content view itself lands inside the scrolled content. The
        // same routing applies to all four addView overloads.
        if (child != mContentView) {
            // 把内容加到container中
            mContentView.addView(child);
        } else {
            // 容器自身，加到当前滚动视图中
            super.addView(child);
        }
    }

    @Override
    public void addView(View child, int index) {
        if (child != mContentView) {
            mContentView.addView(child, index);
        } else {
            super.addView(child, index);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child != mContentView) {
            mContentView.addView(child, params);
        } else {
            super.addView(child, params);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child != mContentView) {
            mContentView.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void removeView(View view) {
        // Removals also act on the content view's children, matching where addView puts them.
        mContentView.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        mContentView.removeViewAt(index);
    }

    @Override
    public void draw(Canvas canvas) {
        // -1 marks that nothing was saved, since Canvas.save() returns a count of at least 1.
        int checkPoint = -1;
        //1.为子view设置圆角 保存画布状态
        if (mDrawingController.isValidCornerData()) {
            // 绘制前按圆角剪切画布
            checkPoint = canvas.save();
            // Clipping happens before super.draw so that the background, the scrolled content and
            // the children are all cut to the rounded corners.
            mDrawingController.drawCorner(this, canvas);
        }
        // 2.绘制背景、内容
        super.draw(canvas);

        //3.为自己绘制边框，需在内容之后绘制
        if (mDrawingController.isValidBorder()) {
            // Drawn after the content so the border stays on top of it.
            mDrawingController.drawBorder(this, canvas);
        }
        //恢复画布
        if (checkPoint != -1) {
            // Restoring after the border keeps the corner clip from leaking into drawing that
            // happens after this view.
            canvas.restoreToCount(checkPoint);
        }
    }

    /**
     * 更新状态
     * 不需要, 但需要实现
     */
    @Override
    public void setState(DLView rootView, int state) {
    }

    @Override
    public void onRootViewUpdateDataFinish(DLView rootView) {
        // Unblocks onGlobalLayout. Layout passes that happen before this return early and leave
        // the listener registered.
        mIsUpdateFinish = true;
    }

    @Override
    public boolean requiredUpdateData() {
        return true;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setVisibleRect(Rect rect) {

    }

    @Override
    public Rect getVisibleRect() {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not handling touches, and not intercepting them below, means the scroll position changes
        // only through the Marquee.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public DLView getChildRootView() {
        return null;
    }

    @Override
    public void resetView(DLView rootView) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops frame callbacks and queued messages so nothing scrolls or fires events after
        // detaching.
        finishMarquee();
        removeGlobalListener();
        mHandler.removeCallbacksAndMessages(null);
    }

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Widths measured before the root finishes updating its data would be stale, so the
            // check waits for that.
            if (!mIsUpdateFinish) {
                return;
            }
            // Removed before acting, so the width check and start run once per updateData.
            removeGlobalListener();

            final int containerWidth = getWidth();
            final int contentWidth = mContentView.getWidth();
            // If content is 800 and container 300, a right padding of 300 makes the child 1100
            // wide and the maximum scrollX 800. The text then scrolls fully off the left edge
            // before the loop restarts.
            if (contentWidth > containerWidth) {
                // 内容右侧留出一个容器宽度的空白
                mContentView.setPadding(0, 0, containerWidth, 0);
            } else {
                // Content that fits is not scrolled; loops are only counted by timer.
                mIsShortView = true;
            }

            // Clearing first leaves exactly one start message queued even if layouts repeat.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(MSG_START_MARQUEE);
        }
    };


    /**
     * 基于Choreographer帧回调驱动的滚动
     */
    private class Marquee {
        /**
         * Frame time of the previous tick. The start callback resets it so the first tick of each
         * loop moves only by the carried remainder.
         */
        private long mLastScrollTimeMs;
        // Sub-pixel distance not yet applied, carried over to the next frame.
        private float mScrollRemainder;
        /**
         * Cleared by finish or when the final loop ends, which makes any tick still queued return
         * at once.
         */
        private boolean mIsLooping = false;
        private int mCurrentLoopCount;//当前循环 次数

        private final Choreographer mChoreographer;

        /**
         * Choreographer instances are per thread; this runs from mHandler's message, so frames
         * arrive on that thread.
         */
        public Marquee() {
            // Gets the choreographer for the calling thread. Must be called from thread that already has a Looper prepared.
            mChoreographer = Choreographer.getInstance();
        }

        /**
         * Starts each loop after its delay by setting the time baseline and then ticking.
         */
        private Choreographer.FrameCallback mStartCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                mLastScrollTimeMs = frameTimeNanos / 1_000_000;//将纳秒转换为毫秒
                tick(mLastScrollTimeMs);
            }
        };
        /**
         * Continues a loop frame by frame; each scrolling tick posts it again.
         */
        private Choreographer.FrameCallback mTickCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                tick(frameTimeNanos / 1_000_000);//将纳秒转换为毫秒
            }
        };

        private void tick(long currentFrameTimeMs) {
            // Removing any queued copy first keeps at most one tick callback pending.
            mChoreographer.removeFrameCallback(mTickCallback);
            if (!mIsLooping) {
                // 循环已经被取消
                return;
            }
            // With mLoopCount 2, start waits delay plus interval, the first tick counts 1 and
            // posts a repeat, and after the same wait the second tick counts 2 and finishes.
            if (mIsShortView) {
                // 当前是一个短内容，不滚动，结束一次循环后延时 开始延时+最小循环时间 再开始下一次循环
                mCurrentLoopCount++;
                mIsLooping = !checkIfMarqueeIsEnd(mCurrentLoopCount);
                if (mIsLooping) {
                    mChoreographer.postFrameCallbackDelayed(mStartCallback, mDelayTime + mMinLoopInterval);
                }
            } else {
                // For example, with frames 16 ms apart, a speed of 0.15 px/ms and a remainder of
                // 0.4, dx is 2.8. The step is then 2 and 0.8 carries over.
                long deltaTimeMs = currentFrameTimeMs - mLastScrollTimeMs;
                mLastScrollTimeMs = currentFrameTimeMs;
                float dx = deltaTimeMs * mSpeed + mScrollRemainder;
                // Returns false once scrollX reaches its maximum, which ends the loop.
                if (canScrollHorizontally(1)) {
                    // Only whole pixels are applied; the fraction is kept and added to the next
                    // frame's distance, so slow speeds still advance.
                    int step = (int) dx;
                    mScrollRemainder = dx - step;
                    setScrollX(getScrollX() + step);
                    mChoreographer.postFrameCallback(mTickCallback);
                } else {
                    // 内容滚动完毕，一次循环结束
                    setScrollX(0);
                    mCurrentLoopCount++;
                    mIsLooping = !checkIfMarqueeIsEnd(mCurrentLoopCount);
                    if (mIsLooping) {
                        // Scrolling loops wait only the start delay; the minimum loop interval is
                        // used only on the short-content path.
                        mChoreographer.postFrameCallbackDelayed(mStartCallback, mDelayTime);
                    }
                }
            }
        }

        /**
         * The first loop waits the same delay the later loops use: delay plus minimum interval for
         * short content, delay alone otherwise.
         */
        public void start() {
            mIsLooping = true;
            if (mIsShortView) {
                mChoreographer.postFrameCallbackDelayed(mStartCallback, mDelayTime + mMinLoopInterval);
            } else {
                mChoreographer.postFrameCallbackDelayed(mStartCallback, mDelayTime);
            }
        }

        /**
         * Resetting the count makes a later start count loops from zero again.
         */
        public void finish() {
            mChoreographer.removeFrameCallback(mStartCallback);
            mChoreographer.removeFrameCallback(mTickCallback);
            mCurrentLoopCount = 0;
            mIsLooping = false;
        }
    }

}
