/*
 * Turns a text-field entry of a layout template into an editable Android text field and reports
 * user activity back to the root view. parseStyle clears the background, applies the base style
 * and corner/border data, then applyTextFieldStyle sets font, colors, length limit, alignment,
 * return key, keyboard type and an optional clear button. updateData fills text and hint,
 * updateViewByData lays delta styling over the stored ViewData snapshot, and resetView restores
 * corners, border and font size from that snapshot. Events go out through rootView.onEvent with
 * codes 14 (return-key action), 15 (validation failure with a subEvent) and 16 (text change). The
 * clear button is placed only when the field already has a ViewGroup parent, and its size is read
 * from the field's layout params.
 */
package com.velrono.android.basicarc.engine.layout.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.engine.layout.core.DLConfig;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.core.DLViewValue;
import com.velrono.android.basicarc.engine.layout.drawable.ScaleNinePatchDrawable;
import com.velrono.android.basicarc.engine.layout.image.ImageConfig;
import com.velrono.android.basicarc.engine.layout.interfaces.FormInvalidator;
import com.velrono.android.basicarc.engine.layout.interfaces.IGetDLViewValue;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.LoadImageCallback;
import com.velrono.android.basicarc.engine.layout.optimize.bean.LayoutOptData;
import com.velrono.android.basicarc.engine.layout.ui.CornerData;
import com.velrono.android.basicarc.engine.layout.ui.applier.DLViewStyleApplier;
import com.velrono.android.basicarc.engine.layout.ui.applier.ViewDrawingController;
import com.velrono.android.basicarc.engine.layout.ui.data.ViewData;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.android.basicarc.engine.layout.util.Utils;
import com.velrono.android.basicarc.engine.sdk.SDKEnviornment;
import com.velrono.protobuf.template.vo.ColorInfo;
import com.velrono.protobuf.template.vo.HorizontalAlignment;
import com.velrono.protobuf.template.vo.ImageInfo;
import com.velrono.protobuf.template.vo.KeyboardReturnKey;
import com.velrono.protobuf.template.vo.KeyboardType;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;
import com.velrono.protobuf.template.vo.TextFieldInfo;
import com.velrono.protobuf.template.vo.TextFieldStyle;
import com.velrono.protobuf.template.vo.TextStyle;
import com.velrono.protobuf.template.vo.VerticalAlignment;

import java.util.HashMap;
import java.util.Map;

public class DLTextFieldView extends AppCompatEditText implements FormInvalidator, IGetDLViewValue, IDLView {
    /**
     * Fallback for both the text color and the hint color when a ColorInfo is missing or empty.
     */
    private static final int DEFAULT_TEXT_COLOR = 0xff000000;
    /**
     * Fallback font size, used when the style's size string yields zero or less. It is scaled
     * through UiUtils.transferValueToPix like any template size.
     */
    private static final int DEFAULT_TEXT_SIZE = 11;
    /**
     * Layout snapshot that resetView, updateViewByData, invalid and getValue all read. getViewData
     * hands out this same instance for callers to fill.
     */
    private ViewData mViewData = new ViewData();
    /**
     * Corner and border state from the base style, shared with the clear button so that its clip
     * path follows the field's right-hand corners and border.
     */
    private ViewDrawingController mDrawingController = new ViewDrawingController();
    /**
     * Last applied font size in pixels, which is also the clear-button size when the field has no
     * layout params.
     */
    private int mTextSize;
    /**
     * Side length of the clear button in pixels. toggleClearBtn adds it to the right padding while
     * the button shows and subtracts it when the button hides.
     */
    private int mClearBtnSize;
    /**
     * True while a delta from updateViewByData is applied, so the next call first resets the view
     * to the snapshot.
     */
    private boolean mModifyByDeltaData = false;
    /**
     * Text seen at the last change, so that event 16 fires only when the content really differs.
     */
    private String mLastText = "";
    /**
     * Read from the base style; when true, onMeasure reacts to a measured size smaller than the
     * requested one.
     */
    private boolean mShowComplete;
    /**
     * Visibility from the base style. It is restored by updateData when there is no data and
     * consulted by onMeasure.
     */
    private int mDefaultVisibility;
    /**
     * URL of the clear-button image being loaded or shown, used to skip repeat loads and to drop
     * stale callbacks.
     */
    private String mCurrentUrl;

