/*
 * Builds and runs the animations for one screen: a warning shake, a repeated vertical flip, a
 * looping ball bounce, three staged reveal sequences, a fade-and-shrink hide, a collapsing and
 * expanding title bar, a sliding bottom bar and a heartbeat pulse. Most sequences are chains: each
 * stage's end listener starts the next stage, and the last stage calls the caller's
 * AnimationEventListener. Every chained Animation or Animator is kept in a field. clean() can then
 * strip the listeners and cancel them, so no pending stage starts another. View animations drive
 * the staged reveals, and property animators drive slides, flips and colour changes.
 */
package com.velrono.android.basicarc.manager;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.module.webview.interfaces.ICartTipUI;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AnimationManager {

	/**
	 * The two halves of the bounce loop in runDefaultAnimation; the end listener of each starts
	 * the other.
	 */
	private AnimationSet ballFallSet;
	private AnimationSet ballUpSet;
	private Animation shakeAnim;
	/**
	 * Hide and show halves of the flip in applyRotation; they start each other from their end
	 * listeners.
	 */
	private ObjectAnimator mAnimatorYHide, mAnimatorYShow;
	/**
	 * Number of completed show phases in the current flip; applyRotation resets it to zero.
	 */
	private int count;
	private AnimationSet mallAniSet1;
	private AnimationSet mallAniSet2;
	private AnimationSet mallAniSet3;
	private AnimationSet mallAniSet4;
	/**
	 * Only the most recent title scaler is held here, so clean() cancels just that one.
	 */
	private TitleAndBottomScaler scale;
	private AnimatorSet line1Content;
	private AnimatorSet line2Content;
	private AnimationSet line1SmallBall;
	private AnimationSet line2SmallBall;
	private AnimationSet line1Txt;
	private AnimationSet line2Txt;
	private AnimatorSet customBg;
	private AnimationSet customTxt;
	private AnimatorSet hideGoshop;
	/**
	 * Kept so the next toggleBottomBar call can end a slide that is still running before it starts
	 * its own.
	 */
	private AnimatorSet bottomBarAnimatorSet;

	public void runVelronoWarnShakeAnimation(View view) {

		// The resource is loaded again on each call and replaces the earlier reference, so
		// stopShake only reaches the latest shake.
		shakeAnim = AnimationUtils.loadAnimation(VelronoApplication.instance,
				R.anim.shake);
		// CycleInterpolator(3) replays the loaded motion as three sine cycles within its duration.
		shakeAnim.setInterpolator(new CycleInterpolator(3));
		view.startAnimation(shakeAnim);
	}

	/**
	 * Cancels without clearing the field, so calling stop again is harmless.
	 */
	public void stopShake() {
		if (shakeAnim != null) {
			shakeAnim.cancel();
		}
	}

	private void cleanShake() {
		stopShake();
		shakeAnim = null;
	}

	/**
	 * Scales both axes from s to e about the view's centre (0.5 of its own width and height);
	 * getScaleAnimation(0, 1.1f, 200) grows a view from nothing to 110% in 200 ms.
	 */
	private Animation getScaleAnimation(float s, float e, int duration) {

		ScaleAnimation rotate = new ScaleAnimation(s, e, s, e,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);

		rotate.setDuration(duration);
		return rotate;
	}

	/**
	 * Y values are fractions of the view's own height and X stays at 0; fromY 0 to toY 3.5f moves
	 * the view down by three and a half of its heights.
	 */
	private Animation getVerticalTranslateAnimation(int duration, float fromY,
			float toY) {
		TranslateAnimation translateUp = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);

		translateUp.setDuration(duration);
		return translateUp;
	}

	private Animation getAlphaAnimation(int duration, float fromAlpha,
			float toAlpha) {
		AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setDuration(duration);
		return anim;
	}

	/**
	 * Flips the view by squashing scaleY from 1 to 0 after a 300 ms delay, then back to 1, each
	 * half taking 750 ms. The show half's end increments count and restarts the hide half until
	 * three show phases have finished. The listener is then called with null, after about 3 × (300
	 * + 750 + 750) = 5400 ms. No null check is made on the listener at that point.
	 */
	public void applyRotation(final View view,
			final Animation.AnimationListener listener) {
		count = 0;
		mAnimatorYHide = ObjectAnimator.ofFloat(view, "scaleY", 1, 0);
		mAnimatorYHide.setDuration(750);
		mAnimatorYHide.setStartDelay(300);
		mAnimatorYShow = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
		mAnimatorYShow.setDuration(750);
		// This listener decides whether the cycle repeats; the hide listener below only hands over
		// to the show half.
		mAnimatorYShow.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				count++;
				if (count < 3) {
					mAnimatorYHide.start();
				} else {
					listener.onAnimationEnd(null);
				}
			}
		});
		mAnimatorYHide.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mAnimatorYShow.start();
			}
		});
		mAnimatorYHide.start();
	}

	/**
	 * Listeners are removed before end() because end() fires onAnimationEnd, which would start the
	 * partner animator and keep the flip going.
	 */
	public void stopRotation() {
		if (mAnimatorYHide != null) {
			mAnimatorYHide.removeAllListeners();
			mAnimatorYHide.end();
			mAnimatorYHide.cancel();
		}
		if (mAnimatorYShow != null) {
			mAnimatorYShow.removeAllListeners();
			mAnimatorYShow.end();
			mAnimatorYShow.cancel();
		}
	}

	private void cleanRotation() {
		stopRotation();
		mAnimatorYHide = null;
		mAnimatorYShow = null;
	}

	private void cleanDefaultGoshop() {
		cleanAnimation(ballFallSet);
		cleanAnimation(ballUpSet);
	}

	/**
	 * The view falls 3.5 of its heights in 300 ms with acceleration, then rises back in 300 ms
	 * with deceleration, and repeats. Each end listener starts the other set only while the view
	 * is VISIBLE, so hiding the view stops the loop at the next stage boundary.
	 */
	public void runDefaultAnimation(View view) {
		Animation translateDown = getVerticalTranslateAnimation(300, 0, 3.5f);
		Animation translateUp = getVerticalTranslateAnimation(300, 3.5f, 0);

		ballFallSet = new AnimationSet(true);
		ballFallSet.addAnimation(translateDown);
		ballFallSet.setInterpolator(new AccelerateInterpolator());

		ballUpSet = new AnimationSet(true);
		ballUpSet.addAnimation(translateUp);
		ballUpSet.setInterpolator(new DecelerateInterpolator());

		ballFallSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (view.getVisibility() == View.VISIBLE) {
					view.startAnimation(ballUpSet);
				}
			}
		});

		ballUpSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (view.getVisibility() == View.VISIBLE) {
					view.startAnimation(ballFallSet);
				}
			}
		});

		view.startAnimation(ballFallSet);

	}

	/**
	 * Removes whatever view animation is attached to the view, which here is the current bounce
	 * stage.
	 */
	public void stopDefaultAnimation(View view) {
		view.clearAnimation();
	}

	private void cleanHideGoshop() {
		cleanAnimator(hideGoshop);
	}

	public interface AnimationEventListener {
		void onAnimationEnd();
	}

	/**
	 * Shrinks subContent to zero scale around (pivotX, pivotY) while fading it to half alpha over
	 * 300 ms. When that ends, both views become GONE and the listener is told. If subContent is
	 * not VISIBLE, nothing animates, the visibility of both views is left as it is and the
	 * listener is called at once.
	 */
	public void hideGoshop(final View content, final View subContent,
			float pivotX, float pivotY,
			final AnimationEventListener listener) {

		PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofFloat(
				"alpha", 1f, 0.5f);
		PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat(
				"scaleX", 1f, 0f);
		PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat(
				"scaleY", 1f, 0f);

		// Pivots are in subContent's own pixel coordinates and must be set before the scale runs
		// so it shrinks toward that point.
		ViewHelper.setPivotX(subContent, pivotX);
		ViewHelper.setPivotY(subContent, pivotY);
		ObjectAnimator mAnimatePP = ObjectAnimator.ofPropertyValuesHolder(
				subContent, new PropertyValuesHolder[] {
						alphaValuesHolder, scaleXValuesHolder,
						scaleYValuesHolder });
		mAnimatePP.setDuration(300);
		int fromColor = 0x55000000;
		int toColor = 0x00000000;
		ValueAnimator colorAnimation = ValueAnimator.ofObject(
				new ArgbEvaluator(), fromColor, toColor);
		colorAnimation.setDuration(300);
		colorAnimation
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						content.setBackgroundColor((Integer) animator
								.getAnimatedValue());
					}

				});

		hideGoshop = new AnimatorSet();
		hideGoshop.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {

				subContent.setVisibility(View.GONE);
				content.setVisibility(View.GONE);
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		// Only a visible subContent is animated, so a second hide call on an already hidden view
		// still completes through the listener.
		if (subContent.getVisibility() == View.VISIBLE) {
			hideGoshop.playTogether(mAnimatePP);
			hideGoshop.setDuration(300);
			hideGoshop.start();
		} else {
			if (listener != null) {
				listener.onAnimationEnd();
			}
		}
	}

	private void cleanGoshopSuper() {
		cleanAnimation(line1SmallBall);
		cleanAnimation(line2SmallBall);

		cleanAnimator(line1Content);
		cleanAnimator(line2Content);
		cleanAnimation(line1Txt);
		cleanAnimation(line2Txt);
	}

	/**
	 * Reveals two rows in stages. In each row the small image grows from zero, then the big view
	 * slides in from 500 px to the left, then the row's text fades in. Row 2 is started together
	 * with row 1 but carries a 300 ms offset. In normal timing, row 1 runs small 0–200 ms, slide
	 * 200–400 and text 400–500. Row 2 runs small 300–500, slide 500–700 and text 700–800, then the
	 * listener is called.
	 */
	public void runSfGoshopAnimation(final ImageView line1Small,
			final View line1Big, final ImageView line2Small,
			final View line2Big, final TextView line1TitleTop,
			final TextView line1Desc, final TextView line2TitleTop,
			final TextView line2Desc, final ImageView line2Chew,
			final TextView line2Add, final AnimationEventListener listener) {

		float targetScale = 1.1f;

		// The same 100 ms fade instance is added to both text sets.
		Animation textVisible = getAlphaAnimation(100, 0.0f, 1.0f);

		Animation blackSquareLeft1Scale = getScaleAnimation(0, 1.1f, 200);
		// The first-row small-image stage; its start listener also resets every other view in both
		// rows to INVISIBLE so a rerun starts from a blank state.
		line1SmallBall = new AnimationSet(false);
		line1SmallBall.addAnimation(blackSquareLeft1Scale);
		// The small image does not keep its final scale; line1Content's start listener hides it
		// anyway.
		line1SmallBall.setFillAfter(false);

		Animation skinLeft1Scale = getScaleAnimation(0, targetScale, 200);
		line2SmallBall = new AnimationSet(false);
		line2SmallBall.addAnimation(skinLeft1Scale);
		line2SmallBall.setFillAfter(false);

		line1Txt = new AnimationSet(false);
		line1Txt.addAnimation(textVisible);
		// fillAfter keeps the faded-in texts at full alpha once the fade ends.
		line1Txt.setFillAfter(true);

		line2Txt = new AnimationSet(false);
		line2Txt.addAnimation(textVisible);
		line2Txt.setFillAfter(true);

		// 第一行出现动画
		line1Content = new AnimatorSet();
		ObjectAnimator bigAnim = ObjectAnimator.ofFloat(line1Big,
				"translationX", -500.0f, 0.0f);
		line1Content.play(bigAnim);
		// When Build.MODEL equals this string, the slide gets zero duration, so the big view
		// appears at its final position at once while the start and end listeners still drive the
		// next stage.
		if ("2014501".equals(Build.MODEL)) {
			line1Content.setDuration(0);
		} else {
			line1Content.setDuration(200);
		}

		line1SmallBall.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				line1Small.setVisibility(View.VISIBLE);
				line1Big.setVisibility(View.INVISIBLE);
				line2Small.setVisibility(View.INVISIBLE);
				line2Big.setVisibility(View.INVISIBLE);
				line1TitleTop.setVisibility(View.INVISIBLE);
				line1Desc.setVisibility(View.INVISIBLE);
				line2TitleTop.setVisibility(View.INVISIBLE);
				line2Desc.setVisibility(View.INVISIBLE);
				line2Chew.setVisibility(View.INVISIBLE);
				line2Add.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				line1Content.start();
			}
		});

		// 第一行动画
		line1Content.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				line1Small.setVisibility(View.INVISIBLE);
				line1Big.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				line1TitleTop.setVisibility(View.VISIBLE);
				line1Desc.setVisibility(View.VISIBLE);
				line2Add.setVisibility(View.VISIBLE);
				// One set is started on three views at once; line2Add is revealed together with
				// the first row's texts.
				line1TitleTop.startAnimation(line1Txt);
				line1Desc.startAnimation(line1Txt);
				line2Add.startAnimation(line1Txt);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

		// 第二行图片出现动画
		line2Content = new AnimatorSet();
		ObjectAnimator skinAnim = ObjectAnimator.ofFloat(line2Big,
				"translationX", -500.0f, 0.0f);
		line2Content.play(skinAnim);
		if ("2014501".equals(Build.MODEL)) {
			line2Content.setDuration(0);
		} else {
			line2Content.setDuration(200);
		}

		line2SmallBall.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				line2Small.setVisibility(View.VISIBLE);
				line2Big.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				line2Content.start();
			}
		});

		// 第二行动画
		line2Content.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				line2Small.setVisibility(View.INVISIBLE);
				line2Big.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				line2TitleTop.setVisibility(View.VISIBLE);
				line2Desc.setVisibility(View.VISIBLE);
				line2Chew.setVisibility(View.VISIBLE);
				line2TitleTop.startAnimation(line2Txt);
				line2Desc.startAnimation(line2Txt);
				line2Chew.startAnimation(line2Txt);

			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

		// Only the end of row 2's text fade reports completion; row 1's fade has no listener, so
		// the caller hears once row 2, which finishes last, is done.
		line2Txt.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 通知外面
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});

		// 先执行上面的小球
		line1Small.startAnimation(line1SmallBall);

		// 再执行下面的小球
		line2SmallBall.setStartOffset(300);
		// The 300 ms start offset set just above delays row 2 behind row 1 even though both are
		// started here in the same call.
		line2Small.startAnimation(line2SmallBall);

	}

	private void cleanGoshopCustom() {
		cleanAnimator(customBg);
		cleanAnimation(customTxt);
	}

	/**
	 * The image slides in from 1000 px to the left over 300 ms while layout is hidden. Then layout
	 * is shown and fades in over 100 ms, and the end of that fade notifies the listener. On the
	 * model matched below the slide takes zero time.
	 */
	public void runCustomGoshopAnimation(final View img, final View layout,
			final AnimationEventListener listener) {

		customTxt = new AnimationSet(false);
		Animation titleVisible = getAlphaAnimation(100, 0.0f, 1.0f);
		customTxt.addAnimation(titleVisible);
		customTxt.setFillAfter(true);
		// Completion is reported from the text fade, the last stage, not from the slide.
		customTxt.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 通知外面
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});

		customBg = new AnimatorSet();
		ObjectAnimator bgAnim = ObjectAnimator.ofFloat(img, "translationX",
				-1000.0f, 0.0f);
		customBg.play(bgAnim);
		if ("2014501".equals(Build.MODEL)) {
			customBg.setDuration(0);
		} else {
			customBg.setDuration(300);
		}

		customBg.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

				layout.setVisibility(View.INVISIBLE);
				img.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// layout must be made VISIBLE before the fade starts, or the fade would run on a
				// hidden view.
				layout.setVisibility(View.VISIBLE);
				layout.startAnimation(customTxt);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});

		customBg.start();

	}

	private void cleanGoshopMallAnimation() {
		cleanAnimation(mallAniSet1);
		cleanAnimation(mallAniSet2);
		cleanAnimation(mallAniSet3);
		cleanAnimation(mallAniSet4);
	}

	/**
	 * The image scales from 0 to 1 in 180 ms. It then dips to 0.9 and returns to 1 in 60 ms each,
	 * while the text scales from 0 to 1 in 60 ms. The listener fires when the text scale ends at
	 * about 240 ms, before the image's rebound finishes at about 300 ms.
	 */
	public void runMallGoshopAnimation(final View mimg, final View mTxt,
			final AnimationEventListener listener) {

		Animation scale1 = getScaleAnimation(0.0f, 1.0f, 180);
		Animation scale11 = getScaleAnimation(1.0f, 0.9f, 60);
		Animation scale12 = getScaleAnimation(0.9f, 1.0f, 60);

		Animation scale2 = getScaleAnimation(0.0f, 1.0f, 60);

		// All four sets keep their final scale through fillAfter, so each stage starts from where
		// the previous one left the view.
		mallAniSet1 = new AnimationSet(true);
		mallAniSet1.addAnimation(scale1);
		mallAniSet1.setInterpolator(new AccelerateInterpolator());
		mallAniSet1.setFillAfter(true);

		mallAniSet2 = new AnimationSet(true);
		mallAniSet2.addAnimation(scale11);
		mallAniSet2.setInterpolator(new AccelerateInterpolator());
		mallAniSet2.setFillAfter(true);

		mallAniSet3 = new AnimationSet(true);
		mallAniSet3.addAnimation(scale12);
		mallAniSet3.setInterpolator(new AccelerateInterpolator());
		mallAniSet3.setFillAfter(true);

		mallAniSet4 = new AnimationSet(true);
		mallAniSet4.addAnimation(scale2);
		mallAniSet4.setInterpolator(new AccelerateInterpolator());
		mallAniSet4.setFillAfter(true);

		// 第一步动画完成时处理
		mallAniSet1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mimg.setVisibility(View.VISIBLE);
				// The text stays GONE until its own scale stage starts and makes it visible.
				mTxt.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// The image dip and the text grow start together here; from this point the two chains
			// run independently.
			@Override
			public void onAnimationEnd(Animation animation) {
				mimg.startAnimation(mallAniSet2);
				mTxt.startAnimation(mallAniSet4);
			}
		});

		// 图片缩小后再恢复原大小
		mallAniSet2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mimg.setVisibility(View.VISIBLE);
				mTxt.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mimg.startAnimation(mallAniSet3);
			}
		});

		mallAniSet4.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mimg.setVisibility(View.VISIBLE);
				mTxt.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 通知外面动画完成
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});

		mimg.startAnimation(mallAniSet1);
	}

	/**
	 * 以动画的形式显示顶部标题和底部输入栏。
	 * 
	 * @param:title 浏览器顶部标题
	 * @param:inputView 浏览器底部输入栏
	 */

	public void showBrowserTitleAndBottom(final View title, View inputView,
			int showTitleHeight) {
		// Runs only when the title is shorter than the target height and no show is already
		// running; the tag moves from "showing" to "shown". The scaler grows the title's layout
		// height from 0 to showTitleHeight over 300 ms.
		if (title.getHeight() < showTitleHeight
				&& !"showing".equals(title.getTag())) {

			// 以动画的形式显示顶部标题和底部输入栏
			scale = this.new TitleAndBottomScaler(0, 1, 300, title, false,
					showTitleHeight, inputView);

			scale.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					title.setTag("showing");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					title.setTag("shown");
				}

			});

			title.startAnimation(scale);
		}
	}

	/**
	 * 以动画的形式隐藏顶部标题和底部输入栏。
	 * 
	 * @param:title 浏览器顶部标题
	 * @param:inputView 浏览器底部输入栏
	 */

	public void hideBrowserTitleAndBottom(final View title, View inputView,
			int showTitleHeight) {
		// Runs only when the title has some height and no hide is already running; the tag moves
		// from "hiding" to "hidden" as the height shrinks to 0.
		if (title.getHeight() > 0 && !"hiding".equals(title.getTag())) {
			// 以动画的形式隐藏顶部标题和底部输入栏
			scale = this.new TitleAndBottomScaler(1, 0, 300, title, false,
					showTitleHeight, inputView);

			scale.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					title.setTag("hiding");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					title.setTag("hidden");
				}

			});

			title.startAnimation(scale);

		}
	}

	/**
	 * Slides the bottom bar by its measured height and changes the content's bottom padding in
	 * step, both over 300 ms. For a height of 120 and space of 20, showing moves translationY from
	 * 120 to 0 and the padding from -20 to 100. The bar must already be measured, since a height
	 * of 0 means nothing moves.
	 */
	public void toggleBottomBar(final View bottomBar, final View content,
			final boolean show, final int space, final ICartTipUI callback) {
		// end() jumps the previous slide to its final values and fires its end listener before the
		// new slide begins from the current state.
		if (bottomBarAnimatorSet != null) {
			bottomBarAnimatorSet.end();
		}

		final int height = bottomBar.getMeasuredHeight();

		final int from = show ? 0 : height;
		final int to = show ? height : 0;

		final ObjectAnimator oa = ObjectAnimator.ofFloat(bottomBar,
				"translationY", show ? height : 0, show ? 0 : height);
		oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Passes the bar's current translationY to the callback every frame; the callback
				// must not be null.
				callback.moveCartTip((Float) animation.getAnimatedValue());

			}

		});
		ValueAnimator va = ValueAnimator.ofInt(from, to);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Only the bottom padding changes; the other three sides are read back and kept.
				content.setPadding(content.getPaddingLeft(),
						content.getPaddingTop(), content.getPaddingRight(),
						(Integer) animation.getAnimatedValue() - space);
			}

		});

		va.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

				if (show) {
					bottomBar.setTag("showing");
				} else {
					bottomBar.setTag("hiding");
				}

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {

				if (show) {
					bottomBar.setTag("shown");
				} else {
					bottomBar.setTag("hidden");
				}

			}

			// A cancelled slide records the same final tag as a finished one, so the tag reflects
			// the requested state even when interrupted.
			@Override
			public void onAnimationCancel(Animator arg0) {
				if (show) {
					bottomBar.setTag("shown");
				} else {
					bottomBar.setTag("hidden");
				}

			}
		});

		bottomBarAnimatorSet = new AnimatorSet();
		bottomBarAnimatorSet.playTogether(oa, va);
		bottomBarAnimatorSet.setDuration(300);
		bottomBarAnimatorSet.start();
	}

	/**
	 * Jumps the view to 130% and settles it back to 100% over 500 ms. The set is not stored, so
	 * clean() does not stop it.
	 */
	public void runFavHeartBeatAnimation(View view) {
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f,
				1.0f);

		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f,
				1.0f);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleX, scaleY);
		set.setDuration(500);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.start();
	}

	/**
	 * Cancels every tracked animation and removes its listeners so no chain can start a further
	 * stage after cleanup. Entries that were never created are null and are skipped by the
	 * helpers.
	 */
	public void clean() {
		cleanShake();
		cleanRotation();
		cleanDefaultGoshop();
		cleanGoshopSuper();
		cleanGoshopCustom();
		cleanGoshopMallAnimation();
		cleanHideGoshop();
		cleanAnimation(scale);
		cleanAnimator(bottomBarAnimatorSet);
	}

	/**
	 * The listener is cleared before cancel() because cancelling a started Animation fires
	 * onAnimationEnd, which would start the next chained stage.
	 */
	private void cleanAnimation(Animation a) {
		if (a == null) {
			return;
		}
		a.setAnimationListener(null);
		a.cancel();
	}

	/**
	 * Listeners go first for the same reason: end() reports completion, and the chained listeners
	 * would react to it.
	 */
	private void cleanAnimator(Animator a) {
		if (a != null) {
			a.removeAllListeners();
			a.end();
			a.cancel();
		}
	}

	/**
	 * A TranslateAnimation used as a per-frame clock. The constructor takes absolute pixel deltas,
	 * so the translation itself moves by at most a pixel. The visible effect is the title height
	 * written in applyTransformation.
	 */
	public class TitleAndBottomScaler extends TranslateAnimation {
		/**
		 * Start and end title heights in pixels, from and to multiplied by showTitleHeight.
		 */
		private int mMarginTopFromY;
		private int mMarginTopToY;
		private int height;
		// 浏览器顶部标题
		private View mTitle;
		// 当前高度
		int newMarginBottom;
		/**
		 * Full title height, used to snap values near the top end.
		 */
		int origH;

		/**
		 * 
		 * @param:from 如果当前实际去顶部标题高度为零，该from 参数表示开始动画时，
		 *                    顶部标题的起始高度。
		 * @param:to 表示动画最终停留在顶部标题的高度。
		 * @param:duration 动画持续时间。
		 * @param:title 浏览器顶部标题。
		 * @param:inputView 浏览器底部输入栏。
		 * @param:showTitleHeight 浏览器要显示顶部标题的总高度。
		 */

		public TitleAndBottomScaler(float from, float to, int duration,
				View title, boolean isUp, int showTitleHeight, View inputView) {

			// X runs from 1 to 1 px and Y from `from` to `to` px, so the actual translation is
			// negligible.
			super(1.0f, 1.0f, from, to);// 第1组是X轴，第2组是Y轴//

			this.setDuration(duration);

			mTitle = title;
			origH = showTitleHeight;
			height = showTitleHeight;
			// At construction newMarginBottom holds its default of zero, so the start height comes
			// from from × height: 0 when showing, showTitleHeight when hiding.
			if (newMarginBottom == 0) {// 开始的时候
				mMarginTopFromY = (int) (height * from);
			} else {
				mMarginTopFromY = newMarginBottom;
			}
			mMarginTopToY = (int) (height * to);
			changeMargin();
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			// Height = start + ceil((end − start) × t), snapped to 0 below 5 px and to origH
			// within 5 px of it. Showing with a height of 100, t = 0.5 gives 50 and t = 0.97 gives
			// 97, which snaps to 100. Hiding, t = 0.97 gives 100 + ceil(−97) = 3, which snaps to
			// 0.
			if (interpolatedTime <= 1.0f) {
				newMarginBottom = (int) Math.ceil((mMarginTopToY - mMarginTopFromY)
						* interpolatedTime);
				newMarginBottom += mMarginTopFromY;
				if (newMarginBottom < 5) {
					newMarginBottom = 0;
				} else if ((origH - newMarginBottom) < 5) {
					newMarginBottom = origH;
				}
				// Writing the layout height and asking the parent to lay out again makes the
				// surrounding views move with the title every frame.
				mTitle.getLayoutParams().height = newMarginBottom;
				mTitle.getParent().requestLayout();
			}
		}

		/**
		 * Sets the top and left margins to -1 only when the title's layout params support margins.
		 * It is called from the constructor, so this happens as soon as a scaler is created,
		 * before it starts.
		 */
		private void changeMargin() {

			ViewGroup.LayoutParams layoutParams = mTitle.getLayoutParams();

			if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) layoutParams).topMargin = -1;
				((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = -1;
			}

		}

	}

}
