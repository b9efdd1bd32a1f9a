package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.velrono.android.basicarc.model.bean.SuperfanProductBean;

/**
 * Sales-state button of a product: "buy now" while on sale, "remind me" before the sale,
 * "reminded" once a reminder is set, and "look" on the search page for products not on sale.
 */
public class SfProductStateView extends AppCompatTextView {

    /** Sales mode the search page shows for remind and reminded products. */
    public static final int SALES_MODE_LOOK = 4;

    private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final StringBuilder mText = new StringBuilder();
    private int mSalesMode;

    public SfProductStateView(Context context) {
        this(context, null);
    }

    public SfProductStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mButtonPaint.setStyle(Paint.Style.FILL);
    }

    public void setSalesMode(int salesMode) {
        mSalesMode = salesMode;
        mText.setLength(0);
        SfProductStateViewUtil.changeButtonMode(salesMode, mButtonPaint, getPaint(), mText);
        setTextColor(getPaint().getColor());
        setText(mText);
        invalidate();
    }

    public int getSalesMode() {
        return mSalesMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        float corner = getHeight() / 2f;
        canvas.drawRoundRect(mRect, corner, corner, mButtonPaint);
        super.onDraw(canvas);
    }

    /**
     * Colours and label of the button for each sales mode.
     */
    public static class SfProductStateViewUtil {

        public static void changeButtonMode(int salesMode, Paint buttonPaint, Paint textPaint, StringBuilder text) {
            switch (salesMode) {
                case SuperfanProductBean.SALES_MODE_BUY:
                    buttonPaint.setColor(0xFFF80046);
                    textPaint.setColor(0xFFFFFFFF);
                    text.append("马上抢");
                    break;
                case SuperfanProductBean.SALES_MODE_REMIND:
                    buttonPaint.setColor(0xFF23B26A);
                    textPaint.setColor(0xFFFFFFFF);
                    text.append("提醒我");
                    break;
                case SuperfanProductBean.SALES_MODE_REMINDED:
                    buttonPaint.setColor(0xFFE5E5E5);
                    textPaint.setColor(0xFF999999);
                    text.append("已提醒");
                    break;
                case SALES_MODE_LOOK:
                    buttonPaint.setColor(0xFFFFFFFF);
                    textPaint.setColor(0xFFF80046);
                    text.append("去看看");
                    break;
                default:
                    buttonPaint.setColor(0x00000000);
                    textPaint.setColor(0x00000000);
                    break;
            }
        }
    }
}
