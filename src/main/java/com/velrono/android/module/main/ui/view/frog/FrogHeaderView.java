/*
 * Top banner of the activity list: a GIF-capable image view spanning the width, showing a bundled
 * default image until the model's header loads. updateView asks the given factory for a handler
 * and loads the header URL with the default as placeholder. When the header reports its size, it
 * resizes the view to screen width with the matching aspect ratio.
 */
package com.velrono.android.module.main.ui.view.frog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.EasyImageParam;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.loader.IEasyImageFactory;
import com.velrono.android.basicarc.util.loader.IEasyImageHandler;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.model.FrogModel;
import com.velrono.android.module.main.ui.view.RecycleHeaderView;

import pl.droidsonroids.gif.GifImageView;

/**
 * 活动页面的头部View
 */
public class FrogHeaderView extends RecycleHeaderView<FrogModel> {

    private ImageView mHeaderView;

    public FrogHeaderView(Context context) {
        super(context);
        initLayout(context);
    }

    public FrogHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public FrogHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }


    private void initLayout(Context context) {
        setBackgroundColor(Color.parseColor("#f6f6f6"));
        // A GifImageView is used so animated headers can play; it is still an ImageView.
        mHeaderView = new GifImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mHeaderView.setImageResource(R.drawable.frog_title);
        // Height wraps the content until updateView receives the header's dimensions.
        addView(mHeaderView, lp);
    }

    @Override
    public void updateView(@NonNull FrogModel model, IEasyImageFactory imageFactory) {
        // A null model is treated the same as a model with no header.
        ImageBean headerImgBean = model != null ? model.getHeader() : null;

        String url = null;
        int w = 0;
        int h = 0;
        if (headerImgBean != null) {
            url = headerImgBean.getUrl();
            w = headerImgBean.getW();
            h = headerImgBean.getH();
        }

        IEasyImageHandler handler = imageFactory.createImageHandler();
        // The load is requested even when url is null; the placeholder is set on the parameters in
        // either case.
        EasyImageParam imageParam = new EasyImageParam(url, VelronoApplication.instance);
        imageParam.setImageView(mHeaderView)
                .setPlaceHolderId(R.drawable.frog_title);
        handler.displayImage(imageParam);
        // Height is screen width * h / w, truncated to int. Example: a 750x300 header on a 1080 px
        // screen gives 1080*300/750 = 432 px. Unless both sizes are positive, the earlier layout
        // params stay in place.
        if (h > 0 && w > 0) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(VelronoApplication.SCREEN_WIDTH,
                    (int) (VelronoApplication.SCREEN_WIDTH * 1.0f * h / w));
            mHeaderView.setLayoutParams(lp);
        }
    }
}
