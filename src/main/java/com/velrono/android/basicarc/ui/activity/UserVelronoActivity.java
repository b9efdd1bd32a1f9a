/*
 * Displays a user's cash or points balance, chosen by the int extra under VELRONO_TYPE, above a
 * record fragment, and wires up the withdraw and phone-fee buttons. onCreate binds the views and
 * adds or restores the record fragment. initData then takes the balance and UserInfo either from
 * the intent or, when the bridge flag is set, from a PageAccountController request whose success
 * callback fills the same fields; both paths end in initView. When UserInfo reports expiring
 * amounts, initView starts GetExpireFundDescTask, and its result builds a clickable tip whose
 * first link opens the apply dialog that runs ReFundTask. The expire dialogs read their texts from
 * the shared mExpireFundDesc field, which is set just before the tip that reaches them is built.
 */
package com.velrono.android.basicarc.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.controller.PageAccountController;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ActivateExpireFundResult;
import com.velrono.android.basicarc.model.bean.ExpireFundDesc;
import com.velrono.android.basicarc.model.bean.UserInfo;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GetExpireAccountDescParam;
import com.velrono.android.basicarc.network.requestParam.ReFundExpireAccountParam;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.activity.widget.VelronoRecordFragment;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.BaseClickableSpan;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoDialog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.login.activity.RegActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 我的返现页面
 */
@NBSInstrumented
public class UserVelronoActivity extends BaseSherlockSubActivity  {

    /**
     * Values of the VELRONO_TYPE extra. initView, onKeyDown and requestSuccess branch on them; any
     * other value leaves the withdraw button without a click listener.
     */
    public static final int VELRONO_TYPE_MONEY = 1;
    public static final int VELRONO_TYPE_FB = 2;
    /**
     * Launch intent, kept so initData can read the money and user extras after super.onCreate.
     */
    Intent intent;
    public static final String VELRONO_TYPE = "velrono_type";
    public static final String VELRONO_MONEY = "velrono_money";
    public static final String VELRONO_USER = "velrono_user";
    /**
     * Key of a boolean extra. When it is true, initData requests account info through the
     * controller instead of reading VELRONO_MONEY and VELRONO_USER.
     */
    public static final String BRIDGEFLAG = "BridgeFlag";
    private Button mCashBtn,phoneBtn;
    VelronoRecordFragment mFragment;
    private TangFontTextView moneyTxt;
    /**
     * While true, the back key hides the guide layout and stores the app version instead of
     * leaving the page.
     */
    boolean showGidFlag=false;
    /**
     * Balance text formatted into the header. It comes from the VELRONO_MONEY extra, or from
     * UserInfo's got or fb value on the bridge path.
     */
    String money;
    int type;
    AlertDialog dialog;
    //临期返提醒
    private TangFontTextView mTvExpireTip;
    LinearLayout root_container;
    /**
     * requestStart shows a progress bar only when this is true; it defaults to false.
     */
    private boolean showProgressBar;
    ImageView iv;
    LinearLayout lly_fl_guide;
    private boolean bridgeFlag;


