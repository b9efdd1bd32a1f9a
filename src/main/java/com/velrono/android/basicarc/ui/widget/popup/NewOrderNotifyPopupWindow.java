/*
 * Shows a new-order notification as a floating window from a NewOrderNotifyBean. show builds the
 * dynamic-layout content view once, wires its callbacks, lays it out, adds it to the WindowManager
 * and starts the enter animation. It also arms an auto-dismiss timer when the bean has a positive
 * timeout. layout stores the bean in mNewOrderNotifyBean, which the event handlers read later, and
 * update reuses that path to push new data and params. Click, double-click, long-press, swipe and
 * countdown events all go through handleEvent, which picks between closeSelf actions, automatic
 * dismissal and finishing the host activity.
 */
package com.velrono.android.basicarc.ui.widget.popup;

import android.animation.Animator;
import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velrono.android.base.general.util.DeviceAdaptUtils;
import com.velrono.android.basicarc.dlview.BaseDefDLView;
import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.android.basicarc.interfaces.IClickable;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyBean;
import com.velrono.android.basicarc.ui.view.NewOrderNotifyPopupWindowDLView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.appstate.SwitchType;
import com.velrono.android.module.callbackrequest.CallbackRequester;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewOrderNotifyPopupWindow extends BasePopupWindow {

    /**
     * Bean last passed to layout; null until show has run layout, so the display and click
     * callbacks skip CallbackRequester while it is unset.
     */
    private NewOrderNotifyBean mNewOrderNotifyBean;

    public NewOrderNotifyPopupWindow(Activity context, int layoutType) {
        super(context, layoutType);
    }

    @Override
    public void show(@NonNull NewOrderNotifyBean t, boolean useReferenceWidth) {
        // The base show runs first; if the view is already attached this returns, so a second show
        // never rebuilds the content, and new data must go through update.
        super.show(t, useReferenceWidth);
        if (mIsViewAdded) {
            return;
        }

        // The content view is created before layout runs, because layout casts mContentView to
        // this type.
        mContentView = new NewOrderNotifyPopupWindowDLView(mContext);
        setDLViewListeners((NewOrderNotifyPopupWindowDLView) mContentView);
        // The same object is kept as mClickable, cast to IClickable.
        mClickable = (IClickable) mContentView;
        mContentView.setLayoutParams(mWmParams);

        // isUpdate is false because the view is not attached yet, and
        // WindowManager.updateViewLayout throws for a view it has not added.
        layout(t, false);

        mWindowManager.addView(mContentView, mWmParams);
        // The flag is set only after addView, and it is what lets update and later show calls know
        // the window exists.
        mIsViewAdded = true;

        // handleTimeout returns null when the timeout is zero or less, so the enter animation then
        // gets no auto-dismiss listener.
        startAnimation(t.getEnterAnimation(), t.getAlignment(), handleTimeout(t), false);
        // tp弹窗展示事件
        UserActLogCenter.onEvent(mContext, "pop_56750_display", "udid=" + t.getId());
        // Reports the initial display with "*" as the display id; the field read here was set to t
        // by layout above.
        CallbackRequester.onDisplay(mNewOrderNotifyBean.getCallbacks(), mNewOrderNotifyBean.getMarkID(), "*", "");
    }

    /**
     * Does nothing before show has added the view, so early data is dropped rather than queued.
     */
    public void update(NewOrderNotifyBean t) {
        if (mIsViewAdded) {
            layout(t, true);
        }
    }

    /**
     * Resets the size to WRAP_CONTENT and positions the window, then pushes the data into the view
     * and picks the final size. A missing size, or one with a zero dimension (width times height
     * equal to 0), falls back to the rendered frame view's layout params. Otherwise a negative
     * dimension means MATCH_PARENT and a positive one is converted to pixels against the bean's
     * reference width.
     */
    private void layout(@NonNull NewOrderNotifyBean t, boolean isUpdate) {
        mNewOrderNotifyBean = t;
        mKey = t.getKey();
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        locate(t, mWmParams);
        ((NewOrderNotifyPopupWindowDLView) mContentView).updateData(mNewOrderNotifyBean);
        NewOrderNotifyBean.Size size = t.getSize();
        if (size == null || size.getWidth() * size.getHeight() == 0) {
            //如果逻辑坐标系里没有设置宽高，则拿实际输出的宽高
            IDLView frameView = ((NewOrderNotifyPopupWindowDLView) mContentView).getFrameView();
            // With no frame view, both dimensions stay WRAP_CONTENT from the reset above.
            if (frameView != null) {
                ViewGroup.LayoutParams layoutParams = frameView.getView().getLayoutParams();
                mWmParams.width = layoutParams.width;
                mWmParams.height = layoutParams.height;
            }
        } else {
            // For example, a width of -1 becomes MATCH_PARENT, while a width of 300 goes through
            // UiUtils.transferValueToPix with t.getReferenceWidth().
            mWmParams.width = size.getWidth() < 0 ? WindowManager.LayoutParams.MATCH_PARENT : UiUtils.transferValueToPix(mContext, size.getWidth(), t.getReferenceWidth());
            mWmParams.height = size.getHeight() < 0 ? WindowManager.LayoutParams.MATCH_PARENT : UiUtils.transferValueToPix(mContext, size.getHeight(), t.getReferenceWidth());
        }
        // Only an attached view can be relaid out; show attaches it afterwards with addView.
        if (isUpdate) {
            mWindowManager.updateViewLayout(mContentView, mWmParams);
        }
    }

    protected void setDLViewListeners(NewOrderNotifyPopupWindowDLView dlView) {
        setDLViewDisplayListener(dlView);
        setDLViewClickListener(dlView);
        setDLViewFinishListener(dlView);
        setDLViewSwipeListener(dlView);
        setCountDownStartCallback(dlView);
        setCountDownEndCallback(dlView);
    }

    private void setDLViewDisplayListener(NewOrderNotifyPopupWindowDLView dlView) {
        dlView.setDisplayCallback((displayId, controlKey, actions, dynamicData, extraDatas) -> {
            // 展示回调
            if (mNewOrderNotifyBean != null) {
                // Callback Requester
                CallbackRequester.onDisplay(mNewOrderNotifyBean.getCallbacks(), mNewOrderNotifyBean.getMarkID(), displayId, "");
            }
        });
    }

    private void setDLViewClickListener(NewOrderNotifyPopupWindowDLView dlView) {
        // A single click reports to CallbackRequester and then runs handleEvent as a click.
        // Double-click passes isClick false, so it never triggers the click-only auto-dismiss,
        // while long-press counts as a click.
        dlView.setClickCallback((actionKey, controlKey, actions, dynamicData, extraDatas) -> {
            if (mNewOrderNotifyBean != null) {
                // Callback Requester
                CallbackRequester.onClick(mNewOrderNotifyBean.getCallbacks(), mNewOrderNotifyBean.getMarkID(), actionKey, "");
            }

            handleEvent(actionKey, actions, true);
        });
        dlView.setDoubleClickCallback((actionKey, controlKey, actions, dynamicData, extraDatas) -> {
            handleEvent(actionKey, actions, false);
        });
        dlView.setLongPressCallback((actionKey, controlKey, actions, dynamicData, extraDatas) -> {
            handleEvent(actionKey, actions, true);
        });
    }

    /**
     * Tries the closeSelf or click handling first; the tp_tip_close key is honoured only when that
     * did nothing. tp_tip_close_parent is checked on its own, so it finishes the activity even if
     * the popup was already dismissed here.
     */
    private void handleEvent(String actionKey, List<String> actions, boolean isClick) {
        boolean actionHandled = false;
        if(actions != null) {
            actionHandled = handleCloseSelfAction(actions, isClick);
            // The "check" event is logged whenever actions is non-null, including an empty list.
            logClickEvent("pop_56750", mNewOrderNotifyBean.getId(), "check", actionKey);
        }

        if (!actionHandled) {
            // Only the value 1 disables auto-close; 0 or any other value allows it.
            boolean closeAutomatically = mNewOrderNotifyBean.getDoNotCloseAutomatically() != 1;
            // 收到关闭事件，且doNotCloseAutomatically不是不自动关闭
            if ("tp_tip_close".equals(actionKey) & closeAutomatically) {
                dismissWithAnim(mNewOrderNotifyBean.getExitAnimation(), mNewOrderNotifyBean.getAlignment());
                logClickEvent("pop_56750", mNewOrderNotifyBean.getId(), "close", actionKey);
            }
        }
        if ("tp_tip_close_parent".equals(actionKey)) {
            if(mContext != null) {
                mContext.finish();
                logCloseParentEvent();
            }
        }
    }

    /**
     * Stops at the first non-empty action that is a closeSelf URI, after dismissing with it. For a
     * click with no such action, it dismisses anyway when auto-close is allowed. Example: a click
     * whose only action is not closeSelf dismisses and returns true when doNotCloseAutomatically
     * is 0, and returns false when it is 1.
     */
    private boolean handleCloseSelfAction(@NonNull List<String> actions, boolean isClick) {
        boolean actionHandled = false;

        for (String action : actions) {
            if (!TextUtils.isEmpty(action) && isCloseSelfActionAndProcessed(action)) {
                actionHandled = true;
                break;
            }
        }
        boolean closeAutomatically = mNewOrderNotifyBean.getDoNotCloseAutomatically() != 1;
        //  点击事件没有满足‘关闭自身’的action，且需要自动关闭
        if (isClick && !actionHandled && closeAutomatically) {
            dismissWithAnim(mNewOrderNotifyBean.getExitAnimation(), mNewOrderNotifyBean.getAlignment());
            actionHandled = true;
        }

        return actionHandled;
    }

    private boolean isCloseSelfActionAndProcessed(@NonNull String action) {
        Uri uri = Uri.parse(action);
        // Both path forms are accepted; scheme and host are not checked.
        if ("/app/action/closeSelf".equals(uri.getPath()) || "/app/closeSelf".equals(uri.getPath())) {
            String target = uri.getQueryParameter("target");
            Runnable dismissCallback = null;
            // An optional "target" query value is opened through Utils.openVelronoScheme only as
            // the dismiss callback, that is, after the exit animation.
            if (!TextUtils.isEmpty(target)) {
                dismissCallback = () -> Utils.openVelronoScheme(mContext, target);
            }
            dismissWithAnim(mNewOrderNotifyBean.getExitAnimation(), mNewOrderNotifyBean.getAlignment(), dismissCallback);

            return true;
        }

        return false;
    }

    private void logCloseParentEvent() {
        HashMap<String, String> maps = new HashMap<>();
        // Falls back to an empty id so the event can still be logged without a bean.
        String id = mNewOrderNotifyBean != null ? mNewOrderNotifyBean.getId() : "";
        maps.put("id", id);
        UserActLogCenter.onEvent(mContext, "showtipcp", maps);
    }

    protected void setDLViewFinishListener(NewOrderNotifyPopupWindowDLView dlView) {
        dlView.setFinishCallback(new BaseDefDLView.FinishCallback() {
            @Override
            public void onFinish(String displayId, String controlKey, List<String> actions, IDynamicData dynamicData, Map<String, String> extraDatas) {
                // 收到关闭事件
                dismissWithAnim(mNewOrderNotifyBean.getExitAnimation(), mNewOrderNotifyBean.getAlignment());
                logClickEvent("pop_56750", mNewOrderNotifyBean.getId(), "close", displayId);
            }
        });
    }

    protected void setDLViewSwipeListener(NewOrderNotifyPopupWindowDLView dlView) {
        dlView.setSwipeCallback((swipeDirection,displayId, controlKey, actions, dynamicData, extraDatas) -> {
            // The swipe direction is ignored; displayId stands in as the action key and the event
            // is not treated as a click.
            handleEvent(displayId, actions, false);
        });
    }

    protected void setCountDownStartCallback(NewOrderNotifyPopupWindowDLView dlView) {
        dlView.setCountDownStartCallback((displayId, controlKey, actions, dynamicData, extraDatas) -> {
            handleEvent(displayId, actions, false);
        });
    }

    protected void setCountDownEndCallback(NewOrderNotifyPopupWindowDLView dlView) {
        dlView.setCountDownEndCallback((displayId, controlKey, actions, dynamicData, extraDatas) -> {
            handleEvent(displayId, actions, false);
        });
    }

    /**
     * Returns a listener only for a positive timeout. The countdown in milliseconds starts when
     * the enter animation ends, not when show is called. It uses the bean passed in, so a later
     * update does not change which exit animation the timer plays.
     */
    private Animator.AnimatorListener handleTimeout(NewOrderNotifyBean newOrderNotifyBean) {
        return newOrderNotifyBean.getTimeout() > 0 ? new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                long timeout = newOrderNotifyBean.getTimeout();
                if (timeout > 0) {
                    mTimeoutHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissWithAnim(newOrderNotifyBean.getExitAnimation(), newOrderNotifyBean.getAlignment());
                        }
                    }, timeout);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        } : null;
    }

    /**
     * x and y are reset first so repeated calls, such as on navigation-bar changes, do not add
     * offsets twice. TOP|LEFT applies only when alignment is null.
     */
    private void locate(@NonNull NewOrderNotifyBean t, @NonNull WindowManager.LayoutParams params) {
        params.x = 0;
        params.y = 0;
        boolean right = false, bottom = false;
        NewOrderNotifyBean.Alignment alignment = t.getAlignment();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        if (alignment != null) {
            // x Alignment
            if (alignment.getLeft() == 1 && alignment.getRight() == 1) {
                params.gravity = Gravity.CENTER_HORIZONTAL;
            } else if (alignment.getRight() == 1) {
                params.gravity = Gravity.RIGHT;
                right = true;
            } else {
                params.gravity = Gravity.LEFT;
            }

            // y Alignment
            if (alignment.getTop() == 1 && alignment.getBottom() == 1) {
                params.gravity |= Gravity.CENTER_VERTICAL;
            } else if (alignment.getBottom() == 1) {
                params.gravity |= Gravity.BOTTOM;
                // Bottom-anchored windows are lifted by the navigation bar height so they sit
                // above it.
                params.y += DeviceAdaptUtils.getNavigationBarHeight(mContext);
                bottom = true;
            } else {
                params.gravity |= Gravity.TOP;
            }

        }

        // Margin
        NewOrderNotifyBean.Margin margin = t.getMargin();
        if (margin != null) {
            // Margins are net differences flipped for the anchored side. For example, left 10 and
            // right 4 give marginX 6, and a right-aligned window then converts -6 to pixels.
            int marginX = margin.getLeft() - margin.getRight();
            params.x += Utils.getPxByCurrentWidth(right ? -marginX : marginX);

            int marginY = margin.getTop() - margin.getBottom();
            params.y += Utils.getPxByCurrentWidth(bottom ? -marginY : marginY);
        }
    }

    @Override
    protected void onNavigationBarStateChanged() {
        // Repositions because the bottom offset depends on the navigation bar height; update
        // failures, such as when the view is no longer attached, are swallowed.
        locate(mNewOrderNotifyBean, mWmParams);
        try {
            mWindowManager.updateViewLayout(mContentView, mWmParams);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onEnterBackground(Activity activity, SwitchType switchType) {
        super.onEnterBackground(activity, switchType);
        // The instanceof check also skips the call when no content view has been created.
        if (mContentView instanceof NewOrderNotifyPopupWindowDLView) {
            ((NewOrderNotifyPopupWindowDLView) mContentView).pauseAllPlayable();
        }
    }

    @Override
    protected void onEnterForeground(Activity activity, SwitchType switchType) {
        super.onEnterForeground(activity, switchType);
        if (mContentView instanceof NewOrderNotifyPopupWindowDLView) {
            ((NewOrderNotifyPopupWindowDLView) mContentView).resumeAllPlayable();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected View getScaleView(String name) {
        // Returns null when there is no content view or the name is empty; otherwise it looks the
        // view up by name in the content view.
        return mContentView != null && !TextUtils.isEmpty(name) ?
                ((NewOrderNotifyPopupWindowDLView) mContentView).findViewByName(name) : null;
    }
}
