/*
 * Shows a popup screen over the current page with a type-specific header and three stacked rule
 * cards, built from a serialized GoshopInfoBean passed in the starting Intent. onCreate maps the
 * bean's goShopType and superProductStatus to a content type. initView and initTitleView then fill
 * the cards and inflate one header stub, and the enter animation is chosen by the UI type extra.
 * onResume and the select methods reposition the three GoshopCardItemView cards by animating their
 * y values, sharing the cards' isDoingAnimation flags so that transitions never overlap. The back
 * key and the close button go through finishDelay, which plays an exit animation and calls
 * finish() when it ends.
 */
package com.velrono.android.basicarc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.base.general.util.UIUtils;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.GoshopInfoBean;
import com.velrono.android.basicarc.model.bean.GoshopRule;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.adapter.DmdfAdpter;
import com.velrono.android.basicarc.ui.view.GoshopCardItemView;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Acts as the click listener for the close button, the title areas, the header content and the
 * three cards, and routes the cards' own callbacks through cardListener.
 */
@NBSInstrumented
public class GoshopPopupWindowActivity extends BaseSherlockActivity implements
        View.OnClickListener {

    /**
     * Intent extra key holding the GoshopInfoBean read with getSerializableExtra in onCreate.
     */
    public static final String DATA = "goshop_pop_data";
    /**
     * Intent extra key whose int value onCreate compares with UI_TYPE_FROM_TITLE. If it is absent
     * it reads as 0, the content mapping is skipped, and type stays -1.
     */
    public static final String TYPE = "goshop_pop_type";
    /**
     * Intent extra key for the animation style. Values other than UI_TYPE_FROM_TITLE or
     * UI_TYPE_FROM_BOTTOM (including the default 0) load no enter animation in onCreate and no
     * exit animation in finishDelay.
     */
    public static final String UI_TYPE = "goshop_pop_ui_type";
    /**
     * Content type derived in onCreate, one of the TYPE_HASFANLI_* values. -1 means no mapping
     * matched. initView, initTitleView and onClick all branch on it.
     */
    private int type = -1;

    /**
     * Trace unit field used by the tracing instrumentation hooks in the lifecycle methods.
     */
    public NBSTraceUnit _nbs_trace;

    /** UI_TYPE：指定弹窗启动画面和显示位置 */
    public static final int UI_TYPE_FROM_TITLE = 1, UI_TYPE_FROM_BOTTOM = 2;
    /**
     * Read from the UI_TYPE extra after setContentView, and read again by finishDelay to pick the
     * matching exit animation.
     */
    private int uiType;

    /**
     * Content types kept within 0..7, which is the range onCreate checks before building the
     * layout.
     */
    private static final int //
            /** TYPE：指定弹窗展示内容 */
            TYPE_HASFANLI_NOT_START = 0, //
            TYPE_HASFANLI_SOLD_OUT = 1, //
            TYPE_HASFANLI_MALL = 3, //
            TYPE_HASFANLI_SF_ITEM = 4, //
            TYPE_HASFANLI_SF_SHOP = 5, //
            TYPE_HASFANLI_SF_DMDF = 6, //
            TYPE_HASFANLI_SF_FLASH = 7;

    /**
     * Both views receive the same Animation instance on enter and exit, so the panel and the close
     * button move together.
     */
    private RelativeLayout content, closeImg;
    private RelativeLayout pageTitle;
    /**
     * Made visible only when the title-style enter animation ends, and hidden as soon as the
     * title-style exit animation starts.
     */
    private View bottomRoundView;

    private TangFontTextView txtTitle;
    private LinearLayout titleContent;

    /**
     * Bean supplying the rule lists, header texts and click actions. It may be null when the DATA
     * extra is missing.
     */
    private GoshopInfoBean localGoshopRule;
    /**
     * Cards stacked top to bottom (ids view1, view2, view3). Their y positions, list shrink
     * heights and status values are set together by the select methods.
     */
    private GoshopCardItemView orderPreView, orderIngView, orderAfterView;

    private RelativeLayout titleView;
    /**
     * Backdrop view whose background color is set on enter and animated on exit.
     */
    private View backView;

    /**
     * Order matters here: type must be resolved before setContentView and initView, because
     * initView and initTitleView read it to decide what to fill.
     */
    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(_savedInstanceState);
        Intent intent = getIntent();
        // Null when the extra is missing. That case is handled only inside the UI_TYPE_FROM_TITLE
        // branch below.
        localGoshopRule = (GoshopInfoBean) intent.getSerializableExtra(DATA);

        if (intent.getIntExtra(TYPE, 0) == UI_TYPE_FROM_TITLE) {
            if (null == localGoshopRule) {
                finish();
            } else {
                // Mapping examples: goShopType 2 with superProductStatus 0 and isFlash true but
                // isSfDmdf false gives TYPE_HASFANLI_SF_FLASH (7). goShopType 4 gives
                // TYPE_HASFANLI_SF_SHOP (5). goShopType 9 matches no case and leaves type at -1.
                switch (localGoshopRule.goShopType) {
                    case 1:
                    case 2:
                        if (localGoshopRule.superProductStatus == 0) {//沙发返利
                            // isSfDmdf is tested first, so a bean for which both checks are true
                            // maps to TYPE_HASFANLI_SF_DMDF.
                            if (localGoshopRule.isSfDmdf()) {
                                type = TYPE_HASFANLI_SF_DMDF;
                            } else if (localGoshopRule.isFlash()) {
                                type = TYPE_HASFANLI_SF_FLASH;
                            } else {
                                type = TYPE_HASFANLI_SF_ITEM;
                            }
                        } else if (localGoshopRule.superProductStatus == 1) {
                            type = TYPE_HASFANLI_NOT_START;
                        } else if (localGoshopRule.superProductStatus == 2) {
                            type = TYPE_HASFANLI_SOLD_OUT;
                        }
                        break;
                    case 3:
                    case 4:
                        type = TYPE_HASFANLI_SF_SHOP;
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8://淘宝商城返利,
                        type = TYPE_HASFANLI_MALL;
                        break;
                    default:
                        break;
                }
            }

        }
        // finish() only marks the activity as finishing and does not return, so the layout and
        // initView below still run with whatever type holds.
        if (type < 0 || type > 7) {
            finish();
        }

        setContentView(R.layout.activity_popup_window_layout_goshop);
        initView();
        // When uiType is UI_TYPE_FROM_TITLE, the title-style animation reveals bottomRoundView
        // once it ends; the bottom-style animation has no listener.
        uiType = intent.getIntExtra(UI_TYPE, 0);
        Animation anim = null;
        if (uiType == UI_TYPE_FROM_TITLE) {
            anim = AnimationUtils.loadAnimation(this,
                    R.anim.goshop_popup_activity_in);

            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    bottomRoundView.setVisibility(View.VISIBLE);
                }
            });

        } else if (uiType == UI_TYPE_FROM_BOTTOM) {
            anim = AnimationUtils.loadAnimation(this,
                    R.anim.goshop_popup_activity_in_bottom);

        }
        // setFillAfter keeps the panel at its final animated position. The backdrop color is
        // applied only when some enter animation was loaded.
        if (anim != null) {
            anim.setFillAfter(true);
            content.startAnimation(anim);
            closeImg.startAnimation(anim);
            backView.setBackgroundColor(getResources().getColor(
                    R.color.share_popup_background_color));
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass()
                .getName());
        // Card heights are read after a 100 ms delay, because view heights are 0 until the first
        // layout pass. Example: titleView 120 + pageTitle 80 = titleHeight 200, and content 1100 -
        // 200 = totalHeight 900, so the cards get positions 200, 500 and 800 and size values 300,
        // 300 and 0. Integer division drops any remainder, so 901 still gives bands of 300.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                int titleHeight = titleView.getHeight() + pageTitle
                        .getHeight();
                int totalHeight = content.getHeight() - titleHeight;
                orderPreView.updateMeasure(titleHeight, totalHeight / 3);
                orderIngView.updateMeasure(titleHeight + totalHeight / 3,
                        totalHeight / 3);
                orderAfterView.updateMeasure(
                        titleHeight + 2 * totalHeight / 3, 0);

            }
        }, 100);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();

    }

    /**
     * Runs its posted tasks on the thread that created the activity. onDestroy clears it so the
     * delayed measuring task cannot touch views after the activity is gone.
     */
    Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // onResume measuring task.
        handler.removeCallbacksAndMessages(null);
        content.clearAnimation();
        super.onDestroy();
    }

    /**
     * Finds the views, wires the listeners, fills the three cards from the rule list that matches
     * type, then builds the header and shifts the content below the status bar.
     */
    private void initView() {

        bottomRoundView = findViewById(R.id.bottom_round);

        content = (RelativeLayout) findViewById(R.id.goshop_content);
        closeImg = (RelativeLayout) findViewById(R.id.iv_goshop_close);
        // The close button goes through onClick and into finishDelay, so closing always runs the
        // exit animation path.
        closeImg.setOnClickListener(this);

        pageTitle = (RelativeLayout) findViewById(R.id.activity_title);
        titleView = (RelativeLayout) findViewById(R.id.title_area);

        backView = findViewById(R.id.pb);

        orderPreView = (GoshopCardItemView) findViewById(R.id.view1);
        orderIngView = (GoshopCardItemView) findViewById(R.id.view2);
        orderAfterView = (GoshopCardItemView) findViewById(R.id.view3);
        pageTitle.setOnClickListener(this);
        titleView.setOnClickListener(this);

        orderPreView.setOnClickListener(this);
        // Each card reports both a plain click (to onClick) and its former, current and next card
        // regions (to cardListener).
        orderPreView.setListOnClickListener(cardListener);
        orderIngView.setOnClickListener(this);
        orderIngView.setListOnClickListener(cardListener);
        orderAfterView.setOnClickListener(this);
        orderAfterView.setListOnClickListener(cardListener);

        // Product-style types read superShopRulesList; the mall and shop types in the else branch
        // read normalShopRulesList.
        if (type == TYPE_HASFANLI_SF_ITEM
                || type == TYPE_HASFANLI_NOT_START
                || type == TYPE_HASFANLI_SOLD_OUT
                || type == TYPE_HASFANLI_SF_DMDF
                || type == TYPE_HASFANLI_SF_FLASH) {
            if (localGoshopRule.superShopRulesList != null
                    && !localGoshopRule.superShopRulesList.isEmpty()) {
                // Positions 1, 2 and 3 feed the top, middle and bottom card. The element at
                // position 0 is not read here.
                GoshopRule ruleOne = localGoshopRule.superShopRulesList.get(1);
                GoshopRule ruleTwo = localGoshopRule.superShopRulesList.get(2);
                GoshopRule ruleThird = localGoshopRule.superShopRulesList.get(3);

                // A card is hidden when its rule is null or has no rules. The remaining cards keep
                // the positions set later by onResume.
                if (ruleOne != null && ruleOne.rules != null
                        && !ruleOne.rules.isEmpty()) {
                    orderPreView.updateView(ruleOne);
                } else {
                    orderPreView.setVisibility(View.GONE);
                }
                if (ruleTwo != null && ruleTwo.rules != null
                        && !ruleTwo.rules.isEmpty()) {
                    orderIngView.updateView(ruleTwo);
                } else {
                    orderIngView.setVisibility(View.GONE);
                }
                if (ruleThird != null && ruleThird.rules != null
                        && !ruleThird.rules.isEmpty()) {
                    orderAfterView.updateView(ruleThird);
                } else {
                    orderAfterView.setVisibility(View.GONE);
                }
            } else {
                // With no rule list at all, all three cards are hidden.
                orderPreView.setVisibility(View.GONE);
                orderIngView.setVisibility(View.GONE);
                orderAfterView.setVisibility(View.GONE);
            }

        } else if (type == TYPE_HASFANLI_MALL || type == TYPE_HASFANLI_SF_SHOP) {
            if (localGoshopRule.normalShopRulesList != null
                    && !localGoshopRule.normalShopRulesList.isEmpty()) {
                // Same position mapping as the product branch: positions 1, 2 and 3 feed the three
                // cards in order.
                GoshopRule ruleOne = localGoshopRule.normalShopRulesList.get(1);
                GoshopRule ruleTwo = localGoshopRule.normalShopRulesList.get(2);
                GoshopRule ruleThird = localGoshopRule.normalShopRulesList
                        .get(3);
                if (ruleOne != null && ruleOne.rules != null
                        && !ruleOne.rules.isEmpty()) {
                    orderPreView.updateView(ruleOne);
                } else {
                    orderPreView.setVisibility(View.GONE);
                }
                if (ruleTwo != null && ruleTwo.rules != null
                        && !ruleTwo.rules.isEmpty()) {
                    orderIngView.updateView(ruleTwo);
                } else {
                    orderIngView.setVisibility(View.GONE);
                }
                if (ruleThird != null && ruleThird.rules != null
                        && !ruleThird.rules.isEmpty()) {
                    orderAfterView.updateView(ruleThird);
                } else {
                    orderAfterView.setVisibility(View.GONE);
                }
            } else {
                orderPreView.setVisibility(View.GONE);
                orderIngView.setVisibility(View.GONE);
                orderAfterView.setVisibility(View.GONE);
            }

        }

        // Runs after the cards are filled; this method is the only caller of initTitleView, so
        // each header ViewStub is inflated once.
        initTitleView();

        addFakeViewForContent();

    }

    /**
     * Stops finishDelay from starting a second exit sequence. It is set in the exit animation's
     * start callback and cleared just before finish().
     */
    boolean isFinishingAnimDoing = false;

    /**
     * Logs the close event, fades the backdrop over 300 ms, and starts the exit animation that
     * matches uiType. finish() is called from that animation's end callback, not directly.
     */
    private void finishDelay() {
        if (isFinishingAnimDoing) {
            return;
        }
        UserActLogCenter.onEvent(context, "velrono_xuzhi_close");
        // 透明度动画
        ValueAnimator anima = ValueAnimator.ofObject(new ArgbEvaluator(),
                0x57000000, 0x00000000);
        anima.setDuration(300);
        anima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                backView.setBackgroundColor((Integer) animation
                        .getAnimatedValue());
            }
        });
        anima.start();

        Animation anim = null;
        // The title-style exit hides bottomRoundView when it starts, matching the enter animation
        // that showed it at its end.
        if (uiType == UI_TYPE_FROM_TITLE) {
            anim = AnimationUtils.loadAnimation(this, R.anim.goshop_popup_activity_out);

            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    isFinishingAnimDoing = true;
                    bottomRoundView.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    isFinishingAnimDoing = false;
                    finish();
                }
            });

        } else if (uiType == UI_TYPE_FROM_BOTTOM) {
            anim = AnimationUtils.loadAnimation(this,
                    R.anim.goshop_popup_activity_out_bottom);

            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    isFinishingAnimDoing = true;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    isFinishingAnimDoing = false;
                    finish();
                }
            });

        }

        // One Animation instance drives both content and closeImg, so its listener fires once per
        // sequence and finish() runs a single time.
        if (anim != null) {
            anim.setFillAfter(true);
            content.startAnimation(anim);
            closeImg.startAnimation(anim);
        }
    }

    /**
     * Returning true for the back key consumes it, so the default back handling does not finish
     * the activity at once; finishDelay runs the animated close instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,
                this.getClass().getName());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishDelay();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Dispatches on the clicked view's id. Clicks on the card bodies themselves match none of the
     * branches and only pass through the instrumentation hooks.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.iv_goshop_close) {
            finishDelay();

        } else if (id == R.id.title_content) {
            // Mall and shop types log the category event and run normalAction. The item,
            // not-started and sold-out types log the guarantee event and run superProductAction.
            // The DMDF and flash types match no branch here. Each action runs only when it is
            // non-null.
            if (type == TYPE_HASFANLI_MALL) {
                UserActLogCenter.onEvent(context, "velrono_xuzhi_catagory_click");
                if (localGoshopRule.normalAction != null) {
                    Utils.doAction((BaseSherlockActivity) context,
                            localGoshopRule.normalAction, "");
                }
            } else if (type == TYPE_HASFANLI_SF_ITEM) {
                UserActLogCenter.onEvent(context, "sf_baozhang_click");
                if (localGoshopRule.superProductAction != null) {
                    Utils.doAction((BaseSherlockActivity) context,
                            localGoshopRule.superProductAction, "");
                }
            } else if (type == TYPE_HASFANLI_SF_SHOP) {
                UserActLogCenter.onEvent(context, "velrono_xuzhi_catagory_click");
                if (localGoshopRule.normalAction != null) {
                    Utils.doAction((BaseSherlockActivity) context,
                            localGoshopRule.normalAction, "");
                }

            } else if (type == TYPE_HASFANLI_NOT_START
                    || type == TYPE_HASFANLI_SOLD_OUT) {
                UserActLogCenter.onEvent(context, "sf_baozhang_click");
                if (localGoshopRule.superProductAction != null) {
                    Utils.doAction((BaseSherlockActivity) context,
                            localGoshopRule.superProductAction, "");
                }

            }
        } else if (id == R.id.activity_title || id == R.id.title_area) {
            selectTitleCard();

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Returns the cards to three equal bands below the titles, using the same numbers as the
     * onResume task (200, 500, 800 for titleHeight 200 and content height 1100). It then sets
     * every card to status 0 with no list shrink.
     */
    private void selectTitleCard() {
        // If any card is still moving, the call is ignored, so overlapping transitions cannot
        // leave the cards at mixed targets.
        if (orderPreView.isDoingAnimation || orderIngView.isDoingAnimation
                || orderAfterView.isDoingAnimation) {
            return;
        }

        int titleHeight = titleView.getHeight() + pageTitle.getHeight();
        int totalHeight = content.getHeight() - titleHeight;

        ObjectAnimator preAnimation = ObjectAnimator.ofFloat(orderPreView, "y",
                titleHeight);
        ObjectAnimator ingAnimation = ObjectAnimator.ofFloat(orderIngView, "y",
                titleHeight + totalHeight / 3);
        ObjectAnimator afterAnimation = ObjectAnimator.ofFloat(orderAfterView,
                "y", titleHeight + 2 * totalHeight / 3);

        // All three moves run together for 200 ms. The listener sets and clears the flag on every
        // card, so the guard above sees the set as a whole, including when it is cancelled.
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(preAnimation, ingAnimation, afterAnimation);
        animSet.setDuration(200);
        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                orderPreView.isDoingAnimation = true;
                orderIngView.isDoingAnimation = true;
                orderAfterView.isDoingAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                orderPreView.isDoingAnimation = false;
                orderIngView.isDoingAnimation = false;
                orderAfterView.isDoingAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                orderPreView.isDoingAnimation = false;
                orderIngView.isDoingAnimation = false;
                orderAfterView.isDoingAnimation = false;

            }
        });
        animSet.start();

        //将列表滚动制空可以还原原来的效果
        orderIngView.setListShrinkHeight(0);
        orderPreView.setListShrinkHeight(0);
        orderAfterView.setListShrinkHeight(0);

        // Status 0 marks the neutral layout. onCurrentCardClick only treats status 1 as "already
        // expanded".
        orderIngView.setStatus(0);
        orderPreView.setStatus(0);
        orderAfterView.setStatus(0);
    }

    /**
     * Expands the top card: it moves to pageTitle's height, and the other two are packed against
     * the bottom by their minimum heights. Example: content 1100, pageTitle 80, both min heights
     * 100 gives y values 80, 900 and 1000.
     */
    private void selectFirstCard() {
        if (orderPreView.isDoingAnimation || orderIngView.isDoingAnimation
                || orderAfterView.isDoingAnimation) {
            return;
        }

        int bottomY = content.getHeight();
        ObjectAnimator preAnimation = ObjectAnimator.ofFloat(orderPreView, "y",
                pageTitle.getHeight());
        ObjectAnimator ingAnimation = ObjectAnimator.ofFloat(orderIngView, "y",
                bottomY - orderIngView.getMinHeight()
                        - orderAfterView.getMinHeight());
        ObjectAnimator afterAnimation = ObjectAnimator.ofFloat(orderAfterView,
                "y", bottomY - orderAfterView.getMinHeight());

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(preAnimation, ingAnimation, afterAnimation);
        animSet.setDuration(200);
        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                orderPreView.isDoingAnimation = true;
                orderIngView.isDoingAnimation = true;
                orderAfterView.isDoingAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                orderPreView.isDoingAnimation = false;
                orderIngView.isDoingAnimation = false;
                orderAfterView.isDoingAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                orderPreView.isDoingAnimation = false;
                orderIngView.isDoingAnimation = false;
                orderAfterView.isDoingAnimation = false;

            }
        });
        animSet.start();

        // The expanded card's list shrink height sums its list top margin, the title height, the
        // two collapsed cards and its shadow. Example: 20 + 80 + 100 + 100 + 10 = 310.
        orderPreView.setListShrinkHeight(orderPreView.getListTopMargin()
                + pageTitle.getHeight()
                + orderIngView.getMinHeight()
                + orderAfterView.getMinHeight()
                + orderPreView.getShadowHeight());
        orderIngView.setListShrinkHeight(0);
        orderAfterView.setListShrinkHeight(0);

        // Status 1 marks the expanded card; status 2 marks the collapsed ones.
        orderPreView.setStatus(1);
        orderIngView.setStatus(2);
        orderAfterView.setStatus(2);
    }

    /**
     * Expands the middle card. The top card sits at pageTitle's height, the middle card sits below
     * it offset by orderIngView's own minimum height, and the bottom card is pinned to the bottom.
     * Example: 80, 80 + 100 = 180, and 1100 - 100 = 1000.
     */
    private void selectSecondCard() {
        if (orderPreView.isDoingAnimation || orderIngView.isDoingAnimation
                || orderAfterView.isDoingAnimation) {
            return;
        }


        int bottomY = content.getHeight();
        ObjectAnimator preAnimation = ObjectAnimator.ofFloat(orderPreView, "y",
                pageTitle.getHeight());
        ObjectAnimator ingAnimation = ObjectAnimator.ofFloat(orderIngView, "y",
                pageTitle.getHeight() + orderIngView.getMinHeight());
        ObjectAnimator afterAnimation = ObjectAnimator.ofFloat(orderAfterView,
                "y", bottomY - orderAfterView.getMinHeight());

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(preAnimation, ingAnimation, afterAnimation);
        animSet.setDuration(200);
        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                orderPreView.isDoingAnimation = true;
                orderIngView.isDoingAnimation = true;
                orderAfterView.isDoingAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                orderPreView.isDoingAnimation = false;
                orderIngView.isDoingAnimation = false;
                orderAfterView.isDoingAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                orderPreView.isDoingAnimation = false;
                orderIngView.isDoingAnimation = false;
                orderAfterView.isDoingAnimation = false;

            }
        });
        animSet.start();

        // Same sum as in selectFirstCard, but for the middle card, subtracting the top and bottom
        // cards' minimum heights instead.
        orderIngView.setListShrinkHeight(orderIngView.getListTopMargin()
                + pageTitle.getHeight()
                + orderPreView.getMinHeight()
                + orderAfterView.getMinHeight()
                + orderIngView.getShadowHeight());
        orderPreView.setListShrinkHeight(0);
        orderAfterView.setListShrinkHeight(0);

        orderIngView.setStatus(1);
        orderPreView.setStatus(2);
        orderAfterView.setStatus(2);

    }

    /**
     * Expands the bottom card by stacking all three at the top. Each card's y is the sum of the
     * minimum heights above it, e.g. 80, 180 and 280 for min heights of 100.
     */
    private void selectThridCard() {
        if (orderPreView.isDoingAnimation || orderIngView.isDoingAnimation
                || orderAfterView.isDoingAnimation) {
            return;
        }


        ObjectAnimator preAnimation = ObjectAnimator.ofFloat(orderPreView, "y",
                pageTitle.getHeight());
        ObjectAnimator ingAnimation = ObjectAnimator.ofFloat(orderIngView, "y",
                pageTitle.getHeight() + orderPreView.getMinHeight());
        ObjectAnimator afterAnimation = ObjectAnimator.ofFloat(orderAfterView,
                "y", pageTitle.getHeight() + orderPreView.getMinHeight()
                        + orderIngView.getMinHeight());

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(preAnimation, ingAnimation, afterAnimation);
        animSet.setDuration(200);
        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                orderPreView.isDoingAnimation = true;
                orderIngView.isDoingAnimation = true;
                orderAfterView.isDoingAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                orderPreView.isDoingAnimation = false;
                orderIngView.isDoingAnimation = false;
                orderAfterView.isDoingAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                orderPreView.isDoingAnimation = false;
                orderIngView.isDoingAnimation = false;
                orderAfterView.isDoingAnimation = false;

            }
        });
        animSet.start();

        orderIngView.setListShrinkHeight(0);
        orderPreView.setListShrinkHeight(0);
        // Only the bottom card gets a list shrink height; the two cards stacked above it are reset
        // to 0.
        orderAfterView.setListShrinkHeight(orderAfterView.getListTopMargin()
                + pageTitle.getHeight()
                + orderIngView.getMinHeight()
                + orderPreView.getMinHeight()
                + orderAfterView.getShadowHeight());

        orderAfterView.setStatus(1);
        orderPreView.setStatus(2);
        orderIngView.setStatus(2);
    }

    /**
     * 监听卡片的点击事件
     */
    public interface CardOnClickListener {
        /** 前一张卡片所在的位置被点击 */
        public void onFormerCardClick(View v);

        /** 点击当前展示的卡片 */
        public void onCurrentCardClick(GoshopCardItemView card);

        /** 下一张卡片所在的位置被点击 */
        public void onNextCardClick(GoshopCardItemView card);
    }

    /**
     * Maps card callbacks to layouts. A former-card click steps back (view1 to the even layout,
     * view2 to the first card, view3 to the second). A current-card click toggles between that
     * card expanded and the even layout, using status 1. A next-card click steps forward (view1 to
     * the second, view2 to the third, view3 to the even layout).
     */
    private CardOnClickListener cardListener = new CardOnClickListener() {
        @Override
        public void onFormerCardClick(View view) {
            int id = view.getId();
            if (id == R.id.view1) {
                selectTitleCard();

            } else if (id == R.id.view2) {
                selectFirstCard();

            } else if (id == R.id.view3) {
                selectSecondCard();

            }
        }

        @Override
        public void onCurrentCardClick(GoshopCardItemView card) {
            int id = card.getId();
            if (id == R.id.view1) {
                // A card that is already expanded (status 1) collapses everything; any other
                // status expands this card.
                if (card.getStatus() != 1) {
                    selectFirstCard();
                } else {
                    selectTitleCard();
                }

            } else if (id == R.id.view2) {
                if (card.getStatus() != 1) {
                    selectSecondCard();
                } else {
                    selectTitleCard();
                }

            } else if (id == R.id.view3) {
                if (card.getStatus() != 1) {
                    selectThridCard();
                } else {
                    selectTitleCard();
                }
            }
        }

        @Override
        public void onNextCardClick(GoshopCardItemView card) {
            int id = card.getId();
            if (id == R.id.view1) {
                selectSecondCard();

            } else if (id == R.id.view2) {
                selectThridCard();
            } else if (id == R.id.view3) {
                selectTitleCard();

            }
        }
    };


    private ImageView iconImgBao,iconImgZheng;
    /**
     * Configures the shared header row and inflates exactly one ViewStub chosen by type. A type
     * outside the listed values, such as -1, leaves the header as laid out. The mall and flash
     * types both use the head_mall stub.
     */
    private void initTitleView() {

        iconImgBao = (ImageView) findViewById(R.id.iv_bao);
        iconImgZheng = (ImageView) findViewById(R.id.iv_zheng);
        txtTitle = (TangFontTextView) findViewById(R.id.tv_info);
        titleContent = (LinearLayout) findViewById(R.id.title_content);
        if (type == TYPE_HASFANLI_MALL) {
            iconImgBao.setVisibility(View.GONE);
            iconImgZheng.setVisibility(View.GONE);
            txtTitle.setText("各品类返利详情");

            View mallView = ((ViewStub) findViewById(R.id.head_mall)).inflate();
            TextView tvTitle = (TextView) mallView.findViewById(R.id.title);
            TextView tvVelrono = (TextView) mallView
                    .findViewById(R.id.tv_velrono);

            // 判断商家返利描述
            if (TextUtils.isEmpty(localGoshopRule.shortDes)) {
                tvTitle.setText(localGoshopRule.shopVelrono);
            } else {
                tvTitle.setText(localGoshopRule.shortDes);
            }
            titleContent.setOnClickListener(this);

        } else if (type == TYPE_HASFANLI_SF_ITEM) {
            iconImgBao.setVisibility(View.VISIBLE);
            iconImgZheng.setVisibility(View.VISIBLE);
            txtTitle.setText("100%正品保障  100%返利保障");

            View itemView = ((ViewStub) findViewById(R.id.head_sf))
                    .inflate();
            TextView tvPricePre = (TextView) itemView.findViewById(R.id.tv_price_pre);
            tvPricePre.setText(localGoshopRule.superProductPref);

            TextView tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvPrice.setText(localGoshopRule.superProductPrice);
            TextView tvVelrono = (TextView) itemView.findViewById(R.id.tv_velrono);
            tvVelrono.setText(localGoshopRule.superProductFinalVelrono);
            // 适配文案过长
            int realw1 = UIUtils.dynamicSetTextViewWidth(tvPrice, localGoshopRule.superProductPrice);
            int realw2 = UIUtils.dynamicSetTextViewWidth(tvVelrono, localGoshopRule.superProductFinalVelrono);

            int resultWidth = Math.max(realw1, realw2);

            tvPrice.getLayoutParams().width = Utils.dip2px(this, 5) + resultWidth;
            tvVelrono.getLayoutParams().width = resultWidth + Utils.dip2px(this, 5);
            TextView tvFanTips = (TextView) itemView.findViewById(R.id.tv_txt2);
            tvFanTips.setText(localGoshopRule.superProductVelronoTips);
            TextView tvPriceTips = (TextView) itemView.findViewById(R.id.tv_txt1);
            tvPriceTips.setText(localGoshopRule.superProductPriceTips);

            titleContent.setOnClickListener(this);

        } else if (type == TYPE_HASFANLI_SF_SHOP) {
            iconImgBao.setVisibility(View.VISIBLE);
            iconImgZheng.setVisibility(View.VISIBLE);
            txtTitle.setText("100%正品保障  100%返利保障");

            View shopView = ((ViewStub) findViewById(R.id.head_sf_mall)).inflate();
            ((TextView) shopView.findViewById(R.id.shopname))
                    .setText(localGoshopRule.sellerNick);
            TextView velronoTxt = ((TextView) shopView.findViewById(R.id.tv_velrono));
            velronoTxt.setText(localGoshopRule.sellerVelrono);
            ImageView iconImg = (ImageView) shopView.findViewById(R.id.shopicon);
            // The shop logo is loaded into the header by the image handler from the bean's
            // logoIcon.
            new VelronoImageHandler(GoshopPopupWindowActivity.this).displayImage(iconImg, localGoshopRule.logoIcon);
            titleContent.setOnClickListener(this);

        } else if (type == TYPE_HASFANLI_NOT_START || type == TYPE_HASFANLI_SOLD_OUT) {
            iconImgBao.setVisibility(View.VISIBLE);
            iconImgZheng.setVisibility(View.VISIBLE);
            txtTitle.setText("100%正品保障  100%返利保障");
            View view = ((ViewStub) findViewById(R.id.head_exception)).inflate();
            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            TextView tvVelrono = (TextView) view.findViewById(R.id.tv_velrono);

            // Not-started and sold-out share one stub and differ only in the status title text.
            if (type == TYPE_HASFANLI_NOT_START) {
                tvTitle.setText("尚未开始");
            }
            if (type == TYPE_HASFANLI_SOLD_OUT) {
                tvTitle.setText("已售罄");
            }
            titleContent.setOnClickListener(this);
        } else if (type == TYPE_HASFANLI_SF_DMDF) {
            // The DMDF header hides the shared title row, replaces the page title text, hides
            // line2, and narrows line1 to 1 dp. requestLayout makes the changed height take
            // effect.
            titleContent.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_title))
                    .setText(getString(R.string.goshop_sf_velrono_warn));

            findViewById(R.id.line2).setVisibility(View.GONE);

            Utils.dip2px(context, 20);
            View line1 = findViewById(R.id.line1);
            line1.getLayoutParams().height = Utils.dip2px(context, 1);
            line1.requestLayout();

            View dmdfItemView = ((ViewStub) findViewById(R.id.head_sf_dmdf)).inflate();
            TextView tvPricePre = (TextView) dmdfItemView.findViewById(R.id.tv_price_pre);
            tvPricePre.setText(localGoshopRule.superProductPref);
            TextView tvPrice = (TextView) dmdfItemView.findViewById(R.id.tv_price);
            tvPrice.setText(localGoshopRule.superProductPrice);
            ListView lv = (ListView) dmdfItemView.findViewById(R.id.tv_velrono);
            // The price breakdown is shown as a list driven by the bean, with setShowWhole(true)
            // passed to the adapter.
            DmdfAdpter dmdfAdpter = new DmdfAdpter(context, localGoshopRule);
            dmdfAdpter.setShowWhole(true);
            lv.setAdapter(dmdfAdpter);

            titleContent.setOnClickListener(this);
        } else if (type == TYPE_HASFANLI_SF_FLASH) {
            iconImgBao.setVisibility(View.VISIBLE);
            iconImgZheng.setVisibility(View.VISIBLE);
            txtTitle.setText("100%正品保障  100%返利保障");

            // The flash header reuses the mall layout stub and shows only the product tips text in
            // its title view.
            View flashItemView = ((ViewStub) findViewById(R.id.head_mall)).inflate();
            TextView fantips = ((TextView) flashItemView.findViewById(R.id.title));

            fantips.setText(localGoshopRule.superProductVelronoTips);

            titleContent.setOnClickListener(this);
        }

    }

    /* 打开沉浸式状态栏 */
    @Override
    protected void initImmersionBar() {
        // Sets up the immersive status bar through the base class field, which is why the content
        // needs the extra top margin from addFakeViewForContent.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    /* 内容的 topMargin 加上一个状态栏高度 */
    private void addFakeViewForContent() {
        RelativeLayout.LayoutParams contentLP = (RelativeLayout.LayoutParams) content.getLayoutParams();
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        contentLP.topMargin += statusBarHeight;
        content.setLayoutParams(contentLP);
    }

    @Override
    protected void handleTitleBarEvent(int resId) {

    }

    @Override
    protected void onRestart() {
        // Wraps the restart in the instrumentation begin and end hooks.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /** Called when the activity is becoming visible to the user. */
    @Override
    protected void onStart() {
        // Reports the start to the application state monitor before the base class runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /** Called when the activity is no longer visible to the user. */
    @Override
    protected void onStop() {
        // Reports the stop to the application state monitor before the base class runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
