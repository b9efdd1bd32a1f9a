/*
 * Renders a countdown as a horizontal row of text views: an optional prefix, then one view per
 * time element, each with an optional separator view. parseStyle builds the children once.
 * updateData clears the old state and, once the view is attached, turns CountDownInfo into
 * absolute start and end times in milliseconds. Ticks arrive through mUpdateCallback, registered
 * with the shared CountDownController; each tick fires any due start or end event, picks the
 * prefix and splits the remaining time across the element views. Attach and detach add and remove
 * the tick callback, and pause/resume shift the targets by the paused time.
 */
package com.velrono.android.basicarc.engine.layout.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.engine.layout.basic.countdown.CountDownController;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.layout.util.Utils;
import com.velrono.android.uicomponent.multiwindow.autoview.AutoLinearLayout;
import com.velrono.protobuf.template.vo.CountDownElement;
import com.velrono.protobuf.template.vo.CountDownElementType;
import com.velrono.protobuf.template.vo.CountDownInfo;
import com.velrono.protobuf.template.vo.CountDownStyle;
import com.velrono.protobuf.template.vo.CountDownTimeBase;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;
import com.velrono.protobuf.template.vo.TextStyle;

import java.util.List;

/**
 * Package-private row of text views that DLCountDownView creates, styles and feeds with data, and
 * to which it forwards pause and resume.
 */
class DLCountDownElementsView extends AutoLinearLayout {
    private static final String DEFAULT_CONTENT = "00";
    private static final int SECOND_TO_MILL_SECONDS = 1000;
    private static final int MINUTE_TO_MILL_SECONDS = 60 * SECOND_TO_MILL_SECONDS;
    private static final int HOUR_TO_MILL_SECONDS = 60 * MINUTE_TO_MILL_SECONDS;
    private static final int DAY_TO_MILL_SECONDS = 24 * HOUR_TO_MILL_SECONDS;

    /**
     * Receives 1 when the start time is reached and 2 when the end time is reached; each fires at
     * most once per initCountdownData because its record flag is cleared before the call.
     */
    interface CountDownCallback {
        void onEvent(int eventType);
    }

    /**
     * Start target: the flag stays true until the start event fires, the time is in absolute
     * milliseconds, and the prefix shows while counting toward it.
     */
    private boolean mRecordStartEvent;
    private long mTimeCountStart;
    private String mPrefixStartText;

    /**
     * End target, with the same rules as the start fields; when no start is recorded
     * mTimeCountStart is 0, so the countdown runs toward this time from the beginning.
     */
    private boolean mRecordEndEvent;
    private long mTimeCountEnd;
    private String mPrefixEndText;

    private TextView mPrefixView;

    /**
     * Element views and their zero-padding widths, both keyed by element type value;
     * parseCountdownContent reads keys 0 to 4.
     */
    private SparseArray<TextView> mCountContentMap = new SparseArray<>(5);
    private SparseIntArray mDefaultCountMap = new SparseIntArray(5);

    /**
     * mPauseTime comes from System.currentTimeMillis so resume can measure how long the pause
     * lasted.
     */
    private boolean mPaused = false;
    private long mPauseTime = 0;
    /**
     * Gates startCountdownInfo: no times are initialized and no callback is added until the view
     * is attached.
     */
    private boolean mAttachedWindow;

    private CountDownInfo mCountDownInfo;
    /**
     * SECONDS unless an Msec element is parsed; passed to the controller when adding and removing
     * the callback, and in SECONDS mode makes greaterThan compare whole seconds.
     */
    private CountDownController.Type mType = CountDownController.Type.SECONDS;
    private Rect mRect = new Rect();

    private CountDownCallback mEventCallback;
    /**
     * Set by updateData and cleared once initCountdownData runs, so times are computed once per
     * data update even if attach happens later or repeats.
     */
    private boolean mNeedStart = false;

    public DLCountDownElementsView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Builds the prefix view first so it is the leftmost child, then the elements, and always
     * returns false. resetCountDown hides mPrefixView, so this must run before updateData.
     */
    public boolean parseStyle(DLView dlView, @NonNull LayoutStyle styleData, ImageProvider imageProvider) {
        CountDownStyle style = styleData.getCountDownStyle();
        if (style != null) {
            mPrefixView = buildTextView(dlView, style.getPrefixStyle(), imageProvider);
            parseElementList(dlView, style.getElementsList(), imageProvider);
        }
        return false;
    }

