/*
 * Draws a tip bubble for a NewOrderNotifyBean as a TipsLayout added to the activity's content
 * view. It is positioned by translation relative to the anchor view's location in the window. Use
 * it in this order: createTips builds the layout, showTips adds it, registers a per-frame draw
 * listener and may schedule a timed dismissal, and dismissTipsImmediately removes everything. On
 * every draw of the anchor's tree, the bubble is hidden while the anchor is not shown or is
 * covered by later siblings up the hierarchy, shown otherwise, and moved to follow the anchor. A
 * timed dismissal scales the content down to zero before the same removal runs.
 */
package com.velrono.android.module.refreshdata.tips;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyBean;
import com.velrono.android.basicarc.ui.view.NewOrderNotifyPopupWindowDLView;
import com.velrono.android.basicarc.util.Utils;

public class TipsBubblePopupWindow {

    private ViewGroup mRootView;
    private NewOrderNotifyPopupWindowDLView mDLView;
    private NewOrderNotifyBean mData;
    private TipsLayout mTipsPopupLayout;
    private View mAnchorView;
    private int mOffsetX;
    private int mOffsetY;

    /**
     * Flag value meaning an alignment side is set. It is checked in the order top, left, bottom,
     * right.
     */
    private static final int HAS_ALIGN = 1;
    /**
     * Shrink duration in milliseconds, used when the data gives no exit animation duration.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 500;

    private ViewTreeObserver.OnDrawListener mOnDrawListener;
    /**
     * Reused buffer for getLocationInWindow, which is called on every draw.
     */
    private int[] mAnchorLocation = new int[2];
    /**
     * Runs the timeout dismissal on the main thread. dismissTipsImmediately clears all of its
     * pending messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Animator mDismissAnim;

    private TipsBubblePopupWindow(Activity activity, NewOrderNotifyBean data, View anchor) {
        mData = data;
        mAnchorView = anchor;
        // The content view is where the bubble layout is added, so translations are measured from
        // its origin.
        mRootView = (ViewGroup) activity.findViewById(android.R.id.content);

        createPopupWindow(activity, data);
    }

    private void createPopupWindow(Context context, NewOrderNotifyBean data) {
        mDLView = new NewOrderNotifyPopupWindowDLView(context);
        mDLView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDLView.updateData(data);

        int width, height;
        NewOrderNotifyBean.Size size = data.getSize();
        // The product is zero when either side is zero, so a size such as 0x40 counts as missing.
        // In that case the frame view's own layout params are used, or MATCH_PARENT if there is no
        // frame view.
        if (size == null || size.getWidth() * size.getHeight() == 0) {
            width = height = ViewGroup.LayoutParams.MATCH_PARENT;
            IDLView idlView = mDLView.getFrameView();
            if (idlView != null) {
                ViewGroup.LayoutParams layoutParams = idlView.getView().getLayoutParams();
                width = layoutParams.width;
                height = layoutParams.height;
            }
        } else {
            // A negative value means MATCH_PARENT. Both width and height are scaled against the
            // data's reference width.
            width = size.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : UiUtils.transferValueToPix(context, size.getWidth(), data.getReferenceWidth());
            height = size.getHeight() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : UiUtils.transferValueToPix(context, size.getHeight(), data.getReferenceWidth());
        }
        mTipsPopupLayout = new TipsLayout(context);
        mTipsPopupLayout.addView(mDLView, new ViewGroup.LayoutParams(width, height));
        // Makes the overlay itself not clickable.
        mTipsPopupLayout.setClickable(false);
    }

    public static TipsBubblePopupWindow createTips(Activity activity, @NonNull NewOrderNotifyBean data, View anchor) {
        return new TipsBubblePopupWindow(activity, data, anchor);
    }

    /**
     * Returns early while the layout is visible on screen. A non-positive timeout schedules
     * nothing, so the bubble stays until it is dismissed from outside.
     */
    public void showTips() {
        if (isShowing())
            return;

        showPopupWindow();

        addMonitorListener();
        if (mData.getTimeout() > 0) {
            // postDelayed takes the timeout as milliseconds.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissWithAnimation();
                }
            }, mData.getTimeout());
        }
    }

    private void showPopupWindow() {
        // 默认在anchor的正上方
        NewOrderNotifyBean.Alignment alignment = mData.getAlignment();
        if (alignment == null) {
            alignment = new NewOrderNotifyBean.Alignment();
            alignment.setTop(HAS_ALIGN);
        }

        int offsetRootPointX;
        int offsetRootPointY;
        // Together with the anchor height added in updateLayoutWithOffset, these offsets place the
        // layout's top-left corner. Example for an anchor at (100,300) of size 80x40: top gives
        // (140,300), the anchor's top edge at its horizontal center. Left gives (100,320), bottom
        // gives (140,340), right gives (180,320).
        if (alignment.getTop() == HAS_ALIGN) {
            offsetRootPointX = mAnchorView.getWidth() / 2;
            offsetRootPointY = -mAnchorView.getHeight();
        } else if (alignment.getLeft() == HAS_ALIGN) {
            offsetRootPointX = 0;
            offsetRootPointY = -mAnchorView.getHeight() / 2;
        } else if (alignment.getBottom() == HAS_ALIGN) {
            offsetRootPointX = mAnchorView.getWidth() / 2;
            offsetRootPointY = 0;
        } else if (alignment.getRight() == HAS_ALIGN) {
            offsetRootPointX = mAnchorView.getWidth();
            offsetRootPointY = -mAnchorView.getHeight() / 2;
        } else {
            offsetRootPointX = mAnchorView.getWidth() / 2;
            offsetRootPointY = -mAnchorView.getHeight();
        }

        // Margins are applied as a difference of opposite sides converted to pixels. A left margin
        // larger than the right margin moves the bubble left.
        if (mData.getMargin() != null) {
            offsetRootPointX -= Utils.getPxByCurrentWidth(mData.getMargin().getLeft() - mData.getMargin().getRight());
            offsetRootPointY -= Utils.getPxByCurrentWidth(mData.getMargin().getTop() - mData.getMargin().getBottom());
        }
        // Subtracting the anchor point moves the bubble so that this point of the bubble, instead
        // of its corner, lands on the aligned spot.
        if (mData.getAnchor() != null) {
            offsetRootPointX -= Utils.getPxByCurrentWidth((int) mData.getAnchor().x);
            offsetRootPointY -= Utils.getPxByCurrentWidth((int) mData.getAnchor().y);
        }

        // Kept so the per-frame draw listener and isViewCovered reuse the same offsets.
        mOffsetX = offsetRootPointX;
        mOffsetY = offsetRootPointY;

        mRootView.addView(mTipsPopupLayout);
        updateLayoutWithOffset(offsetRootPointX, offsetRootPointY);
        mTipsPopupLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据anchor view在window中的位置加上偏移值，确定tips的位置
     * @param offsetX X轴偏移值
     * @param offsetY Y轴偏移值
     */
    private void updateLayoutWithOffset(int offsetX, int offsetY) {
        int[] location = mAnchorLocation;
        mAnchorView.getLocationInWindow(location);
        mTipsPopupLayout.setTranslationX(location[0] + offsetX);
        mTipsPopupLayout.setTranslationY(location[1] + offsetY + mAnchorView.getHeight());
    }

    /**
     * The draw listener is created once per shown bubble. It is attached to the anchor's current
     * ViewTreeObserver, which is also where unRegisterListener looks for it.
     */
    private void addMonitorListener() {
        if (mOnDrawListener == null) {
            mOnDrawListener = new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    if (!mAnchorView.isShown() || isViewCovered(mAnchorView)) {
                        hideTips();
                    } else {
                        showCurrentTips();
                    }
                    // Repositioning on every draw keeps the bubble on the anchor while content
                    // scrolls or moves. This is also done while the bubble is hidden.
                    updateLayoutWithOffset(mOffsetX, mOffsetY);
                }
            };
        }

        ViewTreeObserver observer = mAnchorView.getViewTreeObserver();
        if (observer != null)
            observer.addOnDrawListener(mOnDrawListener);

    }

    private void showCurrentTips() {
        if (!isShowing())
            mTipsPopupLayout.setVisibility(View.VISIBLE);
    }

    /**
     * isShown is false if the layout or any ancestor is not visible, or if it is not attached.
     * After dismissal the layout is null and this is false.
     */
    public boolean isShowing() {
        return mTipsPopupLayout != null && mTipsPopupLayout.isShown();
    }

    /**
     * Returns true when the anchor is off screen, when any ancestor is not VISIBLE, or when a
     * visible later sibling of the anchor or of one of its ancestors hides the anchor or overlaps
     * both the anchor and the bubble. TipsLayout siblings are skipped, so other bubbles do not
     * count.
     */
    private boolean isViewCovered(View anchor) {
        Rect anchorRect = new Rect();
        if (!anchor.getGlobalVisibleRect(anchorRect)) // 当anchor不可见时，getGlobalVisibleRect会返回false，这时候rect是无意义的
            return true;

        View child = anchor;
        ViewParent parentView = child.getParent();

        Rect sibling = new Rect();

        // 目标位置的bubble rect
        Rect popupRect = new Rect(anchorRect);
        // Rebuilds the bubble rect the same way updateLayoutWithOffset does. Example: anchor rect
        // (100,300,180,340), offsets (40,-40) and a 60x30 layout give (140,300,200,330).
        popupRect.top = popupRect.bottom + mOffsetY;
        popupRect.left = popupRect.left + mOffsetX;
        popupRect.bottom = popupRect.top + mTipsPopupLayout.getHeight();
        popupRect.right = popupRect.left + mTipsPopupLayout.getWidth();

        while (parentView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) parentView;

            if (parent.getVisibility() != View.VISIBLE) // anchor所在的父View是gone或者invisible的
                return true;

            // Only children after the current one are checked, since they come later in the
            // parent's order. If the child is not found the index becomes getChildCount()+1 and
            // the loop is skipped.
            int childIndex = 1 + indexOfViewInParent(child, parent);
            for (int index = childIndex; index < parent.getChildCount(); index++) {
                View siblingView = parent.getChildAt(index);
                if (siblingView.getVisibility() != View.VISIBLE)
                    continue;

                // 当bubble被root view下的其他view覆盖时，不显示
                if (!(siblingView instanceof TipsLayout)) {
                    // 如果anchor被覆盖，也不需要显示bubble
                    siblingView.getGlobalVisibleRect(sibling);
                    if (sibling.contains(anchorRect))
                        return true;

                    // intersect narrows sibling to the overlap with the anchor, so the second test
                    // asks whether the part covering the anchor also reaches the bubble rect.
                    if (sibling.intersect(anchorRect) && sibling.intersect(popupRect))
                        return true;
                }
            }

            // Moves one level up, so the next pass checks the siblings that come after this
            // ancestor.
            parentView = parent.getParent();
            child = parent;
        }

        return false;
    }

    /**
     * Returns getChildCount() when the view is not a child of the parent.
     */
    private int indexOfViewInParent(View view, ViewGroup parent) {
        int index = 0;
        while (index < parent.getChildCount() && parent.getChildAt(index) != view) {
            ++index;
        }
        return index;
    }

    /**
     * GONE keeps the layout and its draw listener in place, so the next draw can show it again.
     */
    private void hideTips() {
        if (isShowing()) {
            mTipsPopupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Removes all pending timeout messages and cancels a running shrink so neither runs after
     * removal. It then removes the layout, resets the offsets and detaches the draw listener. With
     * the layout reference now null, this instance cannot be shown again.
     */
    public void dismissTipsImmediately() {
        mHandler.removeCallbacksAndMessages(null);

        if (mDismissAnim != null && mDismissAnim.isRunning()) { // 立刻彻底消除
            mDismissAnim.cancel();
            mDismissAnim = null;
        }

        mRootView.removeView(mTipsPopupLayout);
        mTipsPopupLayout = null;

        mOffsetY = 0;
        mOffsetX = 0;

        unRegisterListener();
    }

    private void dismissWithAnimation() {
        PointF anchor = mData.getAnchor();
        // The pivot is the anchor point in pixels, or the top-left corner if there is none, so the
        // shrink collapses toward the point the bubble is pinned at.
        mDLView.setPivotX(anchor != null ? Utils.getPxByCurrentWidth((int) anchor.x) : 0);
        mDLView.setPivotY(anchor != null ? Utils.getPxByCurrentWidth((int) anchor.y) : 0);

        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f); // 缩小动画
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                mDLView.setScaleX(animatedValue);
                mDLView.setScaleY(animatedValue);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The shrink ends in the same removal as an immediate dismissal.
                dismissTipsImmediately();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Only the duration is taken from the configured exit animation. Whatever type is chosen,
        // the animator always scales from 1 to 0. An unknown type, a missing animation or a
        // missing config keeps 500 ms.
        long duration = DEFAULT_ANIMATION_DURATION;
        NewOrderNotifyBean.PopupWindowAnimation popupAnimation = mData.getPopupWindowAnimation();
        if (popupAnimation != null) {
            NewOrderNotifyBean.Animation exitAnimation = popupAnimation.getExitAnimation();
            if (exitAnimation != null) {
                NewOrderNotifyBean.Animation.BaseAnim baseAnim = null;
                // 1: 位移, 2: 透明度, 3: 缩放
                switch (exitAnimation.getAnimType()) {
                    case 2:
                        baseAnim = exitAnimation.getAlphaAnim();
                        break;
                    case 3:
                        baseAnim = exitAnimation.getScaleAnim();
                        break;
                    case 1:
                        baseAnim = exitAnimation.getTranslateAnim();
                        break;
                }
                if (baseAnim != null)
                    duration = baseAnim.getDuration();
            }
        }
        animator.setDuration(duration);
        mDismissAnim = animator;
        animator.start();
    }

    /**
     * Nulling the field makes the next addMonitorListener build a fresh listener.
     */
    private void unRegisterListener() {
        ViewTreeObserver observer = mAnchorView.getViewTreeObserver();
        if (mOnDrawListener != null && observer != null) {
            observer.removeOnDrawListener(mOnDrawListener);
        }
        mOnDrawListener = null;
    }
}