    /**
     * Clear button that clips its drawing to the field's right edge. It removes the top, right and
     * bottom border width and rounds the two right corners so the image stays inside the field's
     * outline.
     */
    private class ClearImageView extends AppCompatImageView {
        private Path mPath;
        private ViewDrawingController mDrawingController;

        ClearImageView(Context context, @NonNull ViewDrawingController controller) {
            super(context);
            mDrawingController = controller;
        }

        /**
         * Builds the clip path once and caches it in mPath. Later calls return early, so a later
         * size or corner change does not rebuild it.
         */
        private void buildPath(ViewDrawingController controller) {
            if (mPath != null) {
                return;
            }

            float tempRadius = 0;
            float leftRadius = tempRadius, rightRadius = tempRadius;
            final CornerData cornerData = controller.getCornerData();
            // The corner radii are used only when both right-hand radii are positive. Otherwise a
            // positive border still yields a square clip inset by the border, and with neither
            // present no path is made.
            if (cornerData != null && cornerData.mBottomRightRadius > 0 && cornerData.mTopRightRadius > 0) {
                leftRadius = cornerData.mBottomRightRadius;
                rightRadius = cornerData.mTopRightRadius;
            } else if (controller.getBorderWidth() <= 0) {
                // 仅当有圆角或有边框时修改边界
                return;
            }

            // Created only after the early returns, so mPath stays null when no clip is needed and
            // buildPath is tried again on the next draw.
            mPath = new Path();
            // 矩形的四个圆角半径值
            float[] radius = new float[]{0, 0, rightRadius, rightRadius, leftRadius, leftRadius, 0, 0};
            // The border width is floored, so 2.7 becomes 2, and that pixel count is removed from
            // the top, right and bottom edges of the clip rectangle.
            int borderWidth = (int) Math.floor(controller.getBorderWidth());
            mPath.addRoundRect(new RectF(0, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth), radius,
                    Path.Direction.CW);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Built lazily in onDraw because getWidth and getHeight are only meaningful once the
            // button has been laid out.
            if (mPath == null) {
                buildPath(mDrawingController);
            }
            if (mPath != null) {
                canvas.clipPath(mPath);
            }

            super.onDraw(canvas);
        }
    }

    public DLTextFieldView(Context context) {
        super(context);
    }

