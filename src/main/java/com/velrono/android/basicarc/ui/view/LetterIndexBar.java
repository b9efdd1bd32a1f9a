package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical bar of index letters (A-Z by default); touching or sliding over it reports the letter
 * under the finger, which is drawn highlighted.
 */
public class LetterIndexBar extends View {

    public interface OnIndexChangeListener {
        /**
         * The finger is over the letter at index (positionY is its y in the bar); index -1 means
         * the finger left the bar.
         */
        void onIndexChange(int index, float positionY);
    }

    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mLetters = DEFAULT_LETTERS;
    private int mIndex = -1;
    private OnIndexChangeListener mListener;

    public LetterIndexBar(Context context) {
        this(context, null);
    }

    public LetterIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexChangeListener(OnIndexChangeListener listener) {
        mListener = listener;
    }

    public void setIndexLetter(String[] letters) {
        mLetters = letters == null || letters.length == 0 ? DEFAULT_LETTERS : letters;
        invalidate();
    }

    /** Highlights the letter at index (-1 for none). */
    public void setmIndex(int index) {
        mIndex = index;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLetters.length == 0) {
            return;
        }
        float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mLetters.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mIndex ? 0xFFF80046 : 0xFF666666);
            float cy = getPaddingTop() + cell * i + cell / 2;
            canvas.drawText(mLetters[i], getWidth() / 2f, cy - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIndex = -1;
            invalidate();
            if (mListener != null) {
                mListener.onIndexChange(-1, event.getY());
            }
            return true;
        }
        float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(1, mLetters.length);
        int index = (int) ((event.getY() - getPaddingTop()) / cell);
        index = Math.max(0, Math.min(mLetters.length - 1, index));
        if (index != mIndex) {
            mIndex = index;
            invalidate();
            if (mListener != null) {
                mListener.onIndexChange(index, event.getY());
            }
        }
        return true;
    }
}
