package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.velrono.android.basicarc.dlview.DLViewUtils;
import com.velrono.android.basicarc.model.bean.CouponStyleBean;
import com.velrono.protobuf.template.vo.TextStyle;

import java.util.List;

/**
 * Title text led by coupon tags: each tag is drawn inline as a framed label in the coupon's
 * colour, text size and weight, then the title follows (after a space unless turned off).
 */
public class StartWithCouponsTextView extends AppCompatTextView {

    private boolean mNeedImageTextSpace = true;

    public StartWithCouponsTextView(Context context) {
        super(context);
    }

    /** Whether a space separates the last tag from the title. */
    public void setNeedImageTextSpace(boolean needSpace) {
        mNeedImageTextSpace = needSpace;
    }

    public void applyTitleTextStyle(TextStyle textStyle, float referWidth) {
        if (textStyle != null) {
            DLViewUtils.applyStyleWithOriginTextView(this, textStyle, referWidth);
        }
    }

    public void updateView(List<CouponStyleBean> coupons, String title) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (coupons != null) {
            for (CouponStyleBean coupon : coupons) {
                if (coupon == null || TextUtils.isEmpty(coupon.getText())) {
                    continue;
                }
                int start = builder.length();
                builder.append(coupon.getText());
                builder.setSpan(new CouponSpan(coupon), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (builder.length() > 0 && mNeedImageTextSpace) {
            builder.append(' ');
        }
        builder.append(title == null ? "" : title);
        setText(builder);
    }

    private int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** Draws a coupon's text in a rounded frame of its colour. */
    private class CouponSpan extends ReplacementSpan {
        private final CouponStyleBean mCoupon;
        private final float mPad;

        CouponSpan(CouponStyleBean coupon) {
            mCoupon = coupon;
            mPad = 3 * getResources().getDisplayMetrics().density;
        }

        private Paint tagPaint(Paint base) {
            Paint p = new Paint(base);
            if (mCoupon.getSize() > 0) {
                p.setTextSize(mCoupon.getSize());
            }
            p.setFakeBoldText(mCoupon.getIsBold() == 1);
            p.setColor(parseColor(mCoupon.getColor(), 0xFFF80046));
            return p;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint p = tagPaint(paint);
            return (int) (p.measureText(text, start, end) + mPad * 3);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
            Paint p = tagPaint(paint);
            float width = p.measureText(text, start, end);
            Paint.FontMetrics fm = p.getFontMetrics();
            float boxTop = y + fm.ascent - mPad / 2;
            float boxBottom = y + fm.descent + mPad / 2;
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setColor(p.getColor());
            frame.setStrokeWidth(Math.max(1, mPad / 3));
            canvas.drawRoundRect(new RectF(x, boxTop, x + width + mPad * 2, boxBottom), mPad, mPad, frame);
            canvas.drawText(text, start, end, x + mPad, y, p);
        }
    }
}
