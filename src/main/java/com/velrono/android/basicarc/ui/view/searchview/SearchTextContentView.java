package com.velrono.android.basicarc.ui.view.searchview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


/**
 * Search box content that shows the current keyword as text; a click on it or on the clear
 * button goes to the listener.
 */
public class SearchTextContentView extends LinearLayout {

    private ImageView mSearchIcon;
    private TextView mTextView;
    private ImageView mClearBtn;
    private OnSearchTextClickListener mListener;

    public interface OnSearchTextClickListener {
        void onSearchTextClick(View view, String tip);

        void onTextClear();
    }

    public SearchTextContentView(Context context) {
        this(context, null);
    }

    public SearchTextContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding((int) (10 * density), 0, 0, 0);

        mSearchIcon = new ImageView(context);
        mSearchIcon.setImageResource(android.R.drawable.ic_menu_search);
        addView(mSearchIcon, new LayoutParams((int) (16 * density), (int) (16 * density)));

        mTextView = new TextView(context);
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setTextColor(0xFF333333);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
        addView(mTextView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        mClearBtn = new ImageView(context);
        mClearBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mClearBtn.setScaleType(ImageView.ScaleType.CENTER);
        mClearBtn.setVisibility(GONE);
        addView(mClearBtn, new LayoutParams((int) (32 * density), LayoutParams.MATCH_PARENT));

        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSearchTextClick(v, mTextView.getText().toString());
            }
        });
        mClearBtn.setOnClickListener(v -> {
            mTextView.setText("");
            if (mListener != null) {
                mListener.onTextClear();
            }
        });
    }

    public void setSearchEditClickListener(OnSearchTextClickListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        mTextView.setText(title);
    }

    public void setSearchIconVisible(boolean visible) {
        mSearchIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setClearBtnVisible(boolean visible) {
        mClearBtn.setVisibility(visible ? VISIBLE : GONE);
    }
}
