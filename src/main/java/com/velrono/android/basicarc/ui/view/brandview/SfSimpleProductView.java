package com.velrono.android.basicarc.ui.view.brandview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velrono.android.basicarc.model.bean.EasyImageParam;
import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.ui.view.BaseSfProductView;
import com.velrono.android.basicarc.util.loader.implement.MyEasyImageHandler;

import java.util.List;

/**
 * Small product card: subclasses inflate their layout in init (setting rootView and mIvProduct)
 * and bind in updateView; this base shows the product picture and leaves styles to them.
 */
public abstract class SfSimpleProductView extends BaseSfProductView {

    protected View rootView;
    protected ImageView mIvProduct;
    protected SuperfanProductBean bean;

    public SfSimpleProductView(Context context) {
        super(context);
        init();
    }

    public SfSimpleProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SfSimpleProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected abstract void init();

    /** Shows the product name; subclasses place it in their own view. */
    protected abstract void displayCopyWriting();

    @Override
    public abstract void updateView(SuperfanProductBean superfanProductBean, ProductStyle productStyle);

    /** Loads the product's first picture into mIvProduct. */
    protected void displayMainImage() {
        if (mIvProduct == null) {
            return;
        }
        mIvProduct.setImageDrawable(null);
        List<SuperfanImageBean> images = bean == null ? null : bean.getImageList();
        if (images == null || images.isEmpty() || images.get(0) == null) {
            return;
        }
        String url = images.get(0).getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EasyImageParam param = new EasyImageParam(url, getContext());
        param.setImageView(mIvProduct);
        new MyEasyImageHandler(getContext()).displayImage(param);
    }
}
