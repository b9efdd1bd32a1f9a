/*
 * Base for a bottom input bar: it inflates a layout with an edit field, a touchable empty area and
 * a right-hand slot that subclasses fill through getRightContentView. The bar then stays invisible
 * until a polling check finds the bottom of the window covered, and then animates in. Every text
 * change runs through doTextChanged, which cuts an over-long insertion down to mEtMaxCount. The
 * bar closes when the empty area is touched, or, once setKeyBoardHideListener has registered a
 * layout listener on the activity content, when the hidden bottom height drops to zero. Either way
 * the bar hides, the listener is dropped and the current text goes to the CancelInputListener.
 */
package com.velrono.android.basicarc.ui.view.inputview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.lib.R;

public abstract class BaseInputBoxView extends LinearLayout {

    /**
     * Wait in milliseconds before setKeyBoardHideListener starts listening for layout changes.
     */
    private static final int DELAY_GLOBAL_LISTEN = 400;
    protected EditText mEditText;
    protected CancelInputListener mCancelInputListener;
    protected Activity mActivity;
    protected RelativeLayout mRightContainerView;
    protected View mEmptyView;
    /**
     * Character limit enforced by doTextChanged; zero or negative means no limit.
     */
    protected int mEtMaxCount;
    /**
     * Non-null only while registered on the activity content view; the null check in
     * setKeyBoardChangeListener keeps it from being added twice.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    /**
     * Runs the visibility polling of setAlphaByLocation; its queue is cleared in
     * onDetachedFromWindow.
     */
    private Handler mHandler = new Handler();

    public BaseInputBoxView(Context context) {
        super(context);
        initView();
    }

