/*
 * Scales a view and every descendant by one factor: text size, explicit width and height, margins
 * and padding. The walk is depth-first, each view scaled before its children. Results round half
 * up through BigDecimal, and positive sizes never shrink to zero pixels.
 */
package com.velrono.android.basicarc.util.superfan;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrono.android.basicarc.ui.view.CustomTextView;

import java.math.BigDecimal;

public class SizeUtils {

	public static void resetView(View view, float scale) {

		// Scale 1 would change nothing, so the walk is skipped; null ends a branch.
		if (view == null || scale == 1) {
			return;
		}

		// 对自身视图的 操作

		resetViewWithScale(view, scale);

		// 递归处理子视图

		if (view instanceof ViewGroup) {
			ViewGroup child = (ViewGroup) view;

			for (int i = 0; i < child.getChildCount(); i++) {
				View cv = child.getChildAt(i);
				resetView(cv, scale);
			}
		}
	}

	/**
	 * 调整自身的视图大小
	 * 
	 * @param view
	 * @param scale
	 */

	private static void resetViewWithScale(View view, float scale) {

		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

		// Views without layout params are left wholly unscaled, text and padding included.
		if (layoutParams == null) {
			return;
		}

		// 控件特殊处理

		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// getTextSize returns pixels, so the new size is set in pixels too.
			tv.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, tv
							.getTextSize() * scale);// px
		} else if (view instanceof CustomTextView) {
			CustomTextView ct = (CustomTextView) view;
			ct.setTextSize(ct.getTextSize() * scale);
		}

		// Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative and stay as
		// they are.
		if (layoutParams.width > 0) {
			layoutParams.width = convertFloatToInt(layoutParams.width
					* scale);
		}

		if (layoutParams.height > 0) {
			layoutParams.height = convertFloatToInt(layoutParams.height
					* scale);
		}

		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {

			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

			marginLayoutParams.leftMargin = getProperScaledSize(
					marginLayoutParams.leftMargin, scale);
			marginLayoutParams.rightMargin = getProperScaledSize(
					marginLayoutParams.rightMargin, scale);
			marginLayoutParams.topMargin = getProperScaledSize(
					marginLayoutParams.topMargin, scale);
			marginLayoutParams.bottomMargin = getProperScaledSize(
					marginLayoutParams.bottomMargin, scale);

		}

		// Reassigned so the view takes up the changed params.
		view.setLayoutParams(layoutParams);

		view.setPadding(
				getProperScaledSize(view.getPaddingLeft(),
						scale),
				getProperScaledSize(view.getPaddingTop(), scale),

				getProperScaledSize(view.getPaddingRight(),
						scale),
				getProperScaledSize(view.getPaddingBottom(),
						scale));

	}

	private static int convertFloatToInt(float number) {

		BigDecimal bd = new BigDecimal(number);

		// Any value in (0, 1] becomes 1; e.g. 0.8 gives 1, 2.5 gives 3, -2.5 gives -3.
		if (number > 0 && number <= 1) {
			return 1;
		}

		BigDecimal deValue = bd.setScale(0, BigDecimal.ROUND_HALF_UP);

		return deValue.intValue();
	}

	/**
	 * 获取适合的尺度比例
	 * 
	 * @param size
	 * @param scale
	 * @return
	 */
	private static int getProperScaledSize(int size, float scale) {
		// E.g. size 3 at scale 0.1 gives 0.3, returned as 1.
		float scaleseze = size * scale;

		// 缩放后不足0.5的正值至少保留1
		if ((scaleseze > 0 && scaleseze < 0.5)) {
			return 1;
		}

		return convertFloatToInt(scaleseze);
	}

}
