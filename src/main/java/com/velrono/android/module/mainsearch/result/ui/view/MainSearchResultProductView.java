/*
 * Binds one product from the main search results into a list item: a picture, title, location and
 * shop, price, sales text, a corner badge and a rebate coupon view. updateProductView stores the
 * image factory and then runs one updater per part, and the title, price and rebate parts each
 * pick their style bean through getProductStyleByType. The title prefix image and the corner badge
 * load asynchronously, and each view's tag holds the job it is waiting for. A callback for an
 * older job, such as one from before the view was bound to another product, is ignored.
 * refreshImage reloads only the main picture and relies on the factory stored by an earlier
 * updateProductView.
 */
package com.velrono.android.module.mainsearch.result.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 主搜商品搜索列表页面单个商品的视图
 */

public class MainSearchResultProductView extends LinearLayout implements ImageRefreshable<MainSearchProductBean>{

    /**
     * Selectors passed to getProductStyleByType to choose the title, price or rebate style from
     * the product's style object.
     */
    private static final int TITLE_STYLE = 0;
    private static final int PRICE_STYLE = 1;
    private static final int VELRONO_STYLE = 2;

    public static final int VELRONO_UIMODE_GREEN = 0;//全是绿色的颜色
    public static final int VELRONO_UIMODE_FAN_AMOUNT = 1;//返利价
    public static final int VELRONO_UIMODE_FULL_CUT = 2;//满减模式
    public static final int VELRONO_UIMODE_TEXT_WITH_RED_BACKGROUND = 3;//粉色字体带背景
    public static final int VELRONO_UIMODE_TEXT_WITH_WHITE_BACKGROUND = 4;//粉色字体白色背景
    public static final int VELRONO_UIMODE_IMAGE = 5;//图片
    public static final int VELRONO_UIMODE_IMAGE_TEXT = 6;//图文混排

    /**
     * Values compared with a style bean's prefix type in updateTitle and
     * updatePricePrefixWithStyle.
     */
    private static final int PREFIX_TYPE_NONE = 0;
    private static final int PREFIX_TYPE_TEXT = 1;
    private static final int PREFIX_TYPE_IMAGE = 2;

    /**
     * Null until the first updateProductView call; while it is null, updateImage and
     * updateCornerImage load nothing.
     */
    private IEasyImageFactory mEasyImageFactory;
    private ImageView mIvLeftImage;//左侧图片
    private ImageView mIvCorner;//商品左上角标
    // 商品名称
    private TextView mTvTitle;
    //商品售卖信息
    private TextView mTvSaleNum;
    // 省市地址
    private TextView mTvAddress;
    // 店铺名称
    private TextView mTvShopName;
    // 现价prefix
    private TextView mTvPricePrefix;
    // 现价
    private TextView mTvPrice;

    // 杂乱的布局，这个是返利数据的显示
    private CouponView mCvVelronoStyle;

    private Context mContext;

    //构造函数
    public MainSearchResultProductView(Context context) {
        super(context);
        initView(context);
    }

    public MainSearchResultProductView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public MainSearchResultProductView(Context context, AttributeSet attrs, int defaultStyle){
        super(context, attrs, defaultStyle);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        LayoutInflater inflate = LayoutInflater.from(context);
        View parent = inflate.inflate(R.layout.item_main_search_result_product, this);

        mIvLeftImage = (ImageView)parent.findViewById(R.id.item_home_search_result_product_post);
        mIvCorner = (ImageView)parent.findViewById(R.id.item_home_search_result_product_tag_iv);
        mTvTitle = (TextView)parent.findViewById(R.id.item_home_search_result_product_name);
        mTvAddress = (TextView) parent.findViewById(R.id.item_info_middle_address);
        mTvShopName = (TextView) parent.findViewById(R.id.item_info_middle_shop_name);
        mTvPrice = (TextView) parent.findViewById(R.id.item_home_search_result_product_price);
        mTvPricePrefix = (TextView) parent.findViewById(R.id.item_home_search_result_product_price_fre);
        mCvVelronoStyle = (CouponView) parent.findViewById(R.id.velrono_style_layout);
        mTvSaleNum = (TextView) parent.findViewById(R.id.item_sales_num);
    }


