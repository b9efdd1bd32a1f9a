/*
 * Shows a pop message as a single product image. The constructors inflate a layout holding one
 * ImageView. updateViewInner downloads the bean's main image URL through the loader and reports
 * the outcome to the optional callback. When there is no usable URL, it shows a default drawable
 * and reports failure at once. A click anywhere on the view passes the bean to the base class
 * listener.
 */
package com.velrono.android.basicarc.ui.view.popMessage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velrono.android.basicarc.controller.popmessage.CreatePopMessageCallback;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.PopMessageBean;
import com.velrono.android.basicarc.util.loader.ImageData;
import com.velrono.android.basicarc.util.loader.Loader;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageBuilder;
import com.velrono.android.lib.R;

public class BitmapPopMessageView extends BasePopMessageView {

    private ImageView mProductImg;

    public BitmapPopMessageView(Context context) {
        super(context);
        initView(context);
    }

    public BitmapPopMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(R.drawable.pop_message_window_bg);
        LayoutInflater.from(context).inflate(R.layout.bitmap_pop_message_layout, this);
        // The view is looked up on this layout because inflate attached the layout to this view.
        mProductImg = (ImageView) findViewById(R.id.iv_main_product_bg);
    }

    @Override
    protected boolean updateViewInner(@NonNull final PopMessageBean bean, final CreatePopMessageCallback callback) {
        ImageBean imageBean = bean.getMainImageBean();
        if (imageBean != null && !TextUtils.isEmpty(imageBean.getUrl())) {
            // The callback is reported only from the finish and failure events, because loadStart
            // does nothing.
            new VelronoImageBuilder(getContext(), imageBean.getUrl()).setBitmapType(0).setPropertyListener(new Loader.IDisplayImgEvent() {
                @Override
                public void loadStart(String url, ImageData info) {

                }

                @Override
                public void loadFinish(String url, ImageData info) {
                    // A finished load can still carry no valid image. That counts as failure, and
                    // the image view keeps its previous content.
                    if (info == null || !info.isValidObj()) {
                        if (callback != null)
                            callback.createFail();
                    } else {
                        mProductImg.setImageDrawable(info.getDrawable());
                        if (callback != null)
                            callback.createSuccess();
                    }
                }

                @Override
                public void loadFail(String url, ImageData info) {
                    if (callback != null)
                        callback.createFail();
                }
            }).build().downloadImage(imageBean.getUrl(), 0);
        } else {
            // With no image bean or an empty URL, no download starts: the default picture is shown
            // and failure is reported right away.
            mProductImg.setImageResource(R.drawable.pop_message_product_default);
            if (callback != null)
                callback.createFail();
        }
        // Set on every update, whatever the image outcome. It captures this bean, so the next
        // update replaces it with a listener for the new bean.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(bean);
                }
            }
        });
        // Returns true even when the image later fails; only the callback reflects the load
        // outcome.
        return true;
    }
}
