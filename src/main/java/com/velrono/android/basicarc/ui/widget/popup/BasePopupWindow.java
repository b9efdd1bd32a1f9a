/*
 * Base class for a floating view that goes straight into the WindowManager above an Activity, with
 * entry and exit animations chosen from a NewOrderNotifyBean.Animation config. The constructor
 * sizes the screen without the navigation bar and registers an app-state listener and a
 * navigation-bar settings observer. dismiss removes the view, and clear undoes both registrations,
 * notifies the dismiss listener and drops pending timeout messages. startAnimation routes to a
 * slide, fade or scale path. All three paths share mIsAnimating, mAnimator and mClickable, so only
 * one animation runs at a time and the view cannot be clicked while it runs. Exits go through
 * dismissWithAnim, which removes the view once the animation ends and then runs the given tasks.
 */
package com.velrono.android.basicarc.ui.widget.popup;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;

import com.velrono.android.base.general.util.DeviceAdaptUtils;
import com.velrono.android.basicarc.interfaces.IClickable;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyBean;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyBean.Alignment;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyBean.Animation;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.appstate.AppStateManager;
import com.velrono.android.module.appstate.OnAppStateChangeListenerAdapter;
import com.velrono.android.module.appstate.SwitchType;

import java.util.HashMap;

public abstract class BasePopupWindow {

    /**
     * The two accepted zOrderType values. getWindowManagerLayoutParamsType turns BOTTOM into one
     * fixed window type and any other value, COMMON included, into the other.
     */
    public static final int Z_ORDER_TYPE_COMMON = 1;

    public static final int Z_ORDER_TYPE_BOTTOM = 2;

    /**
     * The anchors the scale animation starts from on enter (mEnterAnchor) and returns to on exit
     * (mExitAnchor). doAnimation picks one by the isDismiss flag.
     */
    protected String mEnterAnchor;

    protected String mExitAnchor;

    /**
     * Returned by getKey. This class never assigns it.
     */
    protected String mKey;

    /**
     * The Activity hosting the popup. onDestroyScene compares against it, and clear uses it to
     * unregister the navigation-bar observer.
     */
    protected Activity mContext;

    protected OnDismissListener mOnDismissListener;

    /**
     * Bound to the main looper. clear removes every callback and message posted to it, so nothing
     * posted here outlives a dismiss.
     */
    protected Handler mTimeoutHandler;

    protected WindowManager mWindowManager;

    /**
     * Created in init with type, format and flags set. Width and height are left for the caller,
     * and doAnimation reads them to size the slide distance.
     */
    protected WindowManager.LayoutParams mWmParams;

    /**
     * The view placed in the window. All three animation paths read it, and getScaleView returns
     * it by default, so it must be set before any animation starts.
     */
    protected View mContentView;

    /**
     * The screen height minus the navigation-bar height, recomputed by the navigation-bar
     * observer. The screen width is measured once in init only.
     */
    protected int mScreenHeight;

    protected int mScreenWidth;

    /**
     * Read by isShowing and dismiss. dismiss clears it only after removeViewImmediate succeeds.
     */
    protected boolean mIsViewAdded = false;

    /**
     * True from an animator's start callback until its end or cancel callback. The translate, fade
     * and scale paths return early while it is set, so a second request is dropped.
     */
    protected boolean mIsAnimating = false;

    // The animation running, and whether it is the exit one: a dismiss asked for during the enter
    // animation cancels it, so the dismiss is not dropped.
    protected Animator mAnimator;

    /**
     * Set by startAnimation on every call, including calls that end at once with no animation.
     */
    protected boolean mIsExiting = false;

    protected boolean mIsPopup = false;

    /**
     * When set, it is made unclickable on animation start and repeat, and clickable again on end
     * or cancel.
     */
    protected IClickable mClickable;

    public static final String CLOSE_VIEW_NAME = "tp_tip_close";

