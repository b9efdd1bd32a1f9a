/*
 * Shows a coupon style whose foreground is a remote image drawn over a stretched background image.
 * updateView checks the bean, sizes the foreground from its dp width, height and margins, and then
 * starts the foreground and background loads. Each load hides the whole view, and its callback
 * shows the view again. Each child's tag holds the URL of its current request, so a repeated URL
 * is not reloaded and late callbacks are dropped. onMeasure sizes the view around the foreground
 * and forces the background to match; a nine-patch background is scaled to the foreground height
 * once that height is known, at the latest in onLayout.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.CouponStyleBean;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.extras.ScaleNinePatchDrawable;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;

/**
 * @desc 前景是图片
 */
public class CouponStyleImgView extends AbstractCouponStyleView {

    /**
     * Foreground image. Its tag holds the URL of the load in flight or already shown.
     */
    private ImageView mImgView;

    /**
     * Background image. It is measured to the foreground's size plus margins, and its tag holds
     * the current background URL.
     */
    private ImageView mBgView;

    /**
     * Set only when the background bitmap carries a nine-patch chunk. onLayout rescales it on each
     * pass while it is non-null, and it is cleared whenever a new or default background is chosen.
     */
    private ScaleNinePatchDrawable mNPDrawable;
    /**
     * Pixel height of the nine-patch bitmap, used as the divisor of the background scale.
     */
    private int mBitmapHeight;

