/*
 * Serves as the base RelativeLayout for brand and product cells: it holds the BrandBean and
 * supplies helpers that fill a main image with aspect-scaled size, a range percentage, discount
 * text and a next-start date text. Clicks run an action through Utils.doAction and log a
 * product-click event whose id depends on mPageName. Static helpers map an index type to a view
 * type code (27 or 28), build the matching subclass, decide whether an adapter's old view can be
 * reused, and collect uncached product image URLs for preloading. The helpers read mIvBrand,
 * mTvBrandDiscount and mTvVelronoRange, which this class never assigns, and do nothing or return
 * false while a view or mBrandBean is null.
 */
package com.velrono.android.basicarc.ui.view.brandview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.ProductStyleBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.SuperfanImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.TimeUtil;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageLoader;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageStrategyGenerator;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.IDataSourceInterceptor;
import com.velrono.android.lib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类为品牌和商品的基类
 *
 */

public abstract class BaseBrandView extends RelativeLayout {

    /**
     * Page names compared against mPageName in getProductClickEventId to pick the logged event id.
     */
    public static final String PAGE_BRAND_DETAIL = "brand_detail";
    public static final String PAGE_LAST_BRAND = "last_brand";
    public static final String PAGE_NEXT_BRAND = "next_brand";
    public static final String PAGE_TODAY_BRAND = "today_brand";
    public static final String PAGE_BRAND_MIXED = "mix_fragment";
    public static final String PAGE_BRAND_CATEGORY = "brandcategory";
    /**
     * In dp; initLayout turns it into bottom padding, so the gap under each cell is the divider.
     */
    public static final int DIVIDER_HEIGHT = 10;// 分割线高度
    public static final int SF_INDEX_1_N = 2;// 1拖N样式

    protected View mRootView;
    protected LayoutInflater mInflater;
    protected ImageView mIvBrand;
    protected TextView mTvBrandDiscount;
    protected BrandBean mBrandBean;
    protected Context mContext;
    protected TextView mTvVelronoRange;
    protected String mPageName;
    /**
     * Passed unchanged as the lc argument of Utils.doAction on every click.
     */
    protected String mLc;


    /**
     * Handed to ImageRequestConfig as the data source strategy of the main image; null unless
     * setDataSourceInterceptor is called.
     */
    protected IDataSourceInterceptor mDataSourceInterceptor;

    public BaseBrandView(Context context) {
        this(context, null);
    }

    public BaseBrandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBrandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Not called by this class's constructors, so mInflater stays null and no divider padding is
     * applied until it is invoked.
     */
    protected void initLayout() {
        mInflater = LayoutInflater.from(getContext());
        setPadding(0, 0, 0, Utils.dip2px(getContext(), DIVIDER_HEIGHT)); // 设置分割线高度
    }

    public void updateView(BrandBean brand) {
        mBrandBean = brand;
    }

    public void updateView(BrandBean brand, boolean isFromLocalAdapter) {

    }

    public BaseBrandView setDataSourceInterceptor(IDataSourceInterceptor dataSourceInterceptor) {
        mDataSourceInterceptor = dataSourceInterceptor;
        return this;
    }