    private void parseElementList(DLView dlView, List<CountDownElement> countdownList, ImageProvider imageProvider) {
        // A null list is treated as empty, which leaves only the prefix view.
        int size = countdownList == null ? 0 : countdownList.size();
        for (int i = 0; i < size; i++) {
            CountDownElement element = countdownList.get(i);
            TextView countdownView = buildTextView(dlView, element.getElementStyle(), imageProvider);
            // A repeated element type replaces the map entries, so only the last view of that type
            // gets text, though every built view stays a child.
            mCountContentMap.put(element.getElementTypeValue(), countdownView);
            mDefaultCountMap.put(element.getElementTypeValue(), element.getFormatLength());
            // A single Msec element switches the whole view to millisecond ticks and exact event
            // comparisons.
            if (element.getElementType() == CountDownElementType.Msec) {
                mType = CountDownController.Type.MILL_SECONDS;
            }

            // Separator views are not stored: their text is set once here, defaulting to ":" when
            // the colon text is empty, and each sits right after its element in the row.
            if (element.hasColonStyle()) {
                TextView textView = buildTextView(dlView, element.getColonStyle(), imageProvider);
                textView.setText(
                        TextUtils.isEmpty(element.getColonText()) ? ":" : element.getColonText()
                );
            }
        }
    }

    /**
     * Each call appends a child, so the order of calls fixes the left-to-right order.
     */
    private DLTextView buildTextView(DLView dlView, TextStyle prefixStyle, ImageProvider imageProvider) {
        DLTextView prefixView = new DLTextView(getContext());
        addView(prefixView);
        prefixView.applyTextStyle(dlView, prefixStyle, imageProvider, true);
        return prefixView;
    }

    /**
     * Clears previous times and texts first, so null or countdown-less data leaves the element
     * views empty and unregisters the tick callback.
     */
    public void updateData(LayoutData layoutData, CountDownCallback callback) {
        mEventCallback = callback;

        resetCountDown();

        if (layoutData != null && layoutData.hasCountDownInfo()) {
            setVisibility(View.VISIBLE);
            mCountDownInfo = layoutData.getCountDownInfo();
            mNeedStart = true;
            // Does nothing more until the view is attached; onAttachedToWindow repeats this call.
            startCountdownInfo();
        } else {
            CountDownController.getInstance().removeCallback(mType, mUpdateCallback);
        }
    }

    /**
     * Initializes times once per data update, draws the current value, and registers for ticks
     * only while time remains.
     */
    private void startCountdownInfo() {
        if (!mAttachedWindow) {
            return;
        }
        if (mNeedStart) {
            mNeedStart = false;
            initCountdownData(mCountDownInfo);
        }
        if (updateCountDownTime(CountDownController.getInstance().getCurrentTime(), false)) {
            CountDownController.getInstance().addCallback(mType, mUpdateCallback);
        }
    }

    /**
     * Converts CountDownInfo seconds into absolute milliseconds. Flag bit 1 records the start and
     * bit 2 the end; an unflagged or missing info leaves its target at 0 from resetCountDown. With
     * CurrentDisplayTimeBase the start becomes the current time and the end moves by the same
     * offset: start 100 s, end 160 s and now 500000 ms give start 500000 and end 160000 + 400000 =
     * 560000, plus 900 more in SECONDS mode.
     */
    private void initCountdownData(CountDownInfo countDownInfo) {
        long offsetTime = 0;
        // flag 1: record start event
        mRecordStartEvent = countDownInfo.hasStartInfo()
                && hasFlag(countDownInfo.getFlags(), 1);
        if (mRecordStartEvent) {
            mTimeCountStart = countDownInfo.getStartInfo().getTime() * 1000L;
            if (countDownInfo.getTimeBase() == CountDownTimeBase.CurrentDisplayTimeBase) {
                long orig = mTimeCountStart;
                mTimeCountStart = CountDownController.getInstance().getCurrentTime();
                offsetTime = mTimeCountStart - orig;
                if (mType == CountDownController.Type.SECONDS) {
                    offsetTime += 900;
                }
            }
            mPrefixStartText = countDownInfo.getStartInfo().getPrefix();
        }

        // flag 2: record end event
        mRecordEndEvent = countDownInfo.hasEndInfo()
                && hasFlag(countDownInfo.getFlags(), 2);
        if (mRecordEndEvent) {
            // offsetTime is non-zero only when a start was recorded with CurrentDisplayTimeBase;
            // otherwise the end keeps its given time.
            mTimeCountEnd = countDownInfo.getEndInfo().getTime() * 1000L + offsetTime;
            mPrefixEndText = countDownInfo.getEndInfo().getPrefix();
        }
    }

