/*
 * Shows one top category tab with a name and an icon, in one of three states: default
 * (unselected), selected, or selected "rocket". setSelected, clicks and page stick changes set
 * mState, then notifyStateChange restyles the tab through setLayout and passes the state to the
 * MultiSelectorImage, which shows that state's icon URL or local resource, optionally animated.
 * The rocket state can only be reached when the tab bean has a rocket state bean, and
 * OnTabStateInterface decides whether a newly selected tab starts in it. The red point and number
 * tips are positioned in onMeasure from the tab's width, and news data is read from and written
 * back into the tab bean.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.manager.MultiSelectorImage;
import com.velrono.android.basicarc.model.bean.CommonTabBean;
import com.velrono.android.basicarc.model.bean.EntryNewsBean;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.ui.view.interfaces.OnTabPageStickListener;
import com.velrono.android.basicarc.ui.view.interfaces.PagerTabViewInterface;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.refreshdata.BaseRefreshNewsRelativeLayout;
import com.velrono.android.module.refreshdata.IRefreshDataObserver;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 顶部分类Tab
 *
 */
@NBSInstrumented
public class MultiPagerTabView extends BaseRefreshNewsRelativeLayout implements View.OnClickListener, OnTabPageStickListener, PagerTabViewInterface, IRefreshDataObserver {

    /**
     * Last measured width; tips are repositioned only when this changes, and starting at 0 lets
     * the first non-zero measurement trigger it.
     */
    private int mLastWidth = 0;

    /**
     * These values are stored in mState and passed unchanged to MultiSelectorImage.setState and
     * OnTabStateInterface.onTabStateChange.
     */
    public static final int STATE_DEFAULT = 1;
    public static final int STATE_SELECTED_NORMAL = 2;
    public static final int STATE_SELECTED_ROCKET = 3;

    private int mState = STATE_DEFAULT;

    private TextView mTvName;
    private ImageView mIvIcon;
    private CommonTabBean mTabBean;
    //多种状态显示的TabView, 目前有默认、选中、火箭三种状态
    private MultiSelectorImage mSelectorImage;

    /**
     * setSelected asks shouldTabRocketState for the starting state; onTabStateChange is called
     * only for click toggles, not for page stick changes.
     */
    public interface OnTabStateInterface {

        boolean shouldTabRocketState();

        void onTabStateChange(int state);

        void setOnPageStickListener(OnTabPageStickListener listener);
    }

    private OnTabStateInterface mRocketStateInterface;

    private PagerTabViewInterface.OnTabClickListener mTabClickListener;
    private PagerTabViewInterface.OnTabRefreshListener mTabRefreshListener;
    /**
     * When false, the no-arg onClick neither clears the tips nor reports tabClick.
     */
    private boolean mRedPointEnable = true;

    /**
     * With a null bean, no observer is registered and init returns early, so no selector image or
     * click listener is set up.
     */
    public MultiPagerTabView(Context context, CommonTabBean tabBean) {
        super(context);
        mTabBean = tabBean;
        if (tabBean != null) {
            registerObserver(tabBean.getKey());
        }
        LayoutInflater.from(context).inflate(R.layout.pager_tab_view, this);
        mTvName = (TextView) findViewById(R.id.tvName);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mRedPointView = (ImageView) findViewById(R.id.tab_red_point);
        mNumberTv = (TextView) findViewById(R.id.tv_tab_number);
        init();
    }

    /**
     * The selector is built before setLayout and display because display relies on it; setLayout
     * runs with mState still STATE_DEFAULT here.
     */
    protected void init() {
        if (mTabBean == null) {
            return;
        }

        mSelectorImage = createMultiSelectorImage();

        initTvName();
        initIvIcon();

        setLayout();

        mSelectorImage.display();
        setOnClickListener(this);
    }

    private void initTvName() {
        // ColorStateList takes the first matching row, so selected, pressed and enabled all give
        // selectedColor, and the empty set is the fallback for any other case; setSelected toggles
        // enabled together with selected.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled},
                new int[]{}
        };

