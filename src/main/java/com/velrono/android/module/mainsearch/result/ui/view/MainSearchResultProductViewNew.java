/*
 * Fills one search-result product row from a MainSearchProductBean: the main picture, a title with
 * an optional text or image prefix, city and shop name, a price with a prefix and styled decimals,
 * sales info, a corner badge, a coupon block and a go-to-shop tip. updateProductView is the entry
 * point and must run first, because it stores the image factory that the picture and corner-badge
 * loads need. Asynchronous loads store their ImageJob in the target view's tag and apply a result
 * only while the tag still holds that job, so a rebound row never shows a previous product's
 * image. refreshImage later reloads only the main picture.
 */
package com.velrono.android.module.mainsearch.result.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.ui.view.CouponView;
import com.velrono.android.basicarc.ui.view.TangFontImageSpan;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.basicarc.util.loader.IEasyImageFactory;
import com.velrono.android.basicarc.util.loader.IEasyImageHandler;
import com.velrono.android.lib.R;
import com.velrono.android.module.mainsearch.result.MainSearchResultUtil;
import com.velrono.android.module.mainsearch.result.bean.ImageRefreshable;
import com.velrono.android.module.mainsearch.result.bean.MainSearchProductBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchProductStyle;
import com.velrono.android.module.mainsearch.result.bean.MainSearchProductStyleBean;

public class MainSearchResultProductViewNew extends LinearLayout implements ImageRefreshable<MainSearchProductBean> {
    /**
     * Selectors passed to getProductStyleByType to pick the title, price or coupon sub-style of a
     * product.
     */
    private static final int TITLE_STYLE = 0;
    private static final int PRICE_STYLE = 1;
    private static final int VELRONO_STYLE = 2;

    /**
     * 前缀类型：无前缀
     */
    private static final int PREFIX_TYPE_NONE = 0;

    /**
     * 前缀类型：文字前缀
     */
    private static final int PREFIX_TYPE_TEXT = 1;

    /**
     * 前缀类型：图片前缀
     */
    private static final int PREFIX_TYPE_IMAGE = 2;

    /**
     * 背景：绿色背景
     */
    public static final int VELRONO_UIMODE_GREEN = 0;

    /**
     * 背景：金额
     */
    public static final int VELRONO_UIMODE_FAN_AMOUNT = 1;

    /**
     * 背景：满减券
     */
    public static final int VELRONO_UIMODE_FULL_CUT = 2;

    /**
     * 背景：红色背景文字
     */
    public static final int VELRONO_UIMODE_TEXT_WITH_RED_BACKGROUND = 3;

    /**
     * 背景：白色背景文字
     */
    public static final int VELRONO_UIMODE_TEXT_WITH_WHITE_BACKGROUND = 4;

    public static final int VELRONO_UIMODE_IMAGE = 5;

    public static final int VELRONO_UIMODE_IMAGE_TEXT = 6;

    /**
     * Kept from initView and used by updateImage to obtain the image loader.
     */
    private Context mContext;

    /**
     * 左图
     */
    private ImageView mIvLeftImage;

    /**
     * 标题
     */
    private TextView mTvTitle;

    /**
     * 地区
     */
    private TextView mTvAddress;

    /**
     * 店名
     */
    private TextView mTvShopName;

    /**
     * 价格
     */
    private TextView mTvPrice;

    /**
     * 价格前缀
     */
    private TextView mTvPricePrefix;

    /**
     * 角标
     */
    private ImageView mIvCorner;

    /**
     * 返利样式
     */
    private CouponView mCvVelronoStyle;

    /**
     * 销售信息
     */
    private TextView mTvSaleNum;

    /**
     * 去店铺提示
     */
    private TextView mTvGoShop;

    /**
     * Set by updateProductView and null until then, so updateImage and the corner-badge download
     * do nothing before the first bind.
     */
    private IEasyImageFactory mEasyImageFactory;

    public MainSearchResultProductViewNew(Context context) {
        super(context);
        initView(context);
    }