    public void setLc(String lc) {
        mLc = lc;
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public abstract int getBrandViewType();

    /**
     * 显示品牌或者商品大图
     *
     * @param margin 图片距离两边的边距
     * @param radius 圆角半径
     * @return 是否显示了图片
     */
    protected boolean displayMainImage(int margin, int radius) {
        return displayMainImage(margin, radius, 0, 0);
    }

    /**
     * Does nothing and returns false unless mIvBrand, mBrandBean and its new main image are all
     * present. A defaultImageResId of 0 or less falls back to superfan_product_background. With a
     * null strategy the placeholder is shown and false returned, yet resetLayoutParams still runs,
     * so only minHeight can size the view.
     */
    protected boolean displayMainImage(int margin, int radius, int minHeight,
                                       int defaultImageResId) {
        boolean isDisplayImage = false;
        if (mIvBrand != null && mBrandBean != null
                && mBrandBean.getNewMainImg() != null) {

            if (defaultImageResId <= 0) {
                defaultImageResId = R.drawable.superfan_product_background; // 默认占位图
            }

            ImageRequestConfig config = ImageRequestConfig
                    .deFaultConfig()
                    .setRenderType(1)
                    .setRadius(radius)
                    .setDefaultImageResId(defaultImageResId)
                    .setDataSourceStrategy(mDataSourceInterceptor);
            ImageStrategyGenerator.ImageStrategy strategy = ImageStrategyGenerator
                    .generateImageStrategy(getContext(),
                            mBrandBean.getNewMainImg(), config);
            // 此处为了保险起见再次检查图片地址，如果图片策略为空就直接显示默认图
            if (strategy != null) {
                ImageUtil.with(getContext()).displayImage(mIvBrand, strategy.getUrl(), config);
                isDisplayImage = true;
            } else {
                mIvBrand.setImageResource(defaultImageResId);
            }

            resetLayoutParams(margin, minHeight, strategy,
                    mBrandBean.getNewMainImg());
        }

        return isDisplayImage;
    }

    /**
     * Sizes mIvBrand to the available width and the aspect-scaled height. Example: SCREEN_WIDTH
     * 1080 and margin 40 give maxWith 1040; a 750x1000 image gives h = 1040 * 1000 / 750 = 1386,
     * so the view becomes 1040x1386. Width and height come from the full or low-definition fields,
     * whichever URL the strategy chose.
     */
    protected void resetLayoutParams(int margin, int minHeight,
                                     ImageStrategyGenerator.ImageStrategy strategy, ImageBean imgBean) {
        if (imgBean == null)
            return;
        int w = 0, h = 0;
        int maxWith = VelronoApplication.SCREEN_WIDTH - margin;

        if (strategy != null && !TextUtils.isEmpty(strategy.getUrl())) {
            if (strategy.getUrl().equals(imgBean.getUrl())) {
                w = imgBean.getW();
                h = imgBean.getH();

            } else if (strategy.getUrl().equals(imgBean.getUrlLD())) {
                w = imgBean.getWidthLD();
                h = imgBean.getHeightLD();
            }
            // If the strategy URL matches neither image URL, w and h stay 0 and getTargetHeight
            // returns 0; with no positive minHeight the layout is then left untouched.
            h = getTargetHeight(w, h, maxWith);
            if (h <= 0 && minHeight <= 0) {
                return;
            }
        }

        // Reached with h = 0 when the strategy or its URL is empty, so only a positive minHeight
        // changes the height, and in that branch the width is kept as it was.
        minHeight = minHeight < 0 ? 0 : minHeight;
        if (h > minHeight) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvBrand
                    .getLayoutParams();
            lp.width = maxWith;
            lp.height = h;
        } else if (minHeight > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvBrand
                    .getLayoutParams();
            lp.height = minHeight;

        }
    }


    protected boolean displayVelronoRange() {
        if (mTvVelronoRange == null || mBrandBean == null)
            return false;
        if (!TextUtils.isEmpty(mBrandBean.getVelronoRange())) {
            // A percent sign is appended, e.g. "30" becomes "30%"; an empty value clears the text
            // and returns false.
            mTvVelronoRange.setText(mBrandBean.getVelronoRange() + "%");
            return true;
        } else {
            mTvVelronoRange.setText("");
        }

        return false;
    }

    /**
     * 显示优惠信息
     */
    protected boolean displayDiscount() {

        boolean isShowDiscount = false;
        if (mTvBrandDiscount != null && mBrandBean != null) {
            String diacountStr = mBrandBean.getDiscount();
            if (!TextUtils.isEmpty(diacountStr)) {
                mTvBrandDiscount.setVisibility(VISIBLE);
                ProductStyleBean style = mBrandBean.getDiscountStyle();
                String prefix = "";
                String subfLix = "";
                if (style != null) {
                    prefix = style.getPrefixTip();
                    subfLix = style.getSuffixTip();
                }
                // Text is prefix + discount + suffix from the discount style, e.g. prefix "A",
                // discount "9" and suffix "B" show "A9B"; without a style only the discount is
                // shown.
                String source = prefix + diacountStr + subfLix;
                mTvBrandDiscount.setText(source);
                isShowDiscount = true;

            } else {
                mTvBrandDiscount.setVisibility(GONE);
            }
        }

        return isShowDiscount;
    }

