package com.velrono.android.basicarc.ui.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.BackgroundService;
import com.velrono.android.base.interfaces.ActivityAttachEventEmitter;
import com.velrono.android.base.interfaces.ActivityStateProvider;
import com.velrono.android.base.interfaces.IActivityLifeObservable;
import com.velrono.android.base.interfaces.IActivityLifeObserver;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.interfaces.IPageTag;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.model.bean.event.BaseEvent;
import com.velrono.android.basicarc.ui.activity.widget.CustomToast;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.DataUtils;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.misc.PageNameProvider;
import com.velrono.android.module.receiver.BaseBroadCastReceiver;

import java.io.Serializable;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Root of the app's screens. It wraps the content in a base layout with a title bar, tracks the
 * lifecycle state (the same numbers as BaseSplashActivity), relays lifecycle calls to observers,
 * tags page create and destroy, shows a loading overlay and tells the app when it goes to the
 * background or comes back.
 */
public class BaseActivity extends AppCompatActivity implements IActivityLifeObservable, IPageTag, IActivityState,
        ActivityStateProvider, INavigation, IShowProgressBar, PageNameProvider, ComInfoHelper.OnUpdateComInfoListener,
        View.OnClickListener, ActivityAttachEventEmitter {

    public static final int STATE_ONSTOP = 1;
    public static final int STATE_ONPAUSE = 2;
    public static final int STATE_ONCREATE = 7;
    public static final int STATE_ONSTART = 8;
    public static final int STATE_ONRESUME = 9;
    public static final int STATE_ONDESTROY = 0;

    /** Title bar button indexes passed to handleTitleBarEvent. */
    public static final int TITLE_BAR_LEFT = 0;
    public static final int TITLE_BAR_CENTER = 1;
    public static final int TITLE_BAR_RIGHT = 2;

    /** setView2 mode that leaves the title bar out; the screen draws its own. */
    public static final int VIEW_MODE_NO_TITLE = 2;

    /** Activities of this base that are started; 0 after an onStop means the app is in the background. */
    private static int sStartedCount;

    protected int mActivityState;

    public BaseLayout mBaseLayout;

    public PageProperty pageProperty = new PageProperty();

    protected ComInfoHelper.ComInfo mComInfo = new ComInfoHelper.ComInfo();

    protected ImmersionBar mImmersionBar;

    protected Context context;

    private boolean mNeedTagProperty = true;
    private boolean mAttachedToWindow;
    private boolean mDestroyed;
    private View mProgressView;
    private GestureDetector mGestureDetector;
    private BroadcastReceiver mEventReceiver;

    private CopyOnWriteArrayList<IActivityLifeObserver> mLifeObserverList = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<ActivityAttachListener> mAttachListeners = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mActivityState = STATE_ONCREATE;
        initLocalComInfo();
        initProperty();
        registerEventReceiver();
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onCreate(savedInstanceState);
        }
    }

    // ******************* content and title bar *******************

    /**
     * Puts the layout under the title bar.
     */
    public void setView(int layoutResID) {
        setView2(layoutResID, 0, false);
    }

    /**
     * Puts the layout into the base layout in the given mode (VIEW_MODE_NO_TITLE hides the title
     * bar).
     */
    public void setView(int layoutResID, int viewMode) {
        setView2(layoutResID, viewMode, false);
    }

    /**
     * Puts the layout into the base layout; VIEW_MODE_NO_TITLE hides the title bar.
     */
    public void setView2(int layoutResID, int viewMode, boolean fitsSystemWindows) {
        installBaseLayout(viewMode, fitsSystemWindows);
        LayoutInflater.from(this).inflate(layoutResID, mBaseLayout.mContent, true);
    }

    /**
     * Puts a view built in code under the title bar.
     */
    protected void setView(View content) {
        installBaseLayout(0, false);
        mBaseLayout.mContent.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void installBaseLayout(int viewMode, boolean fitsSystemWindows) {
        mBaseLayout = new BaseLayout(this);
        mBaseLayout.setFitsSystemWindows(fitsSystemWindows);
        mBaseLayout.mTitleBar.setVisibility(viewMode == VIEW_MODE_NO_TITLE ? View.GONE : View.VISIBLE);
        setContentView(mBaseLayout);
        if (isImmersionBarEnabled()) {
            try {
                initImmersionBar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setBackground(Drawable drawable) {
        if (mBaseLayout != null) {
            mBaseLayout.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Text title with icons from resources; -1 (or 0) leaves a side empty. rightTextId, when not 0,
     * puts a text on the right instead of an icon.
     */
    public void setTitlebar(String title, int leftIconId, int rightIconId, int rightTextId) {
        if (mBaseLayout == null) {
            return;
        }
        mBaseLayout.mTvTitle.setText(title);
        mBaseLayout.mTvTitle.setVisibility(View.VISIBLE);
        mBaseLayout.mIvTitle.setVisibility(View.GONE);
        mBaseLayout.setIcon(mBaseLayout.mIvLeft, leftIconId > 0 ? getResources().getDrawable(leftIconId) : null);
        mBaseLayout.setIcon(mBaseLayout.mIvRight, rightIconId > 0 ? getResources().getDrawable(rightIconId) : null);
        if (rightTextId != 0) {
            mBaseLayout.mTvRight.setText(rightTextId);
            mBaseLayout.mTvRight.setVisibility(View.VISIBLE);
        } else {
            mBaseLayout.mTvRight.setVisibility(View.GONE);
        }
    }

    /**
     * Image title; a null drawable leaves its place empty.
     */
    public void setTitlebar(Drawable titleImage, Drawable left, Drawable right) {
        if (mBaseLayout == null) {
            return;
        }
        mBaseLayout.mTvTitle.setVisibility(View.GONE);
        mBaseLayout.setIcon(mBaseLayout.mIvTitle, titleImage);
        mBaseLayout.setIcon(mBaseLayout.mIvLeft, left);
        mBaseLayout.setIcon(mBaseLayout.mIvRight, right);
        mBaseLayout.mTvRight.setVisibility(View.GONE);
    }

    /**
     * Text title with icon drawables.
     */
    public void setTitlebar(String title, Drawable left, Drawable right) {
        setTitlebar((Drawable) null, left, right);
        if (mBaseLayout != null) {
            mBaseLayout.mTvTitle.setText(title);
            mBaseLayout.mTvTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleStyle(int textSizeSp, int color, boolean bold) {
        if (mBaseLayout == null) {
            return;
        }
        mBaseLayout.mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        mBaseLayout.mTvTitle.setTextColor(color);
        mBaseLayout.mTvTitle.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void setTitlebarBackground(int color) {
        if (mBaseLayout != null) {
            mBaseLayout.mTitleBar.setBackgroundColor(color);
        }
    }

    public void setBottomLineVisible(boolean visible) {
        if (mBaseLayout != null) {
            mBaseLayout.mBottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleBarVisible(boolean visible) {
        if (mBaseLayout != null) {
            mBaseLayout.mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public int getTitleBarHeight() {
        if (mBaseLayout == null || mBaseLayout.mTitleBar.getVisibility() == View.GONE) {
            return 0;
        }
        int height = mBaseLayout.mTitleBar.getHeight();
        return height > 0 ? height : mBaseLayout.mTitleBar.getLayoutParams().height;
    }

    /**
     * Clicks on the title bar buttons; pages that listen to their own views pass the clicks on
     * here, and clicks on other views are left alone.
     */
    @Override
    public void onClick(View v) {
        if (mBaseLayout == null || v == null) {
            return;
        }
        if (v == mBaseLayout.mIvLeft) {
            handleTitleBarEvent(TITLE_BAR_LEFT);
        } else if (v == mBaseLayout.mTvTitle || v == mBaseLayout.mIvTitle) {
            handleTitleBarEvent(TITLE_BAR_CENTER);
        } else if (v == mBaseLayout.mIvRight || v == mBaseLayout.mTvRight) {
            handleTitleBarEvent(TITLE_BAR_RIGHT);
        }
    }

    /**
     * Title bar clicks: 0 left, 1 title, 2 right. The left button goes back by default.
     */
    protected void handleTitleBarEvent(int buttonIndex) {
        if (buttonIndex == TITLE_BAR_LEFT) {
            onBackBtnClick();
        }
    }

    @Override
    public void onBackBtnClick() {
        hideKeyboard();
        finish();
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * With the gesture on, a fling to the right that starts near the left edge goes back.
     */
    public void setOnGestureEnable(boolean enable) {
        if (!enable) {
            mGestureDetector = null;
            return;
        }
        final float edge = 48 * getResources().getDisplayMetrics().density;
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e1.getX() > edge) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = Math.abs(e2.getY() - e1.getY());
                if (dx > edge * 2 && dx > dy * 2 && velocityX > 0) {
                    onBackBtnClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    // ******************* progress *******************

    @Override
    public void showProgressBar() {
        showProgressToast(null);
    }

    @Override
    public void showProgressBar(int messageResId) {
        showProgressToast(getString(messageResId));
    }

    public void showProgressBar(String message) {
        showProgressToast(message);
    }

    /**
     * Adds a loading overlay over the page, once; the message may be null.
     */
    public void showProgressToast(String message) {
        if (isFinishing() || mDestroyed) {
            return;
        }
        if (mProgressView != null && mProgressView.getParent() != null) {
            TextView textView = (TextView) mProgressView.findViewById(R.id.toast_textview);
            if (textView != null && message != null) {
                textView.setText(message);
                textView.setVisibility(View.VISIBLE);
            }
            return;
        }
        mProgressView = CustomToast.createLoadingLayout(message, this);
        // The overlay takes the touches, so the page cannot be used while loading.
        mProgressView.setClickable(true);
        addContentView(mProgressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void hideProgressBar() {
        if (mProgressView != null && mProgressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mProgressView.getParent()).removeView(mProgressView);
        }
        mProgressView = null;
    }

    // ******************* immersion bar *******************

    protected boolean isImmersionBarEnabled() {
        return false;
    }

    protected void initImmersionBar() {
        initDarkFontImmersionBar(R.color.status_bar_light_bg_color);
    }

    protected final void initDarkFontImmersionBar(@ColorRes int color) {
        if (ImmersionBar.isSupportStatusBarDarkFont() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.statusBarColor(color).statusBarDarkFont(true).fitsSystemWindows(true)
                    .keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        } else {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.statusBarColor(R.color.black).fitsSystemWindows(true)
                    .keyboardEnable(true).navigationBarWithKitkatEnable(false).init();
        }
    }

    // ******************* events *******************

    protected IntentFilter getEventFilter() {
        return null;
    }

    protected void onReceiveEvent(String action, BaseEvent event) {
    }

    private void registerEventReceiver() {
        IntentFilter filter = getEventFilter();
        if (filter == null) {
            return;
        }
        mEventReceiver = new BaseBroadCastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                Serializable extra = intent.getSerializableExtra("extra_event");
                if (!TextUtils.isEmpty(action) && extra instanceof BaseEvent) {
                    onReceiveEvent(action, (BaseEvent) extra);
                }
            }
        };
        EventBusManager.getInstance().register(this, mEventReceiver, filter);
    }

    // ******************* lifecycle *******************

    @Override
    protected void onStart() {
        super.onStart();
        mActivityState = STATE_ONSTART;
        sStartedCount++;
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityState = STATE_ONRESUME;
        sendToForgroundBroadCast();
        if (mNeedTagProperty) {
            tagCreateProperty();
        }
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onPause();
        }
        super.onPause();
        mActivityState = STATE_ONPAUSE;
        if (mNeedTagProperty) {
            tagDestoryProperty();
        }
    }

    @Override
    protected void onStop() {
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onStop();
        }
        super.onStop();
        mActivityState = STATE_ONSTOP;
        sStartedCount = Math.max(0, sStartedCount - 1);
        if (sStartedCount == 0 && !isChangingConfigurations()) {
            sendBroadcast(new Intent(Const.BACK_TO_BACKGROUND));
        }
    }

    @Override
    protected void onDestroy() {
        mActivityState = STATE_ONDESTROY;
        mDestroyed = true;
        hideProgressBar();
        if (mEventReceiver != null) {
            EventBusManager.getInstance().unregister(this, mEventReceiver);
            mEventReceiver = null;
        }
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onDestroy();
        }
        mLifeObserverList.clear();
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Tells the app it came to the foreground; the flag keeps it to one broadcast per switch.
     */
    protected void sendToForgroundBroadCast() {
        if (!BackgroundService.mBeForGround) {
            BackgroundService.mBeForGround = true;
            sendBroadcast(new Intent(Const.BACK_TO_FORGROUND));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        for (ActivityAttachListener listener : mAttachListeners) {
            listener.onAttachedToWindow(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttachedToWindow = false;
        for (ActivityAttachListener listener : mAttachListeners) {
            listener.onDetachedFromWindow(this);
        }
    }

    @Override
    public void addActivityAttachListener(ActivityAttachListener listener) {
        mAttachListeners.addIfAbsent(listener);
    }

    @Override
    public void removeActivityAttachListener(ActivityAttachListener listener) {
        mAttachListeners.remove(listener);
    }

    public int getActivityState() {
        return mActivityState;
    }

    @Override
    public boolean isActive() {
        return mActivityState != STATE_ONSTOP && mActivityState != STATE_ONDESTROY;
    }

    @Override
    public boolean isActivityAttachedToWindow() {
        return mAttachedToWindow;
    }

    @Override
    public boolean isActivityDestroyed() {
        return mDestroyed || isFinishing();
    }

    @Override
    public void addObserver(IActivityLifeObserver observer) {
        if (!mLifeObserverList.contains(observer)) {
            mLifeObserverList.add(observer);
        }
    }

    @Override
    public void removeObserver(IActivityLifeObserver observer) {
        mLifeObserverList.remove(observer);
    }

    // ******************* page property *******************

    public void setNeedTagProperty(boolean needTagProperty) {
        mNeedTagProperty = needTagProperty;
    }

    @Override
    public void initProperty() {
        pageProperty.setUuid(UUID.randomUUID().toString());
        pageProperty.setPageName(getPageName());
    }

    @Override
    public void tagCreateProperty() {
        DataUtils.tagCreatePropertyImpl(this, pageProperty);
    }

    @Override
    public void tagDestoryProperty() {
        DataUtils.tagDestoryPropertyImpl(this, pageProperty);
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    // ******************* com info *******************

    protected void initLocalComInfo() {
        ComInfoHelper.initLocalComInfo(this);
    }

    @Override
    public void onUpdateComInfo(String rf, String ci, String gso) {
        if (mComInfo == null) {
            mComInfo = new ComInfoHelper.ComInfo();
        }
        mComInfo.update(rf, ci, gso);
    }

    @Override
    public ComInfoHelper.ComInfo obtainComInfo() {
        return mComInfo;
    }

    @Override
    public Intent obtainIntent() {
        return getIntent();
    }

    /**
     * Content wrapper: a title bar (left icon, title text or image, right icon or text, bottom line)
     * above a frame holding the page layout. Pages may lay their own bars over both with
     * RelativeLayout rules.
     */
    public class BaseLayout extends RelativeLayout {

        public final RelativeLayout mTitleBar;
        public final TextView mTvTitle;
        public final ImageView mIvTitle;
        public final ImageView mIvLeft;
        public final ImageView mIvRight;
        public final TextView mTvRight;
        public final View mBottomLine;
        public final FrameLayout mContent;

        public BaseLayout(Context c) {
            super(c);
            float density = getResources().getDisplayMetrics().density;
            int barHeight = (int) (48 * density);
            int iconSize = barHeight;

            mTitleBar = new RelativeLayout(c);
            mTitleBar.setId(generateViewId());
            mTitleBar.setBackgroundColor(0xFFFFFFFF);
            addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

            mIvLeft = newIcon(c, TITLE_BAR_LEFT);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            mTitleBar.addView(mIvLeft, lp);

            mIvRight = newIcon(c, TITLE_BAR_RIGHT);
            lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            mTitleBar.addView(mIvRight, lp);

            mTvRight = new TextView(c);
            mTvRight.setGravity(Gravity.CENTER);
            mTvRight.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
            mTvRight.setVisibility(GONE);
            mTvRight.setOnClickListener(BaseActivity.this);
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mTitleBar.addView(mTvRight, lp);

            mTvTitle = new TextView(c);
            mTvTitle.setSingleLine(true);
            mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mTvTitle.setTextColor(0xFF000000);
            mTvTitle.setGravity(Gravity.CENTER);
            mTvTitle.setOnClickListener(BaseActivity.this);
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp.leftMargin = lp.rightMargin = iconSize;
            mTitleBar.addView(mTvTitle, lp);

            mIvTitle = new ImageView(c);
            mIvTitle.setVisibility(GONE);
            mIvTitle.setOnClickListener(BaseActivity.this);
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mTitleBar.addView(mIvTitle, lp);

            mBottomLine = new View(c);
            mBottomLine.setBackgroundColor(0xFFE5E5E5);
            lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) density / 2));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mTitleBar.addView(mBottomLine, lp);

            mContent = new FrameLayout(c);
            lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, mTitleBar.getId());
            addView(mContent, lp);
        }

        private ImageView newIcon(Context c, final int index) {
            ImageView icon = new ImageView(c);
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setVisibility(INVISIBLE);
            icon.setOnClickListener(BaseActivity.this);
            return icon;
        }

        void setIcon(@NonNull ImageView view, Drawable drawable) {
            view.setImageDrawable(drawable);
            view.setVisibility(drawable != null ? VISIBLE : (view == mIvTitle ? GONE : INVISIBLE));
        }
    }
}
