package com.velrono.android.basicarc.ui.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrono.android.basicarc.model.bean.Banner;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

/**
 * Banner row of a superfan category list: the banner picture across the row at the given width
 * to height ratio; the "b" layout style insets it from the sides.
 */
public class SuperfanCatAdView extends FrameLayout {

    private static final String STYLE_B = "b";

    private final ImageView mPoster;

    public SuperfanCatAdView(BaseSherlockActivity activity) {
        super(activity);
        mPoster = new ImageView(activity);
        mPoster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPoster, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void updatePoster(Banner banner, float ratio, String versionStyle) {
        int inset = STYLE_B.equalsIgnoreCase(versionStyle) ? (int) (10 * getResources().getDisplayMetrics().density) : 0;
        setPadding(inset, inset / 2, inset, inset / 2);
        int width = Resources.getSystem().getDisplayMetrics().widthPixels - 2 * inset;
        LayoutParams lp = (LayoutParams) mPoster.getLayoutParams();
        lp.height = ratio > 0 ? (int) (width / ratio) : LayoutParams.WRAP_CONTENT;
        mPoster.setLayoutParams(lp);
        if (banner == null || banner.getImage() == null || banner.getImage().getUrl() == null) {
            mPoster.setImageDrawable(null);
            return;
        }
        mPoster.setVisibility(View.VISIBLE);
        ImageUtil.with(getContext()).displayImage(mPoster, banner.getImage().getUrl());
    }
}
