/*
 * Applies a layout template's style to an Android View: opacity, RelativeLayout rules, size,
 * padding, margins, touch and display events, and background. applyStyle runs all of these in a
 * fixed order. resetViewByBaseLayoutStyle re-applies only size and margins, and
 * updateViewByDeltaLayoutData adds deltas to the layout params already in place. Every length goes
 * through UiUtils.transferValueToPix with a refer width. Within one processEvents call, the
 * gesture events share a single lazily created OnGestureListener that is driven by a
 * GestureDetector from the view's touch listener. Background images are matched to their load
 * callbacks through a view tag holding the requested URL.
 */
package com.velrono.android.basicarc.engine.layout.ui.applier;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.drawable.ScaleNinePatchDrawable;
import com.velrono.android.basicarc.engine.layout.interfaces.DLOnGestureListener;
import com.velrono.android.basicarc.engine.layout.interfaces.FormInvalidator;
import com.velrono.android.basicarc.engine.layout.interfaces.IDetectDLViewGesture;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.LoadImageCallback;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLViewGroup;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.android.basicarc.engine.layout.util.Utils;
import com.velrono.android.basicarc.engine.sdk.SDKEnviornment;
import com.velrono.android.uicomponent.R;
import com.velrono.protobuf.template.vo.BackgroundInfo;
import com.velrono.protobuf.template.vo.BaseLayoutStyle;
import com.velrono.protobuf.template.vo.ColorInfo;
import com.velrono.protobuf.template.vo.ImageInfo;
import com.velrono.protobuf.template.vo.LayoutUpdateInfo;
import com.velrono.protobuf.template.vo.Origin;
import com.velrono.protobuf.template.vo.ParentAlignment;
import com.velrono.protobuf.template.vo.Rect;
import com.velrono.protobuf.template.vo.RelativePolicy;
import com.velrono.protobuf.template.vo.RelativeRule;
import com.velrono.protobuf.template.vo.Size;

import java.util.List;
import java.util.Map;

public class DLViewStyleApplier {

    private static final String TAG = DLViewStyleApplier.class.getName();

    public static void applyStyle(DLView root, View view, BaseLayoutStyle baseLayoutStyle, ImageProvider imageProvider) {
        // Opacity is stored inverted, so alpha is 1 minus it: opacity 0.25 gives alpha 0.75, and
        // opacity 0 leaves the view fully opaque.
        view.setAlpha(1 - baseLayoutStyle.getOpacity());
        // Relative and parent-alignment rules take effect only if the view already carries
        // RelativeLayout.LayoutParams. setSize writes straight into the layout params, so the view
        // must have params before applyStyle is called.
        setRelativeList(root, view, baseLayoutStyle.getRelativesList());
        setParentAlign(view, baseLayoutStyle.getParentAlignmentList());
        setSize(view, baseLayoutStyle.getSize(), root.getReferWidth());
		setPadding(view, baseLayoutStyle.getPadding(), root.getReferWidth());
        // Origin and margin are folded together into the four margins; see setMargins.
        setMargins(view, baseLayoutStyle.getOrigin(), baseLayoutStyle.getMargin(), root.getReferWidth());
        // Event wiring comes before the background; neither step reads what the other sets.
        processEvents(view, baseLayoutStyle.getEventsList(), root);
        setBackground(view, baseLayoutStyle.getBackgroundInfo(), imageProvider);
    }

    /**
     * Only size and margins are re-applied here. Relative rules, padding, event listeners and
     * background stay as they were, and a null style changes nothing.
     */
    public static void resetViewByBaseLayoutStyle(@NonNull View view, BaseLayoutStyle baseLayoutStyle, float referWidth) {
        if (baseLayoutStyle == null) {
            return;
        }

        // A style without a size leaves the current width and height untouched.
        if (baseLayoutStyle.hasSize()) {
            setSize(view, baseLayoutStyle.getSize(), referWidth);
        }

        if (baseLayoutStyle.hasOrigin()) {
            setMargins(view, baseLayoutStyle.getOrigin(), baseLayoutStyle.getMargin(), referWidth);
        } else {
            // With no origin, a default-built Origin is used, so the margins come from the margin
            // rect plus zero offsets.
            Origin origin = Origin.newBuilder().build();
            setMargins(view, origin, baseLayoutStyle.getMargin(), referWidth);
        }
    }

