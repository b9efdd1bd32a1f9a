/*
 * Draws text with a linear gradient when the color string lists several colors separated by "-",
 * and with one solid color otherwise. parseTextColor stores the parsed colors and the direction,
 * and onDraw sets or clears the paint shader before the text is drawn. The gradient's start and
 * end follow the text's measured extent and the gravity along the gradient axis.
 */
package com.velrono.android.basicarc.engine.layout.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.protobuf.template.vo.ColorInfo;
import com.velrono.protobuf.template.vo.GradientDirection;

import java.util.Arrays;

public class DLGradientTextView extends AppCompatTextView {
	private static final int DEFAULT_TEXT_COLOR = Color.BLACK;
	private GradientDirection mGradientDirection;
	private int[] mGradientColorsArr;
    /**
     * True selects a solid color and clears any shader; false draws with the stored gradient.
     */
    private boolean mNoGradientColor;

	/**
	 * Spacing recorded from setLineSpacing and added between lines when sizing a vertical
	 * gradient.
	 */
	private float mLineSpace;
	/**
	 * Recorded so the vertical gradient spans only the lines that are shown; 0 or less means no
	 * limit.
	 */
	protected int mMaxLines;


	public DLGradientTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mNoGradientColor = true;
	}

	public DLGradientTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNoGradientColor = true;
	}

	public DLGradientTextView(Context context) {
		super(context);
		mNoGradientColor = true;
	}

	/**
	 * A null or empty color falls back to black. "a" gives one solid color, while "a-b" gives a
	 * two-stop gradient in which each part that fails to parse becomes black.
	 */
	protected void parseTextColor(ColorInfo colorInfo) {
		if(colorInfo == null || TextUtils.isEmpty(colorInfo.getColor())){
			mNoGradientColor = true;
			setTextColor(DEFAULT_TEXT_COLOR);
			return;
		}

		String[] colorArr = colorInfo.getColor().split("-");
        // The solid path keeps the old gradient array, but the flag stops it from being used.
        if(colorArr.length <= 1){
            mNoGradientColor = true;
            int color = UiUtils.parseColor(colorArr[0], "ff", DEFAULT_TEXT_COLOR);
            setTextColor(color);
        }else {
            mNoGradientColor = false;
			int[] resultArr = new int[colorArr.length];
            for(int i = 0; i < colorArr.length; i++){
				resultArr[i] = UiUtils.parseColor(colorArr[i], "ff", DEFAULT_TEXT_COLOR);
			}

			// The shader is rebuilt and the view invalidated only when the colors or the
			// direction change.
			if(!Arrays.equals(mGradientColorsArr, resultArr) || mGradientDirection != colorInfo.getDirection()){
				mGradientColorsArr = resultArr;
				mGradientDirection = colorInfo.getDirection();
				invalidate();
			}
		}
	}

	@Override
	public void setMaxLines(int maxLines) {
		mMaxLines = maxLines;
		super.setMaxLines(maxLines);
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		mLineSpace = add;
		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onDraw(Canvas canvas) {
	    // The shader must be set before super.onDraw paints the text.
	    if(mNoGradientColor){
            getPaint().setShader(null);
        }else{
            setGradientShader();
        }

		super.onDraw(canvas);
	}

	/**
	 * Vertical span is the bounds height times the shown lines, plus spacing between them: height
	 * 40, 3 lines, maxLines 2 and spacing 10 give 90, so centered in 200 it runs 55 to 145.
	 * Horizontal span is the text width capped at the view width: 100 centered in 300 runs 100 to
	 * 200.
	 */
	private void setGradientShader() {
		float start = 0;
		float end = 0;

		if(mGradientDirection == GradientDirection.GradientVertical) {
			//方向竖直
			Rect rect = new Rect();
			getPaint().getTextBounds(getText().toString(), 0, getText().length(), rect);

			int showLines = (mMaxLines <= 0 || getLineCount() <= mMaxLines) ? getLineCount() : mMaxLines;
			float textHeight = (rect.bottom - rect.top) * showLines + (showLines - 1) * mLineSpace;


			int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			if(Gravity.CENTER_VERTICAL == gravity){
				float top = (getMeasuredHeight() - textHeight) / 2;
				float bottom = top + textHeight;

				start = top;
				end = bottom;
			}else if(Gravity.BOTTOM == gravity){
				float bottom = getMeasuredHeight();
				float top = bottom - textHeight;

				start = top;
				end = bottom;
			}else{
				start = 0;
				end = textHeight;
			}


		}else{
			float textLength = getPaint().measureText(getText().toString());
			textLength = textLength > getMeasuredWidth() ? getMeasuredWidth() : textLength;

			int gravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
			if(Gravity.CENTER_HORIZONTAL == gravity){
				float left = (getMeasuredWidth() - textLength) / 2;
				float right = left + textLength;

				start = left;
				end = right;
			}else if(Gravity.RIGHT == gravity){
				float right = getMeasuredWidth();
				float left = right - textLength;

				start = left;
				end = right;
			}else{
				start = 0;
				end = textLength;
			}
		}


		// With no colors parsed, the paint's shader is left unchanged.
		if(mGradientColorsArr != null) {
			LinearGradient linearGradient = null;
			if(mGradientDirection == GradientDirection.GradientVertical) {
				//方向竖直
				linearGradient = new LinearGradient(0, start, 0, end,
						mGradientColorsArr, null, Shader.TileMode.CLAMP);
			}
			else {
				linearGradient = new LinearGradient(start, 0, end, 0,
						mGradientColorsArr, null, Shader.TileMode.CLAMP);
			}
			getPaint().setShader(linearGradient);
		}
	}
}
