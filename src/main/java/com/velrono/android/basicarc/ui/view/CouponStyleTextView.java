/*
 * Shows a coupon style whose foreground is one line of centred text drawn over a background image.
 * updateView sets the text, colour, size and weight, applies the dp margins as padding, and then
 * loads the background. While the background loads, the whole view is hidden, and the load's
 * callback shows it again. The background URL is kept in the image's tag, which skips reloading an
 * unchanged URL, lets late callbacks be ignored, and is what getKey returns. onMeasure sizes the
 * view around the text and forces the background to match; a nine-patch background is scaled to
 * the text height, at the latest in onLayout, and scaleView shrinks the padding and picks a text
 * size by line height.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.CouponStyleBean;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.extras.ScaleNinePatchDrawable;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;

/**
 * @desc 前景是文字
 */
public class CouponStyleTextView extends AbstractCouponStyleView {

    /**
     * Text child. Its measured size plus its margins sets the size of the whole view.
     */
    private TextView mContentView;

    /**
     * Background image. Its tag holds the current background URL, which getKey returns.
     */
    private ImageView mBgView;

    /**
     * Set only for a nine-patch background and cleared whenever another background is chosen.
     * onLayout rescales it to the text height on every pass while it is non-null.
     */
    private ScaleNinePatchDrawable mNPDrawable;
    /**
     * Pixel height of the nine-patch bitmap, used as the divisor of the scale.
     */
    private int mBitmapHeight;

    public CouponStyleTextView(Context context) {
        super(context);
        initLayout(context);
    }

    public CouponStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public CouponStyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Adding the background first keeps it behind the text.
     */
    private void initLayout(Context context) {
        initBgView(context);
        initTextView(context);
    }

    private void initTextView(Context context) {
        mContentView = new TextView(context);
        mContentView.setIncludeFontPadding(false);
        mContentView.setGravity(Gravity.CENTER);
        mContentView.setSingleLine();
        mContentView.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(mContentView);
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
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
    public boolean updateView(CouponStyleBean bean, int defaultBgId) {
        if (bean == null || TextUtils.isEmpty(bean.getText())) {
            return false;
        }

        updateTextView(bean);

        ImageBean bgImageBean = bean.getBgImg();
        if (bgImageBean == null || TextUtils.isEmpty(bgImageBean.getUrl())) {
            mNPDrawable = null;
            mBgView.setTag(null);
            mBgView.setImageResource(defaultBgId);
        } else {
            displayImg(bgImageBean, defaultBgId);
        }
        return true;
    }

    @Override
    public void scaleView(float scale) {
        // Padding is scaled and truncated, so 9 px at scale 0.5 becomes 4. The text size is then
        // chosen by line height rather than multiplied.
        float top = mContentView.getPaddingTop() * scale;
        float bottom = mContentView.getPaddingBottom() * scale;
        float left = mContentView.getPaddingLeft() * scale;
        float right = mContentView.getPaddingRight() * scale;
        mContentView.setPadding((int) left, (int) top, (int) right, (int) bottom);

        scaleTextSize(scale);
    }

    private void updateTextView(CouponStyleBean bean) {
        mContentView.setText(bean.getText());
        // The bean's colour string is parsed with 0xffff0000 passed as the last argument.
        mContentView.setTextColor(Utils.parseColor(bean.getColor(), "ff", 0xffff0000));

        // Size is in dp, and 11 is used when the bean gives zero or less; 12 dp at density 2.0 is
        // 24 px.
        int textSize = Utils.dip2px(bean.getSize() > 0 ? bean.getSize() : 11.0f);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Only a value of 1 changes the typeface. Any other value leaves the current typeface,
        // including a bold one set by an earlier bean.
        if (bean.getIsBold() == 1) {
            mContentView.setTypeface(null, Typeface.BOLD);
        }

        // Margins in dp become padding inside the text view, so they enlarge its measured size and
        // therefore the background. A left margin of 6 at density 2.0 gives 12 px.
        float top = (bean.getMargin() == null ? 0 : bean.getMargin().getTop()) * VelronoApplication.SCREEN_DENSITY;
        float bottom = (bean.getMargin() == null ? 0 : bean.getMargin().getBottom()) * VelronoApplication.SCREEN_DENSITY;
        float left = (bean.getMargin() == null ? 0 : bean.getMargin().getLeft()) * VelronoApplication.SCREEN_DENSITY;
        float right = (bean.getMargin() == null ? 0 : bean.getMargin().getRight()) * VelronoApplication.SCREEN_DENSITY;

        mContentView.setPadding((int) left, (int) top, (int) right, (int) bottom);
    }

    private void displayImg(@NonNull final ImageBean imageBean, final int defaultBgId) {
        final String url = imageBean.getUrl();
        // An unchanged URL neither hides the view nor reloads the background.
        if (url.equals(mBgView.getTag())) {
            return;
        }
        setVisibility(GONE);
        // Cleared so that onLayout stops applying the old nine-patch while the new background
        // loads.
        mNPDrawable = null;
        mBgView.setTag(url);
        ImageRequestConfig config = ImageRequestConfig.deFaultConfig();
        config.setCanDecodeInBitmap(false);
        ImageUtil.with(getContext()).loadImage(url, config, new ImageListener() {
            @Override
            public void onStart(ImageJob job) {

            }

            @Override
            public void onSuccess(ImageData imageData, ImageJob job, boolean isMemoryCache) {
                // Ignores callbacks for a superseded URL, comparing the tag with the job's URL by
                // reference.
                if (imageData == null || mBgView.getTag() != job.getUrl()) {
                        return;
                    }
                    Object object = imageData.getData();
                    if (object != null) {
                        if (object instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) object;
                            byte[] chunk = bitmap.getNinePatchChunk();
                            // A nine-patch is scaled so that its fixed parts follow the text
                            // height; 36 px text over a 24 px bitmap gives scale 1.5. Before the
                            // text is laid out its height is 0, so onLayout applies the scale
                            // later.
                            if (NinePatch.isNinePatchChunk(chunk)) {
                                mBitmapHeight = bitmap.getHeight();
                                mNPDrawable = new ScaleNinePatchDrawable(bitmap, chunk, new Rect(), null);
                                if (mContentView.getHeight() > 0) {// 当然有可能拿到图片时，还没计算最终高度
                                    mNPDrawable.setScale((float) mContentView.getHeight() / mBitmapHeight);
                                    mBgView.setImageDrawable(mNPDrawable);
                                }
                            } else {
                                mBgView.setImageDrawable(new BitmapDrawable(bitmap));
                            }
                        } else {
                            mBgView.setImageDrawable(imageData.getDrawable());
                        }
                    }
                    // The view is shown even when the result has no data, which keeps whatever the
                    // background already showed.
                    setVisibility(VISIBLE);
            }

            @Override
            public void onError(ImageError error, ImageJob job) {
                if (mBgView.getTag() != job.getUrl()) {
                    return;
                }
                mBgView.setTag(null);
                // On failure the default resource is shown and the tag is cleared, so the same URL
                // is retried on the next update.
                mBgView.setImageResource(defaultBgId);
                setVisibility(VISIBLE);
            }
        });
    }