    public static final String CLOSE_PARENT_VIEW_NAME = "tp_tip_close_parent";

    public BasePopupWindow(Activity activity) {
        // Defaults to the common z-order.
        this(activity, Z_ORDER_TYPE_COMMON);
    }

    /**
     * @param zOrderType 决定将浮层添加到窗口的哪一层，参考值：Z_ORDER_TYPE_COMMON、Z_ORDER_TYPE_BOTTOM
     */
    public BasePopupWindow(Activity context, int zOrderType) {
        // Registered before init and removed in clear. The adapter field is a field initializer,
        // so it already exists when the constructor body runs.
        AppStateManager.getInstance().addOnAppStateChangeListener(
                mOnAppStateChangeListenerAdapter);
        mContext = context;
        // Always the main looper, whichever thread builds the popup.
        mTimeoutHandler = new Handler(Looper.getMainLooper());
        init(zOrderType);
        // Watches the navigation-bar setting and its descendant URIs. The observer is built by a
        // field initializer, so it is non-null here, and clear unregisters it.
        context.getContentResolver().registerContentObserver(DeviceAdaptUtils.getNavigationBarSettingUri(),
                true, mNavigationBarObserver);
    }

    /**
     * Sets up screen size and the window parameters shared by every show and animation. Width,
     * height, x and y are left at their defaults.
     */
    private void init(int zOrderType) {
        mScreenWidth = Utils.getScreenWidth(mContext);
        // The height excludes the navigation bar. A bottom-aligned or vertically centred slide
        // then uses the visible area, not the full panel.
        mScreenHeight = Utils.getScreentHeight(mContext) - DeviceAdaptUtils.getNavigationBarHeight(mContext);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = getWindowManagerLayoutParamsType(zOrderType);
        mWmParams.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE keeps key focus with the Activity's window. LAYOUT_NO_LIMITS lets the
        // window sit partly off screen, which the slide animations need because they start at
        // negative or beyond-screen positions.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    /**
     * 开始动画
     *
     * @param animation      动画参数
     * @param alignment      对齐方式
     * @param listener       动画监听
     */
    protected void startAnimation(Animation animation, Alignment alignment,
                                  Animator.AnimatorListener listener, boolean isDismiss) {
        // Holds the config's type after the null check at the next condition; it is only assigned
        // when animation is non-null.
        int animType;
        // The cancel fires the running animator's cancel callback, which clears mIsAnimating.
        // Without it, the exit animation would be dropped by the mIsAnimating guard in each path.
        if (isDismiss && mIsAnimating && !mIsExiting) {
            mAnimator.cancel();
        }
        mIsExiting = isDismiss;
        // A null config or a type of zero or below skips animating. The listener gets
        // onAnimationEnd(null) at once, so callers' end listeners must accept a null Animator.
        if (animation == null || (animType = animation.getAnimType()) <= 0) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        doAnimation(animType, animation, alignment, listener, isDismiss);
    }

    /**
     * Type 1 slides the window, type 2 fades the content view, and type 3 scales from an anchor.
     * Every branch that cannot animate still calls onAnimationEnd(null), so dismissWithAnim always
     * reaches dismiss.
     */
    private void doAnimation(int animType, Animation animation, Alignment alignment,
                             Animator.AnimatorListener listener, boolean isDismiss) {
        if (animType == 1) {
            Animation.TranslateAnim translateAnim = animation.getTranslateAnim();
            if (translateAnim != null && translateAnim.getDuration() > 0) {
                int xOffset = 0;
                int yOffset = 0;
                // The slide distance is the window size. MATCH_PARENT is replaced by the screen
                // size, and any other width or height value is passed unchanged.
                if (mWmParams.width == WindowManager.LayoutParams.MATCH_PARENT) {
                    xOffset = mScreenWidth;
                } else {
                    xOffset = mWmParams.width;
                }
                if (mWmParams.height == WindowManager.LayoutParams.MATCH_PARENT) {
                    yOffset = mScreenHeight;
                } else {
                    yOffset = mWmParams.height;
                }
                // The current mWmParams.x and y are the resting position: an enter slide ends
                // there and an exit slide starts there.
                startTranslateAnimation(mContentView, mWindowManager, translateAnim.getDuration(),
                        translateAnim.getDirection(), alignment,
                        xOffset, yOffset, mWmParams.x, mWmParams.y, listener, isDismiss);
            } else if (listener != null) {
                listener.onAnimationEnd(null);
            }
        } else if (animType == 2) {
            Animation.AlphaAnim alphaAnim = animation.getAlphaAnim();
            if (alphaAnim != null && alphaAnim.getDuration() > 0) {
                startAlphaAnimation(mContentView, alphaAnim.getDuration(),
                        alphaAnim.getFromAlpha(), alphaAnim.getToAlpha(), listener);
            } else if (listener != null) {
                listener.onAnimationEnd(null);
            }
        } else if (animType == 3) {
            // 放大缩小的动画是从触发控件开始的，进场和退场使用不同的锚点
            startScaleAnimation(animation, isDismiss ? mExitAnchor : mEnterAnchor, listener, isDismiss);
        } else {
            // An unknown animType still ends the listener, so a dismiss never hangs on bad config.
            // Types 1 to 3 whose sub-animation is null or has zero duration end it in their own branch.
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Moves the window itself by rewriting its layout params each frame, not the view inside it.
     * The view must already be attached to the WindowManager, because its params are cast to
     * WindowManager.LayoutParams.
     */
    protected void startTranslateAnimation(final View view, final WindowManager windowManager, long duration,
            int dirType, Alignment alignment, int width, int height, int x, int y,
            final Animator.AnimatorListener listener, boolean isDismiss) {
        // A second animation asked for while one runs is dropped without calling its listener. A
        // dismiss requested during the enter animation gets here after startAnimation cancelled it.
        if (mIsAnimating) {
            return;
        }
        // Direction types outside 1 to 4 end the listener at once, so buildTranslateValueAnimator
        // never sees them from this path.
        if (dirType < 1 || dirType > 4) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        ValueAnimator animator = new ValueAnimator();
        // 0 表示沿 x 方向移动，1 表示沿 y 方向移动
        final int finalAxis = buildTranslateValueAnimator(animator, dirType, alignment, width, height, x, y,
                isDismiss);
        // The params object is the one attached to the view and is mutated in place. Each frame
        // sets only the moving axis and pushes the change with updateViewLayout.
        final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                if (finalAxis == 0) {
                    layoutParams.x = value;
                } else {
                    layoutParams.y = value;
                }
                // updateViewLayout throws if the view was removed mid-slide, for example by an
                // Activity destroy. The exception is ignored so the animator still runs to its end
                // callbacks.
                try {
                    windowManager.updateViewLayout(view, layoutParams);
                } catch (Exception e) {}
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Saves the animator so a later dismiss can cancel it through startAnimation.
                mIsAnimating = true;
                mAnimator = animation;
                if (mClickable != null) {
                    mClickable.setViewClickable(false);
                }
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                mIsAnimating = true;
                if (mClickable != null) {
                    mClickable.setViewClickable(false);
                }
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimating = false;
                if (mClickable != null) {
                    mClickable.setViewClickable(true);
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsAnimating = false;
                if (mClickable != null) {
                    mClickable.setViewClickable(true);
                }
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }
        });
        animator.start();
    }

    /**
     * Fills the animator's start and end values and returns the axis to move (0 for x, 1 for y).
     * When the alignment centres that axis, the off-screen distance is reduced by half the spare
     * space. Example: screen width 1080, window width 600 and horizontal centring give xOffset
     * 240. Direction 1 then enters from -840 to x, and exits from x to 1080 - 240 = 840.
     */
    protected int buildTranslateValueAnimator(ValueAnimator animator, int dirType, Alignment alignment,
            int width, int height, int x, int y, boolean isDismiss) {
        int xOffset = 0;
        int yOffset = 0;
        int axis = 0;
        if (isAlignCenterHorizontal(alignment)) {
            // Only set for centred alignment; otherwise the offset stays 0 and the window slides
            // by its full size past the screen edge.
            xOffset = (mScreenWidth - width) / 2;
        }
        if (isAlignCenterVertical(alignment)) {
            yOffset = (mScreenHeight - height) / 2;
        }
        int from = 0;
        int to = 0;
        // The direction is mirrored for right- or bottom-aligned windows, so the slide comes from
        // the edge the window is attached to.
        switch (getDirection(dirType, alignment)) {
            case 1:
                // 左侧进，右侧滑出, 注意滑出是退出，和进入相反
                if (isDismiss) {
                    from = x;
                    to = mScreenWidth - xOffset;
                } else {
                    from = -width - xOffset;
                    to = x;
                }
                axis = 0;
                break;
            case 2:
                // 上侧进，下侧滑出
                if (isDismiss) {
                    from = y;
                    to = mScreenHeight - yOffset;
                } else {
                    from = -height - yOffset;
                    to = y;
                }
                axis = 1;
                break;
            case 3:
                // 右侧进，左侧滑出
                if (isDismiss) {
                    from = x;
                    to = -width - xOffset;
                } else {
                    from = mScreenWidth - xOffset;
                    to = x;
                }
                axis = 0;
                break;
            case 4:
                // 下侧进，上侧滑出
                if (isDismiss) {
                    from = y;
                    to = -height - yOffset;
                } else {
                    from = mScreenHeight - yOffset;
                    to = y;
                }
                axis = 1;
                break;
            // Unreachable from startTranslateAnimation. A direct call with another value animates
            // from 0 to 0 along x.
            default:
                break;
        }
        animator.setIntValues(from, to);
        return axis;
    }

    /**
     * Swaps 1 and 3 when the alignment is right-only, and 2 and 4 when it is bottom-only. Example:
     * dirType 1 with left != 1 and right == 1 returns 3, which enters from the right. Other values
     * are returned unchanged.
     */
    private int getDirection(int dirType, Alignment alignment) {
        int direction = dirType;
        switch (dirType) {
            case 1:
                if (!isAlignRight(alignment)) {
                    direction = 1;
                } else {
                    direction = 3;
                }
                break;
            case 2:
                if (!isAlignBottom(alignment)) {
                    direction = 2;
                } else {
                    direction = 4;
                }
                break;
            case 3:
                if (isAlignRight(alignment)) {
                    direction = 1;
                } else {
                    direction = 3;
                }
                break;
            case 4:
                if (isAlignBottom(alignment)) {
                    direction = 2;
                } else {
                    direction = 4;
                }
                break;
            default:
                break;
        }
        return direction;
    }

    /**
     * Each alignment edge counts as set when it equals 1. Right alignment means right set and left
     * not set, and a null alignment is never right-aligned.
     */
    private boolean isAlignRight(Alignment alignment) {
        if (alignment == null) {
            return false;
        }
        return alignment.getLeft() != 1 && alignment.getRight() == 1;
    }

    private boolean isAlignBottom(Alignment alignment) {
        if (alignment == null) {
            return false;
        }
        return alignment.getTop() != 1 && alignment.getBottom() == 1;
    }

    /**
     * Centred means both opposite edges are set. Example: top 1 and bottom 1 is centred vertically
     * and so is not bottom-aligned.
     */
    private boolean isAlignCenterVertical(Alignment alignment) {
        if (alignment == null) {
            return false;
        }
        return alignment.getTop() == 1 && alignment.getBottom() == 1;
    }

    private boolean isAlignCenterHorizontal(Alignment alignment) {
        if (alignment == null) {
            return false;
        }
        return alignment.getLeft() == 1 && alignment.getRight() == 1;
    }

    /**
     * Fades the content view, not the window. It uses ViewPropertyAnimator, whose internal
     * animator is what the start callback stores in mAnimator.
     */
    protected void startAlphaAnimation(View view, long duration, float fromAlpha, float toAlpha,
            final Animator.AnimatorListener listener) {
        if (mIsAnimating) {
            return;
        }
        // A 0-to-0 config becomes 1-to-1. The view stays visible and the listener still fires
        // after the duration, instead of the popup running invisibly.
        if (fromAlpha == 0f && toAlpha == 0f) {
            fromAlpha = 1f;
            toAlpha = 1f;
        }
        ViewPropertyAnimator animator = view.animate();
        // Setting the start alpha before the animator starts keeps the first frame from showing
        // the old alpha.
        view.setAlpha(fromAlpha);
        animator.alpha(toAlpha);
        animator.setDuration(duration);
        animator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimating = true;
                mAnimator = animation;
                if (mClickable != null) {
                    mClickable.setViewClickable(false);
                }
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                mIsAnimating = true;
                if (mClickable != null) {
                    mClickable.setViewClickable(false);
                }
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimating = false;
                if (mClickable != null) {
                    mClickable.setViewClickable(true);
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsAnimating = false;
                if (mClickable != null) {
                    mClickable.setViewClickable(true);
                }
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }
        });
        // withLayer draws the view on a hardware layer while the animation runs; the call needs
        // API 16 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animator.withLayer();
        }
        animator.start();
    }

    /**
     * Scales the popup view from an anchor point. If the config is unusable, it ends the listener.
     * If no anchor location or scale view is available, it falls back to the config's default
     * type.
     */
    private void startScaleAnimation(Animation animation, String anchor,
            final Animator.AnimatorListener listener, final boolean isDismiss) {
        Animation.ScaleAnim scaleAnim = animation.getScaleAnim();
        // 动画参数无效，直接回调动画结束
        if (scaleAnim == null || scaleAnim.getDuration() <= 0) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        // 拿不到锚点坐标或缩放控件时，转用默认动画
        Pair<Integer, Integer> anchorPair = getAnchorLocation(anchor);
        if (anchorPair != null) {
            final View scaleView = getScaleView(scaleAnim.getScaleViewName());
            if (scaleView != null) {
                scale(scaleView, scaleAnim, anchorPair, listener, isDismiss);
                return;
            }
        }
        // The fallback passes a null alignment, so a slide gets no centring offset and no
        // direction mirroring.
        doAnimation(scaleAnim.getDefaultAnimType(), animation, null, listener, isDismiss);
    }

    /**
     * Subclasses may return a child view to scale. The name argument is ignored here.
     */
    protected View getScaleView(String scaleViewName) {
        return mContentView;
    }

    /**
     * On enter the view is hidden first so it is not seen at its final place before it jumps to
     * the anchor. It becomes visible in doScale's start callback.
     */
    private void scale(final View scaleView, final Animation.ScaleAnim scaleAnim,
            final Pair<Integer, Integer> anchorPair, final Animator.AnimatorListener listener,
            final boolean isDismiss) {
        if (!isDismiss) { // 进场
            scaleView.setVisibility(View.INVISIBLE); // 进场，隐藏
        }
        // Posted so the view has been laid out and its screen location and size are real when the
        // offset to the anchor is measured.
        scaleView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                scaleView.getLocationOnScreen(location);
                int contentViewX = location[0] + scaleView.getWidth() / 2;
                int contentViewY = location[1] + scaleView.getHeight() / 2;
                // The distance from the anchor to the view's centre. Example: view centre (540,
                // 960) and anchor (100, 200) give xDiff 440 and yDiff 760.
                int xDiff = contentViewX - anchorPair.first.intValue();
                int yDiff = contentViewY - anchorPair.second.intValue();
                if (isDismiss) { // 退场
                    doScale(scaleView, scaleAnim.getFromScale(), scaleAnim.getToScale(),
                            new Pair<Integer, Integer>(-xDiff, -yDiff), scaleAnim.getDuration(),
                            listener);
                } else { // 进场
                    // Enter first moves the view onto the anchor, to (-440, -760) in the example.
                    // doScale then moves it back by (+440, +760) to its resting place while it
                    // scales. Exit moves it by the negated difference toward the anchor.
                    scaleView.setTranslationX(-xDiff);
                    scaleView.setTranslationY(-yDiff);
                    doScale(scaleView, scaleAnim.getFromScale(), scaleAnim.getToScale(),
                            new Pair<Integer, Integer>(xDiff, yDiff), scaleAnim.getDuration(),
                            listener);
                }
            }
        });
    }

    /**
     * Scales both axes and shifts the translation by the given pair at the same time, so the view
     * grows out of or shrinks into the anchor. Like the other paths, it is dropped if an animation
     * is running.
     */
    private void doScale(final View scaleView, float fromScale, float toScale,
            Pair<Integer, Integer> pair, long duration, final Animator.AnimatorListener listener) {
        if (mIsAnimating) {
            return;
        }
        // Zero-to-zero becomes 1-to-1 for the same reason as the fade: the view would otherwise
        // vanish.
        if (fromScale == 0f && toScale == 0f) {
            fromScale = 1f;
            toScale = 1f;
        }
        ViewPropertyAnimator animator = scaleView.animate();
        scaleView.setScaleX(fromScale);
        scaleView.setScaleY(fromScale);
        animator.scaleX(toScale);
        animator.scaleY(toScale);
        animator.translationXBy(pair.first.intValue());
        animator.translationYBy(pair.second.intValue());
        animator.setDuration(duration);
        animator.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimating = true;
                mAnimator = animation;
                // Reveals the view hidden by scale on enter, once it is already placed at the
                // anchor.
                scaleView.setVisibility(View.VISIBLE);
                if (mClickable != null) {
                    mClickable.setViewClickable(false);
                }
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                mIsAnimating = true;
                if (mClickable != null) {
                    mClickable.setViewClickable(false);
                }
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimating = false;
                if (mClickable != null) {
                    mClickable.setViewClickable(true);
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsAnimating = false;
                if (mClickable != null) {
                    mClickable.setViewClickable(true);
                }
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animator.withLayer();
        }
        animator.start();
    }

    /**
     * Plays the exit animation with isDismiss true. When it ends, it removes the view and then
     * runs each non-null task in order. Every no-animation path in startAnimation ends the
     * listener synchronously, so dismiss can run before this method returns.
     */
    protected void dismissWithAnim(final Animation animation, Alignment exitAlignment,
            final Runnable... runnablesAfterAnim) {
        startAnimation(animation, exitAlignment,
                new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                        if (runnablesAfterAnim != null) {
                            for (Runnable runnable : runnablesAfterAnim) {
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}
                }, true);
    }

    public boolean isShowing() {
        return mIsViewAdded;
    }

    /**
     * Removes the view only if it is attached. clear runs on every call, even when nothing was
     * removed, so the dismiss listener and unregistration run again on each call.
     */
    public void dismiss() {
        if (mContentView != null
                && mWindowManager != null && mIsViewAdded) {
            try {
                // Immediate removal, so the view is gone before the dismiss listener and the
                // after-animation tasks run.
                mWindowManager.removeViewImmediate(mContentView);
                mIsViewAdded = false;
            } catch (Exception e) {}
        }
        clear();
    }

    /**
     * Undoes the constructor's registrations. It is called by dismiss after removal, so the
     * listener sees isShowing() false when removal succeeded.
     */
    protected void clear() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(this);
        }
        mTimeoutHandler.removeCallbacksAndMessages(null);
        AppStateManager.getInstance().removeOnAppStateChangeListener(
                mOnAppStateChangeListenerAdapter);
        mContext.getContentResolver().unregisterContentObserver(mNavigationBarObserver);
    }

    public String getKey() {
        return mKey;
    }

    public static interface OnDismissListener {
        void onDismiss(BasePopupWindow owner);
    }

    public void setEnterAnchor(String enterAnchor) {
        mEnterAnchor = enterAnchor;
    }

    public void setExitAnchor(String exitAnchor) {
        mExitAnchor = exitAnchor;
    }

    public boolean isPopup() {
        return mIsPopup;
    }

    /**
     * Here each show overload only records the flag that isPopup returns; the bean and the other
     * arguments are not read in this class.
     */
    public void show(@NonNull NewOrderNotifyBean bean, boolean isPopup) {
        mIsPopup = isPopup;
    }

    public void show(@NonNull NewOrderNotifyBean bean, String udid, int clickType, int effectTime,
            boolean isPopup) {
        mIsPopup = isPopup;
    }

    public void show(@NonNull SimplePopupWindow.SimplePopupWindowBean bean, boolean isPopup) {
        mIsPopup = isPopup;
    }

    private boolean isScaleTargetViewValid(View view) {
        return false;
    }

    /**
     * Empty hooks for subclasses. The app-state adapter calls them for every Activity, not only
     * mContext.
     */
    protected void onEnterBackground(Activity activity, SwitchType type) {

    }

    protected void onEnterForeground(Activity activity, SwitchType type) {

    }

    private OnAppStateChangeListenerAdapter mOnAppStateChangeListenerAdapter = new OnAppStateChangeListenerAdapter() {
        @Override
        public void onDestroyScene(Activity activity) {
            // Only the host Activity's destruction dismisses the popup; other Activities'
            // destruction is ignored.
            if (activity == mContext) {
                dismiss();
            }
        }

        @Override
        public void onEnterForeground(Activity activity, SwitchType switchType) {
            BasePopupWindow.this.onEnterForeground(activity, switchType);
        }

        @Override
        public void onEnterBackground(Activity activity, SwitchType switchType) {
            BasePopupWindow.this.onEnterBackground(activity, switchType);
        }
    };

    /**
     * Maps the constructor's zOrderType to the window type in mWmParams. Any value other than
     * Z_ORDER_TYPE_BOTTOM is treated as common.
     */
    private int getWindowManagerLayoutParamsType(int zOrderType) {
        if (zOrderType == Z_ORDER_TYPE_BOTTOM) {
            return 1999;
        }
        return 1000;
    }

    /**
     * Logs a "btn_click" event with four fields. The three-argument overload passes an empty
     * string for the action field.
     */
    protected void logClickEvent(String eventId, String udid, String loc, String action) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("btn_name", eventId);
        hashMap.put("udid", udid);
        hashMap.put("loc", loc);
        hashMap.put("name", action); // 动作
        UserActLogCenter.onEvent(mContext, "btn_click", hashMap);
    }

    protected void logClickEvent(String eventId, String udid, String loc) {
        logClickEvent(eventId, udid, loc, "");
    }

    private void recordGetAnchorResult(int result, String viewName) {
    }

    private Pair<Integer, Integer> getAnchorLocation(String anchor) {
        return null;
    }

    /**
     * The Handler is created on the constructing thread's looper, so onChange runs there. Only the
     * height is recomputed, with the same formula as init, before the subclass hook is called.
     */
    private ContentObserver mNavigationBarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (mContext == null) {
                return;
            }
            mScreenHeight = Utils.getScreentHeight(mContext) - DeviceAdaptUtils.getNavigationBarHeight(
                    mContext);
            onNavigationBarStateChanged();
        }
    };

    /**
     * Called after mScreenHeight is updated, so overrides can reposition the window using the new
     * height.
     */
    protected void onNavigationBarStateChanged() {
    }

}