    public CouponStyleImgView(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    public CouponStyleImgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public CouponStyleImgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * The background is added first, so the foreground child is drawn above it.
     */
    private void initLayout(Context context) {
        initBgView(context);
        initFgImgView(context);
    }

    private void initFgImgView(Context context) {
        mImgView = new ImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(mImgView);
        ViewGroup.LayoutParams lp = mImgView.getLayoutParams();
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        mImgView.setLayoutParams(lp);
    }

    private void initBgView(Context context) {
        mBgView = new ImageView(context);
        mBgView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(mBgView);
        ViewGroup.LayoutParams lp = mBgView.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        mBgView.setLayoutParams(lp);
    }

    @Override
    public boolean updateView(CouponStyleBean bean, int defaultBg) {
        if (bean == null || isImageBeanInvalid(bean.getFgImg())) {
            return false;
        }
        updateFgImgView(bean);
        ImageBean bgImageBean = bean.getBgImg();
        if (bgImageBean == null || TextUtils.isEmpty(bgImageBean.getUrl())) {
            mNPDrawable = null;
            mBgView.setTag(null);
            mBgView.setImageResource(defaultBg);
        } else {
            displayBgImg(bgImageBean, defaultBg);
        }
        return true;
    }

    @Override
    public void scaleView(float scale) {
        // Multiplies the foreground size and margins in place, and the compound assignment
        // truncates: a width of 201 at scale 0.5 becomes 100. Repeated calls compound on the
        // previous result until updateView resets the size through updateFgImgViewLp.
        MarginLayoutParams lp = (MarginLayoutParams) mImgView.getLayoutParams();
        lp.width *= scale;
        lp.height *= scale;
        float top = lp.topMargin * scale;
        float bottom = lp.bottomMargin * scale;
        float left = lp.leftMargin * scale;
        float right = lp.rightMargin * scale;
        lp.setMargins((int) left, (int) top, (int) right, (int) bottom);
        mImgView.setLayoutParams(lp);
    }

    private boolean isImageBeanInvalid(ImageBean imageBean) {
        // Same test that CouponStyleViewFactory uses to choose this class, so a bean routed here
        // passes it.
        return (imageBean == null || TextUtils.isEmpty(imageBean.getUrl()) || imageBean.getW() <= 0 || imageBean.getH() <= 0);
    }

    private void updateFgImgView(@NonNull CouponStyleBean bean) {
        updateFgImgViewLp(bean);
        displayFgImg(bean.getFgImg());
    }

    private void updateFgImgViewLp(@NonNull CouponStyleBean bean) {
        ImageBean imageBean = bean.getFgImg();
        int w = imageBean.getW();
        int h = imageBean.getH();

        // Margins arrive in dp, and each side is 0 when there is no margin object. For example, a
        // top margin of 4 at density 2.0 gives 8 px.
        float top = (bean.getMargin() == null ? 0 : bean.getMargin().getTop()) * VelronoApplication.SCREEN_DENSITY;
        float bottom = (bean.getMargin() == null ? 0 : bean.getMargin().getBottom()) * VelronoApplication.SCREEN_DENSITY;
        float left = (bean.getMargin() == null ? 0 : bean.getMargin().getLeft()) * VelronoApplication.SCREEN_DENSITY;
        float right = (bean.getMargin() == null ? 0 : bean.getMargin().getRight()) * VelronoApplication.SCREEN_DENSITY;

        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mImgView.getLayoutParams();
        // Width and height arrive in dp and are truncated after scaling: 100 x 40 at density 2.0
        // gives 200 x 80 px.
        margin.width = (int) (w * VelronoApplication.SCREEN_DENSITY);
        margin.height = (int) (h * VelronoApplication.SCREEN_DENSITY);
        margin.setMargins((int) left, (int) top, (int) right, (int) bottom);
        mImgView.setLayoutParams(margin);
    }

    private void displayFgImg(final ImageBean imageBean) {
        final String url = imageBean.getUrl();
        // When the URL matches the current tag, the image is already loaded or loading, so the
        // view is not hidden and nothing is requested again.
        if (url.equals(mImgView.getTag())) {
            return;
        }
        setVisibility(GONE);
        mImgView.setTag(url);
        ImageUtil.with(getContext()).loadImage(url, new ImageListener() {

            @Override
            public void onStart(ImageJob job) {
            }

            @Override
            public void onSuccess(ImageData imageData, ImageJob job, boolean mayUpdated) {
                // Ignores results from a request superseded by a later URL, comparing the tag with
                // the job's URL by reference. The view becomes visible again only when the result
                // carries data.
                if (imageData == null || mImgView.getTag() != job.getUrl()) {
                    return;
                }
                if (imageData.getData() != null) {
                    mImgView.setImageDrawable(imageData.getDrawable());
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onError(ImageError error, ImageJob job) {
                if (mImgView.getTag() != job.getUrl()) {
                    return;
                }
                // Clearing the tag lets the next updateView with the same URL retry the load.
                mImgView.setTag(null);
            }
        });
    }

    private void displayBgImg(@NonNull final ImageBean imageBean, final int defaultBgId) {
        final String url = imageBean.getUrl();
        if (url.equals(mBgView.getTag())) {
            return;
        }
        setVisibility(GONE);
        // Dropped here so that onLayout does not reapply the previous nine-patch while the new
        // background loads.
        mNPDrawable = null;
        mBgView.setTag(url);
        ImageRequestConfig config = ImageRequestConfig.deFaultConfig();
        config.setCanDecodeInBitmap(false);
        ImageUtil.with(getContext()).loadImage(url, config, new ImageListener() {
            @Override
            public void onStart(ImageJob job) {
            }

            @Override
            public void onSuccess(ImageData imageData, ImageJob job, boolean mayUpdated) {
                if (imageData == null || mBgView.getTag() != job.getUrl()) {
                    return;
                }
                Object object = imageData.getData();
                if (object != null) {
                    if (object instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) object;
                        byte[] chunk = bitmap.getNinePatchChunk();
                        // A nine-patch is scaled so that its fixed parts follow the foreground
                        // height; a 60 px tall bitmap behind a 120 px image gets scale 2.0. If the
                        // image has no height yet, onLayout applies the scale instead.
                        if (NinePatch.isNinePatchChunk(chunk)) {
                            mBitmapHeight = bitmap.getHeight();
                            mNPDrawable = new ScaleNinePatchDrawable(bitmap, chunk, new Rect(), null);
                            if (mImgView.getHeight() > 0) {// 当然有可能拿到图片时，还没计算最终高度
                                mNPDrawable.setScale(mImgView.getHeight() / (float)mBitmapHeight);
                                mBgView.setImageDrawable(mNPDrawable);
                            }
                        } else {
                            mBgView.setImageDrawable(new BitmapDrawable(bitmap));
                        }
                    } else {
                        mBgView.setImageDrawable(imageData.getDrawable());
                    }
                }
                // The view is shown even when the result has no data, which leaves the previous
                // drawable in place.
                setVisibility(VISIBLE);
            }

            @Override
            public void onError(ImageError error, ImageJob job) {
                if (mBgView.getTag() != job.getUrl()) {
                    return;
                }
                mBgView.setTag(null);
                // Falls back to the default resource and clears the tag, so the same URL can be
                // retried.
                mBgView.setImageResource(defaultBgId);
                setVisibility(VISIBLE);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view's size is the foreground's measured size plus its margins: 200 x 80 px with 8
        // px on every side gives 216 x 96. The background is then measured to exactly that size.
        int viewWidth = mImgView.getMeasuredWidth();
        int viewHeight = mImgView.getMeasuredHeight();

        ViewGroup.MarginLayoutParams imgLp = (ViewGroup.MarginLayoutParams) mImgView.getLayoutParams();

        viewWidth += imgLp.leftMargin + imgLp.rightMargin;
        viewHeight += imgLp.topMargin + imgLp.bottomMargin;

        mBgView.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are laid out, so the foreground height is final. This covers a
        // nine-patch that arrived before the first layout.
        if (null != mNPDrawable) {
            mNPDrawable.setScale(mImgView.getHeight() / (float)mBitmapHeight);
            mBgView.setImageDrawable(mNPDrawable);
        }
    }

    @Override
    public String getKey() {
        // This style reports no key.
        return null;
    }
}