    public void updateProductView(MainSearchProductBean productBean, final IEasyImageFactory factory){
        // Either null returns before anything changes, so the view keeps showing the previous
        // product.
        if (productBean == null || factory == null){
            return;
        }

        // This must be stored before the updaters run, because updateImage and updateCornerImage
        // read the field rather than the parameter.
        mEasyImageFactory = factory;

        updateImage(productBean.getPic());
        updateTitle(productBean);
        updateAddressAndShop(productBean.getCity(), productBean.getShop_name());
        updatePrice(productBean);
        updateSaleInfo(productBean.getSale_info());
        updateCornerImage(productBean.getCorner());
        updateVelronoStyle(productBean);
    }

    private void updateImage(String pic){
        if (mEasyImageFactory != null) {
            // A new handler is created on every call, so each bind or refresh gets its own data
            // source strategy.
            IEasyImageHandler handler = mEasyImageFactory.createImageHandler();
            ImageRequestConfig config = new ImageRequestConfig().setDefaultImageResId(R.drawable.default_search_bg).setDataSourceStrategy(handler);
            ImageUtil.with(mContext).displayImage(mIvLeftImage, pic, config);
        }
    }

    private void updateTitle(MainSearchProductBean productBean){
        // Clearing the tag stops a pending title-image job from an earlier bind from matching in
        // its callbacks, so its result is dropped.
        mTvTitle.setTag(null);
        MainSearchProductStyleBean styleBean = getProductStyleByType(TITLE_STYLE, productBean);
        if (styleBean != null){
            int prefixType = styleBean.getPrefix_type();

            switch (prefixType){
                case PREFIX_TYPE_NONE:
                    updateTitleText(productBean.getTitle());
                    break;
                case PREFIX_TYPE_TEXT:
                    // The prefix tip goes directly before the title with no separator, e.g.
                    // "[New]" and "Shoes" become "[New]Shoes".
                    String titleString = Utils.nullToBlank(styleBean.getPrefix_tip()) + Utils.nullToBlank(productBean.getTitle());
                    updateTitleText(titleString);
                    break;
                case PREFIX_TYPE_IMAGE:
                    // The plain title is shown at once; the image-prefixed version replaces it
                    // only if the download succeeds for the current job.
                    updateTitleText(productBean.getTitle());
                    ImageBean imageBean = styleBean.getPrefix_img();
                    downloadTitleImage(productBean, imageBean);//下载图片
                    break;
                default:
                    updateTitleText(productBean.getTitle());
                    break;
            }

        }else {
            updateTitleText(productBean.getTitle());
        }
    }

    private void updateAddressAndShop(String address, String shopName){

        if (!TextUtils.isEmpty(address)){
            mTvAddress.setVisibility(VISIBLE);
            mTvAddress.setText(address);
        }else {
            mTvAddress.setVisibility(GONE);
        }

        // An empty address collapses with GONE, but an empty shop name only turns INVISIBLE, so
        // the shop name keeps its space.
        if (!TextUtils.isEmpty(shopName)){
            mTvShopName.setVisibility(VISIBLE);
            mTvShopName.setText(shopName);
        }else {
            mTvShopName.setVisibility(INVISIBLE);
        }
    }

    private void updatePrice(MainSearchProductBean productBean){

        // INVISIBLE keeps the space of the price and its prefix when there is no price.
        if (TextUtils.isEmpty(productBean.getPrice())){
            mTvPrice.setVisibility(INVISIBLE);
            mTvPricePrefix.setVisibility(INVISIBLE);
        }else {
            MainSearchProductStyleBean styleBean = getProductStyleByType(PRICE_STYLE, productBean);
            // The yen sign is used only when the product has no price style; any style bean
            // decides the prefix on its own.
            updatePricePrefixWithStyle(styleBean, "¥");
            mTvPrice.setText(productBean.getPrice());
            mTvPrice.setVisibility(VISIBLE);
        }
    }

