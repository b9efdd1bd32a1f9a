/*
 * Bottom-bar cell with an optional text and an optional icon, both forwarding taps to one
 * caller-supplied click listener. Because it extends SizeObservableLL, it also receives
 * onSizeReady once it has been laid out with a positive size. The constructor first inflates and
 * styles the layout through initCommon, then initByContent shows only the parts that have content.
 */
package com.velrono.android.basicarc.ui.view.bottombar;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.ui.view.BottomBarView;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class TxtImgRelativeView extends SizeObservableLL {
	private TextView mVelronoDec;
	private ImageView mVelronoRuleIcon;

	public TxtImgRelativeView(Context context, String content, int iconly,
			final View.OnClickListener listener, BottomBarView bottomBarView) {
		super(context);
		initCommon(R.layout.bottom_bar_txt_img_relative);
		initByContent(content, iconly, listener, bottomBarView);
	}

	/**
	 * Sets the background, horizontal padding from bottom_bar_padding, full-size params and
	 * horizontal centering, then inflates layoutId into this view. Calling it a second time would
	 * add a second set of children.
	 */
	public void initCommon(int layoutId) {
		setBackgroundResource(R.drawable.bottom_bar_bg);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		final int padding = (int) getResources().getDimension(
				R.dimen.bottom_bar_padding);
		setPadding(padding, 0, padding, 0);
		setLayoutParams(params);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		inflate(getContext(), layoutId, this);
	}

	/**
	 * TextUtils.isEmpty treats null as empty, so null or empty content leaves mVelronoDec null and
	 * the text view as the layout defines it.
	 */
	private void initByContent(String content, final int iconly,
			final View.OnClickListener listener, BottomBarView bottomBarView) {
		if (!TextUtils.isEmpty(content)) {
			mVelronoDec = (TextView) findViewById(R.id.velrono_dec);
			mVelronoDec.setVisibility(VISIBLE);
			mVelronoDec.setText(content);
			mVelronoDec.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					// With a null listener, taps run only the instrumentation calls.
					if (listener != null) {
						listener.onClick(v);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
		// iconly is used as a drawable resource id, and zero or less means no icon. Both click
		// handlers pass the tapped view to the same listener, so the listener can tell them apart
		// by v.
		if (iconly > 0) {
			mVelronoRuleIcon = (ImageView) findViewById(R.id.velrono_rule_icon);
			mVelronoRuleIcon.setVisibility(VISIBLE);
			mVelronoRuleIcon.setImageResource(iconly);
			mVelronoRuleIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if (listener != null) {
						listener.onClick(v);
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	/**
	 * 如果有需要根据控件width/height处理其他事情，在此方法中处理
	 */
	@Override
	public void onSizeReady() {
	}
}
