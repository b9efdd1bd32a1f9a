package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanBrandDetailActivityPosition;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.util.loader.Loader;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;

/**
 * Product text block drawn straight on the canvas (no child views): shop name, a two-line title,
 * a subtitle, price with struck original price, and the rebate. Subclasses place the parts in
 * drawCanvasElements with the draw helpers, each returning the bounds it used.
 */
public abstract class SfProductInfoView extends View {

    /** Narrow screens leave out optional parts such as the sales button. */
    protected static final boolean IS_SMALL_SCREEN = Resources.getSystem().getDisplayMetrics().widthPixels < 720;

    protected float paddingLeft;
    protected float paddingRight;
    protected float paddingTop;
    protected float paddingTitleAndSubtitle;
    protected float paddingPriceAndVelrono;
    protected int mWidth;
    protected int mHeight;
    /** Width available to a line of text. */
    protected float mLineOuterWidth;
    protected float shopNameWidth;
    protected boolean mHasSubtitle;
    protected String mFullCutInfo;

    protected TextPaint mShopNamePaint;
    protected TextPaint mTitlePaint;
    protected TextPaint mSubtitlePaint;
    protected TextPaint mPricePaint;
    protected TextPaint mOriginalPricePaint;
    protected TextPaint mVelronoPaint;

    private String mShopName = "";
    private String mTitle = "";
    private String mSubtitle = "";
    private String mPrice = "";
    private String mOriginalPrice = "";
    private String mVelrono = "";

    public SfProductInfoView(Context context) {
        super(context);
        init();
    }

    public SfProductInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SfProductInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        float density = getResources().getDisplayMetrics().density;
        paddingLeft = 10 * density;
        paddingRight = 10 * density;
        paddingTop = 8 * density;
        paddingTitleAndSubtitle = 4 * density;
        paddingPriceAndVelrono = 4 * density;
        mShopNamePaint = paint(11 * density, 0xFF999999, false);
        mTitlePaint = paint(14 * density, 0xFF333333, false);
        mSubtitlePaint = paint(12 * density, 0xFF999999, false);
        mPricePaint = paint(18 * density, 0xFFF80046, true);
        mOriginalPricePaint = paint(12 * density, 0xFF999999, false);
        mOriginalPricePaint.setFlags(mOriginalPricePaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mVelronoPaint = paint(12 * density, 0xFFF80046, false);
    }

    private static TextPaint paint(float size, int color, boolean bold) {
        TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(size);
        p.setColor(color);
        if (bold) {
            p.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return p;
    }

    public void setContent(SuperfanProductBean product, ProductStyle productStyle) {
        mShopName = nonNull(product.getBrandName());
        mTitle = nonNull(product.getProductName());
        mSubtitle = nonNull(product.getProductDiscount());
        mHasSubtitle = !mSubtitle.isEmpty();
        String price = !TextUtils.isEmpty(product.getRealPrice()) ? product.getRealPrice() : product.getProductPrice();
        mPrice = TextUtils.isEmpty(price) ? "" : "¥" + price;
        mOriginalPrice = TextUtils.isEmpty(product.getOriginalPrice()) ? "" : "¥" + product.getOriginalPrice();
        mVelrono = nonNull(product.getProductVelrono());
        mFullCutInfo = product.getCouponseInfo();
        shopNameWidth = mShopNamePaint.measureText(mShopName);
        invalidate();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mLineOuterWidth = Math.max(0, w - paddingLeft - paddingRight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCanvasElements(canvas);
    }

    protected abstract void drawCanvasElements(Canvas canvas);

    /** Draws one line with its top at y; returns its bounds. */
    private CanvasBorder drawLine(String text, float x, float y, TextPaint paint, float maxWidth, Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        CharSequence shown = TextUtils.ellipsize(text, paint, Math.max(0, maxWidth), TextUtils.TruncateAt.END);
        canvas.drawText(shown, 0, shown.length(), x, y - fm.ascent, paint);
        return new CanvasBorder(x, y, x + paint.measureText(shown, 0, shown.length()), y + fm.descent - fm.ascent);
    }

    protected CanvasBorder drawShopName(float l, float t, Canvas canvas) {
        return drawLine(mShopName, l, t, mShopNamePaint, mLineOuterWidth, canvas);
    }

    /** The title takes up to two lines, broken where the first line is full. */
    protected CanvasBorder drawTitle(float x, float y, Canvas canvas) {
        int count = mTitlePaint.breakText(mTitle, true, Math.max(1, mLineOuterWidth), null);
        if (count >= mTitle.length() || count <= 0) {
            return drawLine(mTitle, x, y, mTitlePaint, mLineOuterWidth, canvas);
        }
        CanvasBorder first = drawLine(mTitle.substring(0, count), x, y, mTitlePaint, mLineOuterWidth, canvas);
        CanvasBorder second = drawLine(mTitle.substring(count), x, first.bottom, mTitlePaint, mLineOuterWidth, canvas);
        return new CanvasBorder(x, y, Math.max(first.right, second.right), second.bottom);
    }

    protected CanvasBorder drawSubtitle(float x, float y, Canvas canvas) {
        return drawLine(mSubtitle, x, y, mSubtitlePaint, mLineOuterWidth, canvas);
    }

    /** Price, then the struck original price gap to its right, on one baseline. */
    protected CanvasBorder drawPriceAndOriginalPrice(float x, float y, float gap, Canvas canvas) {
        CanvasBorder price = drawLine(mPrice, x, y, mPricePaint, mLineOuterWidth, canvas);
        if (mOriginalPrice.isEmpty()) {
            return price;
        }
        Paint.FontMetrics big = mPricePaint.getFontMetrics();
        Paint.FontMetrics small = mOriginalPricePaint.getFontMetrics();
        float baseline = y - big.ascent;
        float left = price.right + gap;
        float room = x + mLineOuterWidth - left;
        if (room > 0) {
            CharSequence shown = TextUtils.ellipsize(mOriginalPrice, mOriginalPricePaint, room, TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), left, baseline, mOriginalPricePaint);
            price.right = left + mOriginalPricePaint.measureText(shown, 0, shown.length());
        }
        price.bottom = Math.max(price.bottom, baseline + small.descent);
        return price;
    }

    protected CanvasBorder drawVelrono(float x, float y, Canvas canvas) {
        return drawLine(mVelrono, x, y, mVelronoPaint, mLineOuterWidth, canvas);
    }

    /**
     * Loads the image into the controller and redraws once it is there; a load for an image the
     * controller no longer shows is dropped.
     */
    protected void downloadCanvasBitmap(SuperfanBrandDetailActivityPosition.MainImage imageBean,
                                        final CanvasElement.CanvasBitmapController controller) {
        final String url = imageBean == null ? null : imageBean.getUrl();
        if (url != null && url.equals(controller.url) && controller.bitmap != null) {
            controller.imageBean = imageBean;
            return;
        }
        controller.imageBean = imageBean;
        controller.bitmap = null;
        controller.url = url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new VelronoImageHandler(getContext(), new Loader.ILoaderEvent<Bitmap, Bitmap, Bitmap>() {
            @Override
            public void loadFinish(String key, Bitmap result) {
                if (url.equals(controller.url) && result != null) {
                    controller.bitmap = result;
                    postInvalidate();
                }
            }

            @Override
            public void loadFail(String key, Bitmap result) {
            }

            @Override
            public void loadStart(String key, Bitmap result) {
            }
        }).downloadImage(url);
    }
}