    /**
     * A null bean runs the brand's own action and logs nothing. Otherwise the product's action is
     * used when it has a link; failing that the brand link is extended with "&pid=" and the
     * product id as a type-2 action; with neither link nothing opens. The event with bid, pid and
     * style is logged for every non-null bean, whether an action ran or not.
     */
    protected void clickProduct(SuperfanProductBean bean) {
        if (bean == null) {
            doAction(mBrandBean.getAction(), mLc);
        } else {
            SuperfanActionBean action = bean.getAction();
            if (action != null && !TextUtils.isEmpty(action.getLink())) {
                doAction(action, mLc);
            } else {
                String link = mBrandBean.getAction() == null ? null :
                        mBrandBean.getAction().getLink();
                if (!TextUtils.isEmpty(link)) {
                    String productLink = link + "&pid=" + bean.getProductId();
                    SuperfanActionBean productClickAction = new SuperfanActionBean();
                    productClickAction.setType(2);
                    productClickAction.setLink(productLink);
                    doAction(productClickAction, mLc);
                }
            }

            Map<String, String> map = new HashMap<String, String>();
            map.put("bid", mBrandBean.getId());
            map.put("pid", bean.getProductId() + "");
            map.put("style", mBrandBean.getStyle() + "");
            UserActLogCenter.onEvent(getContext(), getProductClickEventId(), map);
        }
    }

    /**
     * Actions need an Activity; with any other Context the click is dropped.
     */
    private void doAction(SuperfanActionBean action, String lc) {
        if (mContext instanceof Activity) {
            Utils.doAction((Activity) mContext, action, lc);
        }
    }

    /**
     * 根据页面来返回点击点事件id
     */
    private String getProductClickEventId() {
        // Null or unmatched page names, including the mixed and category pages, keep this default
        // id.
        String eventId = "sf_class_product_click";// 默认为商品页面点击事件
        if (PAGE_TODAY_BRAND.equals(mPageName)) {
            eventId = "sf_todayproduct_click";
        } else if (PAGE_LAST_BRAND.equals(mPageName)) {
            eventId = "sf_last_product";
        } else if (PAGE_NEXT_BRAND.equals(mPageName)) {
            eventId = "sf_immediately_prouduct";
        } else if (PAGE_BRAND_DETAIL.equals(mPageName)) {
            eventId = "sf_product_linked";
        }
        return eventId;
    }

    /**
     * Maps indexType through getBrandViewType and builds BrandViewB4b for 27 or BrandViewB4c for
     * 28; only B4c receives the more-click callback, and every view gets the interceptor and
     * pageName. A null bean returns null; otherwise bean is not read here.
     */
    public static BaseBrandView buildBrandView(final BaseSherlockActivity mContext,
                                               BrandBean bean, String pageName,
                                               int indexType, BrandViewB4c.MoreClickCallback callback,
                                               IDataSourceInterceptor dataSourceInterceptor) {

        BaseBrandView brandView = null;

        if (bean == null) {
            return null;
        }

        switch (BaseBrandView
                .getBrandViewType(indexType)) {
            case 27:
                BrandViewB4b brandViewB4b = new BrandViewB4b(mContext);
                brandView = brandViewB4b.setDataSourceInterceptor(dataSourceInterceptor);
                break;
            case 28:
                BrandViewB4c brandViewB4c = new BrandViewB4c(mContext);
                brandView = brandViewB4c.setMoreClickCallback(callback).setDataSourceInterceptor(dataSourceInterceptor);
                break;

            default:
                BrandViewB4b defaultView = new BrandViewB4b(mContext);
                brandView = defaultView.setDataSourceInterceptor(dataSourceInterceptor);
                break;
        }
        brandView.setPageName(pageName);

        return brandView;

    }

