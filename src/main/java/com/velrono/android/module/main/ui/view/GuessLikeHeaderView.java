/*
 * Shows a full-width banner image at the top of a list, sized from the screen width. updateView
 * loads the header's main image through a handler from the given factory, with a default
 * placeholder. When the header, its image or the factory is missing, it shows the default drawable
 * instead. Either way it then sets the image view's width and height.
 */
package com.velrono.android.module.main.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.EasyImageParam;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.IEasyImageFactory;
import com.velrono.android.basicarc.util.loader.IEasyImageHandler;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.bean.GuessLikeHeaderBean;
import com.velrono.android.module.main.model.GuessLikeModel;

/**
 * 猜你喜欢顶部view
 */

public class GuessLikeHeaderView extends RecycleHeaderView<GuessLikeModel> {

    private ImageView mHeaderView;

    public GuessLikeHeaderView(Context context) {
        super(context);
        initLayout(context);
    }

    public GuessLikeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        mHeaderView = new ImageView(context);
        // This 65 dp height lasts only until the first updateView replaces it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.dip2px(context, 65f));
        mHeaderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mHeaderView, params);
    }

    @Override
    public void updateView(@NonNull GuessLikeModel t, IEasyImageFactory factory) {
        GuessLikeHeaderBean header = t.getHeader();
        int screenWidth = VelronoApplication.SCREEN_WIDTH;
        int height = 0;
        if (header == null || header.getMainImg() == null || factory == null) {
            // The default banner uses a 750 by 80 ratio. On a 1080 px screen, integer division
            // gives 1080 * 80 / 750 = 115 px.
            height = screenWidth * 80 / 750;
            mHeaderView.setImageResource(R.drawable.guess_like_header_default);
        } else {
            int newHeight = header.getMainImg().getHeight();
            int newWidth = header.getMainImg().getWidth();
            if (newHeight > 0 && newWidth > 0) {
                // Keeps the picture's aspect at full screen width. Example: a 750 by 130 picture
                // on a 1080 px screen gives 130 * 1080 / 750 = 187 px.
                height = newHeight * screenWidth / newWidth;
            }
            IEasyImageHandler imageFactory = factory.createImageHandler();
            EasyImageParam imageParam = new EasyImageParam(header.getMainImg().getUrl(), VelronoApplication.instance);
            imageParam.setImageView(mHeaderView).setPlaceHolderId(R.drawable.guess_like_header_default);
            imageFactory.displayImage(imageParam);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeaderView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = height;
        mHeaderView.setLayoutParams(layoutParams);
    }
}