    public MainSearchResultProductViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainSearchResultProductViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this. The layout is inflated with this view as its root and attached
     * to it, so the returned view is this row, and each child lookup searches within it.
     */
    protected void initView(Context context) {
        mContext = context;
        View accountEntry = LayoutInflater.from(context).inflate(R.layout.item_main_search_result_product_new, this);
        mIvLeftImage = (ImageView) accountEntry.findViewById(R.id.item_home_search_result_product_post);
        mIvCorner = (ImageView) accountEntry.findViewById(R.id.item_home_search_result_product_tag_iv);
        mTvTitle = (TextView) accountEntry.findViewById(R.id.item_home_search_result_product_name);
        mTvAddress = (TextView) accountEntry.findViewById(R.id.item_info_middle_address);
        mTvShopName = (TextView) accountEntry.findViewById(R.id.item_info_middle_shop_name);
        mTvPrice = (TextView) accountEntry.findViewById(R.id.item_home_search_result_product_price);
        mTvPricePrefix = (TextView) accountEntry.findViewById(R.id.item_home_search_result_product_price_fre);
        mCvVelronoStyle = (CouponView) accountEntry.findViewById(R.id.item_info_velrono_style);
        mTvSaleNum = (TextView) accountEntry.findViewById(R.id.item_sales_num);
        mTvGoShop = (TextView) accountEntry.findViewById(R.id.item_info_go_shop);
    }

    public void updateProductView(MainSearchProductBean productBean, IEasyImageFactory easyImageFactory) {
        // With a null bean or factory the row keeps whatever it showed before. The factory is
        // stored before updateImage and updateCornerImage because both check it.
        if (productBean == null || easyImageFactory == null) {
            return;
        }
        mEasyImageFactory = easyImageFactory;
        updateImage(productBean.getPic());
        updateTitle(productBean);
        updateAddressAndShop(productBean.getCity(), productBean.getShop_name());
        updatePrice(productBean);
        updateSaleInfo(productBean.getSale_info());
        updateCornerImage(productBean.getCorner());
        updateVelronoStyle(productBean);
        updateGoShop(productBean);
    }

    private void updateImage(String url) {
        if (mEasyImageFactory != null) {
            IEasyImageHandler iEasyImageHandler = mEasyImageFactory.createImageHandler();
            // The default search background is shown as the placeholder, and the handler from the
            // factory becomes the data source strategy for this request.
            ImageRequestConfig requestConfig = new ImageRequestConfig().setDefaultImageResId(R.drawable.default_search_bg).setDataSourceStrategy(iEasyImageHandler);
            ImageUtil.with(mContext).displayImage(mIvLeftImage, url, requestConfig);
        }
    }

    private void updateTitle(MainSearchProductBean productBean) {
        // Clearing the tag stops callbacks from any title-prefix download still running for an
        // earlier product, since they compare the tag to their own job.
        mTvTitle.setTag(null);
        MainSearchProductStyleBean productStyleBean = getProductStyleByType(TITLE_STYLE, productBean);
        if (productStyleBean != null) {
            // With a text prefix, the tip and the title are joined with no separator, so tip "New"
            // and title "Shoes" show as "NewShoes". A missing style or an unknown prefix type
            // falls back to the plain title.
            switch (productStyleBean.getPrefix_type()) {
                case PREFIX_TYPE_NONE:
                    updateTitleText(productBean.getTitle());
                    break;
                case PREFIX_TYPE_TEXT:
                    updateTitleText(Utils.nullToBlank(productStyleBean.getPrefix_tip()) + Utils.nullToBlank(productBean.getTitle()));
                    break;
                // The plain title is shown at once and is replaced by the image-prefixed version
                // only if the download succeeds.
                case PREFIX_TYPE_IMAGE:
                    updateTitleText(productBean.getTitle());
                    downloadTitleImage(productBean, productStyleBean.getPrefix_img());
                    break;
                default:
                    updateTitleText(productBean.getTitle());
                    break;
            }
        } else {
            updateTitleText(productBean.getTitle());
        }
    }

    private void updateAddressAndShop(String city, String shop_name) {
        // Each field is removed from the layout (GONE) when its value is null or empty.
        if (!TextUtils.isEmpty(city)) {
            mTvAddress.setVisibility(VISIBLE);
            mTvAddress.setText(city);
        } else {
            mTvAddress.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(shop_name)) {
            mTvShopName.setVisibility(VISIBLE);
            mTvShopName.setText(shop_name);
        } else {
            mTvShopName.setVisibility(GONE);
        }
    }

    private void updatePrice(MainSearchProductBean productBean) {
        // An empty price hides both price views with INVISIBLE, so they keep their space.
        // Otherwise the prefix follows the price style, and "¥" is used when the product has no
        // style at all.
        if (TextUtils.isEmpty(productBean.getPrice())) {
            mTvPrice.setVisibility(INVISIBLE);
            mTvPricePrefix.setVisibility(INVISIBLE);
        } else {
            MainSearchProductStyleBean productStyleBean = getProductStyleByType(PRICE_STYLE, productBean);
            updatePricePrefixWithStyle(productStyleBean, "¥");
            setPriceText(productBean.getPrice());
            mTvPrice.setVisibility(VISIBLE);
        }
    }

