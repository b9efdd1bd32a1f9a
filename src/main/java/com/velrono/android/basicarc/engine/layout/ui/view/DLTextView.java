/*
 * Renders template-driven text from protobuf styles and layout data. Style arrives through
 * parseStyle or applyTextStyle, which sets base layout, corners and border, show-complete and
 * default visibility, then font color, gravity, size, weight, spacing, strike-through, auto-size
 * and ellipsize. Data arrives through updateOptData or updateData, which picks plain, rich or tag
 * text by the data's value case; tag icons load through the ImageProvider into the drawable cache
 * and are then drawn as one span over a leading space. mTextSize is computed from style and
 * reapplied on each data update, because empty text and resets shrink the size to 0.
 * updateViewByData applies delta layout over the saved style and undoes it on the next call, while
 * resetView replays the saved style and data.
 */
package com.velrono.android.basicarc.engine.layout.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.engine.layout.core.DLConfig;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.drawable.URLDrawable;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.LoadImageCallback;
import com.velrono.android.basicarc.engine.layout.optimize.bean.LayoutOptData;
import com.velrono.android.basicarc.engine.layout.resource.ResourceManager;
import com.velrono.android.basicarc.engine.layout.resource.cache.IDrawableCache;
import com.velrono.android.basicarc.engine.layout.ui.TagImageSpan;
import com.velrono.android.basicarc.engine.layout.ui.applier.DLViewStyleApplier;
import com.velrono.android.basicarc.engine.layout.ui.applier.ViewDrawingController;
import com.velrono.android.basicarc.engine.layout.ui.data.ViewData;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.layout.util.CustomerTagHandler;
import com.velrono.android.basicarc.engine.layout.util.HtmlParser;
import com.velrono.android.basicarc.engine.layout.util.URLImageParser;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.android.basicarc.engine.layout.util.Utils;
import com.velrono.protobuf.template.vo.BaseLayoutStyle;
import com.velrono.protobuf.template.vo.HorizontalAlignment;
import com.velrono.protobuf.template.vo.ImageInfo;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;
import com.velrono.protobuf.template.vo.ParentAlignment;
import com.velrono.protobuf.template.vo.RelativePolicy;
import com.velrono.protobuf.template.vo.RelativeRule;
import com.velrono.protobuf.template.vo.Size;
import com.velrono.protobuf.template.vo.TextStyle;
import com.velrono.protobuf.template.vo.VerticalAlignment;

import java.util.List;

/**
 * 普通的TextView
 */
public class DLTextView extends DLGradientTextView implements IDLView {

    /**
     * Font size in template units, used whenever the style's parsed size is zero or less; it is
     * converted to pixels against the parent's refer width.
     */
    private static final int DEFAULT_TEXT_SIZE = 11;
    private static final String TAG = DLTextView.class.getName();

    /**
     * bean用于存放ICON这些信息，View的信息都已经直接复制到自己上了，不用存了
     */
    private List<ImageInfo> mTagBean;

    /**
     * 未显示完全的时候，是否要隐藏
     */
    private boolean mShowComplete = false;

    /**
     * Taken from the base style; resetTextData restores it, and onMeasure uses it to choose
     * between collapsing to 0x0 and going INVISIBLE.
     */
    private int mDefaultVisibility = VISIBLE;

    /**
     * Drawable cache from ResourceManager; setIconTag and updateTag both look tag icons up in it
     * by URL.
     */
    private IDrawableCache mDrawableCache;
    private ViewDrawingController mDrawingController;

    /**
     * Pixel size from the last style pass; every data update reapplies it, since empty text and
     * resetTextData set the size to 0.
     */
    private int mTextSize = DEFAULT_TEXT_SIZE;

    /**
     * Holds the style saved by applyTextStyle with saveStyle true, plus layout data;
     * updateViewByData and resetView restore from it.
     */
    protected ViewData mViewData = new ViewData();
    /**
     * True after delta layout info was applied, so the next updateViewByData restores the saved
     * style first.
     */
    private boolean mModifyByDeltaData = false;

    public DLTextView(Context context) {
        this(context, null);
    }