    private void updateSaleInfo(String saleInfo){
        mTvSaleNum.setText(saleInfo);
    }

    private void updateCornerImage(ImageBean imageBean){
        // The badge starts hidden on every bind and becomes visible only when the current job's
        // download succeeds.
        mIvCorner.setVisibility(View.GONE);
        if(imageBean == null){
            // Resetting the tag makes any badge job from an earlier bind fail the tag check in
            // downloadCornerImage.
            mIvCorner.setTag("");
            return;
        }
        String url = imageBean.getUrl();
        mIvCorner.setTag(url);
        if(!TextUtils.isEmpty(url) && mEasyImageFactory != null){
            final int w = imageBean.getW();
            final int h = imageBean.getH();
            // Loading is skipped only when both sizes are non-positive; if one is positive, the
            // badge is still sized and loaded.
            if(w <= 0  && h <= 0) {
                return;
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mIvCorner.getLayoutParams();
            if(params != null && (params.height != h || params.width != w)) {
                // 角标尺寸按750宽的设计稿缩放到屏幕宽度
                float scale = ((float) VelronoApplication.SCREEN_WIDTH) / 750.0F;
                // The design size is scaled by screen width over 750, e.g. a 120x60 badge on a
                // 1080px-wide screen gets scale 1.44 and becomes 172x86 after truncation.
                params.height = (int)(h * scale);
                params.width = (int)(w * scale);
                mIvCorner.setLayoutParams(params);
            }

            // The tag now holds the URL until the load starts, when onStart replaces it with the
            // job.
            downloadCornerImage(url);
        }else{
            // With an empty URL or no factory, the tag is cleared so that no pending badge job
            // matches.
            mIvCorner.setTag("");
        }
    }

    /**
     * 更新返利信息
     *
     * @param item
     */
    private void updateVelronoStyle(MainSearchProductBean item) {

        // The coupon view is reset to full parent height and content width on every bind. The cast
        // needs the view's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCvVelronoStyle.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mCvVelronoStyle.setLayoutParams(params);

        // The style may be null when the product has no style object; it is passed through to the
        // coupon view unchanged.
        MainSearchProductStyleBean styleBean = getProductStyleByType(VELRONO_STYLE, item);
        mCvVelronoStyle.updateCouponView(item.getVelrono(), styleBean, item.getFc_info());
    }

    //根据Style更新样式
    private void updatePricePrefixWithStyle(MainSearchProductStyleBean styleBean, String prefixString){
        if (styleBean != null){
            int prefixType = styleBean.getPrefix_type();
            // A text prefix gets a trailing space, e.g. tip "From" shows as "From ". An empty tip
            // hides the prefix.
            switch (prefixType){
                case PREFIX_TYPE_TEXT:
                    String prefixTip = styleBean.getPrefix_tip();
                    if (!TextUtils.isEmpty(prefixTip)){
                        mTvPricePrefix.setText(prefixTip + " ");
                        mTvPricePrefix.setVisibility(VISIBLE);
                    }else {
                        mTvPricePrefix.setVisibility(GONE);
                    }
                    break;
                // The image prefix type falls through to the none case, so the price prefix is
                // hidden.
                case PREFIX_TYPE_IMAGE:
                    //不支持
                case PREFIX_TYPE_NONE:
                    mTvPricePrefix.setVisibility(GONE);
                    break;
                default:
                    mTvPricePrefix.setVisibility(GONE);
                    break;
            }
        }else {
            // Without a style, the fallback prefix is shown with a trailing space, e.g. "¥ ".
            mTvPricePrefix.setText(prefixString + " ");
            mTvPricePrefix.setVisibility(VISIBLE);
        }
    }

    private void updateTitleWithImage(ImageData imageData, MainSearchProductBean pic){
        if (pic == null){
            return;
        }

        mTvTitle.setVisibility(VISIBLE);
        String title = pic.getTitle();

        MainSearchProductStyle productStyle = pic.getProductStyle();
        ImageBean imageBean = null;
        if (productStyle != null && productStyle.getTitle_style() != null) {
            imageBean = productStyle.getTitle_style().getPrefix_img();
        }
        // The prefix image is scaled against the title's text size in pixels, truncated to an int;
        // a null drawable falls back to the plain title.
        Drawable drawable = MainSearchResultUtil.getScaledDrawable(imageData, imageBean, (int) mTvTitle.getTextSize());

        if (drawable != null) {
            TangFontImageSpan span = new TangFontImageSpan(drawable);
            // The span covers indices 0 to 4, the four letters of "icon", which the image
            // replaces. The space at index 4 stays visible between the image and the title.
            Spannable spannableString = new SpannableString("icon " + title);
            spannableString.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvTitle.setText(spannableString);
        } else {
            mTvTitle.setText(title);
        }
    }

    private void updateTitleText(String title){
        if (!TextUtils.isEmpty(title)){
            mTvTitle.setText(title);
            mTvTitle.setVisibility(VISIBLE);
        }
        else {
            // An empty title turns INVISIBLE rather than GONE, so the title keeps its space.
            mTvTitle.setVisibility(INVISIBLE);
        }
    }

    private void downloadTitleImage(final MainSearchProductBean item, ImageBean imageBean){

        if (imageBean == null){
            return;
        }

        final Context context = getContext();
        String titleImagePath = imageBean.getUrl();
        if (!TextUtils.isEmpty(titleImagePath)){
            // A null or empty URL starts no load, and the plain title set earlier stays.
            ImageUtil.with(context).loadImage(titleImagePath, new ImageListener() {
                @Override
                public void onStart(ImageJob job) {
                    // Storing the job marks it as the one this view now waits for; a later bind
                    // clears or replaces the tag.
                    mTvTitle.setTag(job);
                }

                @Override
                public void onSuccess(final ImageData data, ImageJob job, boolean success) {
                    // Only the job still held in the tag may change the title, so a result that
                    // arrives after the view is rebound is dropped.
                    if (mTvTitle.getTag() == job) {
                        updateTitleWithImage(data, item);
                    }
                }

                @Override
                public void onError(ImageError error, ImageJob job) {
                    // On a failed download, the title shows without the prefix image, but only if
                    // this job is still current.
                    if (mTvTitle.getTag() == job) {
                        updateTitleText(item.getTitle());
                    }
                }
            });
        }
    }

    private void downloadCornerImage(String imagePath){
        final Context context = getContext();

        // The badge load uses the same tag check as the title image, so only the latest job can
        // show its drawable.
        ImageUtil.with(context).loadImage(imagePath, new ImageListener() {
            @Override
            public void onStart(ImageJob job) {
                mIvCorner.setTag(job);
            }

            @Override
            public void onSuccess(ImageData data, ImageJob job, boolean isCache) {
                if(mIvCorner.getTag() == job){
                    mIvCorner.setVisibility(View.VISIBLE);
                    mIvCorner.setImageDrawable(data.getDrawable());
                }
            }

            // On failure the badge stays hidden, since updateCornerImage set it to GONE before
            // loading.
            @Override
            public void onError(ImageError error, ImageJob job) {
            }
        });
    }


    /**
     * 根据商品属性的类别获得对应的类型对象
     * @param type
     * @return
     */
    private MainSearchProductStyleBean getProductStyleByType(int type, MainSearchProductBean productBean){
        // Returns null when the product has no style object, and also for a type outside the three
        // selectors.
        MainSearchProductStyle productStyle = productBean.getProductStyle();
        if (productStyle == null){
            return null;
        }

        switch (type){
            case TITLE_STYLE:
                return productStyle.getTitle_style();
            case PRICE_STYLE:
                return productStyle.getPrice_style();
            case VELRONO_STYLE:
                return productStyle.getVelrono_style();
        }
        return null;
    }

    @Override
    public void refreshImage(MainSearchProductBean productBean) {

        if (productBean == null){
            return;
        }

        // Only the main picture is reloaded, through the factory from the last updateProductView;
        // without one, nothing happens.
        updateImage(productBean.getPic());
    }
}