    /**
     * Adds deltas to the values already in the layout params instead of replacing them. A view
     * without layout params is left alone.
     */
    public static void updateViewByDeltaLayoutData(View view, @NonNull LayoutUpdateInfo deltaLayoutData, float referWidth) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }

        if (deltaLayoutData.hasSize()) {
            Size deltaSize = deltaLayoutData.getSize();
            int pixSize;
            // Only fixed sizes receive the delta. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
            // negative and are skipped. A fixed size that would go negative is clamped to 0: a 100
            // px width with a delta converting to -150 px becomes 0.
            if (lp.width >= 0) {
                pixSize = UiUtils.transferValueToPix(view.getContext(), deltaSize.getWidth(), referWidth);
                lp.width += pixSize;
                if (lp.width < 0) {
                    lp.width = 0;
                }
            }
            if (lp.height >= 0) {
                pixSize = UiUtils.transferValueToPix(view.getContext(), deltaSize.getHeight(), referWidth);
                lp.height += pixSize;
                if (lp.height < 0) {
                    lp.height = 0;
                }
            }
        }

        // Origin deltas apply only to margin-capable params. Unlike sizes, the margins are not
        // clamped and may become negative.
        if (deltaLayoutData.hasOrigin() && lp instanceof ViewGroup.MarginLayoutParams) {
            Origin deltaOrigin = deltaLayoutData.getOrigin();
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)lp;
            // Origin deltas are converted with referWidth, as sizes are, before being added to
            // the margins.
            marginLayoutParams.leftMargin += UiUtils.transferValueToPix(view.getContext(), deltaOrigin.getX(), referWidth);
            marginLayoutParams.topMargin += UiUtils.transferValueToPix(view.getContext(), deltaOrigin.getY(), referWidth);
        }
    }

    /**
     * Rules are applied in list order, and a null list adds none.
     */
    private static void setRelativeList(DLView rootView, @NonNull View view, List<RelativeRule> relativeList) {
        if (relativeList != null) {
            for (RelativeRule rule : relativeList) {
                setRelative(rootView, view, rule);
            }
        }
    }

    private static void setRelative(DLView rootView, @NonNull View view, RelativeRule relative) {
        // Rules are only meaningful inside a RelativeLayout, so any other params type is skipped.
        if (!(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) view.getLayoutParams();

        // A rule with an empty name, or whose target cannot be resolved, adds nothing, but the
        // params are still set back on the view below.
        if (relative != null && !TextUtils.isEmpty(relative.getName())) {
            int viewId = getViewId(rootView, view, relative.getName());
            if (viewId != -1) {
                lp.addRule(getRule(relative.getAlign()), viewId);
            }
        }
        view.setLayoutParams(lp);
    }

    /**
     * Returns -1 when the view's parent is not an IDLViewGroup or no view has that name under the
     * root. A target without an id gets a generated one, because RelativeLayout rules refer to
     * siblings by id. The id stays on the target, so later lookups reuse it.
     */
    private static int getViewId(DLView rootView, View view, @NonNull String name) {
        if (!(view.getParent() instanceof IDLViewGroup)) {
            return -1;
        }

        View findView = rootView.findViewByName(name);
        if (findView != null) {
            if (findView.getId() == View.NO_ID) {
                findView.setId(Utils.generateViewId());
            }
            return findView.getId();
        }
        return -1;
    }

    /**
     * Maps the template's relative policy to a RelativeLayout verb. Any policy not listed falls
     * back to ALIGN_LEFT.
     */
    private static int getRule(RelativePolicy policy) {
        int rule;
        switch (policy) {
            case RelativeLeftOf:
                rule = RelativeLayout.LEFT_OF;
                break;
            case RelativeRightOf:
                rule = RelativeLayout.RIGHT_OF;
                break;
            case RelativeLeft:
                rule = RelativeLayout.ALIGN_LEFT;
                break;
            case RelativeRight:
                rule = RelativeLayout.ALIGN_RIGHT;
                break;
            case RelativeAbove:
                rule = RelativeLayout.ABOVE;
                break;
            case RelativeBelow:
                rule = RelativeLayout.BELOW;
                break;
            case RelativeTop:
                rule = RelativeLayout.ALIGN_TOP;
                break;
            case RelativeBottom:
                rule = RelativeLayout.ALIGN_BOTTOM;
                break;
            default:
                rule = RelativeLayout.ALIGN_LEFT;
                break;
        }
        return rule;
    }

    /**
     * Each alignment is added as a subject-less rule. Rules accumulate on the params and none are
     * removed, so alignments from earlier calls remain.
     */
    public static void setParentAlign(View view, List<ParentAlignment> parentAlignmentList) {
        if (parentAlignmentList == null) {
            return;
        }

        if (!(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        for (ParentAlignment align : parentAlignmentList) {
            lp.addRule(getParentAlign(align));
        }
        view.setLayoutParams(lp);
    }

    /**
     * Any alignment not listed falls back to ALIGN_PARENT_LEFT.
     */
    private static int getParentAlign(ParentAlignment align) {
        int parentAlign;
        switch (align) {
            case ParentLeft:
                parentAlign = RelativeLayout.ALIGN_PARENT_LEFT;
                break;
            case ParentHorizontalCenter:
                parentAlign = RelativeLayout.CENTER_HORIZONTAL;
                break;
            case ParentRight:
                parentAlign = RelativeLayout.ALIGN_PARENT_RIGHT;
                break;
            case ParentTop:
                parentAlign = RelativeLayout.ALIGN_PARENT_TOP;
                break;
            case ParentVerticalCenter:
                parentAlign = RelativeLayout.CENTER_VERTICAL;
                break;
            case ParentBottom:
                parentAlign = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            default:
                parentAlign = RelativeLayout.ALIGN_PARENT_LEFT;
                break;
        }
        return parentAlign;
    }

    /**
     * The layout params must already exist, since the width and height are written into them with
     * no null check.
     */
    public static void setSize(@NonNull View view, Size size, float referWidth) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        //未设置或小于-1的宽高按0处理，-1表示MATCH_PARENT
        float width = 0;
        if (size != null) {
            if (size.getWidth() >= -1) {
                width = size.getWidth();
            }
        }
        // The -1 test is an exact float comparison. A width of -0.5 passes the >= -1 check above
        // and is converted like an ordinary length, while exactly -1 bypasses conversion and
        // becomes MATCH_PARENT.
        if (width == -1) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = UiUtils.transferValueToPix(view.getContext(), width, referWidth);
        }

        float height = 0;
        if (size != null) {
            if (size.getHeight() >= -1) {
                height = size.getHeight();
            }
        }
        if (height == -1) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.height = UiUtils.transferValueToPix(view.getContext(), height, referWidth);
        }
        view.setLayoutParams(lp);
    }

    //origin 与 margin相加即为实际margin
    public static void setMargins(@NonNull View view, Origin origin, Rect margin, float referWidth) {
        // Views whose params cannot hold margins are left unchanged.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;

        if (origin != null) {
            left = origin.getX();
            top = origin.getY();
        }

        // Only left and top add the origin; right and bottom come from the margin rect alone.
        // Origin x 10 with margin left 5 and right 8 gives left 15 and right 8. Each side is
        // summed first and then converted once.
        if (margin != null) {
            left += margin.getLeft();
            top += margin.getTop();
            right = margin.getRight();
            bottom = margin.getBottom();
        }
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        lp.leftMargin = UiUtils.transferValueToPix(view.getContext(), left, referWidth);
        lp.topMargin = UiUtils.transferValueToPix(view.getContext(), top, referWidth);
        lp.rightMargin = UiUtils.transferValueToPix(view.getContext(), right, referWidth);
        lp.bottomMargin = UiUtils.transferValueToPix(view.getContext(), bottom, referWidth);

        view.setLayoutParams(lp);
    }

    /**
     * A null padding keeps the view's existing padding; otherwise all four sides are replaced.
     */
    private static void setPadding(@NonNull View view, Rect padding, float referWidth) {
        if (padding == null) {
            return;
        }

        view.setPadding(UiUtils.transferValueToPix(view.getContext(), padding.getLeft(), referWidth),
                UiUtils.transferValueToPix(view.getContext(), padding.getTop(), referWidth),
                UiUtils.transferValueToPix(view.getContext(), padding.getRight(), referWidth),
                UiUtils.transferValueToPix(view.getContext(), padding.getBottom(), referWidth));
    }

    /**
     * Event names are matched exactly, and unknown names are ignored. The listener variable is
     * shared across the loop, so click, double-click, long-press, swipe and submit all set flags
     * on one listener behind one touch listener. Because setOnTouchListener holds a single
     * listener, a later processEvents call on the same view replaces the earlier one. "display"
     * only registers the view with the root and needs no touch handling.
     */
    private static void processEvents(View view, List<String> events, DLView rootView) {
        if (events == null) {
            return;
        }

        String event;
        DLViewStyleApplier.OnGestureListener onGestureListener = null;
        for (int i = 0; i < events.size(); i++) {
            event = events.get(i);
            if ("click".equals(event)) {
                onGestureListener = setViewOnTouchListener(rootView, view, onGestureListener);
                onGestureListener.setDetectClickEvent(true);
            } else if ("doubleClick".equals(event)) {
                onGestureListener = setViewOnTouchListener(rootView, view, onGestureListener);
                onGestureListener.setDetectDoubleClickEvent(true);
            } else if ("longPress".equals(event)) {
                onGestureListener = setViewOnTouchListener(rootView, view, onGestureListener);
                onGestureListener.setDetectLongPressEvent(true);
            } else if ("display".equals(event)) {
                rootView.observeDisplayEvent(view);
            } else if ("swipeLeft".equals(event) ||
                    "swipeUp".equals(event) ||
                    "swipeRight".equals(event) ||
                    "swipeDown".equals(event)) {
                // A view that detects gestures itself is told which swipe to watch. The shared
                // listener below is flagged for the same swipe either way.
                if (view instanceof IDetectDLViewGesture) {
                    if ("swipeLeft".equals(event)) {
                        ((IDetectDLViewGesture) view).detectSwipeLeftGesture(true);
                    } else if ("swipeUp".equals(event)) {
                        ((IDetectDLViewGesture) view).detectSwipeUpGesture(true);
                    } else if ("swipeRight".equals(event)) {
                        ((IDetectDLViewGesture) view).detectSwipeRightGesture(true);
                    } else if ("swipeDown".equals(event)) {
                        ((IDetectDLViewGesture) view).detectSwipeDownGesture(true);
                    }
                }

                onGestureListener = setViewOnTouchListener(rootView, view, onGestureListener);
                if ("swipeLeft".equals(event)) {
                    onGestureListener.setDetectSwipeLeftEvent(true);
                } else if ("swipeUp".equals(event)) {
                    onGestureListener.setDetectSwipeUpEvent(true);
                } else if ("swipeRight".equals(event)) {
                    onGestureListener.setDetectSwipeRightEvent(true);
                } else if ("swipeDown".equals(event)) {
                    onGestureListener.setDetectSwipeDownEvent(true);
                }
            } else if ("submit".equals(event)) {
                onGestureListener = setViewOnTouchListener(rootView, view, onGestureListener);
                onGestureListener.setDetectSubmitEvent(true);
            }
        }
    }

    /**
     * Creates the listener and its GestureDetector only on the first call, when detector is null;
     * later calls return the same instance, so flags set through it reach the installed touch
     * listener.
     */
    private static DLViewStyleApplier.OnGestureListener setViewOnTouchListener(DLView rootView, View view, DLViewStyleApplier.OnGestureListener detector) {
        if (detector == null) {
            DLViewStyleApplier.OnGestureListener onGestureListener = new DLViewStyleApplier.OnGestureListener(rootView, view);
            GestureDetector gestureDetector = new GestureDetector(view.getContext(), onGestureListener);
            detector = onGestureListener;
            view.setOnTouchListener((v, event) -> {
                //disable parent to intercept event
                if(onGestureListener.detectSwipeGesture()) {
                    ViewParent parent = v.getParent();
                    if(parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // The detector's result decides whether the touch is consumed. Because onDown
                // returns true, the view keeps receiving the rest of the gesture.
                return gestureDetector.onTouchEvent(event);
            });
        }
        return detector;
    }

    /**
     * Supplies the extra info map sent with each event fired by the gesture listener.
     */
    private static Map<String, String> getExtraInfo(View view) {
        return Utils.getExtraInfo(view);
    }

    /**
     * A null background info leaves the current background in place.
     */
    public static void setBackground(@NonNull View view, BackgroundInfo backgroundInfo, ImageProvider imageProvider) {
        if (backgroundInfo == null) {
            return;
        }
        setBackground(view, backgroundInfo.getColor(), backgroundInfo.getImage(),imageProvider);
    }

    /**
     * The background tag holds the URL of the image last requested for this view. Callbacks
     * compare against it, so a result for a URL that has since been replaced is dropped.
     */
    private static void setBackground(@NonNull final View view, final ColorInfo colorInfo, ImageInfo imageInfo, ImageProvider imageProvider) {
        // Re-applying the same valid image URL returns at once, without clearing the background or
        // loading it again.
        if (UiUtils.validImageBean(imageInfo)) {
            if (imageInfo.getUrl().equals(view.getTag(R.id.component_tag_dl_view_background))) {
                return;
            }
        }
        // Clearing the tag before anything else makes any in-flight load for an older URL fail the
        // URL check in its callback.
        view.setTag(R.id.component_tag_dl_view_background, null);
        view.setBackgroundDrawable(null);
        if(UiUtils.validImageBean(imageInfo)) {
            // Without a provider, the view is left with its background and tag both cleared.
            if(imageProvider == null) {
                return;
            }
            // The tag is set before load is called, so even a callback that runs during load can
            // match the URL.
            view.setTag(R.id.component_tag_dl_view_background, imageInfo.getUrl());
            imageProvider.load(Utils.getContext(view.getContext()), imageInfo.getUrl(), null, new LoadImageCallback() {
                @Override
                public void onRequestDrawableCompleted(DrawableRequestResult result) {
                    if(result.url.equals(view.getTag(R.id.component_tag_dl_view_background))) {
                        if(result.drawable instanceof ScaleNinePatchDrawable) {
                            // A nine-patch is scaled only once the view has a height. Otherwise it
                            // waits for the next layout change, removes its own listener so it
                            // runs once, and re-checks the tag in case the background changed
                            // meanwhile. The scale is density * 160 / 320, so a screen density of
                            // 2 gives scale 1 and 4 gives 2.
                            if(view.getHeight()>0) {
                                setNinePatchBackground(view, (ScaleNinePatchDrawable)result.drawable, SDKEnviornment.getScreenDensity() * 160/ 320);
                            } else {
                                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                    @Override
                                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                        view.removeOnLayoutChangeListener(this);
                                        if(result.url.equals(view.getTag(R.id.component_tag_dl_view_background))) {
                                            setNinePatchBackground(view, (ScaleNinePatchDrawable)result.drawable, SDKEnviornment.getScreenDensity() * 160/ 320);
                                        }
                                    }
                                });
                            }
                        } else {
                            view.setBackgroundDrawable(result.drawable);
                        }
                    }
                }

                @Override
                public void onRequestDrawableFailed(String error, DrawableRequestResult result) {
                    // On failure, the color gradient is shown instead and the tag is cleared, so
                    // the same URL will be requested again next time.
                    if(result.url.equals(view.getTag(R.id.component_tag_dl_view_background))) {
                        view.setTag(R.id.component_tag_dl_view_background, null);
                        view.setBackgroundDrawable(UiUtils.getDrawableWithGradientColor(colorInfo,0));
                    }
                }

                @Override
                public void onRequestStart() {

                }
            });
        } else {
            // With no valid image, the background is built from the color info alone.
            view.setBackgroundDrawable(UiUtils.getDrawableWithGradientColor(colorInfo,0));
        }
    }

    private static void setNinePatchBackground(@NonNull final View view, ScaleNinePatchDrawable drawable, float scale) {

        // The scale is set before the drawable is attached.
        drawable.setScale(scale);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Holds flags for the tap-style events set by processEvents, and uses the root and view fields
     * it inherits to report events. Swipe flags are set through setters inherited from
     * DLOnGestureListener.
     */
    private static class OnGestureListener extends DLOnGestureListener {
        private boolean mDetectClickEvent;
        private boolean mDetectDoubleClickEvent;
        private boolean mDetectLongPressEvent;
        private boolean mDetectSubmitEvent;

        public OnGestureListener(DLView rootView, View view) {
            this.mRootView = rootView;
            this.mView = view;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return dealClickEvent(1);
        }

        /**
         * Fires the click event, then the submit event, "times" times each: a double tap replayed
         * with times 2 and click enabled sends two click events. It returns true whenever click or
         * submit is enabled, even if validation blocks the submit, so the tap still counts as
         * handled.
         */
        private boolean dealClickEvent(int times){
            boolean b = false;
            if (mDetectClickEvent) {
                for(int i = 0; i< times; i++) {
                    mRootView.onEvent(0, mRootView, mRootView.getNameByView(mView), getExtraInfo(mView));
                }
                b = true;
            }

            if(mDetectSubmitEvent) {
                // 所有表单控件都校验通过才发送提交事件
                boolean isValid = true;
                // A null name list means there is nothing to validate and the submit goes ahead.
                // Named views that are not FormInvalidator are skipped.
                List<String> list = mRootView.getValueNameList();
                if(list!=null) {
                    for(String name: list) {
                        View field = mRootView.findViewByName(name);
                        if(field instanceof FormInvalidator) {
                            // Validation stops at the first field that returns false, so later
                            // fields are not checked.
                            isValid = isValid & ((FormInvalidator) field).invalid(mRootView);
                            if(!isValid) {
                                break;
                            }
                        }
                    }
                }
                if(isValid) {
                    for(int i = 0; i< times; i++) {
                        mRootView.onEvent(13, mRootView, mRootView.getNameByView(mView), getExtraInfo(mView));
                    }
                    b = true;
                }
            }
            return b || mDetectClickEvent || mDetectSubmitEvent;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double-click event takes priority. Without one, a double tap is replayed as two
            // clicks or submits, so quick repeated taps are not lost.
            if (mDetectDoubleClickEvent) {
                mRootView.onEvent(12, mRootView, mRootView.getNameByView(mView), getExtraInfo(mView));
                return true;
            } else if(mDetectClickEvent || mDetectSubmitEvent){
                dealClickEvent(2);
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press reports an event only if its flag is set.
            if (mDetectLongPressEvent) {
                mRootView.onEvent(4, mRootView, mRootView.getNameByView(mView), getExtraInfo(mView));
            }
        }

        public void setDetectClickEvent(boolean detectClickEvent) {
            this.mDetectClickEvent = detectClickEvent;
        }

        public void setDetectDoubleClickEvent(boolean detectDoubleClickEvent) {
            this.mDetectDoubleClickEvent = detectDoubleClickEvent;
        }

        public void setDetectLongPressEvent(boolean detectLongPressEvent) {
            this.mDetectLongPressEvent = detectLongPressEvent;
        }

        public void setDetectSubmitEvent(boolean detectSubmitEvent) {
            this.mDetectSubmitEvent = detectSubmitEvent;
        }

    }

    /**
     * Swipe directions are numbered 1 to 4 in the order left, up, right, down.
     */
    public static final int SWIPE_DIRECTION_LEFT = 1;
    public static final int SWIPE_DIRECTION_UP = 2;
    public static final int SWIPE_DIRECTION_RIGHT = 3;
    public static final int SWIPE_DIRECTION_DOWN = 4;
}
