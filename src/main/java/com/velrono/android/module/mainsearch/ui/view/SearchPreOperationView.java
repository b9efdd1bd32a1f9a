package com.velrono.android.module.mainsearch.ui.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.module.mainsearch.input.model.ActivityItemBean;

/**
 * A promotion picture row of the search input pages: the picture across the row, as high as its
 * width and proportions ask; hidden when there is no picture.
 */
public class SearchPreOperationView extends FrameLayout {

    private final ImageView mPoster;

    public SearchPreOperationView(Context context) {
        super(context);
        int padding = Utils.dip2px(context, 12);
        setPadding(padding, padding / 2, padding, padding / 2);
        mPoster = new ImageView(context);
        mPoster.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mPoster, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** @param sourceId the search source the row shows for */
    public void updatePoster(ActivityItemBean item, String sourceId) {
        updatePoster(item == null ? null : item.getPic());
    }

    public void updatePoster(ImageBean image) {
        if (image == null || !image.isValid()) {
            setVisibility(GONE);
            mPoster.setImageDrawable(null);
            return;
        }
        setVisibility(VISIBLE);
        int width = getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
        LayoutParams params = (LayoutParams) mPoster.getLayoutParams();
        params.height = image.getW() > 0 && image.getH() > 0 ? width * image.getH() / image.getW()
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        mPoster.setLayoutParams(params);
        ImageUtil.with(getContext()).displayImage(mPoster, image.getUrl());
    }
}
