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
import com.velrono.android.module.superfan.general.util.SFSearchBarClickListener;

/**
 * The small bar of the brand sale list that shows once its big header has scrolled away: back,
 * a search entry and the favourites. It fades in with the scroll; in atmosphere mode (over the
 * atmosphere image) its texts are white.
 */
public class SFSimpleNavView extends LinearLayout {

    private final TextView mBackView;
    private final TextView mSearchView;
    private final TextView mFavView;
    private SFSearchBarClickListener mListener;
    private boolean mNormalTitle;
    private boolean mAtmosphereMode;

    public SFSimpleNavView(Context context) {
        this(context, null);
    }

    public SFSimpleNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = Utils.dip2px(context, 44);
        mBackView = newText(context, "<");
        addView(mBackView, new LayoutParams(size, size));
        mSearchView = newText(context, context.getString(R.string.sf_search_hint));
        addView(mSearchView, new LayoutParams(0, size, 1));
        mFavView = newText(context, "收藏");
        addView(mFavView, new LayoutParams(size, size));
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
                    mListener.onContentLayoutClick(null);
                }
            }
        });
        mFavView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightViewClick();
                }
            }
        });
        updateColors();
    }

    private static TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    public void setSearchBarClickListener(SFSearchBarClickListener listener) {
        mListener = listener;
    }

    /** A normal title is always shown, with a white background; otherwise it fades in with the scroll. */
    public void setNormalTitle(boolean normalTitle) {
        mNormalTitle = normalTitle;
        setAlpha(normalTitle ? 1f : 0f);
        updateColors();
    }

    public void setAtmosphereMode(boolean atmosphereMode) {
        mAtmosphereMode = atmosphereMode;
        updateColors();
    }

    /** The big header scrolled by dx of maxY. */
    public void onScrollChanged(int dx, int maxY) {
        if (mNormalTitle) {
            return;
        }
        setAlpha(maxY <= 0 ? 1f : Math.min(1f, Math.max(0f, (float) dx / maxY)));
    }

    private void updateColors() {
        boolean light = mAtmosphereMode && !mNormalTitle;
        int textColor = light ? Color.WHITE : Color.parseColor("#333333");
        setBackgroundColor(light ? Color.TRANSPARENT : Color.WHITE);
        mBackView.setTextColor(textColor);
        mSearchView.setTextColor(light ? Color.WHITE : Color.parseColor("#999999"));
        mFavView.setTextColor(textColor);
    }
}
