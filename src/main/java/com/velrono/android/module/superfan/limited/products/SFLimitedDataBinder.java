package com.velrono.android.module.superfan.limited.products;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.IDataSourceInterceptor;

/**
 * Fills a product row of the brand sale lists (the row layouts are empty containers; the binder
 * builds its image, name, price and button into them once). A grid cell stacks them, a whole-line
 * row puts the image on the left. The button tells whether the session is on (buy) or still to
 * come (remind). Images follow the adapter's data source strategy: while it allows only cached
 * images they come from the cache, and refreshImage loads them fully later.
 */
public class SFLimitedDataBinder {

    /** Session states: before, between (about to start), on, after. */
    private static final int SESSION_BETWEEN = 1;
    private static final int SESSION_ENDED = 3;

    private static final int ID_IMAGE = 0x5f0001;
    private static final int ID_NAME = 0x5f0002;
    private static final int ID_PRICE = 0x5f0003;
    private static final int ID_BUTTON = 0x5f0004;

    private final boolean mWholeLine;

    public SFLimitedDataBinder(boolean wholeLine) {
        mWholeLine = wholeLine;
    }

    public void bindData(BaseViewHolder holder, SuperfanProductBean bean, int sessionState,
            IDataSourceInterceptor interceptor) {
        LinearLayout root = ensureViews(holder);
        if (bean == null || root == null) {
            return;
        }
        TextView name = holder.getView(ID_NAME);
        name.setText(bean.getProductName());
        TextView price = holder.getView(ID_PRICE);
        price.setText(TextUtils.isEmpty(bean.getProductPrice()) ? "" : "¥" + bean.getProductPrice());
        TextView button = holder.getView(ID_BUTTON);
        button.setText(sessionState <= SESSION_BETWEEN ? "提醒我" : sessionState == SESSION_ENDED ? "已结束" : "马上抢");
        button.setEnabled(sessionState != SESSION_ENDED);
        loadImage(holder, bean, interceptor);
    }

    public void recycleImages(BaseViewHolder holder) {
        ImageView image = holder.getView(ID_IMAGE);
        if (image != null) {
            image.setImageDrawable(null);
            image.setTag(null);
        }
    }

    /** Loads the image again, from any source, if the row shows value. */
    public void refreshImage(BaseViewHolder holder, MixedType value, IDataSourceInterceptor interceptor) {
        if (value instanceof SuperfanProductBean && holder.getView(ID_IMAGE) != null) {
            loadImage(holder, (SuperfanProductBean) value, null);
        }
    }

    private void loadImage(BaseViewHolder holder, SuperfanProductBean bean, IDataSourceInterceptor interceptor) {
        ImageView image = holder.getView(ID_IMAGE);
        String url = bean.getImageList() == null || bean.getImageList().isEmpty()
                || bean.getImageList().get(0) == null ? null : bean.getImageList().get(0).getUrl();
        if (TextUtils.isEmpty(url)) {
            image.setImageDrawable(null);
            return;
        }
        ImageRequestConfig config = ImageRequestConfig.deFaultConfig();
        if (interceptor != null) {
            config.setDataSourceStrategy(interceptor);
        }
        ImageUtil.with(image.getContext()).displayImage(image, url, config);
    }

    private LinearLayout ensureViews(BaseViewHolder holder) {
        if (!(holder.itemView instanceof LinearLayout)) {
            return null;
        }
        LinearLayout root = (LinearLayout) holder.itemView;
        if (holder.getView(ID_IMAGE) != null) {
            return root;
        }
        Context context = root.getContext();
        int padding = Utils.dip2px(context, 6);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(mWholeLine ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        image.setId(ID_IMAGE);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int imageSize = Utils.dip2px(context, mWholeLine ? 110 : 165);
        root.addView(image, new LinearLayout.LayoutParams(
                mWholeLine ? imageSize : ViewGroup.LayoutParams.MATCH_PARENT, imageSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(mWholeLine ? padding : 0, padding, 0, 0);
        TextView name = new TextView(context);
        name.setId(ID_NAME);
        name.setMaxLines(2);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        name.setTextColor(Color.parseColor("#333333"));
        texts.addView(name);
        TextView price = new TextView(context);
        price.setId(ID_PRICE);
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        price.setTextColor(Color.parseColor("#ff2f6a"));
        texts.addView(price);
        TextView button = new TextView(context);
        button.setId(ID_BUTTON);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#ff2f6a"));
        texts.addView(button);
        root.addView(texts, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
