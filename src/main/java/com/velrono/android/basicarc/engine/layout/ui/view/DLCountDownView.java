/*
 * Hosts a DLCountDownElementsView inside a relative layout and connects it to the layout engine.
 * parseStyle applies the base style, offsets the elements view by the origin and passes the style
 * down. updateData forwards the data together with a callback that maps start (1) and end (2)
 * events to view states and reports them to the root DLView. State changes requested before the
 * root finishes its data update wait in mPendingStateRunnable and run from
 * onRootViewUpdateDataFinish, and as a Playable the view forwards pause and resume to the elements
 * view.
 */
package com.velrono.android.basicarc.engine.layout.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.engine.layout.core.DLConfig;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.Playable;
import com.velrono.android.basicarc.engine.layout.ui.applier.DLViewStyleApplier;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.protobuf.template.vo.CountDownInfo;
import com.velrono.protobuf.template.vo.CountDownStyle;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;
import com.velrono.protobuf.template.vo.Origin;

public class DLCountDownView extends DLRelativeLayout implements Playable {

    private DLCountDownElementsView mElementsView;
    /**
     * False from updateData until the root reports its update finished; while false, state changes
     * are stored instead of applied.
     */
    private boolean mDataUpdated = false;
    /**
     * Holds only the latest deferred state change, since each new request replaces it.
     */
    private Runnable mPendingStateRunnable;

    public DLCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DLCountDownView(Context context) {
        this(context, null);
    }

    /**
     * Created once per view and left empty here; parseStyle builds its children and updateData
     * feeds it.
     */
    private void initView(Context context) {
        mElementsView = new DLCountDownElementsView(context);
        addView(mElementsView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns true in every case, and applies nothing without a countdown style. Base style,
     * corners, border, default visibility and show-complete come from the base style, and the
     * elements view builds its children from the same style data.
     */
    @Override
    public boolean parseStyle(DLView dlView, @NonNull LayoutStyle styleData, DLConfig config) {
        if (!styleData.hasCountDownStyle()) {
            return true;
        }

        CountDownStyle style = styleData.getCountDownStyle();
        if (style.hasBaseStyle()) {
            DLViewStyleApplier.applyStyle(dlView, this, style.getBaseStyle(), config.getImageProvider());
            mDrawingController.parseCornerAndBorder(dlView, this, style.getBaseStyle());
            mDefaultVisibility = UiUtils.getVisibility(style.getBaseStyle().getVisibility());
            mShowComplete = style.getBaseStyle().getShowComplete();
        }

        // The origin offsets the elements view through its left and top margins, with both x and y
        // converted against the refer width.
        if (style.hasCountDownOrigin()) {
            Origin origin = style.getCountDownOrigin();
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) mElementsView.getLayoutParams();
            if (lp != null) {
                lp.leftMargin = UiUtils.transferValueToPix(getContext(), origin.getX(), dlView.getReferWidth());
                lp.topMargin = UiUtils.transferValueToPix(getContext(), origin.getY(), dlView.getReferWidth());
                mElementsView.setLayoutParams(lp);
            }
        }

        setStateList(style.getStateListList());

        mElementsView.parseStyle(dlView, styleData, config.getImageProvider());
        return true;
    }

    @Override
    public void updateData(DLView dlView, LayoutData layoutData, ImageProvider imageProvider) {
        mDataUpdated = false;
        // Null data falls back to the visibility parsed from the base style.
        setVisibility(layoutData == null ? mDefaultVisibility : View.VISIBLE);
        // Requests state 0 first; because mDataUpdated was just cleared, this waits for
        // onRootViewUpdateDataFinish.
        switchViewByCountDownState(0, layoutData, dlView);

        // Registers as a Playable, so the root DLView can pause and resume this countdown, only
        // when the info asks for it; otherwise any earlier registration is removed.
        if (layoutData != null && layoutData.hasCountDownInfo() && layoutData.getCountDownInfo().getPauseWhenInactive()) {
            dlView.addPlayable(this);
        } else {
            dlView.removePlayable(this);
        }

        // Events can fire during this call when the view is attached and a target is already due,
        // and their state then replaces the pending state 0. Each event switches the view state
        // and is reported to the root with the layout name.
        mElementsView.updateData(layoutData, (eventType) -> {
            if (layoutData == null) {
                return;
            }
            switchViewByCountDownState(eventType, layoutData, dlView);
            dlView.onEvent(eventType, dlView, layoutData.getName(), null);
        });
    }

    /**
     * Resets to the base layout from the parsed style, then applies any delta layout info on top.
     */
    @Override
    public void updateViewByData(DLView dlView, LayoutData data) {
        LayoutStyle styleData = mViewData.getLayoutStyle();
        if (styleData != null && styleData.hasCountDownStyle()) {
            CountDownStyle countDownStyle = styleData.getCountDownStyle();
            if (countDownStyle.hasBaseStyle()) {
                DLViewStyleApplier.resetViewByBaseLayoutStyle(this, countDownStyle.getBaseStyle(), dlView.getReferWidth());
            }
        }
        if (data != null && data.hasDeltaLayoutInfo()) {
            DLViewStyleApplier.updateViewByDeltaLayoutData(this, data.getDeltaLayoutInfo(), dlView.getReferWidth());
        }
    }

    // eventType 1: countdown start, 2: countdown end
    private void switchViewByCountDownState(final int eventType, LayoutData layoutData, DLView dlView) {
        // Missing info and any event other than 1 or 2 select state 0; a start or end event
        // without its info leaves the state unchanged.
        if (layoutData == null || !layoutData.hasCountDownInfo()) {
            changeOrPendingState(dlView, 0);
            return;
        }

        CountDownInfo info = layoutData.getCountDownInfo();
        if (eventType == 1) {
            if (info.hasStartInfo()) {
                changeOrPendingState(dlView, info.getStartInfo().getState());
            }

        } else if (eventType == 2) {
            if (info.hasEndInfo()) {
                changeOrPendingState(dlView, info.getEndInfo().getState());
            }

        } else {
            changeOrPendingState(dlView, 0);
        }
    }

    /**
     * Applies the state at once after the root has finished updating; before that, keeps only the
     * newest request for onRootViewUpdateDataFinish.
     */
    private void changeOrPendingState(DLView dlView, int state) {
        if (mDataUpdated) {
            setState(dlView, state);
        } else {
            mPendingStateRunnable = () -> setState(dlView, state);
        }
    }

    /**
     * Marks the data as updated and runs the deferred state change once, clearing it so it does
     * not run again.
     */
    @Override
    public void onRootViewUpdateDataFinish(DLView rootDLView) {
        mDataUpdated = true;
        if (mPendingStateRunnable != null) {
            //执行状态切换
            mPendingStateRunnable.run();
            mPendingStateRunnable = null;
        }
    }

    /**
     * "timeContainer" names the inner elements view; other names go to the parent lookup.
     */
    @Override
    protected View getViewByName(DLView rootView, String name) {
        if ("timeContainer".equals(name)) {
            return mElementsView;
        }
        return super.getViewByName(rootView, name);
    }

    @Override
    public void resume() {
        mElementsView.resume();
    }

    @Override
    public void pause() {
        mElementsView.pause();
    }
}
