/*
 * Shows one product inside a brand card as a vertical layout: product image, coupon text, product
 * name and a colored price with its prefix. init inflates view_brand4b_product into this view and
 * binds the child views, so it must have run before updateView writes to them. updateView stores
 * the bean in the inherited field and then calls each display step in turn; each step hides its
 * views when its data is missing.
 */
package com.velrono.android.basicarc.ui.view.brandview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.ui.view.CustomTextView;
import com.velrono.android.lib.R;

/**
 * 品牌和商品-品牌中的商品view
 *
 */

public class Brand4BProductView extends SfSimpleProductView {

    private TextView mTvPricePre;//价格前缀
    private TextView mTvPrice;//价格
    private CustomTextView mTvCopyWriting;//文案
    private TextView tvManjian;//满减
    /**
     * ARGB color applied to the price and to the last character of its prefix; setPriceColor only
     * affects later displayPrice calls.
     */
    private int mPriceColor = 0xfff80046;//价格显示颜色

    public Brand4BProductView(Context context) {
        super(context);
    }

    public Brand4BProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public Brand4BProductView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {

        setOrientation(VERTICAL);

        // Inflating with this as parent attaches the layout's children directly and returns this
        // view, so rootView is the cell itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_brand4b_product, this);
        mIvProduct = ((ImageView) rootView.findViewById(R.id.iv_product));

        mTvCopyWriting = (CustomTextView) rootView.findViewById(R.id.tv_copy_writing);
        mTvPrice = (TextView) rootView.findViewById(R.id.tv_price);
        tvManjian = (TextView) rootView.findViewById(R.id.tv_manjian);
        mTvPricePre = (TextView) rootView.findViewById(R.id.tv_price_pre);
    }

    /**
     * 设置价格显示颜色
     */
    public void setPriceColor(int priceColor) {
        mPriceColor = priceColor;
    }

    @Override
    public void updateView(SuperfanProductBean superfanProductBean, ProductStyle productStyle) {
        this.bean = superfanProductBean;

        displayMainImage();
        // 显示满减
        displayManjian(superfanProductBean);
        // 显示文案
        displayCopyWriting();
        // 显示价格
        displayPrice(superfanProductBean);

    }

    private void displayManjian(SuperfanProductBean superfanProductBean) {
        // Coupon text is shown only when present; a null bean or empty text hides the view.
        if (superfanProductBean != null) {
            String couponseInfo = superfanProductBean.getCouponseInfo();
            if (!TextUtils.isEmpty(couponseInfo)) {
                tvManjian.setVisibility(VISIBLE);
                tvManjian.setText(couponseInfo);
            } else {
                tvManjian.setVisibility(GONE);
            }
        } else {
            tvManjian.setVisibility(GONE);
        }
    }

    @Override
    protected void displayCopyWriting() {
        // INVISIBLE rather than GONE keeps the name's space in the layout, so cells with and
        // without a name stay the same height.
        String text = bean == null ? null : bean.getProductName();
        if (TextUtils.isEmpty(text)) {
            mTvCopyWriting.setVisibility(INVISIBLE);

        } else {
            mTvCopyWriting.setVisibility(VISIBLE);
            mTvCopyWriting.setText(text);
        }
    }

    /**
     * 显示价格
     */
    private void displayPrice(SuperfanProductBean product) {
        // Both price views appear only for a non-empty real price. The prefix comes from the
        // product style when it has a non-empty prefix tip, else the default, so preTip is never
        // empty and preTip.length() - 1 is a valid start; only its last character is colored, e.g.
        // the trailing ¥ of the default.
        if (product != null) {
            String realPrice = product.getRealPrice();
            if (!TextUtils.isEmpty(realPrice)) {
                // 这里只显示前缀
                String preTip = isStyleValid(product.getProductStyle()) ?
                        product.getProductStyle().getRealPriceStyle().getPrefixTip() :
                        "到手价¥";
                mTvPrice.setVisibility(VISIBLE);
                mTvPricePre.setVisibility(VISIBLE);
                mTvPrice.setText(realPrice);
                mTvPrice.setTextColor(mPriceColor);
                SpannableString span2 = new SpannableString(preTip);
                span2.setSpan(new ForegroundColorSpan(mPriceColor),
                        preTip.length() - 1, preTip.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvPricePre.setText(span2);
            } else {
                mTvPrice.setVisibility(GONE);
                mTvPricePre.setVisibility(GONE);
            }

        } else {
            mTvPrice.setVisibility(GONE);
            mTvPricePre.setVisibility(GONE);
        }
    }

    private boolean isStyleValid(ProductStyle productStyle) {
        return productStyle != null && productStyle.getRealPriceStyle() != null &&
                !TextUtils.isEmpty(productStyle.getRealPriceStyle().getPrefixTip());
    }
}