    /**
     * Returns every countdown field to its idle value, blanks the element texts and hides the
     * prefix; separator views keep their text.
     */
    private void resetCountDown() {
        mNeedStart = false;
        mCountDownInfo = null;
        mPaused = false;
        mRecordStartEvent = false;
        mTimeCountStart = 0;
        mPrefixStartText = null;
        mRecordEndEvent = false;
        mTimeCountEnd = 0;
        mPrefixEndText = null;
        for (int i = 0, size = mCountContentMap.size(); i < size; i++) {
            TextView textView = mCountContentMap.get(mCountContentMap.keyAt(i));
            textView.setText("");
        }
        mPrefixView.setVisibility(View.GONE);
    }

    /**
     * Tick handler registered with CountDownController; ticks that arrive while paused are
     * dropped, and resume redraws once after shifting the targets.
     */
    private CountDownController.CountDownUpdateCallback mUpdateCallback = new CountDownController.CountDownUpdateCallback() {
        @Override
        public void updateTime(long millTime) {
            if (mPaused) {
                return;
            }
            updateCountDownTime(millTime, true);
        }
    };

    /**
     * Fires due events, then counts toward the start while before it and toward the end
     * afterwards: with start 10000 and end 70000, now 5000 leaves 5000 ms and now 20000 leaves
     * 50000. Returns true while time remains, and unregisters the callback once it reaches zero.
     */
    private boolean updateCountDownTime(long currentTime, boolean isTimerRunning) {
        checkEventByTime(currentTime);

        long resTime = currentTime >= mTimeCountStart ? mTimeCountEnd : mTimeCountStart;
        long dir = resTime - currentTime;
        if (dir <= 0) {
            CountDownController.getInstance().removeCallback(mType, mUpdateCallback);
        }

        // On ticks with no visible area on screen, drawing is skipped but the callback stays
        // registered; calls from start or resume always draw.
        if (dir > 0 && isTimerRunning && !getLocalVisibleRect(mRect)) {
            return true;
        }

        setPrefixContent(currentTime);

        // A zero or negative remainder shows 0 in every element, since each unit takes the
        // millSeconds < divValue branch.
        parseCountdownContent(dir);
        return dir > 0;
    }

    /**
     * The end is checked first and only one event fires per call, so when both are due and
     * recorded, end fires now and start fires on the next call.
     */
    private void checkEventByTime(long currentTime) {
        if (greaterThan(currentTime, mTimeCountEnd) && mRecordEndEvent) {
            mRecordEndEvent = false;
            mEventCallback.onEvent(2);
        } else if (greaterThan(currentTime, mTimeCountStart) && mRecordStartEvent) {
            mRecordStartEvent = false;
            mEventCallback.onEvent(1);
        }
    }

    /**
     * In SECONDS mode truncated seconds are compared, so 10500 against a target of 10999 counts as
     * reached (10 >= 10); in millisecond mode the raw values are compared.
     */
    private boolean greaterThan(long dir, long target) {
        if (mType == CountDownController.Type.SECONDS) {
            return dir / 1000L >= target / 1000L;
        }
        return dir >= target;
    }

    /**
     * Before a recorded start the start prefix shows. Otherwise the end prefix shows while the end
     * event is pending, and the prefix hides once both events are done or none was recorded.
     */
    private void setPrefixContent(long currentTime) {
        String prefix;
        if (currentTime >= mTimeCountStart || !mRecordStartEvent) {
            if (mRecordEndEvent) {
                prefix = mPrefixEndText;
            } else {
                prefix = null;
            }
        } else {
            prefix = mPrefixStartText;
        }

        if (mPrefixView != null) {
            if (prefix == null) {
                mPrefixView.setVisibility(View.GONE);
            } else {
                mPrefixView.setVisibility(View.VISIBLE);
                mPrefixView.setText(prefix);
            }
        }
    }

