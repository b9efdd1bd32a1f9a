package com.velrono.android.basicarc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrono.android.basicarc.manager.ClockManager;
import com.velrono.android.basicarc.model.bean.EasyImageParam;
import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.ui.view.interfaces.SfProductSalesStateButtonHandler;
import com.velrono.android.basicarc.util.loader.IEasyImageHandler;

import java.util.List;

/**
 * Superfan product cell of a two-column grid: the product's first picture on top and its texts
 * (with the sales-state button when the cell has one) drawn below it.
 */
public class SfGridProductView extends BaseSfProductView {

    /** The page a product row is shown on. */
    public enum TypeFrom {
        NORMAL, SEATCH_PAGE, REMIND_PAGE
    }

    private final ImageView mImage;
    private final SfProductInfoAndStateView mInfo;
    private final boolean mWithButton;
    private String mImageUrl;

    public SfGridProductView(Context context, boolean withButton) {
        super(context);
        mWithButton = withButton;
        setOrientation(VERTICAL);
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size));
        mInfo = new SfProductInfoAndStateView(context);
        addView(mInfo, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size));
    }

    @Override
    protected boolean hasSalesStateButton() {
        return mWithButton;
    }

    @Override
    protected void onButtonHandlerCreated(SfProductSalesStateButtonHandler handler) {
        mInfo.setSfProductSalesStateHandler(handler);
        // "提醒我" sets the product's reminder, "已提醒" cancels it (remind type 0).
        handler.addOnClickButtonListener(new SfProductSalesStateButtonHandler.OnClickButtonListener() {
            @Override
            public void onClickButton(int salesState, SuperfanProductBean product) {
                if ((salesState == SuperfanProductBean.SALES_MODE_REMIND || salesState == SuperfanProductBean.SALES_MODE_REMINDED)
                        && getContext() instanceof Activity) {
                    ClockManager.VelronoClock.onClockViewClick(product, (Activity) getContext(), true,
                            salesState == SuperfanProductBean.SALES_MODE_REMIND ? 1 : 0);
                }
            }
        });
    }

    @Override
    public void updateView(SuperfanProductBean product, ProductStyle productStyle) {
        mInfo.setContent(product, productStyle);
        List<SuperfanImageBean> images = product.getImageList();
        String url = images != null && !images.isEmpty() && images.get(0) != null ? images.get(0).getUrl() : null;
        if (mRefreshVisibleView && url != null && url.equals(mImageUrl)) {
            return;
        }
        mImageUrl = url;
        mImage.setImageDrawable(null);
        if (url != null && mImageFactory != null) {
            IEasyImageHandler handler = mImageFactory.createImageHandler();
            EasyImageParam param = new EasyImageParam(url, getContext());
            param.setImageView(mImage);
            handler.displayImage(param);
        }
    }
}