    /**
     * Account snapshot read by the click handlers, the expire tip and the apply dialog. It is set
     * in initData or requestSuccess before initView runs.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before anything else. The layout and view fields are set before
        // super.onCreate, so they already exist when the base class's onCreate runs.
        NBSTraceEngine.startTracing(getClass().getName());
        setView(R.layout.activity_user_velrono);

        intent = getIntent();
        // Defaults to -1 when the extra is absent, which matches neither type constant.
        type = intent.getIntExtra(VELRONO_TYPE, -1);

        // A missing key reads as false, so the intent-extras path is the default.
        bridgeFlag = intent.getExtras().getBoolean(BRIDGEFLAG);
        moneyTxt = (TangFontTextView) findViewById(R.id.velrono_money);
        mCashBtn = (Button) findViewById(R.id.cash_submit);
        phoneBtn = (Button) findViewById(R.id.phone_fee_submit);
        root_container = (LinearLayout) findViewById(R.id.root_container);
        mTvExpireTip = (TangFontTextView) findViewById(R.id.expire_tip);
        
        super.onCreate(savedInstanceState);
        
        // The phone-fee button is hidden only when update info exists and turns it off; with no
        // update info it stays visible.
        if (VelronoApplication.updateInfo != null) {
            if (!VelronoApplication.updateInfo.isShowPhoneFee()) {
                phoneBtn.setVisibility(View.GONE);
            }
        }

        // On first creation a new record fragment is added under a tag. After recreation the
        // fragment manager has already restored it, so it is looked up by that tag rather than
        // added a second time.
        if(null == savedInstanceState) {
            mFragment = onCreatePane();
            // The launch intent's extras are passed on as the fragment's arguments.
            mFragment.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager().beginTransaction().add(R.id.root_container, mFragment, "velrono_record_pane").commit();
        } else {
            mFragment = (VelronoRecordFragment) getSupportFragmentManager().findFragmentByTag("velrono_record_pane");
        }
        
        // The scheme name is keyed by the type as a string, for example "1" for cash.
        mSchemeName = loadSchemeName("" + type);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 初始化临期返提示信息
     * @param expireVelrono
     * @param expireJifen
     */
    private void initExpireTip(int expireVelrono, int expireJifen) {
        // The tip shows only when either expiring amount is positive; otherwise the view is
        // hidden.
        if (expireVelrono > 0 || expireJifen > 0) {
            String title = userInfo.getExpire_tip_title();
            String tipContent = userInfo.getExpire_tip_content();
            String[] actionContent = userInfo.getExpire_tip_action();
            // The action array must hold at least two entries: the first is the apply link and the
            // second is the rules link.
            String action1 = actionContent[0];
            String action2 = actionContent[1];
            // Builds "title\ncontent" + action1 + two spaces + action2. For example, title "T",
            // content "C" and actions "A" and "B" give "T\nCA  B", so start2 is 3 and start3 is 6.
            // indexOf returns the first match, so an action text that also appears earlier puts
            // its span on that earlier text.
            String content = title + "\n" + tipContent + action1 + "  " + action2;
            int start1 = content.indexOf(title);
            int start2 = content.indexOf(action1);
            int start3 = content.indexOf(action2);
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start1, start1 + title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The first action span opens the apply dialog.
            spannableString.setSpan(new BaseClickableSpan() {
                @Override
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    apply();
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, start2, start2 + action1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The second action span opens the expiry rules dialog.
            spannableString.setSpan(new BaseClickableSpan() {
                @Override
                public void onClick(View widget) {
                    NBSActionInstrumentation.onClickEventEnter(widget, this);
                    expireDialog();
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, start3, start3 + action2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvExpireTip.setText(spannableString);
            // LinkMovementMethod is what lets the ClickableSpans receive taps. The text view's own
            // focus, click and long-click handling is switched off.
            mTvExpireTip.setMovementMethod(LinkMovementMethod.getInstance());
            mTvExpireTip.setFocusable(false);
            mTvExpireTip.setClickable(false);
            mTvExpireTip.setLongClickable(false);
            mTvExpireTip.setVisibility(View.VISIBLE);
        } else {
            mTvExpireTip.setVisibility(View.GONE);
        }
    }

    private ExpireFundDesc mExpireFundDesc;
    private GetExpireFundDescTask mGetExpireFundDescTask;
    /**
     * Builds a dialog from the rule title, content and action text held in mExpireFundDesc. Its
     * positive button only dismisses it.
     */
    private void expireDialog() {
        final VelronoDialog dialog = new VelronoDialog(this);
        dialog.setTitle(mExpireFundDesc.getExpire_rule_title());
        dialog.setTitleSize(getResources().getDimensionPixelSize(R.dimen.dialog_button_size));
        dialog.setMessage(mExpireFundDesc.getExpire_rule_content());
        //确定
        dialog.setPositiveButton(mExpireFundDesc.getExpire_rule_action(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        dialog.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
    }

    private ReFundTask mReFundTask;
    /**
     * Amounts come in hundredths. For example, 300 formats as "3" plus the unit, and 250 as "2.5"
     * plus the unit. Points are shown as a whole number and get a " + " prefix only when a cash
     * amount is also shown, so 250 and 40 give "2.5<unit> + 40<points unit>".
     */
    private void apply() {
        final int velrono = userInfo.getExpire_velrono();
        int fb = userInfo.getExpire_jifen();
        String velronoStr = velrono > 0 ? velrono % 100 == 0 ? velrono / 100 + getString(R.string.velrono)
                        : (((float)velrono) / 100) + getString(R.string.velrono) : "";
        String fbStr = fb > 0 ? velrono > 0 ? " + " + fb + getString(R.string.fb) : fb + getString(R.string.fb) : "";

        final VelronoDialog dialog = new VelronoDialog(this);
        dialog.setTitle(mExpireFundDesc.getExpire_apply_title());
        dialog.setMessage(mExpireFundDesc.getExpire_apply_content());

        // The can-apply label goes on the first line and the formatted amounts on the second. A
        // zero amount contributes an empty string.
        String content = getString(R.string.fund_can_apply) + "\n" + velronoStr + fbStr;
        SpannableString spannableString = new SpannableString(content);
        int moneyUnitIndex = content.indexOf(getString(R.string.velrono));
        int fbUnitIndex = content.indexOf(getString(R.string.fb));
        // The cash amount starts just after the first Chinese colon. When there is no colon,
        // indexOf gives -1 and this gives 0, which the check below treats as not found.
        int moneyAmountStartIndex = content.indexOf(getString(R.string.colon_zh_cn)) + 1;
        // The points amount starts after "+". That is 0 when only points are shown, and the points
        // span then falls back to the colon position.
        int fbAmountStartIndex = content.indexOf("+") + 1;

        // Highlights from the colon to the cash unit in orange at 20dp (the true flag means dip
        // units). It is skipped when either index is missing.
        if (moneyAmountStartIndex > 0 && moneyUnitIndex > 0) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.money_orange_color)), moneyAmountStartIndex, moneyUnitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(20, true), moneyAmountStartIndex, moneyUnitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Highlights the points amount the same way, ending at the first occurrence of the points
        // unit.
        if (fbUnitIndex > 0) {
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.money_orange_color)), fbAmountStartIndex > 0 ? fbAmountStartIndex : moneyAmountStartIndex, fbUnitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(20, true), fbAmountStartIndex > 0 ? fbAmountStartIndex : moneyAmountStartIndex, fbUnitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        dialog.setMessageExtra(spannableString);
        dialog.setPositiveButton(mExpireFundDesc.getExpire_apply_action(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        dialog.dismiss();
                        // A new task is created on each confirm and kept in mReFundTask so
                        // cancelTask can cancel it.
                        mReFundTask = new ReFundTask(UserVelronoActivity.this);
                        mReFundTask.execute2();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
    }

    /**
     * Formats the amounts actually refunded, in hundredths for cash as in apply, and appends the
     * reply content on a third line. Only a red colour span is used here, with no size span.
     */
    private void applyResult(ActivateExpireFundResult result) {

        int velrono = result.getVelrono();
        int fb = result.getJifen();

        String moneyStr = velrono > 0 ? velrono % 100 == 0 ? velrono / 100 + getString(R.string.velrono)
                : (((float)velrono) / 100) + getString(R.string.velrono) : "";
        String fbStr = fb > 0 ? velrono > 0 ? " + " + fb + getString(R.string.fb) : fb + getString(R.string.fb) : "";
        final VelronoDialog dialog = new VelronoDialog(this);
        dialog.setTitle(mExpireFundDesc.getExpire_reply_title());
        String content = getString(R.string.already_get) + "\n" + moneyStr + fbStr + "\n" + mExpireFundDesc.getExpire_reply_content();
        SpannableString spannableString = new SpannableString(content);
        int moneyUnitIndex = content.indexOf(getString(R.string.velrono));
        int fbUnitIndex = content.indexOf(getString(R.string.fb));
        int moneyAmountStartIndex = content.indexOf(getString(R.string.colon_zh_cn)) + 1;
        int fbAmountStartIndex = content.indexOf("+") + 1;
        // Same index rules as in apply. The cash span needs both the colon and the unit, and the
        // points span starts after "+" or else after the colon.
        if (moneyAmountStartIndex > 0 && moneyUnitIndex > 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), moneyAmountStartIndex, moneyUnitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fbUnitIndex > 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), fbAmountStartIndex > 0 ? fbAmountStartIndex : moneyAmountStartIndex, fbUnitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        dialog.setMessageExtra(spannableString);
        dialog.setPositiveButton(mExpireFundDesc.getExpire_reply_action(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        dialog.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
    }

    /**
     * 判断是否有用户临期资金
     * @param userInfo
     * @return
     */
    private boolean hasExpireFund(UserInfo userInfo) {
        // A null UserInfo counts as having no expiring funds, so initView skips the description
        // request.
        if (userInfo == null) {
            return false;
        }
        return userInfo.getExpire_velrono() > 0 || userInfo.getExpire_jifen() > 0;
    }

    /**
     * Can run more than once, from initData and again from requestSuccess after a re-request. Each
     * run resets the title, balance text and listeners, and may start another description fetch.
     */
    private void initView() {
        
        // Only starts the description fetch here; the tip itself is built in
        // GetExpireFundDescTask.onSuccess once the texts arrive.
        if (hasExpireFund(userInfo)) {
            mGetExpireFundDescTask = new GetExpireFundDescTask(this);
            mGetExpireFundDescTask.execute2();
        }

        if (type == VELRONO_TYPE_MONEY) {
            setTitlebar(getString(R.string.my_velrono_title), R.drawable.icon_back, -1, 0);
            // The balance string is put into an HTML-capable string resource and rendered through
            // Html.fromHtml.
            moneyTxt.setText(Html.fromHtml(String.format(getString(R.string.my_velrono_cash_count), money)));
            mCashBtn.setText(getResources().getString(R.string.draw_cash));
            mCashBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    UserActLogCenter.onEvent(UserVelronoActivity.this, "cash_money_click");

                    // Withdrawal proceeds only with a valid auth session; otherwise the click only
                    // logs the event.
                    if (Utils.isUserOAuthValid()) {
                        long userId = VelronoApplication.userAuthdata.id;
                        String vc = VelronoApplication.userAuthdata.verifyCode;
                        short loginType = VelronoApplication.userAuthdata.loginType;
                        // A user with a non-negative id, a verify code and login type 1 is first
                        // asked to complete their info instead of withdrawing.
                        if (userId > -1 && !TextUtils.isEmpty(vc)	&& loginType == 1) {
                            showUpdateUserInfoDialog();
                        } else {
                            // The server-side flag decides whether withdrawal is allowed. When it
                            // is not, a toast shows the reason, and only if the reason text is
                            // non-empty.
                            if (userInfo.isCanDoCash()) {
                                // A config switch chooses between the web withdrawal page and the
                                // native DrawActivity. The native screen receives the type and the
                                // balance text.
                                if (VelronoApplication.configResource.getSwitchs().drawCashH5()) {
                                    gotoH5WithDraw("cash");
                                } else {
                                    Intent intent = new Intent(UserVelronoActivity.this, DrawActivity.class);
                                    intent.putExtra("cash_type", VELRONO_TYPE_MONEY);
                                    intent.putExtra("cash", money);
                                    startActivity(intent);
                                }
                            } else {
                                if (!TextUtils.isEmpty(userInfo.getNoDoCashMsg())) {
                                    //提现限制弹窗
                                    VelronoToast.makeText(UserVelronoActivity.this, userInfo.getNoDoCashMsg(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else if (type == VELRONO_TYPE_FB) {
            // The points page also retitles the record list header.
            TangFontTextView textViewTitle = (TangFontTextView) findViewById(R.id.velrono_record_title_id);
            textViewTitle.setText(getText(R.string.fb_record_title));
            
            setTitlebar(getString(R.string.my_fb_title), R.drawable.icon_back, -1, 0);

            moneyTxt.setText(Html.fromHtml(String
                    .format(getString(R.string.my_velrono_fb_count), money)));

            mCashBtn.setText(getResources().getString(R.string.draw_zfb));

            mCashBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    UserActLogCenter.onEvent(UserVelronoActivity.this, "cash_fb_click");

                    if(Utils.isUserOAuthValid()){
                        long userId = VelronoApplication.userAuthdata.id;
                        String vc = VelronoApplication.userAuthdata.verifyCode;
                        short loginType = VelronoApplication.userAuthdata.loginType;

                        if (userId > -1 && !TextUtils.isEmpty(vc) && loginType == 1) {
                            showUpdateUserInfoDialog();
                        } else {
                            if (userInfo.isCanDoCash()) {
                                // Points use their own config switch, separate from the cash
                                // switch.
                                if (VelronoApplication.configResource.getSwitchs().drawFbH5()) {
                                    gotoH5WithDraw("fb");
                                } else {
                                    Intent intent = new Intent(
                                            UserVelronoActivity.this, DrawActivity.class);
                                    intent.putExtra("cash_type", VELRONO_TYPE_FB);
                                    intent.putExtra("cash", money);
                                    startActivity(intent);
                                }
                            } else {
                                if (!TextUtils.isEmpty(userInfo.getNoDoCashMsg())) {
                                    //提现限制弹窗
                                    VelronoToast.makeText(UserVelronoActivity.this, userInfo.getNoDoCashMsg(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }
        // The phone-fee listener is set for every type, even when the button was hidden in
        // onCreate.
        phoneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                UserActLogCenter.onEvent(UserVelronoActivity.this, "phone_money_click");
                gotoPhoneFee();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Creates the record fragment shown in the root container; subclasses
     * may override it to supply their own.
     * 
     * @return a newly created VelronoRecordFragment
     */
    protected VelronoRecordFragment onCreatePane() {
        return new VelronoRecordFragment();
    }

    /**
     * The cash type is appended as the t query parameter, either "cash" or "fb".
     */
    private void gotoH5WithDraw(String cashType) {
        String url = "http://wap.example/passport/mobilewap/pay/duixian?t=" + cashType;
        getActivityHelper().goUrlInternal(url, getString(R.string.require_case_title),
                null);
    }

    private void gotoPhoneFee() {
        startActivity(new Intent(this, PhoneFeeActivity.class));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from the RegActivity launch in showUpdateUserInfoDialog. On success
        // the page re-requests account info when on the bridge path, reloads the records and
        // confirms with a toast.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (bridgeFlag) {
                ((PageAccountController) controller).requestUserAccountInfo();
            }
            
            mFragment.loadPage();
            VelronoToast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
        }
    }

    // 保存新手引导版本号
    private void saveGuideVersion(String key,String value){
        // Writes to the default shared preferences; apply() stores the value asynchronously.
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        // While the guide is showing, back records the current app version under the type's key,
        // swaps the guide out for the content and consumes the event. Otherwise back falls through
        // to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键
            if (showGidFlag) {
                if (type == VELRONO_TYPE_MONEY) {
                    saveGuideVersion("VELRONO_TYPE_MONEY", Utils.getVersion(this,VelronoConfig.VELRONO_PACKAGE_NAME));
                }else if (type == VELRONO_TYPE_FB) {
                    saveGuideVersion("VELRONO_TYPE_FB",Utils.getVersion(this,VelronoConfig.VELRONO_PACKAGE_NAME));
                }
                lly_fl_guide.setVisibility(View.GONE);
                root_container.setVisibility(View.VISIBLE);
                showGidFlag = false;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        
        // On the bridge path, initView is deferred until requestSuccess supplies UserInfo.
        if (bridgeFlag) {
            controller = new PageAccountController(UserVelronoActivity.this, userListener);
            ((PageAccountController) controller).requestUserAccountInfo();
        } else {
            
            // On the intent path, both values are read straight from the extras; hasExpireFund
            // tolerates a null UserInfo.
            money = intent.getStringExtra(VELRONO_MONEY);
            userInfo = (UserInfo) intent.getSerializableExtra(VELRONO_USER);
            
            initView();
        } 
    }
    
    /**
     * Callbacks for the account request started in initData and onActivityResult.
     */
    private AbstractController.IAdapter<UserInfo> userListener = new PageAccountController.UserAdapter() {

        @Override
        public void requestStart() {
            if (showProgressBar) {
                showProgressBar();
            }
        }

        @Override
        public void requestEnd() {
            hideProgressBar();
        }

        @Override
        public void requestError(int id, String error) {
            VelronoToast.makeText(UserVelronoActivity.this, error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(UserInfo data) {
            // A null result only shows a failure toast. initView is not called, so the withdraw
            // and phone buttons keep no listeners from this path.
            if (null == data) {
                VelronoToast.makeText(UserVelronoActivity.this, getString(R.string.get_userinfo_fail), Toast.LENGTH_SHORT).show();
            } else {
                userInfo = data;
                
                if (userInfo != null) {
                    // The balance text is taken from got for cash and from fb for points; any
                    // other type leaves money unchanged.
                    if (type == VELRONO_TYPE_MONEY) {
                        money = String.valueOf(userInfo.getVelronoGot());
                    } else if (type == VELRONO_TYPE_FB) {
                        money = String.valueOf(userInfo.getVelronoFb());
                    }
                }
                
                initView();
            }
        }
    };


    private void showUpdateUserInfoDialog() {
        // A non-cancelable prompt to complete the user's info. Its positive button opens
        // RegActivity with visual_bind set and request code 0, which onActivityResult handles.
        new com.velrono.android.basicarc.ui.activity.widget.AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.complete_info_tips))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.velrono_phone_fee_dangous_positive), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(UserVelronoActivity.this, RegActivity.class);
                intent.putExtra("visual_bind", true);
                startActivityForResult(intent, 0);
            }
        }).setNegativeButton(getString(R.string.cancel), null).create().show();
    }

    @Override
    protected void cancelTask() {
        // The refund task is cancelled before the base class's own cancellation.
        Utils.cancelTask(mReFundTask);
        super.cancelTask();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {

        // Event id 0 is the back icon set by setTitlebar.
        switch (eventId) {
            case 0:
                onBackBtnClick();
                break;
        }
    }

    /**
     * Fetches the expiry texts with no progress UI, since onTaskBegin is empty. On success it
     * stores them in mExpireFundDesc and builds the tip from the current userInfo amounts; a null
     * result leaves the tip untouched.
     */
    private class GetExpireFundDescTask extends FLGenericTask<ExpireFundDesc> {

        public GetExpireFundDescTask(Context context) {
            super(context);
        }

        @Override
        protected ExpireFundDesc getContent() throws HttpException {
            GetExpireAccountDescParam param = new GetExpireAccountDescParam(ctx);
            param.setApi("http://api.example/passport/client/tip/getExpireAccountDesc");
            return VelronoApi.getInstance(ctx).getExpireAccountDesc(param);
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onSuccess(ExpireFundDesc result) {
            if (result != null) {
                UserVelronoActivity.this.mExpireFundDesc = result;
                initExpireTip(userInfo.getExpire_velrono(), userInfo.getExpire_jifen());
            }
        }

        @Override
        protected void onTaskFinished() {

        }

        /**
         * Any failure is reported only as a long toast with the server or network message.
         */
        @Override
        protected void onAnyError(int errorCode, String message) {
            Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Asks the server to refund the expiring funds, showing a progress bar while it runs. On
     * success it hides the tip, reloads the record list and shows applyResult's dialog.
     */
    private class ReFundTask extends FLGenericTask<ActivateExpireFundResult> {

        public ReFundTask(Context context) {
            super(context);
        }

        @Override
        protected ActivateExpireFundResult getContent() throws HttpException {
            ReFundExpireAccountParam param = new ReFundExpireAccountParam(ctx);
            // A fixed client version value is sent with each refund request.
            param.setC_aver("3.0");
            // The user id and verify code are attached only when the auth session is valid.
            if (Utils.isUserOAuthValid()) {
                param.setUserid(VelronoApplication.userAuthdata.id + "");
                param.setVerify_code(VelronoApplication.userAuthdata.verifyCode);
            }
            param.setApi("https://api.example/passport/Mobileapi/i/payaccount/refundExpireAccount");
            return VelronoBusiness.getInstance(ctx).reFundExpireAccount(param);
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar(R.string.processing);
        }

        @Override
        protected void onSuccess(ActivateExpireFundResult result) {
            // The progress bar is hidden here and again in onTaskFinished, so it goes away whether
            // or not the result is null.
            UserVelronoActivity.this.hideProgressBar();
            if (result != null) {
                // Hiding the tip removes the apply link once the refund has gone through.
                mTvExpireTip.setVisibility(View.GONE);
                mFragment.loadPage();
                applyResult(result);
            }
        }

        @Override
        protected void onAnyError(int errorCode, String message) {
            Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onTaskFinished() {
            UserVelronoActivity.this.hideProgressBar();
        }
    }


	/**
	 * Each lifecycle override wraps the super call between begin and end tracing hooks.
	 */
	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
	}
	@Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
	}

    /**
     * Trace unit field read by the tracing library.
     */
    public NBSTraceUnit _nbs_trace;
}
