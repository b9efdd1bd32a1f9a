/*
 * Shows a pop message with a title, a subtitle and a main product image. The constructors inflate
 * the layout and cache its five child views. updateViewInner fills the two title rows through
 * showTitleView, which may load a small prefix icon for each row. It then loads the main image and
 * reports the result to the optional callback. Each async load writes its URL into the target
 * view's tag when it starts. A result is applied only while the tag is still that same URL object,
 * so late results from an earlier update are dropped.
 */
package com.velrono.android.basicarc.ui.view.popMessage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.basicarc.controller.popmessage.CreatePopMessageCallback;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.PopMessageBean;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.lib.R;

public class GraphicPopMessageView extends BasePopMessageView{

    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private ImageView mProductImg;
    private ImageView mTitlePrefixImg;
    private ImageView mSubTitlePrefixImg;

    public GraphicPopMessageView(Context context) {
        super(context);
        initView(context);
    }

    public GraphicPopMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(R.drawable.pop_message_window_bg);
        View view = LayoutInflater.from(context).inflate(R.layout.graphic_pop_message_layout, this);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mSubTitleTv = (TextView) view.findViewById(R.id.tv_sub_title);
        mProductImg = (ImageView) view.findViewById(R.id.iv_main_product_bg);
        mTitlePrefixImg = (ImageView) view.findViewById(R.id.iv_title_prefix_img);
        mSubTitlePrefixImg = (ImageView) view.findViewById(R.id.iv_sub_title_prefix_img);
    }

    @Override
    protected boolean updateViewInner(@NonNull final PopMessageBean bean, final CreatePopMessageCallback callback) {
        // Titles are filled and their prefix icons start loading before the main image. Title icon
        // results never affect the callback.
        showTitleView(mTitleTv, mTitlePrefixImg, bean.getTitleBean());
        showTitleView(mSubTitleTv, mSubTitlePrefixImg, bean.getSubtitleBean());
        ImageBean imageBean = bean.getMainImageBean();
        // A null image bean shows the default picture. A non-null bean with an empty URL reports
        // failure but leaves the image view as it was.
        if (imageBean != null) {
            final String url = imageBean.getUrl();
            if (!TextUtils.isEmpty(url)) {
                ImageUtil.with(getContext()).loadImage(url, new ImageListener() {

                    @Override
                    public void onStart(ImageJob job) {
                        // Marks the view with this request's URL object, so the identity checks
                        // below can recognise results for this request.
                        mProductImg.setTag(url);
                    }

                    @Override
                    public void onSuccess(ImageData data, ImageJob job, boolean isCache) {
                        // Reference comparison: a result is applied only if no later request has
                        // put a different URL object into the tag.
                        if (mProductImg.getTag() == url) {
                            mProductImg.setImageDrawable(data.getDrawable());
                            if (callback != null) {
                                callback.createSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(ImageError error, ImageJob job) {
                        if (mProductImg.getTag() == url) {
                            if (callback != null) {
                                callback.createFail();
                            }
                        }
                    }
                });
            } else {
                // An empty URL fails at once with no download and no change to the image view.
                if (callback != null) {
                    callback.createFail();
                }
            }
        } else {
            mProductImg.setImageResource(R.drawable.pop_message_product_default);
            if (callback != null) {
                callback.createFail();
            }
        }
        // Replaced on every update. It captures the current bean, so a click always reports the
        // last bean shown.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onClick(bean);
            }
        });
        return true;
    }

    /**
     * Sets the row text and hides the prefix icon. The icon becomes visible only if its image
     * loads, and the tag check is still true when it arrives. A null title bean clears the text
     * and hides the icon.
     */
    private void showTitleView(@NonNull TextView textView, @NonNull final ImageView prefixImageView, PopMessageBean.PopMessageTitleBean titleBean) {
        if (titleBean != null) {
            textView.setText(titleBean.getText());
            final String url = titleBean.getImageUrl();
            // Hidden before loading, so a row whose icon fails or has no URL shows no stale icon
            // from an earlier bean.
            prefixImageView.setVisibility(GONE);

            if (!TextUtils.isEmpty(url)) {
                ImageUtil.with(getContext()).loadImage(url, new ImageListener() {
                    @Override
                    public void onStart(ImageJob job) {
                        // Tags the icon view with this URL object, so a result from an older
                        // request for the same view is ignored.
                        prefixImageView.setTag(url);
                    }

                    @Override
                    public void onSuccess(ImageData data, ImageJob job, boolean isCache) {
                        if (prefixImageView.getTag() == url) {
                            prefixImageView.setVisibility(VISIBLE);
                            prefixImageView.setImageDrawable(data.getDrawable());
                        }
                    }

                    // On error the icon stays hidden, since it was set to GONE before the load.
                    @Override
                    public void onError(ImageError error, ImageJob job) {

                    }
                });
            }
        } else {
            prefixImageView.setVisibility(GONE);
            textView.setText("");
        }
    }

}
