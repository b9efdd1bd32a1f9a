/*
 * Shows a full-screen overlay window holding a remotely loaded main image, a close button and a
 * connecting line, configured from URL-style parameters parsed by the nested bean. show builds the
 * view once, finds its children, wires the clicks, lays it out and adds it to the window manager,
 * then starts the entrance animation with a listener that schedules auto-dismissal. update lays
 * out an already added view again. Layout comes either from a template found by key in the app
 * config or from a default centered placement. The template's animation and alignment are kept in
 * fields that later choose the slide distances and the exit animation.
 */
package com.velrono.android.basicarc.ui.widget.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.Parameters;
import com.velrono.android.basicarc.interfaces.IClickable;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyBean;
import com.velrono.android.basicarc.model.bean.SimplePopupLayoutTemplate;
import com.velrono.android.basicarc.model.bean.SimplePopupWindowLayoutBean;
import com.velrono.android.basicarc.ui.view.SimplePopupWindowLayoutView;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.lib.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

public class SimplePopupWindow extends BasePopupWindow {

	private ConstraintLayout mClContent;
	private ProgressBar mProgressBar;
	private ImageView mCloseBtn;
	private View mCloseLine;
	private RelativeLayout mMainContent;
	private ImageView mMainImg;

	/**
	 * Holds the bean from the last layout that had a non-empty main image; it stays null until
	 * then, which the close and image click handlers check.
	 */
	private SimplePopupWindowBean mSimplePopupWindowBean;

	/**
	 * Assigned only when a layout template is found; the backdrop, close and image clicks and the
	 * timeout read its exit animation, and show reads its enter animation.
	 */
	private NewOrderNotifyBean.PopupWindowAnimation mPopupWindowAnimation;
	/**
	 * Assigned only from a found template; calculateTranslationFrom uses it to size slide
	 * distances, and it is passed to every dismiss call.
	 */
	private NewOrderNotifyBean.Alignment mAlignment;

	/**
	 * Main image size in pixels, computed in layout by scaling the bean's width and height through
	 * the same width-based helper; used for the image view size and the slide distances.
	 */
	private int mWidth;
	private int mHeight;

	public SimplePopupWindow(Activity context, int screenHeight) {
		super(context, screenHeight);
	}

	/**
	 * 展示视图
	 *
	 * @param simplePopupWindowBean 简单弹窗数据
	 * @param animEnable          是否开起动画
	 */
	@Override
	public void show(@NonNull SimplePopupWindowBean simplePopupWindowBean, boolean animEnable) {
		super.show(simplePopupWindowBean, animEnable);
		//已添加view 刷新前台页面不重新添加
		if (mIsViewAdded) {
			return;
		}
		// The content view also serves as the IClickable, so the translate animation can turn
		// clicks off while it runs.
		mContentView = new SimplePopupWindowLayoutView(mContext);
		mClickable = (IClickable) mContentView;

		// Views must be found before listeners and layout use them; layout gets false because
		// updateViewLayout only applies to a view that is already added.
		initView();
		setListeners();
		layout(simplePopupWindowBean, false);
		mWindowManager.addView(mContentView, mWmParams);
		mIsViewAdded = true;

		// Without a template the enter animation is null; handleTimeout returns null for a
		// duration of zero or less, so no auto-dismissal is scheduled and the popup stays until
		// clicked.
		NewOrderNotifyBean.Animation enterAnimation = mPopupWindowAnimation == null ? null : mPopupWindowAnimation.getEnterAnimation();
		startAnimation(enterAnimation, mAlignment, handleTimeout(simplePopupWindowBean.getDuration(), mPopupWindowAnimation), false);
		UserActLogCenter.onEvent(mContext, "popup_56750_display", "udid=" + simplePopupWindowBean.getKey());
	}