        // The selected color is given the green as its third argument, and the default font color
        // is given black.
        int defaultColor = Utils.parseColor("#43b149", "ff");
        int selectedColor = Utils.parseColor(mTabBean.getSelectedFontColor(), "ff", defaultColor);
        int[] colors = new int[]{selectedColor, selectedColor, selectedColor,
                Utils.parseColor(mTabBean.getDefaultFontColor(), "ff", Color.BLACK),
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        mTvName.setTextColor(colorStateList);
        // The trimmed name can be replaced later by a state-specific name in setLayout.
        mTvName.setText(mTabBean.getName().trim());
    }

    //设置icon 默认图
    private void initIvIcon() {
        // Only positive resource ids are loaded; the selector image may replace this drawable when
        // it displays.
        if (mTabBean.getIconResId() > 0) {
            mIvIcon.setImageDrawable(getResources().getDrawable(mTabBean.getIconResId()));
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        // A tab that is already selected and has a rocket state flips between selected and rocket
        // on each click, e.g. STATE_SELECTED_NORMAL becomes STATE_SELECTED_ROCKET, then the
        // listener is told and the icon is animated; the click listener runs in every case.
        if (isRocketEnable() && isSelected()) {
            mState = mState == STATE_SELECTED_NORMAL ? STATE_SELECTED_ROCKET : STATE_SELECTED_NORMAL;
            switchSelectRocketState();
            notifyStateChange(true);
        }

        if (mTabClickListener != null) {
            mTabClickListener.onClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void setSelected(boolean selected) {

        // The state is worked out before super.setSelected so that notifyStateChange restyles for
        // it; rocket needs a rocket bean, a set interface and its consent.
        if (selected) {
            boolean isRocketState = isRocketEnable() && mRocketStateInterface != null && mRocketStateInterface.shouldTabRocketState();
            mState = isRocketState ? STATE_SELECTED_ROCKET : STATE_SELECTED_NORMAL;
        } else {
            mState = STATE_DEFAULT;
        }

        super.setSelected(selected);
        // Enabling the text only while selected makes an unselected tab fall through to the
        // default color row.
        mTvName.setEnabled(selected);
        mTvName.setSelected(selected);
        notifyStateChange(false);
    }

    //设置状态的TabView TextView icon的相关样式（大小，文本）
    private void setLayout() {
        String iconType = null;

        // Uses the state bean for the current mState; if that bean is null, iconType stays null,
        // the text is left as it is and the final else branch applies.
        switch (mState) {
            case STATE_DEFAULT:    //默认状态的样式
                if (mTabBean.getDefaultStateBean() != null) {
                    iconType = mTabBean.getDefaultStateBean().getIconType();
                    String name = mTabBean.getDefaultStateBean().getName();
                    // An empty state name falls back to the tab name, which here is not trimmed.
                    if (TextUtils.isEmpty(name)) {
                        mTvName.setText(mTabBean.getName());
                    } else {
                        mTvName.setText(name);
                    }
                }
                break;
            case STATE_SELECTED_NORMAL:   //选择后的样式
                if (mTabBean.getSelectStateBean() != null) {
                    iconType = mTabBean.getSelectStateBean().getIconType();
                    String name = mTabBean.getSelectStateBean().getName();
                    if (TextUtils.isEmpty(name)) {
                        mTvName.setText(mTabBean.getName());
                    } else {
                        mTvName.setText(name);
                    }
                }
                break;
            case STATE_SELECTED_ROCKET:
                if (mTabBean.getRocketStateBean() != null) {
                    iconType = mTabBean.getRocketStateBean().getIconType();
                    String name = mTabBean.getRocketStateBean().getName();
                    if (TextUtils.isEmpty(name)) {
                        mTvName.setText(mTabBean.getName());
                    } else {
                        mTvName.setText(name);
                    }
                }
                break;
        }

        // Type "1" shows only a 64x75dp stretched image, with the text hidden and the tall tab
        // height.
        if ("1".equals(iconType)) {
            //图片
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mIvIcon.getLayoutParams();
            iconParams.height = Utils.dip2px(75);
            iconParams.width = Utils.dip2px(64);
            iconParams.topMargin = 0;
            // Passing 0 removes the bottom alignment that type "3" may have added earlier.
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            iconParams.bottomMargin = 0;
            mIvIcon.setLayoutParams(iconParams);
            mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY); //拉伸范围比CENTER_INSIDE大, 但没有CROP和CENTER_CROP裁剪黑边

            mTvName.setVisibility(GONE);

            setBigHeightLayout(true);

        } else if ("2".equals(iconType)) {
            //图片+文字
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mIvIcon.getLayoutParams();
            iconParams.height = Utils.dip2px(75);
            iconParams.width = Utils.dip2px(64);
            iconParams.topMargin = 0;
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            iconParams.bottomMargin = 0;
            mIvIcon.setLayoutParams(iconParams);
            mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);

            mTvName.setVisibility(VISIBLE);

            setBigHeightLayout(true);

        } else if ("3".equals(iconType)) { //背景图片
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mIvIcon.getLayoutParams();
            iconParams.height = Utils.dip2px(39);
            iconParams.width = Utils.dip2px(39);

            iconParams.topMargin = 0;
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The division is on pixels and truncates, e.g. 31px becomes 15px.
            iconParams.bottomMargin = Utils.dip2px(10.5f)/2;

            mIvIcon.setLayoutParams(iconParams);
            mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);

            mTvName.setVisibility(GONE);

            setBigHeightLayout(false);

        } else {
            //图片 + 文字
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) mIvIcon.getLayoutParams();
            iconParams.height = Utils.dip2px(getContext(), 26);
            iconParams.width = Utils.dip2px(getContext(), 26);
            iconParams.topMargin = Utils.dip2px(4);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            iconParams.bottomMargin = 0;
            mIvIcon.setLayoutParams(iconParams);
            mIvIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

            mTvName.setVisibility(VISIBLE);

            setBigHeightLayout(false);
        }
    }

    //修改Tab的高度
    private void setBigHeightLayout(boolean isBig) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if(lp != null) {
            if(isBig) {
                lp.height = getResources().getDimensionPixelSize(R.dimen.sf_indicator_height_big_bitmap);
            } else {
                lp.height = getResources().getDimensionPixelSize(R.dimen.sf_indicator_height);
            }
            setLayoutParams(lp);
        }
    }

    @Override
    public void setTabClickListener(PagerTabViewInterface.OnTabClickListener listener) {
        this.mTabClickListener = listener;
    }

    @Override
    public void setRedPointEnable(boolean isEnable) {
        mRedPointEnable = isEnable;
    }

    /**
     * Builds the selector if it is absent, then shows the image for the current state again.
     */
    @Override
    public void updateImage() {
        if (mSelectorImage == null) {
            mSelectorImage = createMultiSelectorImage();
        }
        mSelectorImage.display();
    }

    /**
     * Treats the tips as read: it hides the red point and number, then reports the bean through
     * tabClick.
     */
    @Override
    public void onClick() {
        if (!mRedPointEnable) {
            return;
        }

        setTipsVisibility(GONE, GONE, "");
        if (mTabClickListener != null) {
            mTabClickListener.tabClick(mTabBean);
        }
    }

    /**
     * Tips that arrive for the tab currently selected are cleared at once through onClick.
     */
    @Override
    protected void showTipsSuccess() {
        if (this.isSelected()) {
            onClick();
        }
    }

    @Override
    public void setTabRefreshListener(PagerTabViewInterface.OnTabRefreshListener listener) {
        mTabRefreshListener = listener;
    }

    @Override
    public CommonTabBean getTabBean() {
        return mTabBean;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setRocketStateInterface(OnTabStateInterface rocketInterface) {
        this.mRocketStateInterface = rocketInterface;
    }

    /**
     * The rocket state exists only when the bean has a rocket state bean.
     */
    private boolean isRocketEnable() {
        return mTabBean != null && mTabBean.getRocketStateBean() != null;
    }

    private void switchSelectRocketState() {
        if (mRocketStateInterface != null) {
            mRocketStateInterface.onTabStateChange(mState);
        }
    }

    /**
     * setLayout runs before the selector update so the size and scale type are in place before the
     * icon or animation is shown.
     */
    private void notifyStateChange(boolean useAnim) {
        if(mTabBean == null) {
            return;
        }
        setLayout();
        mSelectorImage.setState(mState);
        mSelectorImage.displayIcon(useAnim);
    }

    /**
     * Only a selected tab with a rocket state reacts: sticky selects rocket, otherwise selected; a
     * matching state returns early, so there is no repeated animation.
     */
    @Override
    public void onPageStickChange(boolean isSticky) {

        if (mState == STATE_DEFAULT || !isRocketEnable()) {
            return;
        }

        int newState = isSticky ? STATE_SELECTED_ROCKET : STATE_SELECTED_NORMAL;
        if (mState == newState) {
            return;
        }

        this.mState = newState;
        notifyStateChange(true);
    }

    //返回 状态图标的url
    private String getIconUrl(TabBean.StateBean stateBean) {
        if (stateBean != null) {
            if (stateBean.getIcon() != null) {
                return stateBean.getIcon().getUrl();
            }
        }

        return null;
    }

    //返回 状态动画的url
    private String getAnimationUrl(TabBean.StateBean stateBean) {
        if (stateBean != null) {
            if (stateBean.getAnimation() != null) {
                return stateBean.getAnimation().getUrl();
            }
        }

        return null;
    }

    /**
     * Combines three state icon URLs, two local fallback resources and the animation URLs for the
     * selected and rocket states; the default state has no animation.
     */
    private MultiSelectorImage createMultiSelectorImage() {
        return new MultiSelectorImage.Builder()
                .setContext(getContext())
                .setView(mIvIcon)     //ImageView
                .setUrlDefault(getIconUrl(mTabBean.getDefaultStateBean()))               //url_default 和 本地图
                .setUrlSelected(getIconUrl(mTabBean.getSelectStateBean()))
                .setUrlRocket(getIconUrl(mTabBean.getRocketStateBean()))
                .setDefaultNorRes(mTabBean.getNormalDefaultId())
                .setDefaultSelRes(mTabBean.getSelectedDefaultId())
                .setUrlAnimSelect(getAnimationUrl(mTabBean.getSelectStateBean()))   //要使用的动画效果
                .setUrlAnimRocket(getAnimationUrl(mTabBean.getRocketStateBean()))
                .build();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A second measure pass follows so that margins changed by resetTipsPosition are used in
        // this layout pass.
        if (mLastWidth != getMeasuredWidth()) {
            mLastWidth = getMeasuredWidth();
            resetTipsPosition();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void resetTipsPosition(){
        // Tips start 5dp right of the centre, e.g. a width of 200px and 10px for 5dp give 110px.
        int left = getMeasuredWidth() / 2 + Utils.dip2px(5);
        MarginLayoutParams redParams = (MarginLayoutParams)mRedPointView.getLayoutParams();
        redParams.leftMargin = left;
        redParams.topMargin = Utils.dip2px(6);
        mRedPointView.setLayoutParams(redParams);

        MarginLayoutParams numLayoutParams = (MarginLayoutParams)mNumberTv.getLayoutParams();
        numLayoutParams.topMargin = Utils.dip2px(3);
        numLayoutParams.leftMargin = left;
        mNumberTv.setLayoutParams(numLayoutParams);
    }

    /**
     * Returns null without a bean, so the refresh base class gets no news for this tab.
     */
    @Override
    protected EntryNewsBean getNewsBean() {
        if (mTabBean != null) {
            return mTabBean.getNews();
        }
        return null;
    }

    /**
     * Stores the news in the bean so that getNewsBean returns it next time.
     */
    @Override
    protected void updateNewsBean(EntryNewsBean bean) {
        mTabBean.setNews(bean);
    }

    /**
     * Lets the refresh listener remove stored tab info for this bean; nothing happens when no
     * listener is set.
     */
    @Override
    protected void removeOldNewsInfo() {
        if (mTabRefreshListener != null) {
            mTabRefreshListener.removeTabInfo(mTabBean);
        }
    }

    /**
     * Returns this view itself for callers that use it through PagerTabViewInterface.
     */
    @Override
    public View getView() {
        return this;
    }
}