    /**
     * 判断是否需要创建品牌view（如果view类型和viewtye相同，则不需要在创建）
     */
    public static boolean isNeedToCreateBrandViewInAdapter(View oldView, int viewType) {

        // Reuse is allowed only when the old view is a BaseBrandView whose getBrandViewType equals
        // viewType, so viewType must use the same 27/28 codes.
        if (oldView == null || !(oldView instanceof BaseBrandView)) {
            return true;
        }
        BaseBrandView baseBrandView = (BaseBrandView) oldView;
        if (baseBrandView.getBrandViewType() == viewType) {

            return false;
        }
        return true;
    }

    /**
     * 创建品牌样式类型（但非指定样式（指List中的indexType没有指定某一项）时所用）
     */
    public static int getBrandViewType(int viewType) {

        // 1 maps to 27 and 2 to 28; any other value, including 0 or negatives, gets 27.
        switch (viewType) {

            case 1:
                return 27;
            case 2:
                return 28;
            default:
                break;
        }

        return 27;
    }

    /**
     * 获取下期时间显示文本（ep：时间是今天，则只提示时间x:x开抢，明天则提示明日x:x开抢，明天之后提示x月x日开抢）
     */
    protected String getNextDateText(long time) {
        // time is in seconds, hence * 1000. Setting DAY_OF_MONTH to today + 1 relies on the
        // lenient default Calendar, so day 31 rolls to the 1st of the next month. Today gives
        // "HH:mm开抢", tomorrow "明日HH:mm开抢", any other day "M月d日开抢", e.g. "3月5日开抢"; MONTH is
        // 0-based, hence + 1.
        StringBuilder sb = new StringBuilder();
        Date realDate = new Date(time * 1000);
        Date date = VelronoUtils.getNowDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int nextDay = calendar.get(Calendar.DAY_OF_MONTH) + 1;
        calendar.set(Calendar.DAY_OF_MONTH, nextDay);
        Date neDate = calendar.getTime();

        if (TimeUtil.getDate(date) == TimeUtil.getDate(realDate)) {// 如果是今天
            sb.append("");
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            sb.append(sdf.format(realDate));
        } else if (TimeUtil.getDate(neDate) == TimeUtil.getDate(realDate)) {

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            sb.append("明日");
            sb.append(sdf.format(realDate));
        } else {

            Calendar c = Calendar.getInstance();
            c.setTime(realDate);
            sb.append(c.get(Calendar.MONTH) + 1).append("月");
            sb.append(c.get(Calendar.DAY_OF_MONTH)).append("日");
        }
        sb.append("开抢");
        return sb.toString();
    }

    /**
     * 根据一个商品url的list创建需要缓存的图片url地址list(已做去缓存过滤,但是没做非空过滤)
     */
    protected static ArrayList<String> getProductsUrlsForPreLoad(
            List<SuperfanProductBean> productsBeans, Context context) {
        // Only the first square image of each product is used; null products and products without
        // square images are skipped, and URLs already in the ImageLoader cache are left out.
        ArrayList<String> productUrls = new ArrayList<>();
        if (productsBeans != null && context != null) {
            SuperfanImageBean imageBean;
            for (SuperfanProductBean product : productsBeans) {
                List<SuperfanImageBean> imageList = product == null ? null : product.getSquareImageList();
                if (imageList != null && imageList.size() > 0) {
                    imageBean = imageList.get(0);
                    ImageBean image = ImageStrategyGenerator.convert2ImageBean(imageBean);
                    ImageStrategyGenerator.ImageStrategy strategy = ImageStrategyGenerator.generateImageStrategy(
                            context, image, null, false);
                    if (strategy != null) {
                        String url = strategy.getUrl();
                        if (!ImageLoader.getInstance(VelronoApplication.instance).isInCache(VelronoApplication.instance, url, null)) {
                            productUrls.add(url);
                        }
                    }
                }
            }
        }
        return productUrls;
    }

    /**
     * 根据图片的真实尺寸和预设最大宽度获取其等比缩放下的尺寸,
     */
    protected int getTargetHeight(int width, int height, int maxWidth) {
        int targetHeight = 0;
        if (width != 0 && height != 0) {
            // Computed in double so maxWidth * height cannot overflow int before dividing, then
            // truncated: 1040 * 1000 / 750 = 1386.67 becomes 1386. A zero width or height yields
            // 0.
            targetHeight = (int) ((maxWidth * 1d) * height / width);
        }
        return targetHeight;
    }
}
