package com.velrono.android.basicarc.engine.layout.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.engine.layout.core.DLConfig;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.core.DLViewValue;
import com.velrono.android.basicarc.engine.layout.interfaces.DLOnGestureListener;
import com.velrono.android.basicarc.engine.layout.interfaces.IDetectDLViewGesture;
import com.velrono.android.basicarc.engine.layout.interfaces.IGetDLViewValue;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.optimize.bean.LayoutOptData;
import com.velrono.android.basicarc.engine.layout.ui.applier.ChildTemplateController;
import com.velrono.android.basicarc.engine.layout.ui.applier.DLViewStyleApplier;
import com.velrono.android.basicarc.engine.layout.ui.applier.ViewDrawingController;
import com.velrono.android.basicarc.engine.layout.ui.data.ViewData;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLViewGroup;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.android.basicarc.engine.sdk.SDKEnviornment;
import com.velrono.protobuf.template.vo.FrameInfo;
import com.velrono.protobuf.template.vo.FrameStyle;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;
import com.velrono.protobuf.template.vo.StateList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The relative-layout container of the layout engine: a frame style (base style, corners and
 * border, state lists, child template), display observation of its views, gestures and values,
 * as {@link DLFrameLayout} gives them on a frame layout.
 */
public class DLRelativeLayout extends RelativeLayout implements IDetectDLViewGesture, IGetDLViewValue, IDLViewGroup {

    /**
     * 默认状态 state = 0;
     */
    protected static final int DEFAULT_STATE = 0;

    /**
     * 当前层级默认可以不展示，如果展示；叠加其他层级底色，标识不完整
     */
    protected boolean mShowComplete = false;
    protected int mDefaultVisibility = View.VISIBLE;
    protected SparseArray<HashSet<String>> mStateSArr;
    protected ViewData mViewData = new ViewData();
    protected ViewDrawingController mDrawingController;

    private ChildTemplateController mChildTemplateController;

    private int mMaxWidth;
    private int mMaxHeight;


    private int mCurrentState = DEFAULT_STATE;
    protected static final int NO_PENDING_STATE = -1;
    private int mPendingState = NO_PENDING_STATE;

    private List<View> mObserveDisplayViews = new ArrayList<>();
    private boolean mVisibleToUser = true;

    private List<View> mCompleteObserveDisplayViews = new ArrayList<>();
    private boolean mGlobalListenersAdded;

    private Rect mVisibleRect;

    private DLOnGestureListener mDLOnGestureListener;
    private GestureDetector mGestureDetector;

