/*
 * A product tile for ads with an image, a title, a price prefix and a price, inflated from
 * view_ad_fixed_item inside this LinearLayout. The owner fills the text with updateTextValue and
 * the image with showProImg, which loads the URL through AdGroupViewHelper using the given group
 * callback.
 */
package com.velrono.android.module.ad.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.ui.view.CustomTextView;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.AdGroupViewHelper;

public class AdFixedItemView extends LinearLayout {

    private ImageView mProductImg;
    private CustomTextView mMainTitle;
    private TextView mPricePre;
    private TextView mPrice;

    public AdFixedItemView(Context context) {
        super(context);
        initView(context);
    }

    public AdFixedItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdFixedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without attaching, then added as the only child, so every constructor builds
        // the same tree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_ad_fixed_item, this, false);
        mProductImg = (ImageView) rootView.findViewById(R.id.fixed_main_img);
        mMainTitle = (CustomTextView) rootView.findViewById(R.id.fixed_main_title);
        mPricePre = (TextView) rootView.findViewById(R.id.price_pre);
        mPrice = (TextView) rootView.findViewById(R.id.price);
        this.addView(rootView);
    }

    /**
     * Null or empty values set "" so a reused view shows no text left from earlier data.
     */
    public void updateTextValue(String text, String priceTag, String price) {
        if (!TextUtils.isEmpty(text)){
            mMainTitle.setText(text);
        }else{
            mMainTitle.setText("");
        }

        if (!TextUtils.isEmpty(priceTag)){
            mPricePre.setText(priceTag);
        }else{
            mPricePre.setText("");
        }

        if (!TextUtils.isEmpty(price)){
            mPrice.setText(price);
        }else{
            mPrice.setText("");
        }
    }

    public void showProImg(ImageBean imgBean, AdGroupViewCallback callback) {

        // With no URL the old image is cleared and the view is made INVISIBLE rather than GONE, so
        // it keeps its space in the layout.
        if (imgBean != null && !TextUtils.isEmpty(imgBean.getUrl())) {

            AdGroupViewHelper.requestImage(mProductImg, callback,
                    null, null, imgBean.getUrl(), null);

            mProductImg.setVisibility(View.VISIBLE);
        } else {

            AdGroupViewHelper.clearImage(mProductImg);
            mProductImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the image but leaves its visibility as it is.
     */
    public void clearProImg() {
        AdGroupViewHelper.clearImage(mProductImg);
    }

}