    public BaseInputBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseInputBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor, so getRightContentView is called before the subclass
     * constructor body runs; a subclass field set there must not also have a field initializer, or
     * the initializer would overwrite it.
     */
    protected void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.
                layout_input_box, this, true);

        mEmptyView = findViewById(R.id.empty_view);
        mEditText = (EditText) contentView.findViewById(R.id.input_et);
        mRightContainerView = (RelativeLayout) contentView.findViewById(R.id.right_container_layout);
        mRightContainerView.addView(getRightContentView());

        // Starts invisible; setAlphaByLocation makes it visible once the bottom of the window is
        // covered.
        setVisibility(INVISIBLE);
        setAlphaByLocation();
        initListeners();
    }

    /**
     * Checks every 20 ms how much of SCREEN_HEIGHT lies below the window's visible frame. Example:
     * with SCREEN_HEIGHT 1920 and a visible bottom of 1100, 820 pixels are hidden, which is at
     * least 150, so the view shows and animates in. With a bottom of 1900 only 20 are hidden and
     * the check is posted again. Polling goes on until the view shows or is detached.
     */
    private void setAlphaByLocation() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                getWindowVisibleDisplayFrame(rect);
                int mainInvisibleHeight = VelronoApplication.SCREEN_HEIGHT - rect.bottom;
                int inputViewHeight = 150;
                if (mainInvisibleHeight >= inputViewHeight) {
                    BaseInputBoxView.this.setVisibility(VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim
                            .anim_input_box);
                    startAnimation(animation);
                }else{
                    setAlphaByLocation();
                }

            }
        },20l);
    }

    /**
     * Routes each text change to doTextChanged, which subclasses extend.
     */
    protected void initListeners() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doTextChanged(s,start,count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEmptyView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The visibility check makes the cancel fire once; after GONE, later touches do
                // nothing. Returning true consumes the touch so it does not reach views behind.
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                    removeKeyBoardChangeListener();
                    if (mCancelInputListener != null) {
                        mCancelInputListener.onCancelInput(mEditText.getText().toString());
                    }
                }
                return true;
            }
        });
    }

    /**
     * Registers at most one layout listener on the activity content view, and only after
     * setKeyBoardHideListener has given an activity. Each layout pass measures the hidden bottom
     * height. When it reaches zero, which the inline note marks as the keyboard closing, the view
     * hides, unregisters and reports the text as cancelled.
     */
    private void setKeyBoardChangeListener() {
        if (mActivity != null && mOnGlobalLayoutListener == null) {
            final ViewGroup contentView = (ViewGroup) mActivity.findViewById(android.R.id.content);
            mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    contentView.getWindowVisibleDisplayFrame(rect);
                    int mainInvisibleHeight = VelronoApplication.SCREEN_HEIGHT - rect.bottom;
                    if (mainInvisibleHeight <= 0) { // 键盘收起的监听
                        BaseInputBoxView.this.setVisibility(GONE);
                        removeKeyBoardChangeListener();
                        mCancelInputListener.onCancelInput(mEditText.getText().toString());
                    }
                }
            };
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    /**
     * Does nothing when no listener is registered. API 16 renamed the removal method, hence the
     * version check. Clearing the field lets setKeyBoardChangeListener register again.
     */
    protected void removeKeyBoardChangeListener(){
        if (mActivity != null && mOnGlobalLayoutListener != null) {
            ViewGroup contentView = (ViewGroup) mActivity.findViewById(android.R.id.content);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            } else {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            }
            mOnGlobalLayoutListener = null;
        }
    }

    /**
     * Stores the activity and callback now but waits DELAY_GLOBAL_LISTEN ms before listening, so
     * layout passes during that wait are not checked for a zero hidden height.
     */
    public void setKeyBoardHideListener(Activity activity ,CancelInputListener listener) {
        mActivity = activity;
        mCancelInputListener = listener;
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                setKeyBoardChangeListener();
            }
        }, DELAY_GLOBAL_LISTEN);
    }

    /**
     * When the text exceeds mEtMaxCount, this shows a toast and keeps only the leading part of the
     * just-inserted run that fits, leaving the text before and after it untouched. Example: with
     * limit 10 and text "abcdefgh", pasting "xyz" at start 8 gives length 11, so one character is
     * cut. "xy" is kept, the text becomes "abcdefghxy" and the cursor goes to 10. setText calls
     * back into this method with length 10, which passes.
     */
    protected void doTextChanged(CharSequence s, int start, int count) {
        int length = s.length();
        if (mEtMaxCount > 0 && length > mEtMaxCount) {
            String tip = String.format(getContext().getString(R.string.comment_length_limit_format),"" + mEtMaxCount);
            VelronoToast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
            int differentCount = length - mEtMaxCount;
            String changedString = s.subSequence(start, start + count).toString();
            String prevString = "";
            String afterString = "";
            if (start > 0){
                prevString = s.subSequence(0,start).toString();
            }
            // Count of characters after the inserted run; zero when inserting at the end.
            int backLen = length - (start+count);
            if (backLen > 0){
                afterString = s.subSequence(start + count, start + count + backLen).toString();
            }
            changedString = changedString.substring(0, changedString.length() - differentCount);
            String newText = new StringBuilder(prevString).append(changedString).append
                    (afterString).toString();
            mEditText.setText(newText);
            // Places the cursor right after the kept part of the insertion.
            Selection.setSelection(mEditText.getText(), start + changedString.length());
        }
    }

    public Editable getEtText() {
        return mEditText.getText();
    }

    public BaseInputBoxView setEtMaxCount(int etMaxCount) {
        mEtMaxCount = etMaxCount;
        return this;
    }

    public BaseInputBoxView setEtMaxLines(int maxLine) {
        mEditText.setMaxLines(maxLine);
        return this;
    }

    /**
     * Moves the cursor to the end of non-empty text. Setting text also runs doTextChanged, so an
     * over-long value is cut to mEtMaxCount if the limit was set first.
     */
    public BaseInputBoxView setEtText(String text) {
        mEditText.setText(text);
        if (!TextUtils.isEmpty(getEtText())) {
            mEditText.setSelection(getEtText().length());
        }
        return this;
    }

    public BaseInputBoxView setEtTextColor(int color) {
        mEditText.setTextColor(color);
        return this;
    }

    public BaseInputBoxView setEtHint(String hint) {
        mEditText.setHint(hint);
        return this;
    }

    public BaseInputBoxView setEtHintColor(int color) {
        mEditText.setHintTextColor(color);
        return this;
    }

    public BaseInputBoxView setEtBackground(Drawable drawable) {
        mEditText.setBackgroundDrawable(drawable);
        return this;
    }

    protected abstract View getRightContentView();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending polling runnables so they do not run after the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives the text present when the input was closed without sending.
     */
    public static interface CancelInputListener {
        void onCancelInput(String text);
    }
}