    public DLTextFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DLTextFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus, for example through clearFocus after a return-key action, also dismisses
        // the soft keyboard.
        if(!focused){
            hideSoftKeyboard();
        }
    }

    @Override
    public boolean parseStyle(DLView rootView, @NonNull LayoutStyle layoutStyle, DLConfig layoutConfig) {
        // Removes the EditText's default background so that only what the style applier sets is
        // shown.
        setBackground(null);
        TextFieldStyle textFieldStyle = layoutStyle.getTextFieldStyle();
        if (textFieldStyle != null) {
            if (textFieldStyle.hasBaseStyle()) {
                DLViewStyleApplier.applyStyle(rootView, this, textFieldStyle.getBaseStyle(),layoutConfig.getImageProvider());
                mDrawingController.parseCornerAndBorder(rootView, this, textFieldStyle.getBaseStyle());
                // showComplete and visibility are read only when a base style exists. Otherwise
                // they keep their defaults, false and 0.
                mShowComplete = textFieldStyle.getBaseStyle().getShowComplete();
                mDefaultVisibility = UiUtils.getVisibility(textFieldStyle.getBaseStyle().getVisibility());
            }
            applyTextFieldStyle(textFieldStyle, rootView, layoutConfig.getImageProvider());
        }
        // Returns false in every case, whatever the style contains.
        return false;
    }

    private void applyTextFieldStyle(TextFieldStyle layoutStyle, DLView rootView, ImageProvider imageLoader) {
        // Example: a font size string "14" gives 14. An empty or unparsable string is expected to
        // give 0 or less, which falls back to 11 before scaling against the root view's reference
        // width.
        int sizeInt = Utils.getSafeIntegerFromString(layoutStyle.getFontSize());
        if (sizeInt <= 0) {
            sizeInt = DEFAULT_TEXT_SIZE;
        }
        int textSize = UiUtils.transferValueToPix(getContext(), sizeInt, rootView.getReferWidth());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextSize = textSize;

        setTextColor(parseSingleColor(layoutStyle.getFontColor()));
        // The hint color uses the same parsing and black fallback as the text color.
        setHintTextColor(parseSingleColor(layoutStyle.getPlaceholderColor()));

        if (layoutStyle.getMaxLength() > 0) {
            // Installed only for a positive maxLength, and it replaces any filters already on the
            // field.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(layoutStyle.getMaxLength()) {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // This compares the incoming range plus the current text minus the replaced
                    // range, the same length LengthFilter checks before accepting the edit.
                    if(((end - start) + dest.length() - (dend - dstart) > layoutStyle.getMaxLength())){
                        // sub event 2: max length exceeded
                        sendInvalidFailEvent(rootView, 2);
                    }
                    // LengthFilter still decides what is kept. Example with maxLength 10, 8
                    // characters present and 2 of them replaced by 5 new ones: 5 + 8 - 2 = 11, so
                    // event 15 with subEvent 2 is sent and super.filter keeps only as much of the
                    // input as fits.
                    return super.filter(source, start, end, dest, dstart, dend);
                }
            }});
        }

        setTextGravity(layoutStyle.getHTextAlign(), layoutStyle.getVTextAlign());

        // Must run before setOnEditorActionListener, because the listener compares against the
        // action returned here.
        final int imeAction = parseImeOptions(layoutStyle.getReturnKey());
        parseInputType(layoutStyle.getKeyboard());

        // Returns true for every action, so the framework's default handling never runs. Only the
        // configured action sends event 14 and clears focus, which in turn hides the keyboard
        // through onFocusChanged.
        setOnEditorActionListener((textView, i, keyEvent) -> {
            if (imeAction == i) {
                sendActionEvent(rootView, textView, i);
                clearFocus();
            }
            return true;
        });

        if (layoutStyle.hasClearBtn()) {
            // The button is as tall as the field's layout-param height. With no layout params it
            // falls back to the current font size in pixels.
            mClearBtnSize = getLayoutParams() != null ? getLayoutParams().height : mTextSize;
            setClearBtn(rootView, layoutStyle.getClearBtn(), imageLoader, mClearBtnSize);
        }
    }

    /**
     * Sends event 14 with the view's extra data plus "keyCode", which holds the IME action id as a
     * decimal string.
     */
    private void sendActionEvent(DLView rootView, View view, int i) {
        Map<String, String> extraInfo = getExtraDataWithNotNull(view);
        extraInfo.put("keyCode", String.valueOf(i));
        rootView.onEvent(14, rootView, rootView.getNameByView(view), extraInfo);
    }

    /**
     * Copies the view's extra info into a new HashMap, or makes an empty one, so that adding keys
     * never changes the map that Utils.getExtraInfo returned.
     */
    @NonNull
    private Map<String, String> getExtraDataWithNotNull(View view) {
        Map<String, String> extraInfo = Utils.getExtraInfo(view);
        return extraInfo == null ? new HashMap<>() : new HashMap<>(extraInfo);
    }

    private int parseSingleColor(ColorInfo colorInfo) {
        int color = DEFAULT_TEXT_COLOR;
        if (colorInfo != null && !TextUtils.isEmpty(colorInfo.getColor())) {
            // Only the part before the first "-" is parsed. For example "ff3300-000000" uses
            // "ff3300", and a value that cannot be parsed falls back to black.
            color = UiUtils.parseColor(colorInfo.getColor().split("-")[0], "ff", DEFAULT_TEXT_COLOR);
        }
        return color;
    }

    /**
     * Horizontal and vertical gravity are OR-ed together. An alignment that none of the cases
     * lists adds 0, so that axis keeps Gravity's default.
     */
    private void setTextGravity(HorizontalAlignment hCenter, VerticalAlignment vCenter) {
        setGravity(getTextHorizontalGravity(hCenter) | getTextVerticalGravity(vCenter));
    }

    /**
     * Maps left, center and right to START, CENTER_HORIZONTAL and END, so left and right flip in
     * right-to-left layouts.
     */
    private int getTextHorizontalGravity(HorizontalAlignment hCenter) {
        int gravity = 0;
        switch (hCenter) {
            case LeftAlignment:
                gravity = Gravity.START;
                break;
            case CenterAlignment:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case RightAlignment:
                gravity = Gravity.END;
                break;
        }
        return gravity;
    }

    /**
     * Maps top, middle and bottom to TOP, CENTER_VERTICAL and BOTTOM, with 0 for any other value.
     */
    private int getTextVerticalGravity(VerticalAlignment vCenter) {
        int gravity = 0;
        switch (vCenter) {
            case TopAlignment:
                gravity = Gravity.TOP;
                break;
            case MiddleAlignment:
                gravity = Gravity.CENTER_VERTICAL;
                break;
            case BottomAlignment:
                gravity = Gravity.BOTTOM;
                break;
        }
        return gravity;
    }

    /**
     * Returns the IME action that the editor listener reacts to. Go, Send and Search also make the
     * field single-line, while Done, Next and any unlisted key keep it multi-line.
     */
    private int parseImeOptions(KeyboardReturnKey keyboardReturnKey) {
        int imeAction = EditorInfo.IME_NULL;
        switch (keyboardReturnKey) {
            case KeyboardReturnKeyDone:
                imeAction = EditorInfo.IME_ACTION_DONE;
                setSingleLine(false);
                setImeOptions(imeAction);
                break;
            case KeyboardReturnKeyGo:
                imeAction = EditorInfo.IME_ACTION_GO;
                setSingleLine(true);
                setImeOptions(imeAction);
                break;
            case KeyboardReturnKeyNext:
                imeAction = EditorInfo.IME_ACTION_NEXT;
                setSingleLine(false);
                setImeOptions(imeAction);
                break;
            case KeyboardReturnKeySend:
                imeAction = EditorInfo.IME_ACTION_SEND;
                setSingleLine(true);
                setImeOptions(imeAction);
                break;
            case KeyboardReturnKeySearch:
                imeAction = EditorInfo.IME_ACTION_SEARCH;
                setSingleLine(true);
                setImeOptions(imeAction);
                break;
            // Unlisted keys show IME_ACTION_NONE on the keyboard but return IME_NULL, so the
            // listener's equality check compares against IME_NULL.
            default:
                setSingleLine(false);
                setImeOptions(EditorInfo.IME_ACTION_NONE);

        }
        return imeAction;
    }

    /**
     * Number, phone and decimal keyboards have their own input classes. Every other KeyboardType
     * falls back to plain text.
     */
    private void parseInputType(KeyboardType keyboardType) {
        switch (keyboardType) {
            case KeyboardTypeNumber:
                setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case KeyboardTypePhone:
                setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case KeyboardTypeNumberDecimal:
                setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    /**
     * Adds the clear button as a sibling in the field's parent, wires a TextWatcher that toggles
     * it and reports text changes, and starts loading its image. Without a ViewGroup parent the
     * button is never attached, but the watcher and the image load still run.
     */
    private void setClearBtn(DLView rootView, ImageInfo imageInfo, ImageProvider imageLoader, int size) {
        final ClearImageView imageView = new ClearImageView(getContext(), mDrawingController);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (getParent() instanceof ViewGroup) {
            // In a RelativeLayout the button is pinned to the field's right and top edges, which
            // needs an id. One is generated if the field has none.
            if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
                if (getId() == View.NO_ID) {
                    setId(Utils.generateViewId());
                }
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, getId());
                // The top margin then centers the button vertically. Example: a field height of
                // 100 and a button size of 40 give (100 - 40) / 2 = 30.
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, getId());
                // vertical center
                layoutParams.topMargin = (getLayoutParams().height - size) / 2;
                ((ViewGroup) getParent()).addView(imageView, layoutParams);
            } else {
                // For other parents the field's own params and margins are copied and then
                // shifted. This puts the button at the field's right edge only if the parent
                // positions children by margins alone.
                ViewGroup.MarginLayoutParams layoutParams = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                        ? new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) getLayoutParams())
                        : new ViewGroup.MarginLayoutParams(getLayoutParams());
                layoutParams.height = size;
                layoutParams.width = size;
                // Example: a width of 300 and a size of 40 add 260 to the copied left margin, so
                // the button's left edge lands 40 pixels before the field's right edge.
                layoutParams.leftMargin += getLayoutParams().width - size;
                // vertical center
                layoutParams.topMargin += (getLayoutParams().height - size) / 2;
                ((ViewGroup) getParent()).addView(imageView, layoutParams);
            }

        }
        // Seeded before the watcher is added, so the first edit is compared with the text already
        // present, not with "".
        mLastText = getCurrentText(getText());

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text shows the button and empty text hides it. toggleClearBtn
                // changes the padding only on an actual switch.
                if (editable.length() > 0) {
                    toggleClearBtn(imageView, true);
                } else {
                    toggleClearBtn(imageView, false);
                }

                // Setting the same text again, for example from updateData, sends no event 16.
                if (!getCurrentText(editable).equals(mLastText)) {
                    sendTextChangeEvent(rootView, editable.toString());
                }

                mLastText = getCurrentText(editable);
            }
        });

        imageView.setOnClickListener(view -> {
            // setText("") runs the watcher first, which hides the button and gives back its
            // padding. The GONE that follows is then redundant, but if it ran first toggleClearBtn
            // would see the button already hidden and keep the extra padding.
            setText("");
            view.setVisibility(View.GONE);
        });

        // Resolved to the outer class's three-argument overload, not to the ImageView's own
        // setImageDrawable.
        setImageDrawable(imageView, imageInfo, imageLoader);
    }

    private String getCurrentText(Editable editable) {
        return editable == null ? "" : editable.toString();
    }

    /**
     * Sends event 16 with the field's extra data and the full new text under "text".
     */
    private void sendTextChangeEvent(DLView rootView, String text) {
        Map<String, String> extraInfo = getExtraDataWithNotNull(DLTextFieldView.this);
        extraInfo.put("text", text);
        rootView.onEvent(16, rootView, rootView.getNameByView(DLTextFieldView.this), extraInfo);
    }

    /**
     * Padding changes only when visibility actually switches, so repeated calls do not pile up.
     * Example: a right padding of 8 with a 40-pixel button becomes 48 when the button shows and 8
     * again when it hides.
     */
    private void toggleClearBtn(ImageView imageView, boolean defaultVisible) {
        if (defaultVisible) {
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
                setPadding(getPaddingLeft(), getPaddingTop(), mClearBtnSize + getPaddingRight(),
                        getPaddingBottom());
            }
        } else {
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.GONE);
                // 恢复原先的padding
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() - mClearBtnSize, getPaddingBottom());
            }
        }
    }

    private void setImageDrawable(ImageView imageView, @NonNull ImageInfo imageInfo, ImageProvider imageLoader) {
        // The same URL as the current load is skipped only when the button already shows an
        // image, so a newly created button still gets its image.
        if (imageInfo.getUrl().equals(mCurrentUrl) && imageView.getDrawable() != null) {
            return;
        }
        // The button stays hidden until a drawable arrives. Without an image loader it remains
        // GONE until the watcher shows it.
        imageView.setVisibility(GONE);
        // The URL is recorded before the load starts, so a callback for an older URL fails the
        // equality check in onRequestDrawableCompleted and is ignored.
        mCurrentUrl = imageInfo.getUrl();
        if (imageLoader != null) {
            ImageConfig config = new ImageConfig();
            // Asks the loader not to resolve the URL from app resources.
            config.setFindFromResource(false);
            imageLoader.load(getContext(), imageInfo.getUrl(), config, new LoadImageCallback() {
                @Override
                public void onRequestStart() {
                }

                @Override
                public void onRequestDrawableCompleted(DrawableRequestResult result) {
                    if (result.url.equals(mCurrentUrl)) {
                        // Visibility then follows the current text, so an empty field keeps the
                        // button hidden even after its image has loaded.
                        toggleClearBtn(imageView,
                                getText() != null && getText().length() > 0);
                        if (result.drawable instanceof ScaleNinePatchDrawable) {
                            final ScaleNinePatchDrawable ninePatchDrawable = (ScaleNinePatchDrawable) result.drawable;
                            // The nine-patch is scaled by density * 160 / DENSITY_XHIGH (320).
                            // Example: a density of 2 gives 2 * 160 / 320 = 1, and a density of 4
                            // gives 2.
                            ninePatchDrawable.setScale(
                                    SDKEnviornment.getScreenDensity() * 160 / DisplayMetrics.DENSITY_XHIGH);
                            imageView.setImageDrawable(ninePatchDrawable);
                        } else {
                            imageView.setImageDrawable(result.drawable);
                        }
                    }
                }

                @Override
                public void onRequestDrawableFailed(String url, DrawableRequestResult result) {
                    // Clearing the URL means a later call with the same URL is not skipped and
                    // loads again.
                    mCurrentUrl = null;
                }
            });
        }
    }

    /**
     * With no data or no text-field info, text and hint are cleared and the style's default
     * visibility comes back. Otherwise the hint and text come from the data, and a changed text
     * also sends event 16 through the watcher when a clear button exists.
     */
    @Override
    public void updateData(DLView rootView, LayoutData data, ImageProvider imageLoader) {
        if (data == null || !data.hasTextFieldInfo()) {
            setText("");
            setHint("");
            setVisibility(mDefaultVisibility);
        } else {
            TextFieldInfo textFieldInfo = data.getTextFieldInfo();
            setHint(textFieldInfo.getPlaceholder());
            setText(textFieldInfo.getText());
        }
        // Runs for every data update, so a field keeps no open keyboard across refreshes.
        hideSoftKeyboard();
    }

    /**
     * Uses the optimized data's original LayoutData. A null optData is treated like missing data.
     */
    @Override
    public void updateOptData(DLView rootView, LayoutOptData optData, ImageProvider imageLoader) {
        updateData(rootView, optData == null ? null : optData.getOriginLayoutData(), imageLoader);
    }

    @Override
    public void updateViewByData(DLView rootView, LayoutData deltaData) {
        // Undoes the previous delta before applying a new one, so deltas never stack. This reads
        // the snapshot's TextFieldStyle.
        if (mModifyByDeltaData) {
            // Reset当前view视图至Snapshot
            LayoutStyle snapshotStyle = mViewData.getLayoutStyle();
            if (snapshotStyle != null && snapshotStyle.hasTextFieldStyle()) {
                TextFieldStyle textStyle = snapshotStyle.getTextFieldStyle();
                if (textStyle.hasBaseStyle()) {
                    DLViewStyleApplier.resetViewByBaseLayoutStyle(this, textStyle.getBaseStyle(), rootView.getReferWidth());
                }
            }
            mModifyByDeltaData = false;
        }

        // 在snapshot基础上更新view视图状态
        if (deltaData != null && deltaData.hasDeltaLayoutInfo()) {
            // Set before the delta is applied, so that the next call resets to the snapshot.
            mModifyByDeltaData = true;
            // 更新View
            DLViewStyleApplier.updateViewByDeltaLayoutData(this, deltaData.getDeltaLayoutInfo(),
                    rootView.getReferWidth());
        }
    }

    @NonNull
    @Override
    public ViewData getViewData() {
        return mViewData;
    }

    /**
     * Does nothing unless the snapshot has a TextFieldStyle. Only corners, border and font size
     * are restored, using the same size fallback and scaling as applyTextFieldStyle.
     */
    @Override
    public void resetView(DLView rootView) {
        if (mViewData.getLayoutStyle() == null || !mViewData.getLayoutStyle().hasTextFieldStyle()) {
            return;
        }

        TextFieldStyle snapshotStyle = mViewData.getLayoutStyle().getTextFieldStyle();
        // 仅恢复部分可能被Event修改的属性
        if (snapshotStyle.hasBaseStyle()) {
            mDrawingController.parseCornerAndBorder(rootView, this, snapshotStyle.getBaseStyle());
        }

        int sizeInt = Utils.getSafeIntegerFromString(snapshotStyle.getFontSize());
        if (sizeInt <= 0) {
            sizeInt = DEFAULT_TEXT_SIZE;
        }
        int textSize = UiUtils.transferValueToPix(getContext(), sizeInt, rootView.getReferWidth());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextSize = textSize;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * Corners are handled before the field draws its content and the border after it, so the
     * border paints over the text and background. Each step runs only when its data is valid.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mDrawingController.isValidCornerData()) {
            mDrawingController.drawCorner(this, canvas);
        }

        super.draw(canvas);

        if (mDrawingController.isValidBorder()) {
            mDrawingController.drawBorder(this, canvas);
        }
    }

    /**
     * With showComplete on and a requested width or height larger than the measured one, a field
     * whose default is GONE measures as 0 by 0, while any other default is applied again.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mShowComplete && (getLayoutParams().width > getMeasuredWidth() || getLayoutParams().height > getMeasuredHeight())) {
            if (mDefaultVisibility == View.GONE) {
                setMeasuredDimension(0, 0);
            } else {
                setVisibility(mDefaultVisibility);
            }
        }
    }

    /**
     * Returns true only when a TextFieldStyle snapshot exists and the text passes all three
     * checks. Only the first failing check sends event 15, so text that is too short and also
     * off-pattern reports only subEvent 1.
     */
    @Override
    public boolean invalid(DLView rootView) {
        boolean valid = false;
        if (mViewData.getLayoutStyle() != null && mViewData.getLayoutStyle().hasTextFieldStyle()) {
            TextFieldStyle textFieldStyle = mViewData.getLayoutStyle().getTextFieldStyle();
            // A null text counts as "", so a minLength of 3 reports subEvent 1 for an empty field.
            String text = getText() == null ? "" : getText().toString();
            // sub events: 1 = too short, 2 = too long, 3 = pattern mismatch
            if (textFieldStyle.getMinLength() > 0 && text.length() < textFieldStyle.getMinLength()) {
                sendInvalidFailEvent(rootView, 1);
            } else if (textFieldStyle.getMaxLength() > 0 && text.length() > textFieldStyle.getMaxLength()) {
                sendInvalidFailEvent(rootView, 2);
            } else if (!TextUtils.isEmpty(textFieldStyle.getPattern()) && !text.matches(textFieldStyle.getPattern())) {
                // String.matches must match the whole text. With pattern "\\d+", "12a" fails with
                // subEvent 3, and "" also fails when no minLength caught it first.
                sendInvalidFailEvent(rootView, 3);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Sends event 15 with the field's extra data and the failure reason under "subEvent". The
     * length filter reuses it for subEvent 2.
     */
    private void sendInvalidFailEvent(DLView rootView, int subEvent) {
        Map<String, String> extraInfo = getExtraDataWithNotNull(DLTextFieldView.this);
        extraInfo.put("subEvent", String.valueOf(subEvent));
        rootView.onEvent(15, rootView, rootView.getNameByView(DLTextFieldView.this), extraInfo);
    }

    /**
     * Returns null when there is no snapshot style, or when the style's name is empty or the text
     * is null. Otherwise it returns the name paired with the current text.
     */
    @Override
    public DLViewValue getValue() {
        DLViewValue value = null;
        LayoutStyle style = mViewData.getLayoutStyle();
        if (style == null) {
            return null;
        }

        String name = style.getName();
        if (!TextUtils.isEmpty(name) && getText() != null) {
            value = new DLViewValue(name, getText().toString());
        }
        return value;
    }

    @Override
    public void onRootViewUpdateDataFinish(DLView rootView) {

    }

    /**
     * Returns true unconditionally.
     */
    @Override
    public boolean requiredUpdateData() {
        return true;
    }

    @Override
    public void setVisibleRect(Rect rect) {
    }

    /**
     * Only asks the input method manager to hide input when it reports itself active. Any
     * exception is swallowed, leaving the keyboard as it was.
     */
    private void hideSoftKeyboard(){
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            }
        }catch (Exception e){
        }
    }
}
