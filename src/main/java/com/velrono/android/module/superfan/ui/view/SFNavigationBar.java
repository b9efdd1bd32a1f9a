package com.velrono.android.module.superfan.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;

/**
 * The title bar of the brand sale pages: back on the left, the search box in the middle, the
 * favourites on the right. Clicks go to the NavBarClickListener, whose methods do nothing unless
 * overridden.
 */
public class SFNavigationBar extends LinearLayout {

    public abstract static class NavBarClickListener {
        public void onLeftImageClick() {
        }

        public void onRightViewClick() {
        }

        public void onFavViewClick() {
        }
    }

    private final TextView mBackView;
    private final TextView mSearchView;
    private final TextView mFavView;
    private NavBarClickListener mListener;
    private boolean mShowSearch = true;
    private String mSearchHint;
    private String mTitle;

    public SFNavigationBar(Context context) {
        this(context, null);
    }

    public SFNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int size = Utils.dip2px(context, 44);
        mBackView = newText(context, "<", 18);
        addView(mBackView, new LayoutParams(size, LayoutParams.MATCH_PARENT));
        mSearchHint = context.getString(R.string.sf_search_hint);
        mSearchView = newText(context, mSearchHint, 13);
        mSearchView.setTextColor(Color.parseColor("#999999"));
        mSearchView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        LayoutParams searchLp = new LayoutParams(0, Utils.dip2px(context, 30), 1);
        addView(mSearchView, searchLp);
        mFavView = newText(context, "收藏", 13);
        addView(mFavView, new LayoutParams(size, LayoutParams.MATCH_PARENT));
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftImageClick();
                }
            }
        });
        mSearchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightViewClick();
                }
            }
        });
        mFavView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFavViewClick();
                }
            }
        });
    }

    private static TextView newText(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor("#333333"));
        return view;
    }

    public void setNavBarClickListener(NavBarClickListener listener) {
        mListener = listener;
    }

    /** Without the search box the bar shows its title there. */
    public void setSearchVisible(boolean visible) {
        mShowSearch = visible;
        mSearchView.setText(visible ? mSearchHint : mTitle);
    }

    public void setSearchHint(String hint) {
        mSearchHint = hint;
        if (mShowSearch) {
            mSearchView.setText(hint);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        if (!mShowSearch) {
            mSearchView.setText(title);
        }
    }

    /** The favourites button's distance from the right edge, in pixels. */
    public int getFavIconRightOffset() {
        return mFavView.getWidth() / 2;
    }

    /** Marks the favourites button when there are unread reminders. */
    public void setFavMarked(boolean marked) {
        mFavView.setTextColor(Color.parseColor(marked ? "#ff2f6a" : "#333333"));
    }
}
