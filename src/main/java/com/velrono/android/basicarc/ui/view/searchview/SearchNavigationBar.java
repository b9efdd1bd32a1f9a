package com.velrono.android.basicarc.ui.view.searchview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.lib.R;

/**
 * Search title bar: a back icon on the left, a rounded search box (view_search_bar) holding an
 * exchangeable content view (content_layout), a text button on the right and a bottom line.
 */
public class SearchNavigationBar extends RelativeLayout {

    private ImageView mLeftImage;
    private LinearLayout mSearchBar;
    private FrameLayout mContentLayout;
    private TextView mRightView;
    private View mBottomLine;
    private SearchBarClickListener mListener;

    /**
     * Clicks on the bar's parts; override the ones needed.
     */
    public static class SearchBarClickListener {
        public void onLeftImageClick() {
        }

        public void onRightViewClick() {
        }

        public void onContentLayoutClick() {
        }
    }

    public SearchNavigationBar(Context context) {
        this(context, null);
    }

    public SearchNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density));

        mLeftImage = new ImageView(context);
        mLeftImage.setId(View.generateViewId());
        mLeftImage.setImageResource(R.drawable.icon_back);
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER);
        mLeftImage.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftImageClick();
            }
        });
        LayoutParams lp = new LayoutParams((int) (44 * density), (int) (48 * density));
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(mLeftImage, lp);

        mRightView = new TextView(context);
        mRightView.setId(View.generateViewId());
        mRightView.setText(android.R.string.search_go);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightView.setTextColor(0xFF333333);
        mRightView.setGravity(Gravity.CENTER);
        mRightView.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        mRightView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightViewClick();
            }
        });
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (48 * density));
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(mRightView, lp);

        mSearchBar = new LinearLayout(context);
        mSearchBar.setId(R.id.view_search_bar);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFF2F2F2);
        bg.setCornerRadius(16 * density);
        mSearchBar.setBackgroundDrawable(bg);
        lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (32 * density));
        lp.addRule(RIGHT_OF, mLeftImage.getId());
        lp.addRule(LEFT_OF, mRightView.getId());
        lp.addRule(CENTER_VERTICAL);
        addView(mSearchBar, lp);

        mContentLayout = new FrameLayout(context);
        mContentLayout.setId(R.id.content_layout);
        mContentLayout.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onContentLayoutClick();
            }
        });
        mSearchBar.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(0xFFE5E5E5);
        lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (density / 2)));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBottomLine, lp);
    }

    public void setSearchBarClickListener(SearchBarClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces whatever the search box holds with the view, and shows the box.
     */
    public void setContentView(View contentView) {
        mContentLayout.removeAllViews();
        if (contentView != null) {
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            mContentLayout.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mSearchBar.setVisibility(VISIBLE);
    }

    public void removeContentView() {
        mContentLayout.removeAllViews();
    }

    /** Hides the search box; the back icon and the right button stay. */
    public void hideContentView() {
        mSearchBar.setVisibility(INVISIBLE);
    }

    public void showBottomLine(boolean show) {
        mBottomLine.setVisibility(show ? VISIBLE : GONE);
    }
}
