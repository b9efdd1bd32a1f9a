/*
 * Draws a product card on a canvas: shop name, title, optional subtitle, up to three attribute tag
 * images, price, a line drawn by drawVelrono and, unless IS_SMALL_SCREEN is set, a rounded
 * sales-state button in the bottom-right corner. setContent stores the product bean, chooses which
 * tag images fit and downloads them into bitmap controllers, then picks the sales mode that sets
 * the button's paints and text. drawCanvasElements lays everything out and, by drawing the button,
 * records the rectangle that onTouchEvent hit-tests against. Touches are sent to the registered
 * SfProductSalesStateButtonHandler, which gets either a button click with the current sales mode
 * or an outside-button click. Several positions change when the hosting context is a
 * SuperfanSearchResultActivity.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.CanvasUtils;
import com.velrono.android.basicarc.manager.FontManager;
import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanBrandDetailActivityPosition;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.ui.view.interfaces.SfProductSalesStateButtonHandler;
import com.velrono.android.basicarc.ui.view.interfaces.SfProductSalesStateViewInterface;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.activity.SuperfanSearchResultActivity;

import java.util.ArrayList;
import java.util.List;

public final class SfProductInfoAndStateView extends SfProductInfoView implements SfProductSalesStateViewInterface {

    /**
     * Largest movement in raw pixels, on either axis, that still counts as a click; it is not
     * scaled by screen density.
     */
    private static final int MAX_DISTANCE_FOR_CLICK = 100;

    /**
     * Height in pixels (16 dp) that every attribute tag is scaled to. It is read from
     * SCREEN_DENSITY once, when the class is initialized.
     */
    private static final float FIXED_ATTR_TAG_HEIGHT = 16 * VelronoApplication.SCREEN_DENSITY;

    /**
     * Button bounds in view coordinates. They are set only while drawing, so they stay empty until
     * the button is first drawn, and stay empty for good on small screens.
     */
    private RectF mButtonRectF;
    private Paint mButtonPaint;
    private Paint mButtonTextPaint;
    private float mButtonWidth;
    private float mButtonHeight;
    private float mButtonCorner;
    private String mButtonText;
    /**
     * Reused buffer that changeButtonMode fills with the label for the current mode.
     */
    private StringBuilder mButtonTextBuilder;

    private SfProductSalesStateButtonHandler mButtonHandler;
    private SuperfanProductBean mProductBean;

    private int mDownX;
    private int mDownY;
    /**
     * Largest distance from the down point seen on each axis during the current gesture.
     */
    private int mMaxMoveX;
    private int mMaxMoveY;
    private boolean mDownInsideButton;
    /**
     * Starts at 0, so a first request for mode 0 changes nothing and the label stays empty.
     */
    private int mSalesMode;

    private float paddingAttrTag;
    private float paddingBottomButton;

    /**
     * True only when at least one tag image was accepted for drawing.
     */
    private boolean mHasAttrTag;

    public SfProductInfoAndStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SfProductInfoAndStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SfProductInfoAndStateView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // The paddings are set after super.init. initAttrTags then gives drawAttrTags a non-null,
        // empty controller array before any content is set.
        super.init();
        paddingAttrTag = 4 * VelronoApplication.SCREEN_DENSITY;
        paddingBottomButton = 12 * VelronoApplication.SCREEN_DENSITY;
        initButton();
        initAttrTags();
    }

    private void initButton() {
        // Without this, super.onTouchEvent would not consume the events that follow a down event.
        setClickable(true);
        Resources res = getResources();
        mButtonWidth = res.getDimension(R.dimen.div_product_state_button_width);
        mButtonHeight = res.getDimension(R.dimen.div_product_state_button_height);
        mButtonCorner = res.getDimension(R.dimen.div_product_state_button_corner);
        mButtonRectF = new RectF();
        mButtonPaint = new Paint();
        mButtonPaint.setStyle(Paint.Style.FILL);
        mButtonPaint.setAntiAlias(true);
        mButtonTextPaint = new Paint();
        mButtonTextPaint.setAntiAlias(true);
        mButtonTextPaint.setTypeface(FontManager.VelronoFont.getFont(FontManager.FontType.FZLTH_JW));
        mButtonText = "";
        mButtonTextBuilder = new StringBuilder();
    }

    /**
     * Takes the mode from the bean. Inside a SuperfanSearchResultActivity, modes 2 and 3 are both
     * shown as mode 4.
     */
    private void setSalesButton(SuperfanProductBean superfanProduct) {
        int salesMode = superfanProduct.getSalesMode();
        Context mContext = getContext();
        if ((salesMode == 2 || salesMode == 3) && mContext instanceof SuperfanSearchResultActivity) {
            salesMode = 4;
        }
        setSalesButton(salesMode);
    }

    /**
     * Rebuilds the paints and label only when the mode actually changes. Repeated calls with the
     * same mode leave the previous styling in place.
     */
    private void setSalesButton(int salesMode) {
        if (mSalesMode != salesMode) {
            mSalesMode = salesMode;
            mButtonTextBuilder.setLength(0);
            SfProductStateView.SfProductStateViewUtil.changeButtonMode(mSalesMode, mButtonPaint, mButtonTextPaint, mButtonTextBuilder);
            mButtonText = mButtonTextBuilder.toString();
        }
    }

    /**
     * Does nothing of its own without a handler. Returning false on a down event outside the
     * button makes Android stop sending that gesture to this view, so later events arrive only for
     * gestures that started on the button. A release counts as a click only if movement stayed
     * under 100 px on both axes. A release inside the button reports hanldeClickButton; a release
     * elsewhere reports handleClickOutsideButton. Other touches go on to super.onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mButtonHandler != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = (int) event.getX();
                    mDownY = (int) event.getY();
                    mMaxMoveX = 0;
                    mMaxMoveY = 0;
                    // An empty button rectangle contains no point, so before the first draw, and
                    // on small screens, every down event is rejected here.
                    mDownInsideButton = mButtonRectF.contains(event.getX(), event.getY());
                    if (!mDownInsideButton) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) Math.abs(event.getX() - mDownX);
                    if (moveX > mMaxMoveX) {
                        mMaxMoveX = moveX;
                    }
                    int moveY = (int) Math.abs(event.getY() - mDownY);
                    if (moveY > mMaxMoveY) {
                        mMaxMoveY = moveY;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mMaxMoveX < MAX_DISTANCE_FOR_CLICK
                            && mMaxMoveY < MAX_DISTANCE_FOR_CLICK) {
                        if (mButtonRectF.contains(event.getX(), event.getY()) && mDownInsideButton) {
                            mButtonHandler.hanldeClickButton(mSalesMode, mProductBean);
                        } else {
                            mButtonHandler.handleClickOutsideButton(mProductBean);
                        }
                    }
                    // Cleared after each release so a stale flag cannot turn a later gesture into
                    // a button click.
                    mDownInsideButton = false;
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Turns the button bounds into window coordinates. It rounds the float rectangle, then shifts
     * it by the left and top of this view's global visible rectangle.
     */
    @Override
    public Rect getButtonRect() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        Rect clickRect = new Rect();
        mButtonRectF.round(clickRect);
        clickRect.offset(rect.left, rect.top);
        return clickRect;
    }

    @Override
    public void setSfProductSalesStateHandler(SfProductSalesStateButtonHandler handler) {
        mButtonHandler = handler;
    }

    /**
     * Mode 3 when reminded and 2 when not. invalidate redraws the new label; in a search result
     * activity both map to mode 4 only through the bean path, not here.
     */
    @Override
    public void setReminded(boolean reminded) {
        int salesMode = reminded ? 3 : 2;
        setSalesButton(salesMode);
        invalidate();
    }

    /**
     * One controller per accepted tag, in display order. The array is reused when the tag count
     * does not change.
     */
    private CanvasElement.CanvasBitmapController[] mAttrTagControllers;

    private void initAttrTags() {
        mHasAttrTag = false;
        resetAttrTagsController(0);
    }

    /**
     * Replaces the whole array, so any bitmaps held by the old controllers are dropped.
     */
    private void resetAttrTagsController(int length) {
        mAttrTagControllers = new CanvasElement.CanvasBitmapController[length];
        for (int i = 0; i < length; ++i) {
            mAttrTagControllers[i] = new CanvasElement.CanvasBitmapController();
        }
    }

    /**
     * With no tags, or none valid or fitting, this clears the controllers so nothing is drawn.
     */
    private void setAttributeTags(SuperfanProductBean product) {
        List<SuperfanBrandDetailActivityPosition> tags = product.getTags();
        if (tags == null || tags.size() == 0) {
            initAttrTags();
            return;
        }
        mHasAttrTag = false;
        // 最大宽度
        final float maxWidth = mLineOuterWidth - 2;
        float totalWidth = 0; // 总共的宽度
        float tempWidth = 0; // 当前个元素的宽度
        SuperfanBrandDetailActivityPosition.MainImage imageBean;
        List<SuperfanBrandDetailActivityPosition.MainImage> beans = new ArrayList<SuperfanBrandDetailActivityPosition.MainImage>();
        // Invalid tags are skipped. The first valid tag that does not fit ends the loop, so
        // narrower tags after it are never tried.
        for (SuperfanBrandDetailActivityPosition tag : tags) {
            if (!tag.isValidForAttrTag()) {
                continue;
            }
            mHasAttrTag = true;
            imageBean = tag.getImage();
            tempWidth = imageBean.getWidthWithFixedHeight(FIXED_ATTR_TAG_HEIGHT);
            totalWidth += tempWidth;
            // A tag's width is added before the check and padding after acceptance. Example with
            // maxWidth 200, widths 80, 80, 60 and padding 8: 80 is accepted (total 88), 168 is
            // accepted (total 176), and 236 stops the loop, so two tags are kept.
            if (totalWidth < maxWidth && beans.size() < 3) {
                beans.add(imageBean);
                totalWidth += paddingAttrTag;
            } else {
                break;
            }
        }
        // A valid tag alone is not enough: at least one tag must also have fit.
        mHasAttrTag = mHasAttrTag && beans.size() > 0;
        if (!mHasAttrTag) {
            initAttrTags();
            return;
        }
        SuperfanBrandDetailActivityPosition.MainImage[] imageBeans = new SuperfanBrandDetailActivityPosition.MainImage[beans
                .size()];
        beans.toArray(imageBeans);
        downloadAllAttrTags(imageBeans);
    }

    /**************************** start 下载所有的属性标签 ****************************/
    private void downloadAllAttrTags(SuperfanBrandDetailActivityPosition.MainImage[] imageBeans) {
        // Creates a fresh controller array only when the count changes; otherwise each existing
        // controller gets its new image.
        if (imageBeans.length != mAttrTagControllers.length) {
            resetAttrTagsController(imageBeans.length);
        }
        for (int i = 0; i < imageBeans.length; ++i) {
            downloadCanvasBitmap(imageBeans[i], mAttrTagControllers[i]);
        }
    }
    /**************************** end 下载所有的属性标签 ****************************/

    @Override
    public void setContent(SuperfanProductBean superfanProduct, ProductStyle productStyle) {
        // The bean is stored before the helpers run, and hit-test callbacks pass this same bean.
        super.setContent(superfanProduct, productStyle);
        mProductBean = superfanProduct;
        setAttributeTags(mProductBean);
        setSalesButton(mProductBean);
    }

    @Override
    protected void drawCanvasElements(Canvas canvas) {
        // Search results put the shop name at top-left, 4 dp down. Elsewhere it is right-aligned
        // at the top padding.
        final float l = getContext() instanceof SuperfanSearchResultActivity ? paddingLeft : mWidth - paddingRight - shopNameWidth;
        final float t = getContext() instanceof SuperfanSearchResultActivity ? 4 * VelronoApplication.SCREEN_DENSITY : paddingTop;

        drawShopName(l, t, canvas);

        final float x = paddingLeft;
        // The title starts 27 dp down in search results and 25 dp elsewhere.
        float y = getContext() instanceof SuperfanSearchResultActivity ? 27 * VelronoApplication.SCREEN_DENSITY : 25 * VelronoApplication.SCREEN_DENSITY;
        final CanvasBorder titleBorder = drawTitle(x, y, canvas);
        y = titleBorder.bottom;
        CanvasBorder border = titleBorder;
        if (mHasSubtitle) {
            y += paddingTitleAndSubtitle;
            border = drawSubtitle(x, y, canvas);
        }

        // ========================================== 属性标签
        y = border.bottom + 10 * VelronoApplication.SCREEN_DENSITY;
        // Tags start 10 dp below the subtitle, or below the title when there is no subtitle.
        drawAttrTags(x, y, canvas);
        // ========================================== 属性标签

        float priceSpace = 95 * VelronoApplication.SCREEN_DENSITY;
        // The price line sits at a fixed 95 dp from the top, raised to 85 dp when full-cut info is
        // present, whatever the height of the title and tags.
        if (!TextUtils.isEmpty(mFullCutInfo)) {
            priceSpace -= 10 * VelronoApplication.SCREEN_DENSITY;
        }
        y = priceSpace;
        final CanvasBorder priceLineBorder = drawPriceAndOriginalPrice(x, y, 6 * VelronoApplication.SCREEN_DENSITY, canvas);
        y = priceLineBorder.bottom;
        y += paddingPriceAndVelrono;
        drawVelrono(x, y, canvas);

        // The button is anchored 12 dp above the bottom edge and at the right padding.
        if (!IS_SMALL_SCREEN) {
            final float buttonTop = mHeight - mButtonHeight - paddingBottomButton;
            final float buttonLeft = mWidth - paddingRight - mButtonWidth;
            drawSalesStateButton(buttonLeft, buttonTop, canvas);
        }
    }

    /**
     * Only controllers with a loaded bitmap are drawn, and skipped ones do not advance x, so the
     * loaded tags pack to the left.
     */
    private void drawAttrTags(final float x, final float y, Canvas canvas) {
        if (!mHasAttrTag || mAttrTagControllers.length <= 0) {
            return;
        }
        float curX = x;
        Bitmap bitmap;
        SuperfanBrandDetailActivityPosition.MainImage imageBean;
        float w;
        final float y2 = y + FIXED_ATTR_TAG_HEIGHT;
        for (CanvasElement.CanvasBitmapController controller : mAttrTagControllers) {
            bitmap = controller.bitmap;
            imageBean = controller.imageBean;
            if (bitmap == null) {
                continue;
            }
            // Width is recomputed at the fixed height, so each bitmap is scaled into a 16 dp high
            // box whose width follows the image's aspect ratio.
            w = imageBean.getWidthWithFixedHeight(FIXED_ATTR_TAG_HEIGHT);
            Rect rect = new Rect();
            new RectF(curX, y2 - FIXED_ATTR_TAG_HEIGHT, curX + w, y2).round(rect);
            canvas.drawBitmap(bitmap, null, rect, null);
            curX += w + paddingAttrTag;
        }
    }

    /**
     * Storing the bounds here keeps the touch target in step with where the button was last drawn.
     */
    private void drawSalesStateButton(float buttonLeft, float buttonTop, Canvas canvas) {
        mButtonRectF.set(buttonLeft, buttonTop, buttonLeft + mButtonWidth, buttonTop + mButtonHeight);
        canvas.drawRoundRect(mButtonRectF, mButtonCorner, mButtonCorner, mButtonPaint);
        float textWidth = mButtonTextPaint.measureText(mButtonText);
        float textY = buttonTop + mButtonHeight / 2;
        // Centers the label horizontally. For a button 80 wide with text 40 wide, the text starts
        // 20 in from the left edge.
        float textX = buttonLeft + (mButtonWidth - textWidth) / 2;
        // Shifts the vertical center by the paint's baseline offset from CanvasUtils so the text
        // appears centered rather than sitting on the midline.
        textY = textY - CanvasUtils.getBaseline2CenterOffset(mButtonTextPaint);
        canvas.drawText(mButtonText, textX, textY, mButtonTextPaint);
    }
}
