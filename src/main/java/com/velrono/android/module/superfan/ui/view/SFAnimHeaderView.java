package com.velrono.android.module.superfan.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.general.support.scrollable.CanScrollVerticallyDelegate;
import com.velrono.android.basicarc.model.bean.SearchHotWordsBean;
import com.velrono.android.basicarc.ui.view.SimpleMarqueeView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.superfan.general.util.SFSearchBarClickListener;

import java.util.List;

/**
 * The big header of the brand sale list: a title row (back, favourites) over a search box rolling
 * through the hot words while started. It fades as the list scrolls it away; in atmosphere mode
 * (over the atmosphere image) its texts are white.
 */
public class SFAnimHeaderView extends LinearLayout {

    private final LinearLayout mTitleRow;
    private final TextView mBackView;
    private final TextView mTitleView;
    private final TextView mFavView;
    private final SimpleMarqueeView mMarqueeView;
    private final HotWordsLoader mHotWordsLoader;
    private SFSearchBarClickListener mListener;
    private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
    private boolean mNormalTitle;
    private boolean mAtmosphereMode;

    public SFAnimHeaderView(Context context) {
        this(context, null);
    }

    public SFAnimHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int size = Utils.dip2px(context, 44);
        mTitleRow = new LinearLayout(context);
        mTitleRow.setOrientation(HORIZONTAL);
        mTitleRow.setGravity(Gravity.CENTER_VERTICAL);
        mBackView = newText(context, "<", 18);
        mTitleRow.addView(mBackView, new LayoutParams(size, size));
        mTitleView = newText(context, "品牌特卖", 17);
        mTitleRow.addView(mTitleView, new LayoutParams(0, size, 1));
        mFavView = newText(context, "收藏", 14);
        mTitleRow.addView(mFavView, new LayoutParams(size, size));
        addView(mTitleRow, new LayoutParams(LayoutParams.MATCH_PARENT, size));

        mMarqueeView = new SimpleMarqueeView(context);
        mMarqueeView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        LayoutParams marqueeLp = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 32));
        int margin = Utils.dip2px(context, 12);
        marqueeLp.setMargins(margin, 0, margin, Utils.dip2px(context, 6));
        addView(mMarqueeView, marqueeLp);

        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftImageClick();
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
        mMarqueeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onContentLayoutClick(mMarqueeView.getCurrentData());
                }
            }
        });
        mHotWordsLoader = new HotWordsLoader(context, new HotWordsLoader.Listener() {
            @Override
            public void onHotWords(List<SearchHotWordsBean.HotWordsElement> words) {
                mMarqueeView.setData(words);
            }
        });
        updateColors();
    }

    private static TextView newText(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    public void setSearchBarClickListener(SFSearchBarClickListener listener) {
        mListener = listener;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mCanScrollVerticallyDelegate = delegate;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mCanScrollVerticallyDelegate != null) {
            return mCanScrollVerticallyDelegate.canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }

    /** A normal title is the plain bar: the title row only, without the search box. */
    public void setNormalTitle(boolean normalTitle) {
        mNormalTitle = normalTitle;
        mMarqueeView.setVisibility(normalTitle ? GONE : VISIBLE);
        updateColors();
    }

    public void setAtmosphereMode(boolean atmosphereMode) {
        mAtmosphereMode = atmosphereMode;
        updateColors();
    }

    /** Loads the hot words of the tab (key); force asks again for words loaded before. */
    public void updateHotWords(String key, boolean force) {
        mHotWordsLoader.load(force);
    }

    /** The list scrolled the header by dx of maxY: the search box fades out. */
    public void onScrollChanged(int dx, int maxY) {
        float fraction = maxY <= 0 ? 0f : Math.min(1f, Math.max(0f, (float) dx / maxY));
        mMarqueeView.setAlpha(1f - fraction);
    }

    public void start() {
        mMarqueeView.startFlipping();
    }

    public void stop() {
        mMarqueeView.stopFlipping();
    }

    public void destroy() {
        stop();
        mHotWordsLoader.cancel();
    }

    private void updateColors() {
        boolean light = mAtmosphereMode;
        int textColor = light ? Color.WHITE : Color.parseColor("#333333");
        setBackgroundColor(light ? Color.TRANSPARENT : Color.WHITE);
        mBackView.setTextColor(textColor);
        mTitleView.setTextColor(textColor);
        mFavView.setTextColor(textColor);
    }
}
