package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.GoshopRule;
import com.velrono.android.basicarc.ui.activity.GoshopPopupWindowActivity;

/**
 * One card of the rebate rule popup: a title bar and a scrolling list of the rule's lines over a
 * rounded white card. The popup moves the cards; the card keeps its status (0 split, 1 expanded,
 * 2 collapsed), its animation flag and the list height, and reports taps on its list: on the
 * list while expanded as a tap on the card itself, above the list as a tap on the card before,
 * below the list as a tap on the next card.
 */
public class GoshopCardItemView extends LinearLayout {

    /** Set by the popup while its cards move. */
    public boolean isDoingAnimation;

    private final TextView mTitle;
    private final ScrollView mScroll;
    private final LinearLayout mList;
    private final int mTitleHeight;
    private final int mShadowHeight;
    private int mStatus;
    private int mCardHeight;
    private int mListShrinkHeight;
    private GoshopPopupWindowActivity.CardOnClickListener mListener;

    public GoshopCardItemView(Context context) {
        this(context, null);
    }

    public GoshopCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTitleHeight = (int) (44 * density);
        mShadowHeight = (int) (4 * density);
        int pad = (int) (16 * density);
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, mShadowHeight);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(8 * density);
        bg.setStroke(Math.max(1, (int) density), 0x1A000000);
        setBackgroundDrawable(bg);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitle.setTextColor(0xFF333333);
        mTitle.setGravity(android.view.Gravity.CENTER_VERTICAL);
        mTitle.setPadding(pad, 0, pad, 0);
        addView(mTitle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTitleHeight));

        mScroll = new ScrollView(context);
        mList = new LinearLayout(context);
        mList.setOrientation(VERTICAL);
        mList.setPadding(pad, 0, pad, pad);
        mScroll.addView(mList);
        addView(mScroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mScroll.setOnTouchListener(new OnTouchListener() {
            private float mDownY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(event.getY() - mDownY) < 10 * getResources().getDisplayMetrics().density) {
                    dispatchListTap(event.getY() + mScroll.getScrollY());
                }
                return false;
            }
        });
    }

    private void dispatchListTap(float yInList) {
        if (mListener == null) {
            return;
        }
        if (mStatus == 1 || mList.getChildCount() == 0) {
            mListener.onCurrentCardClick(this);
        } else if (yInList < mList.getChildAt(0).getTop()) {
            mListener.onFormerCardClick(this);
        } else if (yInList > mList.getChildAt(mList.getChildCount() - 1).getBottom()) {
            mListener.onNextCardClick(this);
        } else {
            mListener.onCurrentCardClick(this);
        }
    }

    public void updateView(GoshopRule rule) {
        mTitle.setText(rule.title);
        mList.removeAllViews();
        if (rule.rules == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (Object line : rule.rules) {
            TextView text = new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setTextColor(0xFF666666);
            text.setPadding(0, (int) (6 * density), 0, 0);
            text.setText(String.valueOf(line));
            mList.addView(text);
        }
    }

    public void setListOnClickListener(GoshopPopupWindowActivity.CardOnClickListener listener) {
        mListener = listener;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /** Height of the card when collapsed: its title bar and shadow. */
    public int getMinHeight() {
        return mTitleHeight + mShadowHeight;
    }

    /** Distance from the card's top to its list. */
    public int getListTopMargin() {
        return mTitleHeight;
    }

    public int getShadowHeight() {
        return mShadowHeight;
    }

    /**
     * Makes the list that much shorter than the space below the card's top; 0 lets it fill the
     * card again.
     */
    public void setListShrinkHeight(int shrinkHeight) {
        mListShrinkHeight = shrinkHeight;
        ViewGroup.LayoutParams lp = mScroll.getLayoutParams();
        if (shrinkHeight > 0 && getParent() instanceof View) {
            lp.height = Math.max(0, ((View) getParent()).getHeight() - shrinkHeight);
        } else {
            lp.height = mCardHeight > 0 ? Math.max(0, mCardHeight - getMinHeight()) : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mScroll.setLayoutParams(lp);
    }

    /**
     * Places the card at y with the given height; 0 lets it reach the bottom of its parent.
     */
    public void updateMeasure(int y, int height) {
        mCardHeight = height;
        setY(y);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
        setListShrinkHeight(mListShrinkHeight);
    }
}
