package com.velrono.android.basicarc.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh container: when its content is scrolled to the top, dragging down pulls the
 * content down over a header; letting go past the trigger height starts an update (the handle is
 * told, the header stays open) until endUpdate closes it again.
 */
public class PullDownView extends FrameLayout implements IPullDownView {

    public static final int STATE_CLOSE = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_OPEN_MAX = 4;
    public static final int STATE_UPDATE = 6;

    /** Told when the user asks for an update. */
    public interface UpdateHandle {
        void onUpdate();
    }

    private final int mTouchSlop;
    private final int mTriggerHeight;
    protected final LinearLayout mHeader;
    protected final PullDownArrowRoundView mArrow;
    protected final TextView mTitle;
    private UpdateHandle mUpdateHandle;
    private Class<?> mTargetViewClass;
    private boolean mEnable = true;
    private int mState = STATE_CLOSE;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private float mOffset;
    private ValueAnimator mAnimator;
    private String mLastUpdateText;

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (60 * density);
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.HORIZONTAL);
        mHeader.setGravity(Gravity.CENTER);
        mArrow = new PullDownArrowRoundView(context);
        int arrowSize = (int) (24 * density);
        mHeader.addView(mArrow, new LinearLayout.LayoutParams(arrowSize, arrowSize));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitle.setTextColor(0xFF999999);
        mTitle.setPadding((int) (8 * density), 0, 0, 0);
        mHeader.addView(mTitle);
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTriggerHeight, Gravity.TOP));
        mHeader.setVisibility(INVISIBLE);
    }

    public void setUpdateHandle(UpdateHandle handle) {
        mUpdateHandle = handle;
    }

    /** The pull starts only when the first descendant of this class is scrolled to its top. */
    public void setTargetViewClass(Class<?> targetViewClass) {
        mTargetViewClass = targetViewClass;
    }

    @Override
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public int getPullDownState() {
        return mState;
    }

    /** Opens the header and asks for an update, as a pull would. */
    public void update() {
        if (mState == STATE_UPDATE) {
            return;
        }
        startUpdate();
    }

    /** Closes the header after an update, noting the time it finished. */
    public void endUpdate(Date date) {
        if (date != null) {
            mLastUpdateText = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        animateTo(0, STATE_CLOSE);
    }

    public void destroy() {
        mUpdateHandle = null;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader) {
                return child;
            }
        }
        return null;
    }

    private View findTarget(View view) {
        if (mTargetViewClass == null || mTargetViewClass.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTarget(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean contentAtTop() {
        View content = getContent();
        if (content == null) {
            return false;
        }
        View target = findTarget(content);
        return target == null || !target.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mEnable || mState == STATE_UPDATE || getContent() == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (!mDragging && y - mDownY > mTouchSlop && contentAtTop()) {
                    mDragging = true;
                    mLastY = y;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    // The content follows at half the finger speed.
                    setOffset(Math.max(0, mOffset + (y - mLastY) / 2));
                    mLastY = y;
                    mState = mOffset >= mTriggerHeight ? STATE_OPEN_MAX : mOffset > 0 ? STATE_OPEN : STATE_CLOSE;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset >= mTriggerHeight) {
                        startUpdate();
                    } else {
                        animateTo(0, STATE_CLOSE);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startUpdate() {
        animateTo(mTriggerHeight, STATE_UPDATE);
        mTitle.setText("正在刷新...");
        if (mUpdateHandle != null) {
            mUpdateHandle.onUpdate();
        }
    }

    private void setOffset(float offset) {
        mOffset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mHeader.setTranslationY(Math.min(0, offset - mTriggerHeight));
        mArrow.setProgress((int) (Math.min(1f, offset / mTriggerHeight) * 360));
        if (mState != STATE_UPDATE) {
            mTitle.setText(offset >= mTriggerHeight ? "松开刷新"
                    : mLastUpdateText == null ? "下拉刷新" : "上次更新 " + mLastUpdateText);
        }
    }

    private void animateTo(float target, final int endState) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mState = endState;
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }
}