	/**
	 * Lays out the window and its children for one bean; an empty main image leaves everything,
	 * including the stored bean and key, unchanged.
	 */
	private void layout(SimplePopupWindowBean simplePopupWindowBean, boolean viewAdded) {
		//主图为空不进行布局
		if (TextUtils.isEmpty(simplePopupWindowBean.getMainImg())) {
			return;
		}

		mSimplePopupWindowBean = simplePopupWindowBean;
		mKey = simplePopupWindowBean.getKey();

		// The window spans the full width and mScreenHeight from the top;
		// onNavigationBarStateChanged refreshes the same height later.
		mWmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mWmParams.height = mScreenHeight;
		mWmParams.gravity = Gravity.TOP;

		mWidth = Utils.getPxByCurrentWidth(simplePopupWindowBean.getWidth());
		mHeight = Utils.getPxByCurrentWidth(simplePopupWindowBean.getHeight());

		//设置主图
		displayMainImg(simplePopupWindowBean.getMainImg());

		SimplePopupWindowLayoutBean layoutTemplate = getLayoutTemplate(simplePopupWindowBean);
		if (layoutTemplate != null) {
			mPopupWindowAnimation = layoutTemplate.getPopupWindowAnimation();
			mAlignment = layoutTemplate.getAlignment();
			layoutByTemplate(layoutTemplate);
		} else {
			defaultLayout();
		}

		// On update the view is already attached, so the window manager has to apply the new
		// params explicitly.
		if(viewAdded) {
			mWindowManager.updateViewLayout(mContentView, mWmParams);
		}
	}

	/**
	 * Does nothing until show has added the view, since layout would otherwise call
	 * updateViewLayout on an unattached view.
	 */
	public void update(SimplePopupWindowBean simplePopupWindowBean) {
		if(mIsViewAdded) {
			layout(simplePopupWindowBean, true);
		}
	}

	/**
	 * Scans the configured templates in order and returns the layout of the first whose key equals
	 * the bean's lkey; for example lkey "a" against keys ["b","a"] yields the second entry's
	 * layout. An empty key, a missing list or no match gives null, which selects defaultLayout.
	 */
	private SimplePopupWindowLayoutBean getLayoutTemplate(SimplePopupWindowBean simplePopupWindowBean) {
		String layoutKey = simplePopupWindowBean.getLayoutKey();
		if (!TextUtils.isEmpty(layoutKey)) {
			List<SimplePopupLayoutTemplate> layoutTemplates = VelronoApplication.configResource.getGeneral().getLayoutTemplates();
			if (layoutTemplates == null) {
				return null;
			}
			for (SimplePopupLayoutTemplate template : layoutTemplates) {
				if (layoutKey.equals(template.getKey())) {
					SimplePopupWindowLayoutBean layout = template.getLayout();
					return layout == null ? null : layout;
				}
			}
		}
		return null;
	}

	/**
	 * Every child is looked up under cl_content, so the layout used by SimplePopupWindowLayoutView
	 * must contain these ids.
	 */
	private void initView() {
		mClContent = mContentView.findViewById(R.id.cl_content);
		mProgressBar = mClContent.findViewById(R.id.pb);
		mCloseBtn = mClContent.findViewById(R.id.iv_close);
		mCloseLine = mClContent.findViewById(R.id.close_line);
		mMainContent = mClContent.findViewById(R.id.rl_main);
		mMainImg = mClContent.findViewById(R.id.iv_main);
	}

	/**
	 * Loads the image asynchronously; the progress bar is hidden on success and on error, so a
	 * failed load leaves an empty, sized image view.
	 */
	private void displayMainImg(String imgUrl) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainImg.getLayoutParams();
		params.width = mWidth;
		params.height = mHeight;
		mMainImg.setLayoutParams(params);

