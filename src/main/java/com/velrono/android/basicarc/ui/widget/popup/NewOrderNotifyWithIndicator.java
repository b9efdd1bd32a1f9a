/*
 * Shows a notification strip built from a NewOrderNotifyBean as a view added straight to the
 * window manager, with an optional arrow image below it centred on a given horizontal coordinate.
 * show builds a vertical LinearLayout once. layout then creates or refreshes the content view and
 * the arrow, and passes their summed height to locate, which writes the window's position and size
 * into mWmParams. update reuses the same views and only re-lays them out once the view is
 * attached. Taps, swipes and countdown callbacks all go to handleEvent, which handles closeSelf
 * actions, close-on-tap, the close tag, or finishing the host activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyBean;
import com.velrono.android.basicarc.ui.view.NewOrderNotifyPopupWindowDLView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.module.appstate.SwitchType;
import com.velrono.android.module.callbackrequest.CallbackRequester;

import java.util.List;

public class NewOrderNotifyWithIndicator extends BasePopupWindow {
    private NewOrderNotifyBean mNewOrderNotifyBean;
    private NewOrderNotifyPopupWindowDLView mDLView;
    private ImageView mIndicator;
    private String mTabKey;
    private int mMarginBottom;
    private int mTotalHeight;
    private int mIndicatorHeight;

    private final int POSITION_OFFSET;
    private final int POSITION_OFFSET_WITHOUT_INDICATOR;

    public NewOrderNotifyWithIndicator(Activity context) {
        super(context);
        POSITION_OFFSET = 5;
        POSITION_OFFSET_WITHOUT_INDICATOR = 8;
    }

    /**
     * @param positionX 指示器箭头的水平坐标
     * @param marginBottom 离底部距离
     */
    @Override
    public void show(@NonNull NewOrderNotifyBean obj, String key, int marginBottom, int positionX, boolean placeInCenter) {
        super.show(obj,key,marginBottom,positionX,placeInCenter);
        // Returns early once the view is already attached, so a repeated show never adds a second
        // view or logs a second display.
        if(mIsViewAdded){
            return;
        }
        mContentView = new LinearLayout(mContext);
        ((LinearLayout)mContentView).setOrientation(LinearLayout.VERTICAL);

        // Passing false takes the creation branch of layout, which builds new content and arrow
        // views and wires their callbacks.
        layout(obj,key,marginBottom,positionX,false);
        // Next, add this view to the window.
        mWindowManager.addView(mContentView, mWmParams);
        // Set only after addView succeeds; update and the early return above depend on it to know
        // the view is attached.
        mIsViewAdded = true;
        // handleTimeout returns null when the timeout is not positive, so the entrance animation
        // then runs with no auto-dismiss listener.
        startAnimation(obj.getEnterAnimation(),obj.getAlignment(),handleTimeout(obj),false);
        UserActLogCenter.onEvent(mContext,"popbar_56750_display","udid="+obj.getId());

        // mNewOrderNotifyBean was set to obj inside layout, so the display callback reports the
        // bean that was just shown.
        CallbackRequester.onDisplay(mNewOrderNotifyBean.getCallbacks(), mNewOrderNotifyBean.getMarkID(), "*", "");
    }

    /**
     * Does nothing until show has attached the view. It keeps the existing views, so the listeners
     * wired at creation stay in place.
     */
    public void update(NewOrderNotifyBean newtBean,String key,int marginButtom,int positionx){
        if(mIsViewAdded){
            layout(newtBean,key,marginButtom,positionx,true);
            mWindowManager.updateViewLayout(mContentView, mWmParams);
        }
    }

    /**
     * Stores the bean and keys that the event handlers read later. On update, if either view is
     * missing, both heights stay 0 and locate sizes the window to 0.
     */
    private void layout(@NonNull NewOrderNotifyBean obj,String key,int marginBottom,int positionX,boolean isUpdate){
        mNewOrderNotifyBean = obj;
        mTabKey = key;
        mKey = obj.getKey();

        int frameHeight = 0;
        int indicatorHeight = 0;

        if(isUpdate){
            if (mIndicator != null && mDLView != null) {
                indicatorHeight = buildIndicator(mIndicator,obj,positionX);
                frameHeight = buildDLView(mDLView,obj);
            }
        }else{
            mDLView = new NewOrderNotifyPopupWindowDLView(mContext);
            mClickable = mDLView;

            frameHeight = buildDLView(mDLView,obj);
            ((LinearLayout)mContentView).addView(mDLView);
            setDLViewClickListener(mDLView);
            setDLViewSwipeListener(mDLView);
            setCountDownStartCallback(mDLView);
            setCountDownEndCallback(mDLView);

            //indicator
            mIndicator = new ImageView(mContext);
            indicatorHeight = buildIndicator(mIndicator,obj,positionX);
            ((LinearLayout)mContentView).addView(mIndicator);
        }

        // The window height is the content height plus the arrow height; for example, content 200
        // and arrow 30 gives a window height of 230.
        locate(frameHeight + indicatorHeight, marginBottom,indicatorHeight);
    }

    private int buildDLView(NewOrderNotifyPopupWindowDLView view, NewOrderNotifyBean obj){
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // updateData must run before the frame view is read, because the height comes from the
        // frame view's params set for this bean. The method returns 0 when there is no frame view.
        view.updateData(obj);
        // 高度取自 frame view 的 LayoutParams
        IDLView dlView = view.getFrameView();
        int height = dlView != null ? dlView.getView().getLayoutParams().height : 0;
        return height;
    }

    private int buildIndicator(ImageView indicator, NewOrderNotifyBean obj, int positionX){
        indicator.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageBean img = obj.getIndicator();
        // The arrow is sized only when positionX is not -1 and the bean has an image URL.
        // Otherwise it returns 0, and on update the ImageView keeps whatever params it had before.
        if(positionX != -1 && img != null && !TextUtils.isEmpty(img.getUrl())){
            int width = Utils.getPxByCurrentWidth(img.getW());
            int height = Utils.getPxByCurrentWidth(img.getH());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);
            // Centres the arrow on positionX: a 40px-wide arrow at positionX 300 gets a leftMargin
            // of 280.
            lp.leftMargin = positionX - width/2;
            ImageUtil.with(mContext).displayImage(indicator,img.getUrl());
            indicator.setLayoutParams(lp);
            return height;
        }
        return 0;
    }

    /**
     * Saves its inputs so onNavigationBarStateChanged can recompute the same placement later.
     */
    private void locate(int totalHeight, int marginBottom,int indicatorHeight){
        mTotalHeight = totalHeight;
        mMarginBottom = marginBottom;
        mIndicatorHeight = indicatorHeight;

        mWmParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Places the window bottom marginBottom above the screen bottom, then 5dp lower. For
        // example, screen 1920, margin 150 and total 230 give y = 1540 + dip2px(5).
        mWmParams.y = mScreenHeight - mMarginBottom - mTotalHeight + Utils.dip2px(5.0F);
        // Without an arrow the window moves up a further 13dp, which nets 8dp above the plain
        // position.
        if(mIndicatorHeight == 0){
            mWmParams.y -= Utils.dip2px(13.0F);
        }
        mWmParams.width = mScreenWidth;
        mWmParams.height = mTotalHeight;
    }

    protected void setDLViewClickListener(NewOrderNotifyPopupWindowDLView view) {
        // Only a single tap fires the click callback. Single tap and long press pass true, so they
        // can close the popup on tap; double tap passes false.
        view.setClickCallback((tag, type, actions, data, extras) -> {
            if (mNewOrderNotifyBean != null) {
                CallbackRequester.onClick(mNewOrderNotifyBean.getCallbacks(), mNewOrderNotifyBean.getMarkID(), tag, "");
            }
            handleEvent(tag,actions,true);
        });
        view.setDoubleClickCallback((tag, type, actions, data, extras) -> handleEvent(tag,actions,false));

        view.setLongPressCallback((tag, type, actions, data, extras) -> handleEvent(tag,actions,true));
    }

    protected void setDLViewSwipeListener(NewOrderNotifyPopupWindowDLView view) {
        view.setSwipeCallback((direction, tag, type, actions, data, extras) -> handleEvent(tag,actions,false));
    }

    protected void setCountDownStartCallback(NewOrderNotifyPopupWindowDLView view) {
        view.setCountDownStartCallback((tag, type, actions, data, extras) -> handleEvent(tag,actions,false));
    }

    protected void setCountDownEndCallback(NewOrderNotifyPopupWindowDLView view) {
        view.setCountDownEndCallback((tag, type, actions, data, extras) -> handleEvent(tag,actions,false));
    }

    /**
     * closeSelf actions are checked first, and the event is logged only when an action list
     * exists. An event with null actions skips both steps.
     */
    private void handleEvent(String tag, List<String> actions, boolean isClickEvent) {
        boolean handleCloseSelf = false;
        if(actions != null){
            handleCloseSelf = handleCloseSelfAction(actions,isClickEvent);
            logClickEvent("pop_56750", mNewOrderNotifyBean.getId(), "word", tag);
        }
        // If nothing closed the popup yet, the close tag dismisses it, unless
        // doNotCloseAutomatically is 1.
        if(!handleCloseSelf){
            if(mNewOrderNotifyBean.getDoNotCloseAutomatically() != 1
                    && "tp_tip_close".equals(tag)){
                dismissWithAnim(mNewOrderNotifyBean.getExitAnimation(), mNewOrderNotifyBean.getAlignment());
                logClickEvent("pop_56750", mNewOrderNotifyBean.getId(), "close", tag);
            }
        }
        // The parent-close tag finishes the host activity, whatever the earlier steps did.
        if("tp_tip_close_parent".equals(tag)){
            if(mContext != null){
                mContext.finish();
            }
        }
    }

    /**
     * 处理/app/closeSelf事件，
     * 优先级比 "不自动关闭" 及 “点击关闭” 时 关闭浮层 高
     * 关闭弹窗时，查询url是否携带需要跳转的目标
     * @param actions action链接列表
     * @return 是否已关闭弹窗
     */
    private boolean handleCloseSelfAction(@NonNull List<String> actions , boolean isClickEvent) {
        boolean isCloseSelf = false;
        // The first matching action wins and dismisses the popup; the remaining actions are not
        // parsed.
        for(String action : actions){
            if(!TextUtils.isEmpty(action) && isCloseSelfActionAndProcessed(action)){
                isCloseSelf = true;
                break;
            }
        }
        // On a tap with no closeSelf action, the popup closes anyway, unless
        // doNotCloseAutomatically is 1.
        if(isClickEvent && !isCloseSelf && mNewOrderNotifyBean.getDoNotCloseAutomatically() != 1){
            /**（点击事件的时候）如果没有closeSelf就关闭弹窗*/
            dismissWithAnim(mNewOrderNotifyBean.getExitAnimation(), mNewOrderNotifyBean.getAlignment());
            isCloseSelf = true;
        }
        return isCloseSelf;
    }

    /**
     * Accepts either path. An action ending in /app/closeSelf?target=x dismisses the popup and
     * passes dismissWithAnim a runnable that opens x; with no target, the runnable is null.
     */
    private boolean isCloseSelfActionAndProcessed(@NonNull String action){
        boolean isProcessed = false;
        Uri uri = Uri.parse(action);
        if("/app/action/closeSelf".equals(uri.getPath()) || "/app/closeSelf".equals(uri.getPath())){
            isProcessed = true;
            String target = uri.getQueryParameter("target");
            Runnable openTargetAction = null;
            if(!TextUtils.isEmpty(target)){
                openTargetAction = () -> Utils.openVelronoScheme(mContext, target);
            }
            dismissWithAnim(mNewOrderNotifyBean.getExitAnimation(), mNewOrderNotifyBean.getAlignment(), openTargetAction);
        }
        return isProcessed;
    }

    private Animator.AnimatorListener handleTimeout(NewOrderNotifyBean obj){
        // A listener is returned only for a positive timeout. Its countdown starts when the
        // entrance animation ends, so the timeout is measured from the end of the entrance, not
        // from show.
        if(obj.getTimeout() > 0){
            return new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    final long time = obj.getTimeout();
                    if(time > 0){
                        mTimeoutHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissWithAnim(obj.getExitAnimation(), obj.getAlignment());
                            }
                        },time);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
        }
        return null;
    }

    public String getTabKey(){
        return mTabKey;
    }

    @Override
    protected void onNavigationBarStateChanged() {
        locate(mTotalHeight,mMarginBottom,mIndicatorHeight);
        try{
            mWindowManager.updateViewLayout(mContentView, mWmParams);
        }catch (Exception e){
            // view尚未 attach到 window manager上 update参数会出错
        }
    }

    @Override
    protected View getScaleView(String identifier) {
        // Returns null when no content view exists yet or the identifier is empty; otherwise the
        // lookup is by name inside the content view.
        if(mDLView == null || TextUtils.isEmpty(identifier)){
            return null;
        }
        return mDLView.findViewByName(identifier);
    }

    @Override
    protected void onEnterBackground(Activity activity, SwitchType switchType) {
        super.onEnterBackground(activity, switchType);
        // Playable content is paused while the app is in the background and resumed by
        // onEnterForeground below.
        if(mDLView != null){
            mDLView.pauseAllPlayable();
        }
    }

    @Override
    protected void onEnterForeground(Activity activity, SwitchType switchType) {
        super.onEnterForeground(activity, switchType);
        if(mDLView != null){
            mDLView.resumeAllPlayable();
        }
    }
}