    private void scaleTextSize(final float scale) {
        // The target is the current line height (descent minus ascent) times the scale. The
        // candidates run from 1 up to the current size in px, so the result does not exceed it.
        // For example, 24 px text with a 28 px line height at scale 0.5 looks for the largest size
        // whose line fits in 14 px.
        float currentTextSize = mContentView.getTextSize();
        TextPaint textPaint = mContentView.getPaint();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float maxHeight = metrics.descent - metrics.ascent;
        float validTextSize = findLargestTextSizeWhichFits(currentTextSize, maxHeight * scale);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, validTextSize);
    }

    /**
     * Binary search over the sizes up to maxWidth for a text size whose line height fits in maxHeight
     */
    private float findLargestTextSizeWhichFits(float maxWidth, float maxHeight) {
        // A fresh paint with the default typeface measures the candidates, so its metrics can
        // differ from those of the view's own paint, for example when the text is bold.
        TextPaint paint = new TextPaint();

        // Get an array of all valid font sizes
        int[] sizes = makeValidTextSizes(maxWidth);

        // The midpoint is always at least 1, so index 0 (size 1) is reached only through
        // bestPosition, which starts at 0.
        int startPosition = 1;
        int endPosition = sizes.length - 1;
        int midPosition = 0;
        int bestPosition = 0;
        int currentTextSize = 0;
        while (startPosition <= endPosition) {
            midPosition = (startPosition + endPosition) / 2;
            currentTextSize = sizes[midPosition];
            if (fitInMaxHeight(paint, currentTextSize, maxHeight)) {
                bestPosition = startPosition;
                startPosition = midPosition + 1;
            } else {
                endPosition = midPosition - 1;
                bestPosition = endPosition;
            }
        }
        currentTextSize = sizes[bestPosition];
        return currentTextSize;
    }

    /**
     * 生成 1 到 (int) maxHeight 的字号数组
     */
    private int[] makeValidTextSizes(float maxHeight) {
        // Holds the values 1 to (int) maxHeight in order; 24.6 gives 1 through 24.
        int pos = 0;
        int[] sizes = new int[(int) maxHeight];
        int value = 1;
        for (int i = 0; i < sizes.length; i++) {
            sizes[pos++] = value++;
        }
        return sizes;
    }

    private boolean fitInMaxHeight(TextPaint paint, int currentTextSize, float maxHeight) {
        // The same paint is reused for every probe by resetting its size. A size fits when descent
        // minus ascent is at most maxHeight.
        paint.setTextSize((float) currentTextSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        return height <= maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view's size is the text's measured size plus its margins, and the background is
        // measured to exactly that size, so it matches the text area.
        int viewWidth = mContentView.getMeasuredWidth();
        int viewHeight = mContentView.getMeasuredHeight();

        ViewGroup.MarginLayoutParams mTextLp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        viewWidth += mTextLp.leftMargin + mTextLp.rightMargin;
        viewHeight += mTextLp.topMargin + mTextLp.bottomMargin;

        mBgView.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are laid out, so a nine-patch that arrived before the text had a
        // height is scaled here.
        if (null != mNPDrawable) {
            mNPDrawable.setScale(mContentView.getHeight() / (float)mBitmapHeight);
            mBgView.setImageDrawable(mNPDrawable);
        }
    }

    @Override
    public String getKey() {
        // The key is the background URL while one is loaded or loading. It is null after a default
        // background or a failed load.
        if (null != mBgView && null != mBgView.getTag()){
            return mBgView.getTag().toString();
        }

        return null;
    }


}
