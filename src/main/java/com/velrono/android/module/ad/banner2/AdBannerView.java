package com.velrono.android.module.ad.banner2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.module.ad.AdGroupViewHelper;
import com.velrono.android.module.ad.Playable;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.view.BaseAdGroupView;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner group: its frames' main images in a pager that turns every few seconds while
 * playing. A shown page reports its frame; a tap reports the click.
 */
public class AdBannerView extends BaseAdGroupView implements Playable {

    private static final long INTERVAL_MS = 4000;

    private final ViewPager mPager;
    private final List<AdFrame> mFrames = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Drawable mPlaceholder;
    private boolean mPlaying;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mFrames.size() < 2) {
                return;
            }
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mFrames.size(), true);
            mHandler.postDelayed(this, INTERVAL_MS);
        }
    };

    public AdBannerView(Context context) {
        this(context, null);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        mPager.setAdapter(new FrameAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                reportDisplay(position);
            }
        });
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImagePlaceHolder(Drawable placeholder) {
        mPlaceholder = placeholder;
    }

    /** Replaces the pages by the frames among the items (anything else is left out). */
    public void updateWithItems(List<?> items) {
        mFrames.clear();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof AdFrame) {
                    mFrames.add((AdFrame) item);
                }
            }
        }
        mPager.getAdapter().notifyDataSetChanged();
        if (mPlaying) {
            mHandler.removeCallbacks(mNext);
            mHandler.postDelayed(mNext, INTERVAL_MS);
        }
    }

    @Override
    protected void onBindGroup(AdGroup adGroup) {
        updateWithItems(adGroup == null ? null : adGroup.getFrames());
    }

    @Override
    protected void onDisplayImage(AdGroup adGroup) {
        mPager.getAdapter().notifyDataSetChanged();
        reportDisplay(mPager.getCurrentItem());
    }

    private void reportDisplay(int position) {
        if (mCallback != null && position >= 0 && position < mFrames.size()) {
            mCallback.onAdFrameDisplay(mAdGroup, mFrames.get(position));
        }
    }

    @Override
    public void start() {
        if (mPlaying) {
            return;
        }
        mPlaying = true;
        mHandler.postDelayed(mNext, INTERVAL_MS);
    }

    @Override
    public void stop() {
        mPlaying = false;
        mHandler.removeCallbacks(mNext);
    }

    @Override
    public void destroyView() {
        stop();
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    /** The banner is as high as its group's height-to-width ratio makes it at the width it gets. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdGroup != null && mAdGroup.gethDw() > 0) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * mAdGroup.gethDw());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class FrameAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mFrames.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final AdFrame frame = mFrames.get(position);
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageDrawable(mPlaceholder);
            if (frame.getMainImg() != null) {
                AdGroupViewHelper.requestImage(view, mCallback, mAdGroup, frame, frame.getMainImg().getUrl(), mPlaceholder);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onAdFrameClicked(mAdGroup, frame);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