    public DLTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setIncludeFontPadding(false);
        // The context from Utils.getContext keys the ResourceManager instance and the drawable
        // cache.
        Context ctx = Utils.getContext(getContext());
        mDrawableCache = ResourceManager.getInstance(ctx).getDrawCache(ctx);
        mDrawingController = new ViewDrawingController();
    }

    @Override
    public boolean parseStyle(DLView parent, @NonNull LayoutStyle style, DLConfig config) {
        // The style is applied with saveStyle false, so this path stores nothing for later delta
        // restoration or resetView; the method returns false in every case.
        TextStyle textStyle = style.getTextStyle();
        if (textStyle != null) {
            applyTextStyle(parent, textStyle, config.getImageProvider(), false);
        }
        return false;
    }

    public void applyTextStyle(DLView parent, @NonNull TextStyle textStyle,
                               ImageProvider provider, boolean saveStyle) {
        BaseLayoutStyle baseLayoutStyle = textStyle.getBaseStyle();
        if (baseLayoutStyle != null) {
            DLViewStyleApplier.applyStyle(parent, this, baseLayoutStyle, provider);
            mDrawingController.parseCornerAndBorder(parent, this, baseLayoutStyle);
            // Show-complete and default visibility change only when a base style is present;
            // otherwise earlier values stay.
            mShowComplete = textStyle.getBaseStyle().getShowComplete();
            mDefaultVisibility = UiUtils.getVisibility(textStyle.getBaseStyle().getVisibility());
        }
        applyInnerTextStyle(parent, textStyle);
        // Only with saveStyle is the text style wrapped in a LayoutStyle and kept, which is what
        // updateViewByData and resetView read back.
        if (saveStyle) {
            mViewData.setLayoutStyle(LayoutStyle.newBuilder().setTextStyle(textStyle).build());
        }
    }

    public void applyInnerTextStyle(DLView parent, @NonNull TextStyle textStyle) {
        parseTextColor(textStyle.getFontColor());
        setTextGravity(textStyle.getHTextAlign(), textStyle.getVTextAlign());
        // 设置文字的大小
        int fontSize = Utils.getSafeIntegerFromString(textStyle.getFontSize());
        // A parsed size of zero or less falls back to DEFAULT_TEXT_SIZE (11) before pixel
        // conversion against the refer width.
        mTextSize = UiUtils.transferValueToPix(getContext(),
                fontSize <= 0 ? DEFAULT_TEXT_SIZE : (float) fontSize, parent.getReferWidth());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        // 设置是否加粗
        setTypeface(Typeface.defaultFromStyle(textStyle.getBold() ? Typeface.BOLD : Typeface.NORMAL));
        // 设置行距
        setLineSpacing(UiUtils.transferValueToPix(getContext(), textStyle.getLineSapcing(),
                parent.getReferWidth()), 1.0f);
        // 设置中划线
        setLineThrough(textStyle.getLineThrough());

        BaseLayoutStyle baseLayoutStyle = textStyle.getBaseStyle();
        // True only when the view is constrained on both its left and right sides; setAutoSize
        // uses this to choose how lines and max bounds apply.
        boolean hasHorizontalRule = baseLayoutStyle != null && hasHorizontalRule(
                baseLayoutStyle.getParentAlignmentList(), baseLayoutStyle.getRelativesList());
        Size size = null;
        if (baseLayoutStyle != null && baseLayoutStyle.hasSize()) {
            size = baseLayoutStyle.getSize();
        }
        // 设置自适应
        setAutoSize(textStyle.getAutoSize(), hasHorizontalRule, textStyle.getLines(), size);

        setEllipsize(UiUtils.getEllipsizeAt(textStyle.getEllipsizeType()));
    }

    private void setTextGravity(HorizontalAlignment hAlignment, VerticalAlignment vAlignment) {
        // The two gravities are OR-ed; an unmatched alignment adds NO_GRAVITY, e.g.
        // CenterAlignment with TopAlignment gives CENTER_HORIZONTAL | TOP.
        setGravity(getTextHorizontalGravity(hAlignment) | getTextVerticalGravity(vAlignment));
    }

    private int getTextHorizontalGravity(HorizontalAlignment hAlignment) {
        switch (hAlignment) {
            case LeftAlignment:
                return Gravity.START;
            case CenterAlignment:
                return Gravity.CENTER_HORIZONTAL;
            case RightAlignment:
                return Gravity.END;
            default:
                return Gravity.NO_GRAVITY;
        }
    }

    private int getTextVerticalGravity(VerticalAlignment vAlignment) {
        switch (vAlignment) {
            case TopAlignment:
                return Gravity.TOP;
            case MiddleAlignment:
                return Gravity.CENTER_VERTICAL;
            case BottomAlignment:
                return Gravity.BOTTOM;
            default:
                return Gravity.NO_GRAVITY;
        }
    }

    public void setBold(boolean bold) {
        // Keeps the current typeface family, whereas applyInnerTextStyle always switches to the
        // default typeface.
        setTypeface(getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setLineThrough(boolean lineThrough) {
        // Only adds the strike-through flag; a false argument leaves any flag already set in
        // place.
        if (lineThrough && getPaint() != null) {
            getPaint().setFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * @param autoSize         自适应
     * @param hasHorizontalRule 是否有水平对齐规则
     */
    private void setAutoSize(boolean autoSize, boolean hasHorizontalRule, int lines, Size size) {
        // With auto-size, fixed width and height become max bounds (skipped for MATCH_PARENT, a
        // horizontal rule or no size), then the params switch to WRAP_CONTENT; e.g. width 200px
        // with a size and no horizontal rule gives maxWidth 200 and a wrapped width.
        if (autoSize) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                if (!hasHorizontalRule && size != null) {
                    if (params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                        setMaxWidth(params.width);
                    }
                    if (params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                        setMaxHeight(params.height);
                    }
                }
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
            }

            // With no horizontal rule and no size the text is held to one line whatever lines
            // says; otherwise a positive lines value caps it.
            if (!hasHorizontalRule && size == null) {
                setMaxLines(1);
            } else if (lines > 0) {
                // 有左右对齐规则或设置了宽高的情况下，设置maxLines
                setMaxLines(lines);
            }
        } else if (lines > 0) {
            // 非自适应情况下，设置maxLines
            setMaxLines(lines);
        }
    }

    private boolean hasHorizontalRule(List<ParentAlignment> parentAlignments,
                                      List<RelativeRule> relatives) {
        // Flags accumulate across both lists, so ParentLeft plus a RelativeRightOf rule also
        // counts as both sides.
        boolean left = false, right = false;
        if (parentAlignments != null) {
            for (ParentAlignment parentAlignment : parentAlignments) {
                if (parentAlignment == ParentAlignment.ParentLeft) {
                    left = true;
                } else if (parentAlignment == ParentAlignment.ParentRight) {
                    right = true;
                }
            }
        }

        if (left && right) {
            return true;
        }

        if (relatives != null) {
            for (RelativeRule rule : relatives) {
                RelativePolicy policy = rule.getAlign();
                if (policy == RelativePolicy.RelativeLeft
                        || policy == RelativePolicy.RelativeLeftOf) {
                    left = true;
                } else if (policy == RelativePolicy.RelativeRight
                        || policy == RelativePolicy.RelativeRightOf) {
                    right = true;
                }
            }
        }
        return left && right;
    }

    @Override
    public void updateOptData(DLView parent, LayoutOptData optData, ImageProvider provider) {
        // Optimized data carries a pre-parsed spannable and its images, so the rich-text path
        // skips HTML parsing; null data resets the text.
        if (optData != null) {
            updateData(parent, optData.getOriginLayoutData(), optData.getRichTextSpannable(),
                    optData.getSpannableImages(), provider);
        } else {
            updateData(parent, null, provider);
        }
    }

    @Override
    public void updateData(DLView parent, final LayoutData data, ImageProvider provider) {
        updateData(parent, data, null, null, provider);
    }

    private void updateData(DLView parent, final LayoutData data, Spanned richText,
                            List<URLDrawable> drawables, ImageProvider provider) {
        // Cleared first so an icon load finishing after non-tag data arrives makes updateTag
        // return without touching the new text.
        mTagBean = null;
        // 数据为空时重置文本数据
        if (data == null) {
            resetTextData();
            return;
        }

        // 设置可见
        setVisibility(VISIBLE);
        // Restores the styled size, which an earlier empty text or reset may have set to 0.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        switch (data.getValueCase()) {
            case TEXT:
                // Empty text gets size 0 so it takes no text height while the view stays VISIBLE.
                if (TextUtils.isEmpty(data.getText())) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 0);
                }
                setText(data.getText());
                break;
            case RICHTEXTINFO:
                if (richText != null) {
                    setText(richText);
                    // Each pre-parsed URLDrawable is handed to a URLImageParser bound to this view
                    // and the provider.
                    if (drawables != null) {
                        Context context = Utils.getContext(getContext());
                        URLImageParser imageGetter = new URLImageParser(context, this, provider);
                        for (URLDrawable drawable : drawables) {
                            imageGetter.getDrawable(drawable);
                        }
                    }
                } else {
                    // 带有格式的文本特殊处理
                    Context context = Utils.getContext(getContext());
                    // Without a pre-parsed spannable, the rich text info is parsed here, with the
                    // tag handler scaling by the parent's refer width.
                    URLImageParser imageGetter = new URLImageParser(context, this, provider);
                    setText(HtmlParser.buildSpannedText(data.getRichTextInfo(),
                            null, new CustomerTagHandler(parent.getContext(),
                                    parent.getReferWidth(), imageGetter)));
                }
                break;
            case TAGTEXTINFO:
                // Text is set before tags because updateTag rebuilds the spannable from getText().
                setText(data.getTagTextInfo().getText());
                setIconTagList(data.getTagTextInfo().getTagImageList(), parent.getReferWidth(),
                        provider);
                break;
            default:
                // An unknown value case clears the text exactly as null data does.
                resetTextData();
                break;
        }
    }

    @Override
    public void updateViewByData(DLView parent, LayoutData data) {
        // Restores the saved style before any new delta, so deltas from successive updates do not
        // stack; with no saved text style only the flag is cleared.
        if (mModifyByDeltaData) {
            // 如果之前根据增量数据对view进行过修改，则需要复位
            LayoutStyle layoutStyle = mViewData.getLayoutStyle();
            if (layoutStyle != null && layoutStyle.hasTextStyle()) {
                TextStyle textStyle = layoutStyle.getTextStyle();
                if (textStyle.hasBaseStyle()) {
                    DLViewStyleApplier.resetViewByBaseLayoutStyle(this, textStyle.getBaseStyle(),
                            parent.getReferWidth());
                }
                applyInnerTextStyle(parent, textStyle);
            }
            mModifyByDeltaData = false;
        }
        if (data != null && data.hasDeltaLayoutInfo()) {
            mModifyByDeltaData = true;
            DLViewStyleApplier.updateViewByDeltaLayoutData(this, data.getDeltaLayoutInfo(),
                    parent.getReferWidth());
        }
    }

    // 重置文本数据
    private void resetTextData() {
        // Empty text, zero size and the style's default visibility.
        setText("");
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 0);
        setVisibility(mDefaultVisibility);
    }

    private void setIconTagList(List<ImageInfo> bean, float referWidth, ImageProvider provider) {
        // Stored even when null so updateTag always sees the current list.
        mTagBean = bean;
        if (bean == null) {
            return;
        }
        for (ImageInfo imageBean : bean) {
            setIconTag(imageBean, referWidth, provider);
        }
    }

    /**
     * 设置Icon
     */
    private void setIconTag(ImageInfo imageBean, final float referWidth, ImageProvider provider) {
        if (provider != null && UiUtils.validImageBean(imageBean)) {
            // 缓存有缓存图片，直接用
            Drawable drawable = mDrawableCache.getDrawable(imageBean.getUrl());
            // A cached icon triggers updateTag at once, which rebuilds the span from every cached
            // tag in the list, not just this one.
            if (drawable != null) {
                updateTag(referWidth);
                return;
            }

            // Otherwise the icon loads asynchronously; success caches it under the result URL and
            // rebuilds the tags, while failure is ignored and leaves that icon out.
            provider.load(Utils.getContext(getContext()), imageBean.getUrl(), null, new LoadImageCallback() {
                @Override
                public void onRequestStart() {

                }

                @Override
                public void onRequestDrawableCompleted(DrawableRequestResult result) {
                    mDrawableCache.putDrawable(result.url, result.drawable);
                    updateTag(referWidth);
                }

                @Override
                public void onRequestDrawableFailed(String url, DrawableRequestResult result) {

                }
            });
        }
    }

    /**
     * 更新Tag
     */
    @UiThread
    private void updateTag(float referWidth) {
        if (mTagBean == null) {
            return;
        }
        int count = mTagBean.size();
        TagImageSpan span = null;
        // Tags without a cached drawable yet are skipped; the rest are scaled by the refer width
        // and merged into one TagImageSpan in list order.
        for (int i = 0; i < count; i++) {
            ImageInfo tag = mTagBean.get(i);
            if (tag == null) {
                continue;
            }
            // 缓存一级
            Drawable drawable = mDrawableCache.getDrawable(tag.getUrl());
            if (drawable != null) {
                Drawable resizedDrawable = UiUtils.getScaledDrawable(drawable, tag, referWidth);
                if (resizedDrawable != null) {
                    if (span == null) {
                        span = new TagImageSpan(resizedDrawable);
                    } else {
                        span.addDrawable(resizedDrawable);
                    }
                }
            }
        }
        // When no tag drawable is cached, the text is left untouched.
        if (span != null) {
            CharSequence text = getText();
            // A TagImageSpan on the text means its first character is the space from a previous
            // call, e.g. " abc" becomes "abc" before a new space is prepended.
            if (text instanceof Spanned && text.length() > 0 && ((Spanned) text).getSpans(0,
                    text.length(), TagImageSpan.class).length > 0) {
                text = text.subSequence(1, text.length());
            }
            // 在内容前加空格用来设置tag
            SpannableString sb = new SpannableString(" " + text);
            // The span covers only the leading space added above, so all tag icons are drawn at
            // the front of the text. Each call rebuilds from getText() after dropping the leading
            // space that an earlier call added.
            sb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(sb);
        }
    }

    @Override
    @NonNull
    public ViewData getViewData() {
        return mViewData;
    }

    @Override
    public void setVisibleRect(Rect rect) {

    }

    @Override
    public void draw(Canvas canvas) {
        // 绘制圆角和边框
        if (mDrawingController.isValidCornerData()) {
            mDrawingController.drawCorner(this, canvas);
        }
        super.draw(canvas);
        if (mDrawingController.isValidBorder()) {
            mDrawingController.drawBorder(this, canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When show-complete is set and the text needs more lines than mMaxLines, e.g. 3 wrapped
        // lines against a max of 2, the view collapses to 0x0 if its default visibility is GONE,
        // otherwise turns INVISIBLE; updateData makes it VISIBLE again.
        if (mShowComplete) {
            if (mMaxLines > 0 && mMaxLines < getLineCount()) {
                if (mDefaultVisibility == GONE) {
                    setMeasuredDimension(0, 0);
                } else {
                    setVisibility(INVISIBLE);
                }
            }
        }
    }

    @Override
    public void resetView(DLView parent) {
        // With a saved text style, corners and border are reparsed and mTextSize is recomputed
        // with the same fallback as applyInnerTextStyle.
        if (mViewData.getLayoutStyle() != null && mViewData.getLayoutStyle().hasTextStyle()) {
            TextStyle textStyle = mViewData.getLayoutStyle().getTextStyle();
            if (textStyle.hasBaseStyle()) {
                mDrawingController.parseCornerAndBorder(parent, this, textStyle.getBaseStyle());
            }
            int fontSize = Utils.getSafeIntegerFromString(textStyle.getFontSize());
            mTextSize = UiUtils.transferValueToPix(getContext(),
                    fontSize <= 0 ? DEFAULT_TEXT_SIZE : (float) fontSize, parent.getReferWidth());
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }

        if (mViewData.getLayoutData() != null) {
            // Replays the saved layout data through updateData, which also applies the recomputed
            // mTextSize.
            updateData(parent, mViewData.getLayoutData(), parent.getConfig().getImageProvider());
        }
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void onRootViewUpdateDataFinish(DLView parent) {

    }

    @Override
    public boolean requiredUpdateData() {
        // Always true, so this view is included in every data update.
        return true;
    }

}