		ImageUtil.with(mContext).loadImage(imgUrl, ImageRequestConfig.deFaultConfig(), new ImageListener() {

			@Override
			public void onStart(ImageJob job) {

			}

			@Override
			public void onSuccess(ImageData data, ImageJob job, boolean isFromLocalCache) {
				mProgressBar.setVisibility(View.GONE);
				data.displayContent(mMainImg, null, false);
			}

			@Override
			public void onError(ImageError error, ImageJob job) {
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The background is changed only when the template gives a color. The close button is placed
	 * before the main image, and each step clones the current constraints, so the second step
	 * keeps the first's result.
	 */
	private void layoutByTemplate(SimplePopupWindowLayoutBean templateBean) {
		if (!TextUtils.isEmpty(templateBean.getBgColor())) {
			mContentView.setBackgroundColor(Utils.parseColor(templateBean.getBgColor(), "ff"));
		}
		layoutCloseBtn(templateBean.getCloseBtnPosition());
		layoutMainImg(templateBean.getAlignment(), templateBean.getMargin());
	}

	/**
	 * Position 0 falls into the default branch of layoutCloseBtn (above the image, right side); a
	 * null alignment centers the image on both axes with no offset.
	 */
	private void defaultLayout() {
		layoutCloseBtn(0);
		layoutMainImg(null, null);
	}

	/**
	 * Backdrop clicks dismiss with the template exit animation. Close and image clicks first open
	 * any extra action, then either open their link and dismiss immediately, or dismiss with the
	 * exit animation when no link is set.
	 */
	protected void setListeners() {
		//背景遮罩点击事件
		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewOrderNotifyBean.Animation animation = mPopupWindowAnimation == null ? null : mPopupWindowAnimation.getExitAnimation();
				dismissWithAnim(animation, mAlignment);
				UserActLogCenter.onEvent(mContext, "popup_coto");
			}
		});

		//关闭按钮点击事件
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//数据为空直接关闭
				if (mSimplePopupWindowBean == null) {
					dismissWithAnim(null, mAlignment);
					return;
				}
				//关闭按钮非链接
				if(mSimplePopupWindowBean.mCloseAdditionAction != null){
					Utils.openVelronoScheme(mContext, mSimplePopupWindowBean.mCloseAdditionAction);
				}
				String closeLink = mSimplePopupWindowBean.getCloseLink();
				if (!TextUtils.isEmpty(closeLink)) {
					// The close link is URL-decoded as UTF-8 before opening, unlike the main link,
					// which is opened as given; UTF-8 is a standard charset, so the catch branch
					// would also skip opening the link but still log and dismiss.
					try {
						Utils.openVelronoScheme(mContext, URLDecoder.decode(closeLink, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						//ignore
					}
					logClickEvent("popup_56750", mSimplePopupWindowBean.getKey(), closeLink);
					dismiss();
				} else {
					NewOrderNotifyBean.Animation animation = mPopupWindowAnimation == null ? null : mPopupWindowAnimation.getExitAnimation();
					dismissWithAnim(animation, mAlignment);
					logClickEvent("popup_56750", mSimplePopupWindowBean.getKey(), "close");
				}
			}
		});

		mMainImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSimplePopupWindowBean == null) {
					dismissWithAnim(null, mAlignment);
					return;
				}
				//主图点击非链接
				if(mSimplePopupWindowBean.mClickAdditionAction != null){
					Utils.openVelronoScheme(mContext, mSimplePopupWindowBean.mClickAdditionAction);
				}
				String mainLink = mSimplePopupWindowBean.getMainLink();
				if (!TextUtils.isEmpty(mainLink)) {
					Utils.openVelronoScheme(mContext, mainLink);
					logClickEvent("popup_56750", mSimplePopupWindowBean.getKey(), mainLink);
					dismiss();
				} else {
					NewOrderNotifyBean.Animation animation = mPopupWindowAnimation == null ? null : mPopupWindowAnimation.getExitAnimation();
					dismissWithAnim(animation, mAlignment);
				}
			}
		});
	}

	/**
	 * Returns null for a duration of zero or less. Otherwise it returns a listener that, when the
	 * enter animation ends, posts a dismissal with the exit animation after the duration in
	 * milliseconds; for example dur=3000 closes the popup three seconds after the entrance
	 * finishes.
	 */
	private Animator.AnimatorListener handleTimeout(final long duration, final NewOrderNotifyBean.PopupWindowAnimation popupWindowAnimation) {
		if (duration <= 0) {
			return null;
		}
		return new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				//展示时长到达后自动消失
				if (duration > 0) {
					mTimeoutHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dismissWithAnim(popupWindowAnimation == null ? null : popupWindowAnimation.getExitAnimation(), mAlignment);
						}
					}, duration);
				}

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		};
	}

	@Override
	protected void startTranslateAnimation(View contentView, WindowManager windowManager, long duration, int type, @Nullable NewOrderNotifyBean.Alignment alignment, int translateWidthFix, int translateHeightFix, int left, int right, final Animator.AnimatorListener listener, boolean isExitAnimation) {
		// A second slide is ignored while one is running; mIsAnimating is set only by this
		// method's set listener.
		if (mIsAnimating) {
			return;
		}
		//type只能在1-4范围内支持滑动
		if (type < 1 || type > 4) {
			if (listener != null) {
				listener.onAnimationEnd(null);
			}
			return;
		}
		//四个方向属性动画的translationY或translationX属性
		final String animationAttr = type % 2 == 0 ? "translationY" : "translationX";
		//当前的translation属性值，进入动画的终点
		float centralTF = type % 2 == 0 ? mMainContent.getTranslationY() : mMainContent.getTranslationX();
		//属性动画的起点translation属性值
		float translationFrom;

		if (isExitAnimation) {
			//退出时沿进入的方向继续移出屏幕
			switch (type) {
				case 1:
					//左入右出
					type = 3;
					break;
				case 2:
					//上入下出
					type = 4;
					break;
				case 3:
					//右入左出
					type = 1;
					break;
				case 4:
					//下入上出
					type = 2;
					break;
				default:
					type = 1;
					break;
			}
			//从当前位置移动到屏幕外
			translationFrom = centralTF;
			centralTF = calculateTranslationFrom(type);

		} else {
			//从屏幕外移动到当前位置
			translationFrom = calculateTranslationFrom(type);
		}

		// One animator drives the main content and clones drive the close button and line, so all
		// three move together; the set's duration overrides each animator's own.
		final ObjectAnimator animator = ObjectAnimator.ofFloat(mMainContent, animationAttr, translationFrom, centralTF);
		//目前动画主体内容只有取消按钮、取消按钮底部连接线和主图，这里把动画克隆后设置给他们
		ObjectAnimator animator1 = animator.clone();
		animator1.setTarget(mCloseBtn);
		ObjectAnimator animator2 = animator.clone();
		animator2.setTarget(mCloseLine);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(duration);
		animatorSet.playTogether(animator, animator1, animator2);
		// Clicks are turned off from start to end or cancel and restored after, and every callback
		// is forwarded to the caller's listener, where handleTimeout's dismissal hooks in.
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				mIsAnimating = true;
				mAnimator = animation;
				if (mClickable != null) {
					mClickable.setViewClickable(false);
				}
				if (listener != null) {
					listener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mIsAnimating = false;
				if (mClickable != null) {
					mClickable.setViewClickable(true);
				}
				if (listener != null) {
					listener.onAnimationEnd(animation);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mIsAnimating = false;
				if (mClickable != null) {
					mClickable.setViewClickable(true);
				}
				if (listener != null) {
					listener.onAnimationCancel(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				mIsAnimating = true;
				if (mClickable != null) {
					mClickable.setViewClickable(false);
				}
				if (listener != null) {
					listener.onAnimationRepeat(animation);
				}
			}
		});

		animatorSet.start();
	}

	/**
	 * Returns the translation offset that puts the content just off-screen on the side given by
	 * type (1 left, 2 top, 3 right, 4 bottom). Centered content needs half the screen plus half
	 * the image: screen width 1080 and image 600 give 540 + 300 = 840, so type 1 starts at -840
	 * and type 3 at 840.
	 */
	private float calculateTranslationFrom(int type) {
		float translationFrom;
		//取刚好移出屏幕的移动量，滑过了再显示只会增加动画时间
		//mScreenWidth和mScreenHeight对应的是屏幕区域，mWidth和mHeight是主图的大小，根据屏幕区域确定移动量
		if (mAlignment == null) {
			if (type % 2 != 0) {
				//水平方向移动量，type为1时从左侧
				int distance = mScreenWidth / 2 + mWidth / 2;
				translationFrom = type == 1 ? -distance : distance;
			} else {
				//垂直方向移动量，type为2时从上方
				int distance = mScreenHeight / 2 + mHeight / 2;
				translationFrom = type == 2 ? -distance : distance;
			}

			//有布局模板，则按照布局模板对齐方式和type计算translation初始值
		} else {
			//水平方向移动量
			if (type % 2 != 0) {
				int left = mAlignment.getLeft();
				int right = mAlignment.getRight();
				// A 0/0 or 1/1 pair means centered, matching layoutMainImg, which constrains both
				// sides in those cases.
				if ((left == 0 && right == 0) || (left == 1 && right == 1)) {
					//水平居中
					int distance = mScreenWidth / 2 + mWidth / 2;
					translationFrom = type == 1 ? -distance : distance;
				} else if (left == 1) {
					//左对齐
					translationFrom = type == 1 ? -mWidth : mScreenWidth;
				} else if (right == 1) {
					//右对齐
					translationFrom = type == 1 ? -mScreenWidth : mWidth;
				} else {
					translationFrom = 0;
				}
			} else {
				//垂直方向移动量
				int top = mAlignment.getTop();
				int bottom = mAlignment.getBottom();
				if ((top == 0 && bottom == 0) || (top == 1 && bottom == 1)) {
					//垂直居中
					int distance = mScreenHeight / 2 + mHeight / 2;
					translationFrom = type == 2 ? -distance : distance;
				} else if (top == 1) {
					//顶部对齐
					translationFrom = type == 2 ? -mHeight : mScreenHeight;
				} else if (bottom == 1) {
					//底部对齐
					translationFrom = type == 2 ? -mScreenHeight : mHeight;
				} else {
					translationFrom = 0;
				}
			}
		}
		return translationFrom;
	}

	@Override
	protected View getScaleView(String tag) {
		// The tag is ignored; the scale animation always targets the inner content container.
		return mClContent;
	}

	@Override
	protected void startAlphaAnimation(View contentView, long duration, float fromAlpha, float toAlpha, Animator.AnimatorListener listener) {
		// Fades the inner content container rather than the view passed in.
		super.startAlphaAnimation(mClContent, duration, fromAlpha, toAlpha, listener);
	}

	/**
	 * Clones the current constraints and connects the main content to the parent (id 0), on both
	 * sides of an axis to center it or on one side to align it. An axis pair with no 1 and not 0/0
	 * adds no connection. Without an alignment the image is centered both ways.
	 */
	private void layoutMainImg(@Nullable NewOrderNotifyBean.Alignment alignment, @Nullable NewOrderNotifyBean.Margin margin) {
		ConstraintSet set = new ConstraintSet();
		set.clone(mClContent);

		//左右上下对齐
		if (alignment == null) {
			set.connect(mMainContent.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
			set.connect(mMainContent.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT);
			set.connect(mMainContent.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
			set.connect(mMainContent.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
		} else {
			int left = alignment.getLeft();
			int right = alignment.getRight();
			if (left == 0 && right == 0) {
				set.connect(mMainContent.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
				set.connect(mMainContent.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT);

			} else {
				if (left == 1) {
					set.connect(mMainContent.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT);
				}

				if (right == 1) {
					set.connect(mMainContent.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT);
				}
			}

			int top = alignment.getTop();
			int bottom = alignment.getBottom();
			if (top == 0 && bottom == 0) {
				set.connect(mMainContent.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
				set.connect(mMainContent.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);

			} else {
				if (top == 1) {
					set.connect(mMainContent.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
				}
				if (bottom == 1) {
					set.connect(mMainContent.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM);
				}
			}
		}

		//主体部分偏移
		if (margin != null) {
			int translationX = margin.getLeft() - margin.getRight();
			int translationY = margin.getTop() - margin.getBottom();
			set.setTranslation(mMainContent.getId(), translationX, translationY);
			//关闭按钮线和关闭按钮也要一起移动
			set.setTranslation(mCloseBtn.getId(), translationX, translationY);
			set.setTranslation(mCloseLine.getId(), translationX, translationY);
		}

		set.applyTo(mClContent);
	}

	/**
	 * Positions 1, 3, 6 and 8 put the button inside an image corner and hide the line. Positions
	 * 2, 5, 7 and the default put it above or below near a side, and 4 and 9 center it below or
	 * above. Any unlisted value, including 0, gets the default above-right placement.
	 */
	private void layoutCloseBtn(int position) {
		ConstraintSet set = new ConstraintSet();
		set.clone(mClContent);
		switch (position) {
			case 1:
				//主图内右上角
				set.setVisibility(mCloseLine.getId(), View.GONE);
				set.connect(mCloseBtn.getId(), ConstraintSet.TOP, mMainContent.getId(), ConstraintSet.TOP);
				set.connect(mCloseBtn.getId(), ConstraintSet.RIGHT, mMainContent.getId(), ConstraintSet.RIGHT);
				break;
			case 2:
				//主图下方靠右
				set.connect(mCloseBtn.getId(), ConstraintSet.LEFT, mCloseLine.getId(), ConstraintSet.LEFT);
				set.connect(mCloseBtn.getId(), ConstraintSet.RIGHT, mCloseLine.getId(), ConstraintSet.RIGHT);
				set.connect(mCloseLine.getId(), ConstraintSet.TOP, mMainContent.getId(), ConstraintSet.BOTTOM);
				set.connect(mCloseLine.getId(), ConstraintSet.RIGHT, mMainContent.getId(), ConstraintSet.RIGHT);
				set.connect(mCloseBtn.getId(), ConstraintSet.TOP, mCloseLine.getId(), ConstraintSet.BOTTOM);
				set.setMargin(mCloseLine.getId(), ConstraintSet.RIGHT, mContext.getResources().getDimensionPixelSize(R.dimen.simple_popup_close_btn_half_size));
				break;
			case 3:
				//主图内右下角
				set.setVisibility(mCloseLine.getId(), View.GONE);
				set.connect(mCloseBtn.getId(), ConstraintSet.BOTTOM, mMainContent.getId(), ConstraintSet.BOTTOM);
				set.connect(mCloseBtn.getId(), ConstraintSet.RIGHT, mMainContent.getId(), ConstraintSet.RIGHT);
				break;
			case 4:
				//主图下方居中
				set.connect(mCloseLine.getId(), ConstraintSet.TOP, mMainContent.getId(), ConstraintSet.BOTTOM);
				set.connect(mCloseLine.getId(), ConstraintSet.LEFT, mMainContent.getId(), ConstraintSet.LEFT);
				set.connect(mCloseLine.getId(), ConstraintSet.RIGHT, mMainContent.getId(), ConstraintSet.RIGHT);
				set.connect(mCloseBtn.getId(), ConstraintSet.TOP, mCloseLine.getId(), ConstraintSet.BOTTOM);
				break;
			case 5:
				//主图下方靠左
				set.connect(mCloseBtn.getId(), ConstraintSet.LEFT, mCloseLine.getId(), ConstraintSet.LEFT);
				set.connect(mCloseBtn.getId(), ConstraintSet.RIGHT, mCloseLine.getId(), ConstraintSet.RIGHT);
				set.connect(mCloseLine.getId(), ConstraintSet.TOP, mMainContent.getId(), ConstraintSet.BOTTOM);
				set.connect(mCloseLine.getId(), ConstraintSet.LEFT, mMainContent.getId(), ConstraintSet.LEFT);
				set.connect(mCloseBtn.getId(), ConstraintSet.TOP, mCloseLine.getId(), ConstraintSet.BOTTOM);
				set.setMargin(mCloseLine.getId(), ConstraintSet.LEFT, mContext.getResources().getDimensionPixelSize(R.dimen.simple_popup_close_btn_half_size));
				break;
			case 6:
				//主图内左下角
				set.setVisibility(mCloseLine.getId(), View.GONE);
				set.connect(mCloseBtn.getId(), ConstraintSet.BOTTOM, mMainContent.getId(), ConstraintSet.BOTTOM);
				set.connect(mCloseBtn.getId(), ConstraintSet.LEFT, mMainContent.getId(), ConstraintSet.LEFT);
				break;
			case 7:
				//主图上方靠左
				set.connect(mCloseBtn.getId(), ConstraintSet.LEFT, mCloseLine.getId(), ConstraintSet.LEFT);
				set.connect(mCloseBtn.getId(), ConstraintSet.RIGHT, mCloseLine.getId(), ConstraintSet.RIGHT);
				set.connect(mCloseLine.getId(), ConstraintSet.BOTTOM, mMainContent.getId(), ConstraintSet.TOP);
				set.connect(mCloseLine.getId(), ConstraintSet.LEFT, mMainContent.getId(), ConstraintSet.LEFT);
				set.connect(mCloseBtn.getId(), ConstraintSet.BOTTOM, mCloseLine.getId(), ConstraintSet.TOP);
				set.setMargin(mCloseLine.getId(), ConstraintSet.LEFT, mContext.getResources().getDimensionPixelSize(R.dimen.simple_popup_close_btn_half_size));
				break;
			case 8:
				//主图内左上角
				set.setVisibility(mCloseLine.getId(), View.GONE);
				set.connect(mCloseBtn.getId(), ConstraintSet.TOP, mMainContent.getId(), ConstraintSet.TOP);
				set.connect(mCloseBtn.getId(), ConstraintSet.LEFT, mMainContent.getId(), ConstraintSet.LEFT);
				break;
			case 9:
				//主图上方居中
				set.connect(mCloseLine.getId(), ConstraintSet.BOTTOM, mMainContent.getId(), ConstraintSet.TOP);
				set.connect(mCloseLine.getId(), ConstraintSet.LEFT, mMainContent.getId(), ConstraintSet.LEFT);
				set.connect(mCloseLine.getId(), ConstraintSet.RIGHT, mMainContent.getId(), ConstraintSet.RIGHT);
				set.connect(mCloseBtn.getId(), ConstraintSet.BOTTOM, mCloseLine.getId(), ConstraintSet.TOP);
				break;
			default:
				//主图上方靠右
				set.connect(mCloseBtn.getId(), ConstraintSet.LEFT, mCloseLine.getId(), ConstraintSet.LEFT);
				set.connect(mCloseBtn.getId(), ConstraintSet.RIGHT, mCloseLine.getId(), ConstraintSet.RIGHT);
				set.connect(mCloseLine.getId(), ConstraintSet.BOTTOM, mMainContent.getId(), ConstraintSet.TOP);
				set.connect(mCloseLine.getId(), ConstraintSet.RIGHT, mMainContent.getId(), ConstraintSet.RIGHT);
				set.connect(mCloseBtn.getId(), ConstraintSet.BOTTOM, mCloseLine.getId(), ConstraintSet.TOP);
				set.setMargin(mCloseLine.getId(), ConstraintSet.RIGHT, mContext.getResources().getDimensionPixelSize(R.dimen.simple_popup_close_btn_half_size));
				break;
		}
		set.applyTo(mClContent);
	}

	@Override
	protected void onNavigationBarStateChanged() {
		// Picks up the new mScreenHeight; the call is wrapped because updateViewLayout throws when
		// the view is not currently attached, and such failures are ignored.
		mWmParams.height = mScreenHeight;
		try {
			mWindowManager.updateViewLayout(mContentView, mWmParams);
		} catch (Exception ignore) {
			//ignore
		}
	}

	/**
	 * Popup settings read from a scheme URL's parameters: pn, dur, key, img, w, h, ml, cl, lkey,
	 * dcb, mla and cla.
	 */
	public static class SimplePopupWindowBean {

		private String mKey;
		//展示页面
		private List<String> mPageNames;
		//展示时长
		private long mDuration;
		//主图
		private String mMainImg;
		//主图宽度
		private String mWidth;
		//主图高度
		private String mHeight;
		//主图点击跳转链接
		private String mMainLink;
		//取消按钮点击跳转链接
		private String mCloseLink;
		//模板标识，用于查找布局模板
		private String mLayoutKey;
		//默认回调
		private String mDefaultCallback;
		//点击主图时的额外动作
		private String mClickAdditionAction;
		//点击关闭键的额外动作
		private String mCloseAdditionAction;


		public SimplePopupWindowBean(Uri uri) {
			init(uri.toString());
		}

		public SimplePopupWindowBean(String scheme) {
			init(scheme);
		}

		private void init(String scheme) {
			Parameters params = UrlUtils.getParamsFromUrl(scheme);
			String pn = params.getParameter("pn");
			if (!TextUtils.isEmpty(pn)) {
				// Page names are split on underscores, so "home_detail" becomes ["home",
				// "detail"]; Arrays.asList returns a fixed-size list, so callers cannot add to it.
				// Without pn the list stays null.
				mPageNames = Arrays.asList(pn.split("_"));
			}

			String dur = params.getParameter("dur");
			if (!TextUtils.isEmpty(dur)) {
				// A non-numeric dur leaves the duration at 0, which means no auto-dismissal.
				try {
					mDuration = Long.parseLong(dur);
				} catch (Exception e) {
				}
			}
			//弹窗唯一键
			mKey = params.getParameter("key");
			mMainImg = params.getParameter("img");
			mWidth = params.getParameter("w");
			mHeight = params.getParameter("h");

			//主图点击链接
			mMainLink = params.getParameter("ml");
			mCloseLink = params.getParameter("cl");

			mLayoutKey = params.getParameter("lkey");
			mDefaultCallback = params.getParameter("dcb");

			mClickAdditionAction =  params.getParameter("mla");
			mCloseAdditionAction = params.getParameter("cla");
		}

		public String getKey() {
			return mKey;
		}

		public void setKey(String key) {
			this.mKey = key;
		}

		public List<String> getPageNames() {
			return mPageNames;
		}

		public void setPageNames(List<String> pageNames) {
			this.mPageNames = pageNames;
		}

		public long getDuration() {
			return mDuration;
		}

		public void setDuration(long duration) {
			this.mDuration = duration;
		}

		public String getMainImg() {
			return mMainImg;
		}

		public void setMainImg(String mainImg) {
			this.mMainImg = mainImg;
		}

		/**
		 * Returns 0 for an empty or non-numeric value, so "600" gives 600 and "abc" gives 0;
		 * getHeight follows the same rule.
		 */
		public int getWidth() {
			if(!TextUtils.isEmpty(mWidth)) {
				try {
					return Integer.parseInt(mWidth);
				} catch (NumberFormatException ignore) {
				}
			}
			return 0;
		}

		public void setWidth(String width) {
			this.mWidth = width;
		}

		public int getHeight() {
			if(!TextUtils.isEmpty(mHeight)) {
				try {
					return Integer.parseInt(mHeight);
				} catch (NumberFormatException ignore) {
				}
			}
			return 0;
		}

		public void setHeight(String height) {
			this.mHeight = height;
		}

		public String getMainLink() {
			return mMainLink;
		}

		public void setMainLink(String mainLink) {
			this.mMainLink = mainLink;
		}

		public String getCloseLink() {
			return mCloseLink;
		}

		public void setCloseLink(String colseLink) {
			this.mCloseLink = colseLink;
		}

		public String getLayoutKey() {
			return mLayoutKey;
		}

		public void setLayoutKey(String layoutKey) {
			this.mLayoutKey = layoutKey;
		}

		public String getDefaultCallback() {
			return mDefaultCallback;
		}

		public void setDefaultCallback(String defaultCallback) {
			this.mDefaultCallback = defaultCallback;
		}
	}
}