    private boolean mModifyByDeltaData = false;//是否被差量修改过


    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkDisplayOnScreen();
        }
    };


    public DLRelativeLayout(Context context) {
        this(context, null);
    }

    public DLRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DLRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Reads the screen width again before a template is laid out, since every template size is
     * scaled to it and it changes with rotation and window size.
     */
    protected void resetBaseWidth(Context context) {
        SDKEnviornment.updateScreenWidth(context);
    }

    protected void init(){
        mDrawingController = new ViewDrawingController();
        mChildTemplateController = new ChildTemplateController();

        mDLOnGestureListener = new DLOnGestureListener();
        mGestureDetector = new GestureDetector(getContext(), mDLOnGestureListener);
    }


    /**
     *
     * @param dlRootView
     * @param style
     * @param dlConfig
     * @return 始终为 true
     */
    @Override
    public boolean parseStyle(DLView dlRootView, @NonNull LayoutStyle style, DLConfig dlConfig) {
        // Whether or not a frame style is present, this always returns true.
        if(getFrameStyleBean(style)!= null){
            FrameStyle frameStyleBean = getFrameStyleBean(style);

            if(frameStyleBean.getBaseStyle() != null){
                DLViewStyleApplier.applyStyle(dlRootView, this, frameStyleBean.getBaseStyle(), dlConfig.getImageProvider());
                mDrawingController.parseCornerAndBorder(dlRootView, this, frameStyleBean.getBaseStyle());
                mShowComplete = frameStyleBean.getBaseStyle().getShowComplete();
                mDefaultVisibility = UiUtils.getVisibility(frameStyleBean.getBaseStyle().getVisibility());
            }

            setStateList(frameStyleBean.getStateListList());

            adjustWH(frameStyleBean.getAdjustContentSizePolicy());

            mChildTemplateController.parseChildTemplate(dlRootView, this, frameStyleBean, style.getName());

            mDLOnGestureListener.setRootView(dlRootView);
            mDLOnGestureListener.setView(this);
        }
        return true;
    }

    private void adjustWH(int adjustContentSizePolicy) {
        // Bit 0x1 frees the width and bit 0x2 the height. Policy 3, for example, turns both into
        // WRAP_CONTENT and keeps the old values as caps for onMeasure. Without layout params there
        // is nothing to adjust.
        if(adjustContentSizePolicy == 0 || getLayoutParams() == null){
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();

        if((adjustContentSizePolicy & 0x1) == 0x1){
            mMaxWidth = lp.width;
            lp.width = LayoutParams.WRAP_CONTENT;
        }

        if((adjustContentSizePolicy & 0x2) == 0x2){
            mMaxHeight = lp.height;
            lp.height = LayoutParams.WRAP_CONTENT;
        }

        setLayoutParams(lp);
    }

    protected FrameStyle getFrameStyleBean(@NonNull LayoutStyle style) {
        return style.getFrameStyle();
    }

    /**
     * States map to sets of view names. Duplicate names collapse, and several entries for one
     * state merge. A null list leaves the map empty, and null entries are skipped.
     */
    protected void setStateList(List<StateList> stateListList) {
        if(mStateSArr == null){
            mStateSArr = new SparseArray<>();
        }else{
            mStateSArr.clear();
        }

        if(stateListList == null){
            return;
        }

        for(StateList stateList: stateListList){
            if(stateList == null){
                continue;
            }
            HashSet<String> set = mStateSArr.get(stateList.getState());
            if(set == null){
                set = new HashSet<>();
                mStateSArr.put(stateList.getState(), set);
            }

            set.add(stateList.getName());
        }
    }



    @Override
    public boolean requiredUpdateData() {
        return true;
    }

    @Override
    public void updateData(DLView dlRootView, LayoutData dlData, ImageProvider imageProvider) {
        // With no data the view falls back to the visibility from the style. With data it is
        // always shown.
        setVisibility(dlData == null? mDefaultVisibility: View.VISIBLE);

        if(dlData == null){
            mChildTemplateController.updateChildTemplateData(null);
            // A missing data object or frame info still resets to state 0, so views named for
            // other states get hidden on the next finish call.
            mPendingState = DEFAULT_STATE;
        }else{
            FrameInfo frameInfo = dlData.getFrameInfo();

            mPendingState = frameInfo == null? DEFAULT_STATE: frameInfo.getCurrentState();
            mChildTemplateController.updateChildTemplateData(frameInfo);

        }

        // Each data bind re-arms display observation: every registered view may fire
        // onDisplayEvent again once for the new data.
        resetObserveDisplayViews();
    }

    @Override
    public void updateOptData(DLView dlRootView, LayoutOptData oData, ImageProvider imageProvider) {
        updateData(dlRootView, oData == null? null: oData.getOriginLayoutData(), imageProvider);
    }

    @Override
    public void updateViewByData(DLView view, LayoutData dlData) {
        // A delta changes the view's style in place. Before the next data is applied the base
        // style is restored, so deltas never pile up across binds.
        if(mModifyByDeltaData){ //利用原style复原
            LayoutStyle layoutStyle = mViewData.getLayoutStyle();
            if(layoutStyle != null && layoutStyle.hasFrameStyle()){
                FrameStyle frameStyleBean = getFrameStyleBean(layoutStyle);
                if(frameStyleBean.hasBaseStyle()){
                    DLViewStyleApplier.resetViewByBaseLayoutStyle(this, frameStyleBean.getBaseStyle(), view.getReferWidth());
                }
            }

            mModifyByDeltaData = false;
        }

        if(dlData == null){
            return;
        }

        if(dlData.hasDeltaLayoutInfo()){  //差量修改样式数据
            DLViewStyleApplier.updateViewByDeltaLayoutData(this, dlData.getDeltaLayoutInfo(), view.getReferWidth());
            mModifyByDeltaData = true;
        }
    }


    protected View getViewByName(DLView dlRootView, String name){
        return dlRootView.findViewByName(name);
    }

    @Override
    public DLView getChildRootView() {
        return mChildTemplateController.getChildRootView();
    }

    @Override
    public void setState(DLView dlRootView, int state) {
        // Nothing happens before setStateList has run, and mCurrentState is left unchanged as
        // well.
        if(mStateSArr == null){
            return;
        }


        mCurrentState = state;

        // Views in every other state are hidden first and those of the target state shown last. A
        // name listed under several states therefore ends up VISIBLE when the target state holds
        // it. A state with no entry hides all listed views.
        for(int i = 0,len=mStateSArr.size(); i < len; i++){
            int key = mStateSArr.keyAt(i);
            if(key == state){
                continue;
            }
            updateViewVisibleByState(mStateSArr.get(key), View.GONE, dlRootView);
        }

        updateViewVisibleByState(mStateSArr.get(state), View.VISIBLE, dlRootView);
    }

    @Override
    public int getState() {
        return mCurrentState;
    }

    private void updateViewVisibleByState(HashSet<String> viewNameSArr, int visibility, DLView dlRootView) {
        if(viewNameSArr == null){
            return;
        }

        for(String name: viewNameSArr){
            View view = getViewByName(dlRootView, name);
            if(view == null){
                continue;
            }

            view.setVisibility(visibility);
        }
    }

    @Override
    @NonNull
    public ViewData getViewData() {
        return mViewData;
    }

    @Override
    public void draw(Canvas canvas) {
        // Corners are drawn before the content and the border after it, so the border stays on top
        // of the children.
        if(mDrawingController.isValidCornerData() ){
            mDrawingController.drawCorner(this, canvas);
        }

        super.draw(canvas);

        if(mDrawingController.isValidBorder() ){
            mDrawingController.drawBorder(this, canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredW = MeasureSpec.getSize(widthMeasureSpec);

        // A non-zero mMaxWidth comes from adjustWH: the declared width turned into a cap while the
        // params say WRAP_CONTENT. The spec size is lowered only, the mode is kept; a larger cap
        // or 0 leaves the spec untouched.
        if(mMaxWidth > 0 && mMaxWidth < measuredW){
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, mode);
        }

        int measuredH = MeasureSpec.getSize(heightMeasureSpec);
        if(mMaxHeight > 0 && mMaxHeight < measuredH){
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, mode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only a shrink below the declared size counts as incomplete: with GONE as the default the
        // layout collapses to 0x0, otherwise the default visibility is reapplied. This runs after
        // super.onMeasure, so the comparison uses the measured size.
        if(mShowComplete && (getLayoutParams().width > getMeasuredWidth() || getLayoutParams().height > getMeasuredHeight())){
            if(mDefaultVisibility == View.GONE){
                setMeasuredDimension(0, 0);
            }else{
                setVisibility(mDefaultVisibility);
            }
        }
    }

    @Override
    public void onRootViewUpdateDataFinish(DLView dlRootView) {
        DLView childDLView = mChildTemplateController.getChildRootView();

        if(childDLView != null){
            childDLView.onRootViewUpdateDataFinish(false);
        }

        // The state from updateData is applied only once the whole tree has its data, so the views
        // looked up by name exist. It is then cleared so a later finish call does not apply it
        // again.
        if(mPendingState != NO_PENDING_STATE){
            setState(dlRootView, mPendingState);

            //置为未赋状态
            mPendingState = -1;
        }
    }

    public void observeDisplayEvent(View view){
        if(view == null){
            return;
        }

        // The full list keeps each view once. The pending list is refilled from it on each data
        // bind.
        if(!mCompleteObserveDisplayViews.contains(view)){
            mCompleteObserveDisplayViews.add(view);
        }

        addOnScrollChangedListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(!mCompleteObserveDisplayViews.isEmpty()){
            addOnScrollChangedListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        removeOnScrollChangedListener();
    }

    public void resetObserveDisplayViews() {
        mObserveDisplayViews.clear();
        if(!mCompleteObserveDisplayViews.isEmpty()){
            mObserveDisplayViews.addAll(mCompleteObserveDisplayViews);
        }
    }

    @Override
    public void setVisibleRect(Rect visibleRect) {
        mVisibleRect = visibleRect;

        DLView dlView = getChildRootView();

        if(dlView != null){
            dlView.setVisibleRect(visibleRect);
        }
    }

    public void checkDisplayOnScreen() {
        // While hidden from the user nothing is reported. setVisibleToUser(true) triggers a check
        // immediately.
        if(!mVisibleToUser){
            return;
        }

        if (mObserveDisplayViews.isEmpty()) return;

        Iterator<View> viewIterator = mObserveDisplayViews.iterator();

        while (viewIterator.hasNext()) {
            View view = viewIterator.next();

            if (view == null) continue;

            Rect rect = new Rect();

            // Inside a RecyclerView the parent's on-screen area is used. Otherwise the rect from
            // setVisibleRect is used, and an unset or empty rect stops the whole check.
            if (getParent() instanceof RecyclerView) {
                boolean getLocalVisibleRet = ((View)getParent()).getGlobalVisibleRect(rect);
                if (!getLocalVisibleRet) return;
            } else {
                if (mVisibleRect == null || mVisibleRect.isEmpty()) return;
                rect = mVisibleRect;
            }

            boolean isValidAndOnScreen = UiUtils.isViewWholeDisplayOnScreen(view, rect);

            // A view that fits wholly inside the rect is reported once and then dropped from the
            // pending list. It comes back only through resetObserveDisplayViews or
            // reputObservableDisplayViews.
            if (isValidAndOnScreen) {
                onDisplayEvent(view);
                viewIterator.remove();
            }
        }
    }

    protected void onDisplayEvent(View view) {
        //子类如有需要, 重载即可
    }

    protected static Map<String, String> getExtraInfo(View view) {
        Map<String, String> tk = null;

        if(view instanceof IDLView) {
            LayoutData data = ((IDLView)view).getViewData().getLayoutData();
            tk = data == null? null : data.getExtraInfoMap();
        }

        return tk;
    }

    /**
     * The flag keeps the scroll listener from being added twice. Detaching removes it, and
     * attaching adds it back only if some view is still observed.
     */
    protected void addOnScrollChangedListener() {
        if(!mGlobalListenersAdded){
            ViewTreeObserver vto = getViewTreeObserver();
            vto.addOnScrollChangedListener(mScrollChangedListener);
            mGlobalListenersAdded = true;
        }
    }

    protected void removeOnScrollChangedListener() {
        if(mGlobalListenersAdded){
            ViewTreeObserver vto = getViewTreeObserver();
            vto.removeOnScrollChangedListener(mScrollChangedListener);
            mGlobalListenersAdded = false;
        }

    }

    @Override
    public DLViewValue getValue() {
        LayoutStyle style = mViewData.getLayoutStyle();
        if(style == null){
            return null;
        }


        String layoutStyleName = style.getName();
        if(TextUtils.isEmpty(layoutStyleName)){
            return null;
        }

        // The state is exposed as its decimal string, for example "2".
        String state = String.valueOf(mCurrentState);

        return new DLViewValue(layoutStyleName, state);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the detector consumes an event, the gesture is taken from the children.
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void detectSwipeLeftGesture(boolean detectSwipeLeftGesture) {
        if(mDLOnGestureListener != null){
            mDLOnGestureListener.setDetectSwipeLeftEvent(detectSwipeLeftGesture);
        }
    }

    @Override
    public void detectSwipeUpGesture(boolean detectSwipeUpGesture) {
        if(mDLOnGestureListener != null){
            mDLOnGestureListener.setDetectSwipeUpEvent(detectSwipeUpGesture);
        }
    }

    @Override
    public void detectSwipeRightGesture(boolean detectSwipeRightGesture) {
        if(mDLOnGestureListener != null){
            mDLOnGestureListener.setDetectSwipeRightEvent(detectSwipeRightGesture);
        }
    }

    @Override
    public void detectSwipeDownGesture(boolean detectSwipeDownGesture) {
        if(mDLOnGestureListener != null){
            mDLOnGestureListener.setDetectSwipeDownEvent(detectSwipeDownGesture);
        }
    }

    @Override
    public Rect getVisibleRect() {
        return mVisibleRect;
    }

    /**
     * 移除所有的观察View
     */
    public void removeObserveDisplayViews() {
        mObserveDisplayViews.clear();
    }

    /**
     * 重现添加所有可观察的View
     */
    public void reputObservableDisplayViews() {
        mObserveDisplayViews.clear();
        mObserveDisplayViews.addAll(mCompleteObserveDisplayViews);
    }

    /**
     * 该view是否是用户可见的
     * @param visibleToUser 默认可见
     */
    public void setVisibleToUser(boolean visibleToUser) {
        mVisibleToUser = visibleToUser;

        if(mVisibleToUser){
            checkDisplayOnScreen();
        }
    }



    @Override
    public void resetView(DLView dlView) {
        LayoutStyle style = mViewData.getLayoutStyle();
        if(style != null && getFrameStyleBean(style)!= null){
            FrameStyle frameStyleBean = getFrameStyleBean(style);

            if(frameStyleBean.getBaseStyle() != null){
                mDrawingController.parseCornerAndBorder(dlView, this, frameStyleBean.getBaseStyle());
            }
        }
    }


    @Override
    public ViewGroup getRealContentView() {
        return this;
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

}