    // element type keys 0..4: day, hour, minute, second, tenth of a second
    private void parseCountdownContent(long dir) {
        // Peels off each unit from largest to smallest and passes the remainder on: 90061500 ms
        // gives day 01, hour 01, minute 01, second 01 and tenth 5. Widths come from each element's
        // format length, defaulting to 2, or to 1 for tenths.
        dir = setCountdownElement(0, dir, DAY_TO_MILL_SECONDS, getDefaultCount(0, 2));
        dir = setCountdownElement(1, dir, HOUR_TO_MILL_SECONDS, getDefaultCount(1, 2));
        dir = setCountdownElement(2, dir, MINUTE_TO_MILL_SECONDS, getDefaultCount(2, 2));
        dir = setCountdownElement(3, dir, SECOND_TO_MILL_SECONDS, getDefaultCount(3, 2));
        dir = setCountdownElement(4, dir, 100, getDefaultCount(4, 1));
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, so a missing or non-positive length falls
     * back to the default.
     */
    private int getDefaultCount(int type, int defaultValue) {
        int formatCount = mDefaultCountMap.get(type);
        if (formatCount <= 0) {
            formatCount = defaultValue;
        }
        return formatCount;
    }

    /**
     * Writes millSeconds / divValue zero-padded and returns the remainder. When the element has no
     * view the value passes through unchanged and the next smaller unit absorbs it, e.g. 90061500
     * ms with no day view shows 25 hours.
     */
    private long setCountdownElement(int elementType, long millSeconds, int divValue, int defaultFormat) {
        TextView textView = mCountContentMap.get(elementType);
        if (textView != null) {
            if (divValue == 0) {
                textView.setText(uniformContent(String.valueOf(millSeconds), defaultFormat));
                millSeconds = 0;
            } else if (millSeconds < divValue) {
                textView.setText(uniformContent(String.valueOf(0), defaultFormat));
            } else {
                textView.setText(uniformContent(String.valueOf(millSeconds / divValue), defaultFormat));
                millSeconds %= divValue;
            }
        }
        return millSeconds;
    }

    /**
     * Left-pads with zeros to the width but never truncates: "7" at width 2 becomes "07", while
     * "123" stays "123".
     */
    private String uniformContent(@NonNull String content, int defaultFormat) {
        StringBuilder sb = new StringBuilder();
        int len = content.length();
        while (len < defaultFormat) {
            sb.append('0');
            len++;
        }
        sb.append(content);
        return sb.toString();
    }

    /**
     * Attaching resumes the countdown: times are initialized if still pending, then the current
     * value is drawn and the callback is added if time remains.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedWindow = true;
        startCountdownInfo();
    }

    /**
     * Detaching removes the tick callback but keeps the times, so re-attaching continues toward
     * the same targets.
     */
    @Override
    protected void onDetachedFromWindow() {
        mAttachedWindow = false;
        CountDownController.getInstance().removeCallback(mType, mUpdateCallback);
        super.onDetachedFromWindow();
    }

    /**
     * Horizontal orientation goes through layoutHorizontal; vertical orientation falls back to
     * LinearLayout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getOrientation() == VERTICAL) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        layoutHorizontal(left, top, right, bottom);
    }

    /**
     * Places visible children left to right from the left padding, each offset by its left and top
     * margins and followed by its right margin; gravity, bottom margins and the right and bottom
     * bounds are not applied.
     */
    private void layoutHorizontal(int left, int top, int right, int bottom) {
        final int childCount = getChildCount();
        int currentLeft = getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView == null || childView.getVisibility() == GONE) {
                continue;
            }

            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) childView.getLayoutParams();
            int childTop = getPaddingTop() + lp.topMargin;
            currentLeft += lp.leftMargin;

            childView.layout(currentLeft, childTop, currentLeft + width, childTop + height);
            currentLeft += width + lp.rightMargin;
        }
    }

    /**
     * Delays each still-pending target by the pause length, measured with
     * System.currentTimeMillis, so a 3000 ms pause moves an end at 70000 to 73000; then redraws
     * once.
     */
    public void resume() {
        if (!mPaused) {
            return;
        }

        long period = System.currentTimeMillis() - mPauseTime;
        if (mRecordStartEvent) {
            mTimeCountStart += period;
        }
        if (mRecordEndEvent) {
            mTimeCountEnd += period;
        }

        mPaused = false;
        updateCountDownTime(CountDownController.getInstance().getCurrentTime(), false);
    }

    /**
     * Only records the moment of the pause; the callback stays registered, but updateTime ignores
     * ticks while mPaused is set.
     */
    public void pause() {
        if (mPaused) {
            return;
        }

        mPaused = true;
        mPauseTime = System.currentTimeMillis();
    }

    /**
     * After the base reset, each IDLView child is reset against the root DLView found by
     * Utils.getDLRootView; nothing happens when no root is found.
     */
    @Override
    protected void resetChild(View child) {
        super.resetChild(child);
        DLView dlRootView = Utils.getDLRootView(DLCountDownElementsView.this);
        if (dlRootView != null && child instanceof IDLView) {
            IDLView dlView = (IDLView) child;

            dlView.resetView(dlRootView);
        }
    }

    /**
     * True only when every bit of check is set in the flags, e.g. flags 3 has both 1 and 2.
     */
    private boolean hasFlag(int countdownInfo, int check) {
        return (countdownInfo & check) == check;
    }
}