    private void updateSaleInfo(String saleInfo) {
        // TextView shows a null value as empty text.
        mTvSaleNum.setText(saleInfo);
    }

    private void updateCornerImage(ImageBean cornerBean) {
        // The badge starts hidden on every bind and becomes visible only when the current download
        // succeeds.
        mIvCorner.setVisibility(GONE);
        if (null == cornerBean) {
            // A non-job tag makes any earlier badge download's callback fail its tag check.
            mIvCorner.setTag("");
            return;
        }

        final String cornerUrl = cornerBean.getUrl();
        mIvCorner.setTag(cornerUrl);
        if (!TextUtils.isEmpty(cornerUrl) && mEasyImageFactory != null) {
            int w = cornerBean.getW();
            int h = cornerBean.getH();

            // When both sizes are non-positive, nothing is downloaded and the badge stays hidden.
            // The tag is now the URL string, which no job matches.
            if (w <= 0 && h <= 0) {
                return;
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvCorner.getLayoutParams();
            // Sizes are given for a 750-wide design and scaled to the screen width. With a width
            // of 1080, ratio = 1.44, so w = 60, h = 30 become 86 by 43. The cast requires the
            // badge's parent to be a RelativeLayout.
            if (params != null && (params.height != h || params.width != w)) {
                float ratio = (float) VelronoApplication.SCREEN_WIDTH / 750f;

                params.height = (int) (h * ratio);
                params.width = (int) (w * ratio);

                mIvCorner.setLayoutParams(params);
            }

            downloadCornerImage(cornerUrl);
        } else {
            mIvCorner.setTag("");
        }
    }

    private void updateVelronoStyle(MainSearchProductBean productBean) {
        MainSearchProductStyleBean productStyleBean = getProductStyleByType(VELRONO_STYLE, productBean);
        // All coupon rendering is delegated to CouponView, which receives the product's coupon
        // value, its coupon style, which may be null, and fc_info.
        mCvVelronoStyle.updateCouponView(productBean.getVelrono(), productStyleBean, productBean.getFc_info());
    }

    /**
     * When a style is present, only a text prefix with a non-empty tip is shown. No prefix, an
     * image prefix (never loaded for the price) or an unknown type hides it. Only a missing style
     * shows the default.
     */
    private void updatePricePrefixWithStyle(MainSearchProductStyleBean productStyleBean, String defaultPrefixTip) {
        if (productStyleBean != null) {
            switch (productStyleBean.getPrefix_type()) {
                case PREFIX_TYPE_NONE:
                    mTvPricePrefix.setVisibility(GONE);
                    break;
                case PREFIX_TYPE_TEXT:
                    String priceTip = productStyleBean.getPrefix_tip();
                    if (!TextUtils.isEmpty(priceTip)) {
                        mTvPricePrefix.setText(priceTip);
                        mTvPricePrefix.setVisibility(VISIBLE);
                    } else {
                        mTvPricePrefix.setVisibility(GONE);
                    }
                    break;
                case PREFIX_TYPE_IMAGE:
                    mTvPricePrefix.setVisibility(GONE);
                    break;
                default:
                    mTvPricePrefix.setVisibility(GONE);
                    break;
            }
        } else {
            mTvPricePrefix.setText(defaultPrefixTip);
            mTvPricePrefix.setVisibility(VISIBLE);
        }
    }

    /**
     * Runs from a successful title-prefix download. It rebuilds the title from the bean and scales
     * the downloaded image using the title's current text size.
     */
    private void updateTitleWithImage(ImageData imageData, final MainSearchProductBean productBean) {
        if (productBean == null) {
            return;
        }
        mTvTitle.setVisibility(VISIBLE);
        String aliTitle = productBean.getTitle();
        MainSearchProductStyle styleBean = productBean.getProductStyle();
        MainSearchProductStyleBean titleStyle;
        ImageBean prefixImage = null;
        if (styleBean != null && (titleStyle = styleBean.getTitle_style()) != null) {
            prefixImage = titleStyle.getPrefix_img();
        }
        Drawable drawable = MainSearchResultUtil.getScaledDrawable(imageData, prefixImage, (int) mTvTitle.getTextSize());
        if (drawable != null) {
            TangFontImageSpan imageSpan = new TangFontImageSpan(drawable);
            // "icon " has five characters. The span covers indices 0 to 4, so the drawable
            // replaces "icon" and the space remains as a gap. For title "Tea", the text is "icon
            // Tea" and " Tea" stays visible after the image.
            SpannableString spannableString = new SpannableString("icon " + aliTitle);// 前4个字符由图片替换
            spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTitle.setText(spannableString);
        } else {
            // If no scaled drawable can be made, the plain title is shown instead.
            mTvTitle.setText(aliTitle);
        }
    }

    private void updateTitleText(String text) {
        // An empty title uses INVISIBLE rather than GONE, so the title keeps its space in the
        // layout.
        if (!TextUtils.isEmpty(text)) {
            mTvTitle.setText(text);
            mTvTitle.setVisibility(VISIBLE);
        } else {
            mTvTitle.setVisibility(INVISIBLE);
        }
    }

    private void downloadTitleImage(final MainSearchProductBean item, ImageBean prefixImage) {
        if (prefixImage == null) {
            return;
        }
        final String prefixImageUrl = prefixImage.getUrl();
        if (!TextUtils.isEmpty(prefixImageUrl)) {
            // onStart stores the job in the title's tag. Success and error act only while the tag
            // still holds that job, because updateTitle clears the tag when the row is rebound.
            ImageUtil.with(getContext()).loadImage(prefixImageUrl, new ImageListener() {
                @Override
                public void onStart(ImageJob job) {
                    mTvTitle.setTag(job);
                }

                @Override
                public void onSuccess(ImageData imageData, ImageJob imageJob, boolean fromCache) {
                    if (mTvTitle.getTag() == imageJob) {
                        updateTitleWithImage(imageData, item);
                    }
                }

                @Override
                public void onError(ImageError error, ImageJob job) {
                    if (mTvTitle.getTag() == job) {
                        // On failure, the plain title is set again. It is already shown, so the
                        // row looks the same.
                        updateTitleText(item.getTitle());
                    }
                }
            });
        }
    }

    /**
     * Same tag-matching scheme as the title prefix, applied to the badge view. On error nothing
     * happens, so the badge stays hidden from updateCornerImage.
     */
    private void downloadCornerImage(final String prefixImageUrl) {
        ImageUtil.with(getContext()).loadImage(prefixImageUrl, new ImageListener() {
            @Override
            public void onStart(ImageJob job) {
                mIvCorner.setTag(job);
            }

            @Override
            public void onSuccess(ImageData imageData, ImageJob imageJob, boolean fromCache) {
                // 只处理与ImageView的tag匹配的最新请求
                if (mIvCorner.getTag() == imageJob) {
                    mIvCorner.setVisibility(VISIBLE);
                    mIvCorner.setImageDrawable(imageData.getDrawable());
                }
            }

            @Override
            public void onError(ImageError error, ImageJob job) {
            }
        });
    }

    /**
     * Returns null when the product has no style or the selector is unknown. Callers treat null as
     * "use defaults".
     */
    private MainSearchProductStyleBean getProductStyleByType(int type, MainSearchProductBean productBean) {
        MainSearchProductStyle style = productBean.getProductStyle();
        if (style == null) {
            return null;
        }
        switch (type) {
            case TITLE_STYLE:
                return style.getTitle_style();
            case PRICE_STYLE:
                return style.getPrice_style();
            case VELRONO_STYLE:
                return style.getVelrono_style();
            default:
                return null;
        }
    }

    @Override
    public void refreshImage(MainSearchProductBean item) {
        if (item == null) {
            return;
        }
        updateImage(item.getPic());
    }

    private void updateGoShop(MainSearchProductBean productBean) {
        if (productBean != null) {
            // The tip is set without an emptiness check, so a null tip clears the text.
            mTvGoShop.setText(productBean.getGo_tip());
        }
    }

    /**
     * Everything from the last "." to the end gets the price text appearance. For "29.90",
     * pointIndex is 2, so ".90" is styled. "30" has no dot and is set plain. An empty string
     * returns early and leaves the previous text, but updatePrice never passes one.
     */
    protected void setPriceText(String txt) {
        if (TextUtils.isEmpty(txt)) {
            return;
        }
        int pointIndex = txt.lastIndexOf(".");

        if (pointIndex >= 0) {
            SpannableString span = new SpannableString(txt);
            TextAppearanceSpan textSpan = new TextAppearanceSpan(getContext(), R.style.style_taobao_search_result_price);
            // With SPAN_EXCLUSIVE_INCLUSIVE, text appended after the decimals would also take this
            // style.
            span.setSpan(textSpan, pointIndex, txt.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTvPrice.setText(span);
        } else {
            mTvPrice.setText(txt);
        }
    }
}
