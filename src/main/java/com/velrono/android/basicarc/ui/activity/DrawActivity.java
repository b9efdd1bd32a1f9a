/*
 * Runs a withdrawal screen for one of two balances, picked by the CASH_TYPE extra: a money amount
 * paid out to the alipay or bank fields, or an fb count paid out to the alipay field. initData
 * gets the user, either from the cached preference or through PageAccountController, and then
 * calls initView, which builds the layout and starts GetUserInfoTask; that task's onTaskFinished
 * starts GetAccountTask, and only GetAccountTask's success turns the submit button on. A submit
 * click walks a chain of steps: a minimum-amount warning, phone verification through another
 * activity, ID binding, name binding and account binding. Each step either moves on at once or
 * starts a task whose onSuccess moves on, and the chain ends in PrePareCashTask, which opens
 * DrawConfirmActivity. inputType, drawMoney, drawfbMoney, mobile, userName, identify and the
 * enabled state of the edit fields are shared between these callbacks and decide which step runs
 * next.
 */
package com.velrono.android.basicarc.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.controller.PageAccountController;
import com.velrono.android.basicarc.model.bean.CashAccountBean;
import com.velrono.android.basicarc.model.bean.VelronoTotalCountBean;
import com.velrono.android.basicarc.model.bean.UserInfo;
import com.velrono.android.basicarc.model.bean.VerifyCode;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network.requestParam.GetUserInfoParam;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.MathExtend;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.ITaskListener;
import com.velrono.android.module.asynctask.LoadCertificateTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;

@NBSInstrumented
public class DrawActivity extends BaseSherlockSubActivity {
	/**
	 * CASH and CASH_TYPE are intent extra keys. CASH_MONEY and CASH_FB also serve as the dialog
	 * ids passed to showDialog and matched in onCreateDialog.
	 */
	public static final String CASH = "cash";
	public static final String CASH_TYPE = "cash_type";
	public static final int CASH_MONEY = 1;
	public static final int CASH_FB = 2;
	public NBSTraceUnit _nbs_trace;
	/**
	 * Set from the CASH_TYPE extra in initData, with -1 when the extra is absent. Nearly every
	 * branch below tests it against CASH_MONEY or CASH_FB.
	 */
	int type;
	private String mobile;
	private String userName;
	LinearLayout idArea;
	EditText idEdit;
	private String identify;
	LinearLayout bankArea;
	EditText alipayEdit;
	LinearLayout alipayArea;
	EditText alipayAccount;
	EditText alipayName;
	TangFontTextView alipayTab;
	TangFontTextView bankTab;
	TangFontTextView drawMoneyTxt;
	UserInfo user;

	VelronoTotalCountBean countBean;
	Button submitCash;

	TangFontTextView drawFbTxt;
	Button submitFb;

	/**
	 * Fee, minimum and warning text for the money-to-alipay method. When drawMoney is below
	 * lowest, submit shows the notice, and the confirm screen is sent this fee instead of 0.
	 */
	private float fee;
	private float lowest;
	private String notice;

	/**
	 * The same three values for the money-to-bank methods, FILED_2 and FILED_3.
	 */
	private float bank_fee;
	private float bank_lowest;
	private String bank_notice;

	/**
	 * The same three values for fb withdrawals. initView fills all three groups, and
	 * GetUserInfoTask.onSuccess fills them again.
	 */
	private float fb_fee;
	private float fb_lowest;
	private String fb_notice;

	/**
	 * Balance text, taken from the CASH extra or else from the user's balance for the chosen type.
	 * initView parses it as a float for money or a long for fb.
	 */
	private String cash;
	float money;
	float drawMoney;//要兑换的钱数，单位元

	/**
	 * Parsed fb balance for display. It keeps its old value, 0 on first use, when cash is not a
	 * whole number.
	 */
	long fbMoney;
	long drawfbMoney;//要兑换的集分宝数量，单位个

	/**
	 * Holds FILED_1 for the alipay tab, FILED_2 for the bank tab, or FILED_3 for the bank tab with
	 * the extra trunk field. Tab clicks, the bank picker result and GetAccountTask set it, and
	 * validation, binding and the request body read it.
	 */
	int inputType = 1;

	LinearLayout bankNameArea;
	EditText bankTrunk;
	LinearLayout bankTrunkArea;
	EditText bankCardNum;
	EditText bankUserName;
	TangFontTextView bankTxt;
	/**
	 * Comes from the need_set_trunk extra of the bank picker result. While true, the bank tab
	 * selects FILED_3 and the trunk row stays visible.
	 */
	boolean needInputBankTrunk;

	public static final int FILED_1 = 1;
	public static final int FILED_2 = 2;
	public static final int FILED_3 = 3;

	/**
	 * Starts true and is cleared after a successful money phone result. Once it is false,
	 * checkNeedPhoneVerify skips verification whenever the mobile, the name and the chosen account
	 * are all already locked.
	 */
	private boolean needDoPhoneVerify = true;

	/**
	 * Default picks from the server. They stay null until GetUserInfoTask succeeds, so the first
	 * initCash and initFb fall back to the last entry of the amount array.
	 */
	private String velrono_default;
	private String jifen_default;

	View line;

	boolean isFirst;

	/**
	 * Receives a copy of the bound accounts each time GetAccountTask succeeds for a money
	 * withdrawal.
	 */
	private ArrayList<CashAccountBean> cashAccountList = new ArrayList<CashAccountBean>();

	private GetAccountTask mGetAccountTask;
	private BindIdTask mBindIdTask;
	private BindNameTask mBindNameTask;
	private BindAccountTask mBindAccountTask;
	private PrePareCashTask mPrePareCashTask;
	private TotalCountTask mTotalCountTask;
	private boolean showProgressBar;


	/**
	 * Turns interstitials off for now. GetUserInfoTask.onSuccess turns them back on only after the
	 * user data passes its checks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		mSchemeName = loadSchemeName(""+type);
		isShowInterstitialEnabled = false;
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Reads the type, makes sure a device id exists, then makes sure a user exists before any view
	 * is built.
	 */
	@Override
	public void initData() {
		Intent intent = getIntent();
		type = intent.getIntExtra(CASH_TYPE, -1);
		// With no device id, a certificate load runs. Its failure shows a network toast and closes
		// the screen, and its success callback does nothing.
		if (TextUtils.isEmpty(VelronoApiHelper.getInstance().getDeviceId())) {
			new LoadCertificateTask(context, new ITaskListener() {

						@Override
						public void onSuccess(Object result) {
							
						}

						@Override
						public void onException(int status, String msg) {
							VelronoToast
									.makeText(DrawActivity.this,
											getString(R.string.net_fail),
											Toast.LENGTH_SHORT).show();
							finish();
						}

						@Override
						public void onFinish() {
							
						}

					}).execute2();

		}
		user = VelronoPerference.getUserInfo(this);
		// A missing cached user, or one with an empty userid, is fetched through the controller.
		// userListener.requestSuccess then sets cash and calls initView, so no view is built until
		// that reply arrives.
		if (user == null || TextUtils.isEmpty(user.getUserid())) {
			controller = new PageAccountController(this, userListener);
			((PageAccountController) controller)
					.requestUserAccountInfo("cash");
		} else {
			cash = intent.getStringExtra(CASH);
			// A CASH extra wins over the cached balance. With neither a CASH extra nor a known
			// type, cash stays null and no balance is parsed.
			if (cash == null && user != null) {
				if (type == CASH_MONEY) {
					cash = String.valueOf(user.getVelronoGot());
				} else if (type == CASH_FB) {
					cash = String.valueOf(user.getVelronoFb());
				}
			}
			initView();
		}

	}

	/**
	 * Copies the fee and limit values out of user, builds the layout for the type, and starts the
	 * network loads. It runs again each time userListener gets a user.
	 */
	private void initView() {
		mobile = user.getMobile();
		userName = user.getRealname();
		identify = user.getIdentify();

		fee = user.getAlipayFee();
		lowest = user.getAlipayLowest();
		notice = user.getAlipayNotice();

		bank_fee = user.getBankFee();
		bank_lowest = user.getBankLowest();
		bank_notice = user.getBankNotice();

		fb_fee = user.getFbFee();
		fb_lowest = user.getFbLowest();
		fb_notice = user.getFbNotice();
		
		if (type == CASH_MONEY) {
			setView(R.layout.view_cash_withdraw);
			isFirst = user.getIsFirstExchange() == 1;
			if (isFirst) {
				setTitlebar(getString(R.string.withdraw_firsttime), R.drawable.icon_back, -1, 0);
			} else {
				setTitlebar(getString(R.string.require_case_title), R.drawable.icon_back, -1, 0);
			}
			
			// A parse failure is swallowed, so text such as "abc" leaves money at its previous
			// value and the balance shows that value instead.
			if (cash != null) {
				try {
					money = Float.parseFloat(cash);
				} catch (Exception e) {
				}
			}
			initCash();
			// The totals load runs only for money. Its result, countBean, feeds
			// checkNeedCheckIdArea, which only the money chain calls.
			mTotalCountTask = new TotalCountTask(this);
			mTotalCountTask.execute2();
		} else if (type == CASH_FB) {
			setView(R.layout.view_fb_withdraw);
			isFirst = user.getIsFirstFbExchange() == 1;
			if (isFirst) {
				setTitlebar(getString(R.string.withdraw_firsttime), R.drawable.icon_back, -1, 0);
			} else {
				setTitlebar(getString(R.string.require_case_title), R.drawable.icon_back, -1, 0);
			}
			
			if (cash != null) {
				try {
					fbMoney = Long.parseLong(cash);
				} catch (Exception e) {
				}
			}
			initFb();
		}

		// Runs for both types. Its success rebuilds the views with fresh values, and its finish
		// starts the bound-account load.
		mGetUserInfoTask = new GetUserInfoTask(this);
		mGetUserInfoTask.execute2();

	}

	/**
	 * Builds a pick list from the user's cashArray or fbArray, depending on the id. It returns
	 * null when the array is null or empty, or when building throws. showDialog keeps the dialog
	 * it creates for each id, so the list shows the array as it was the first time the dialog
	 * opened.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case CASH_MONEY:
				try {
					if (user.getCashArray() == null || user.getCashArray().length == 0) {
						return null;
					} else {
						// items keeps the bare numbers so that the click handler can parse them,
						// while countItems adds the unit text for display.
						final String[] items = new String[user.getCashArray().length];
						String[] countItems = new String[user.getCashArray().length];
						for (int i = 0; i < user.getCashArray().length; i++) {
							items[i] = String.valueOf(user.getCashArray()[i]);
							// The number is joined to the unit string before valueOf, so an entry
							// of 50 with a unit text appended gives the label "50" followed by
							// that unit.
							countItems[i] = String.valueOf(user.getCashArray()[i] + getString(R.string.yuan));
						}
						return new AlertDialog.Builder(DrawActivity.this).setItems(countItems, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Selecting an entry replaces the amount chosen by default in
								// initCash, for example "100" becomes drawMoney 100.0.
								drawMoney = Float.parseFloat(items[arg1]);
								drawMoneyTxt.setText(Html.fromHtml(String.format(getString(R.string.my_velrono_cash_count), items[arg1])));
							}
						}).create();
					}

				} catch (Exception e) {
				}
				return null;
			case CASH_FB:
				try {
					if (user.getFbArray() == null || user.getFbArray().length == 0) {
						return null;
					} else {
						final String[] items = new String[user.getFbArray().length];
						String[] countItems = new String[user.getFbArray().length];
						for (int i = 0; i < user.getFbArray().length; i++) {
							items[i] = String.valueOf(user.getFbArray()[i]);
							countItems[i] = String.valueOf(user.getFbArray()[i] + getString(R.string.fb));
						}
						return new AlertDialog.Builder(DrawActivity.this).setItems(countItems, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Same idea for fb: "500" becomes drawfbMoney 500.
								drawfbMoney = Long.parseLong(items[arg1]);
								drawFbTxt.setText(Html.fromHtml(String.format(getString(R.string.my_velrono_fb_count), items[arg1])));
							}
						}).create();
					}

				} catch (Exception e) {
				}
				return null;
		default:
			break;
		}
		return null;
	}

	/**
	 * Builds the fb screen. It runs from initView and again from GetUserInfoTask.onSuccess, so the
	 * listeners and the default pick are set again with the refreshed user and jifen_default.
	 */
	private void initFb() {
		((TangFontTextView) findViewById(R.id.velrono_money)).setText(Html
				.fromHtml(String.format(
						getString(R.string.my_velrono_fb_money),
						fbMoney)));
		RelativeLayout fb_money_area = (RelativeLayout) findViewById(R.id.fb_money_area);
		drawFbTxt = (TangFontTextView) findViewById(R.id.fb_money);
		submitFb = (Button) findViewById(R.id.cash_submit);
		// Submit starts gray and disabled. GetAccountTask.onSuccess enables it once the bound
		// accounts are known and fbArray is not empty.
		submitFb.setBackgroundResource(R.drawable.selector_btn_big_gray);
		submitFb.setEnabled(false);
		submitFb.setClickable(false);
		fb_money_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				showDialog(CASH_FB);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// With no amounts on offer, the picker row is disabled and shows the not-enough text.
		// drawfbMoney then keeps its previous value.
		if (user.getFbArray() == null || user.getFbArray().length == 0) {
			fb_money_area.setEnabled(false);
			fb_money_area.setClickable(false);
			drawFbTxt.setText(getString(R.string.fb_not_enough));
		} else {
			// Without a server default, the last array entry is picked, so fbArray {100, 500,
			// 1000} gives 1000. A default that is not a long falls back the same way.
			if (jifen_default == null || TextUtils.isEmpty(jifen_default)) {
				drawfbMoney = user.getFbArray()[user.getFbArray().length - 1];
			} else {
				try {
					drawfbMoney = Long.parseLong(jifen_default);
				} catch (Exception e) {
					drawfbMoney = user.getFbArray()[user.getFbArray().length - 1];
				}
			}
			drawFbTxt.setText(Html.fromHtml(String.format(getString(R.string.my_velrono_fb_count), "" + drawfbMoney)));
			fb_money_area.setEnabled(true);
			fb_money_area.setClickable(true);
		}

		alipayEdit = (EditText) findViewById(R.id.alipa_edit);

		// Requires an alipay value first. An amount below fb_lowest gets a confirm dialog with
		// fb_notice, and going ahead there follows the same verify-or-continue branch as an amount
		// at or above the minimum.
		submitFb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (TextUtils.isEmpty(alipayEdit.getText().toString().trim())) {
					VelronoToast.makeText(DrawActivity.this, getString(R.string.input_complete_info), Toast.LENGTH_SHORT).show();
				} else {
					if (drawfbMoney < fb_lowest) {
						new AlertDialog.Builder(DrawActivity.this).setTitle(getString(R.string.warning)).setMessage(Html.fromHtml(fb_notice)).setPositiveButton(getString(R.string.continue_withdraw), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (checkNeedPhoneVerifyFB()) {
									doPhoneVerify();
								} else {
									afterPhoneVerifyFB();
								}
							}
						}).setNegativeButton(getString(R.string.not_withdraw_temp), null).create().show();
					} else {
						if (checkNeedPhoneVerifyFB()) {
							doPhoneVerify();
						} else {
							afterPhoneVerifyFB();
						}
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			};
		});

	}

	/**
	 * Verification is needed when no mobile is known or the alipay field is still editable, which
	 * means no fb account is bound yet. It is skipped only when there is a mobile and the field is
	 * locked.
	 */
	private boolean checkNeedPhoneVerifyFB() {

		if (TextUtils.isEmpty(mobile)) {
			return true;
		}
		if (alipayEdit.isEnabled()) {
			return true;
		}
		return false;
	}

	/**
	 * An editable field means an unbound account, so it is bound first with pay method "2".
	 * BindAccountTask.onSuccess then locks the field and calls submitFBPay. A locked field goes
	 * straight to submitFBPay.
	 */
	private void afterPhoneVerifyFB() {
		String alipayNameStr = alipayEdit.getText().toString().trim();
		if (TextUtils.isEmpty(alipayNameStr)) {
			VelronoToast.makeText(DrawActivity.this,
					getString(R.string.input_zhifubao),
					Toast.LENGTH_SHORT).show();
		} else {
			if (alipayEdit.isEnabled()) {
				CashAccountBean account = new CashAccountBean("2",
						getString(R.string.zhifubao), alipayNameStr);
				mBindAccountTask = new BindAccountTask(this, account);
				mBindAccountTask.execute2();
			} else {
				submitFBPay(drawfbMoney);
			}

		}
	}

	/**
	 * Builds the money screen with two tabs, alipay and bank, plus a hidden ID row. Like initFb,
	 * it runs again after GetUserInfoTask, so the fields are prefilled and locked again from the
	 * fresh user.
	 */
	private void initCash() {

		((TangFontTextView) findViewById(R.id.velrono_money))
				.setText(Html.fromHtml(String.format(
						getString(R.string.my_velrono_money), money)));
		RelativeLayout fb_money_area = (RelativeLayout) findViewById(R.id.fb_money_area);
		drawMoneyTxt = (TangFontTextView) findViewById(R.id.fb_money);
		submitCash = (Button) findViewById(R.id.cash_submit);
		submitCash.setBackgroundResource(R.drawable.selector_btn_big_gray);
		submitCash.setEnabled(false);
		submitCash.setClickable(false);
		fb_money_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				showDialog(CASH_MONEY);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		if (user.getCashArray() == null || user.getCashArray().length == 0) {
			fb_money_area.setEnabled(false);
			fb_money_area.setClickable(false);
			drawMoneyTxt.setText(getString(R.string.withdraw_not_enough));
		} else {
			if (velrono_default == null || TextUtils.isEmpty(velrono_default)) {
				// Without velrono_default, the last cashArray entry is the starting amount. A
				// value that fails to parse as a long falls back the same way.
				drawMoney = user.getCashArray()[user.getCashArray().length - 1];
			} else {
				try {
					// velrono_default is read as a whole number of hundredths. The long division
					// drops the remainder before the result is widened to float, so "12345" gives
					// 123 and "99" gives 0.
					drawMoney = Long.parseLong(velrono_default) / 100;
				} catch (Exception e) {
					drawMoney = user.getCashArray()[user.getCashArray().length - 1];
				}
			}
			drawMoneyTxt.setText(Html.fromHtml(String.format(getString(R.string.my_velrono_cash_count), "" + drawMoney)));
			fb_money_area.setEnabled(true);
			fb_money_area.setClickable(true);
		}
		
		idArea = (LinearLayout) findViewById(R.id.id_area);
		idEdit = (EditText) findViewById(R.id.id_edit);
		// A known ID is shown and locked. The row starts hidden either way, and afterPhoneVerify
		// reveals it only when the ID threshold is reached and no ID is on file.
		if (!TextUtils.isEmpty(identify)) {
			idEdit.setText(identify);
			idEdit.setEnabled(false);
		}
		idArea.setVisibility(View.GONE);

		alipayAccount = (EditText) findViewById(R.id.alipay_account);
		alipayName = (EditText) findViewById(R.id.alipay_pwd);
		// A known real name is copied into the name field and locked, so doNameCheck goes straight
		// on to the account check.
		if (!TextUtils.isEmpty(userName)) {
			if (userName != null) {
				alipayName.setText(userName);
				alipayName.setEnabled(false);
			}

		}

		alipayTab = (TangFontTextView) findViewById(R.id.tab_btn_alipay);
		bankTab = (TangFontTextView) findViewById(R.id.tab_btn_bank);
		alipayArea = (LinearLayout) findViewById(R.id.alipay_area);
		bankArea = (LinearLayout) findViewById(R.id.bank_area);

		alipayArea.setVisibility(View.VISIBLE);
		bankArea.setVisibility(View.GONE);
		alipayTab.setBackgroundResource(R.drawable.tab_black_left);
		bankTab.setBackgroundResource(R.drawable.tab_white_right);
		// Choosing a tab only swaps visibility, backgrounds and inputType. Text typed into the
		// other tab stays in its fields.
		alipayTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				inputType = DrawActivity.FILED_1;
				alipayTab.setBackgroundResource(R.drawable.tab_black_left);
				bankTab.setBackgroundResource(R.drawable.tab_white_right);
				alipayArea.setVisibility(View.VISIBLE);
				bankArea.setVisibility(View.GONE);
				NBSActionInstrumentation.onClickEventExit();
			}

		});

		bankTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The bank tab returns to FILED_3 if an earlier bank pick asked for the trunk
				// field.
				inputType = needInputBankTrunk ? DrawActivity.FILED_3
						: DrawActivity.FILED_2;
				alipayTab.setBackgroundResource(R.drawable.tab_white_left);
				bankTab.setBackgroundResource(R.drawable.tab_black_right);
				alipayArea.setVisibility(View.GONE);
				bankArea.setVisibility(View.VISIBLE);
				NBSActionInstrumentation.onClickEventExit();
			}

		});

		bankNameArea = (LinearLayout) findViewById(R.id.bank_name_area_3);
		// The bank name comes only from CashBankActivity, with request 103. onActivityResult
		// writes the name into bankTxt and sets the trunk row.
		bankNameArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				startActivityForResult(new Intent(DrawActivity.this,
						CashBankActivity.class), 103);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		bankTrunkArea = (LinearLayout) findViewById(R.id.bank_trunk_area);
		bankTrunk = (EditText) findViewById(R.id.bank_trunk3);
		bankCardNum = (EditText) findViewById(R.id.bank_card_id_3);
		bankUserName = (EditText) findViewById(R.id.bank_name_3);
		if (!TextUtils.isEmpty(userName)) {
			if (userName != null) {
				bankUserName.setText(userName);
				bankUserName.setEnabled(false);
			}
		}

		bankTxt = (TangFontTextView) findViewById(R.id.bank_name_show3);
		line = findViewById(R.id.trunk_line);

		// Checks that the fields of the active method are filled. Then it compares the amount with
		// that method's minimum and either warns or goes straight to phone verification.
		submitCash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);

				if (inputType == DrawActivity.FILED_1) {
					if (TextUtils.isEmpty(alipayAccount.getText().toString()
							.trim())
							|| TextUtils.isEmpty(alipayName.getText()
									.toString().trim())) {
						VelronoToast.makeText(DrawActivity.this,
								getString(R.string.input_complete_info),
								Toast.LENGTH_SHORT).show();
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
				} else if (inputType == DrawActivity.FILED_2) {
					if (TextUtils.isEmpty(bankCardNum.getText().toString()
							.trim())
							|| TextUtils.isEmpty(bankUserName.getText()
									.toString().trim())
							|| TextUtils.isEmpty(bankTxt.getText().toString()
									.trim())) {
						VelronoToast.makeText(DrawActivity.this,
								getString(R.string.input_complete_info),
								Toast.LENGTH_SHORT).show();
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
				} else if (inputType == DrawActivity.FILED_3) {
					// FILED_3 adds the trunk text as a required field, but only while its row is
					// visible.
					if (TextUtils.isEmpty(bankCardNum.getText().toString()
							.trim())
							|| TextUtils.isEmpty(bankUserName.getText()
									.toString().trim())
							|| TextUtils.isEmpty(bankTxt.getText().toString()
									.trim())
							|| (bankTrunkArea.getVisibility() == View.VISIBLE && TextUtils
									.isEmpty(bankTrunk.getText().toString()
											.trim()))) {
						VelronoToast.makeText(DrawActivity.this,
								getString(R.string.input_complete_info),
								Toast.LENGTH_SHORT).show();
						NBSActionInstrumentation.onClickEventExit();
						return;
					}
				}

				// Alipay with an amount below lowest, for example 5 against a lowest of 10, shows
				// notice. Going ahead leads to the same verify-or-continue choice as the last
				// branch.
				if (drawMoney < lowest && inputType == FILED_1) {

					new AlertDialog.Builder(DrawActivity.this)
							.setTitle(getString(R.string.warning))
							.setMessage(Html.fromHtml(notice))
							.setPositiveButton(
									getString(R.string.continue_withdraw),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (checkNeedPhoneVerify()) {
												doPhoneVerify();
											} else {
												DrawActivity.this
														.afterPhoneVerify();
											}

										}
									})
							.setNegativeButton(
									getString(R.string.not_withdraw_temp), null)
							.create().show();
				} else if (drawMoney < bank_lowest
						&& (inputType == FILED_2 || inputType == FILED_3)) {

					new AlertDialog.Builder(DrawActivity.this)
							.setTitle(getString(R.string.warning))
							.setMessage(Html.fromHtml(bank_notice))
							.setPositiveButton(
									getString(R.string.continue_withdraw),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (checkNeedPhoneVerify()) {
												doPhoneVerify();
											} else {
												DrawActivity.this
														.afterPhoneVerify();
											}
										}
									})
							.setNegativeButton(
									getString(R.string.not_withdraw_temp), null)
							.create().show();
				}

				else {
					if (checkNeedPhoneVerify()) {
						doPhoneVerify();
					} else {
						DrawActivity.this.afterPhoneVerify();
					}
				}
				NBSActionInstrumentation.onClickEventExit();
			};
		});
	}

	/**
	 * Runs after phone verification, or in its place. Below the ID threshold, or with a stored ID,
	 * it goes on to doNameCheck. Otherwise the first call only reveals the ID row, and the user
	 * has to press submit again. The second call, with the row visible, binds the typed ID through
	 * BindIdTask, whose success continues with doNameCheck.
	 */
	private void afterPhoneVerify() {
		if (checkNeedCheckIdArea()) {
			if (!TextUtils.isEmpty(identify)) {
				doNameCheck();
			} else {
				if (idArea.getVisibility() == View.VISIBLE) {
					String id = idEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(id)) {

						mBindIdTask = new BindIdTask(this, id);
						mBindIdTask.execute2();

					} else {
						VelronoToast.makeText(this, getString(R.string.input_id_num), Toast.LENGTH_SHORT).show();
					}

				} else {
					idArea.setVisibility(View.VISIBLE);
					idEdit.setEnabled(true);
					idEdit.setClickable(true);
				}
			}
		} else {
			doNameCheck();
		}

	}

	/**
	 * A missing or invalid mobile is sent to BindingPhoneStep1Activity with request 100, whose
	 * result gives the bound number as "phone". A valid mobile goes to PhoneVerifyActivity with
	 * request 102. Both results come back through onActivityResult, and any result other than OK
	 * closes this screen.
	 */
	private void doPhoneVerify() {
		if (TextUtils.isEmpty(mobile) || !Utils.validatePhone(mobile)) {
			Intent intent = new Intent(DrawActivity.this,
					BindingPhoneStep1Activity.class);
			startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(DrawActivity.this,
					PhoneVerifyActivity.class);
			intent.putExtra("phone_number", mobile);
			startActivityForResult(intent, 102);
		}
	}

	/**
	 * Returns false, meaning no verification, only when a mobile and a name are known and every
	 * field of the chosen method is locked, and also needDoPhoneVerify is already false, or the ID
	 * threshold is not reached, or an ID is stored. For example, with all fields locked, totals of
	 * 700 plus an amount of 100 and no ID, it returns true. Any inputType outside the three
	 * constants also returns true.
	 */
	private boolean checkNeedPhoneVerify() {

		if (inputType == FILED_1) {
			if (!TextUtils.isEmpty(mobile)
					&& !TextUtils.isEmpty(userName)
					&& !(alipayName.isEnabled() || alipayAccount.isEnabled())) {
				if (needDoPhoneVerify) {
					// 检查身份证
					if (checkNeedCheckIdArea()) {
						if (!TextUtils.isEmpty(identify)) {
							return false;
						} else {
							return true;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return true;
			}
		} else if (inputType == FILED_2 || inputType == FILED_3) {
			if (!TextUtils.isEmpty(mobile)
					&& !TextUtils.isEmpty(userName)
					&& !(bankCardNum.isEnabled() || bankUserName.isEnabled() || bankNameArea
							.isEnabled())) {
				if (needDoPhoneVerify) {
					// 检查身份证
					if (checkNeedCheckIdArea()) {
						if (!TextUtils.isEmpty(identify)) {
							return false;
						} else {
							return true;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return true;
			}
		}

		return true;
	}

	/**
	 * Adds the server's running total from countBean to the chosen amount, counting a missing
	 * countBean as 0. A total of 700 with an amount of 50 gives 750 and returns true, while an
	 * amount of 20 gives 720 and returns false.
	 */
	private boolean checkNeedCheckIdArea() {
		float totalCount = countBean != null ? countBean.getVelrono() : 0;
		if (totalCount + drawMoney >= 750) {

			return true;

		}

		return false;
	}

	/**
	 * Handles the phone binding (100), phone check (102), bank pick (103) and confirm (104)
	 * results.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				// The bound number is stored both in the field and in user, so the confirm
				// intent's userInfo extra and later checks see it.
				mobile = data.getStringExtra("phone");
				user.setMobile(mobile);
				// The money chain goes on before the flag is cleared. The cleared flag only
				// affects later calls to checkNeedPhoneVerify, such as a new submit after a failed
				// step.
				if (type == CASH_MONEY) {
					afterPhoneVerify();
					needDoPhoneVerify = false;
				} else if (type == CASH_FB) {
					afterPhoneVerifyFB();
				}
			} else {
				VelronoToast.makeText(this,
						getString(R.string.bind_phone_fail_retry),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if (requestCode == 102) {
			if (resultCode == RESULT_OK) {
				if (type == CASH_MONEY) {
					afterPhoneVerify();
					needDoPhoneVerify = false;
				} else if (type == CASH_FB) {
					afterPhoneVerifyFB();
				}
			} else {
				VelronoToast.makeText(this,
						getString(R.string.verify_phone_fail_retry),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} 
		else if (requestCode == 103) {
			if (resultCode == RESULT_OK) {
				String bankName = data.getStringExtra("bank_name");
				// A bank that needs the trunk field switches to FILED_3 and shows its row and
				// divider. Other banks switch to FILED_2 and hide them.
				needInputBankTrunk = data.getBooleanExtra("need_set_trunk", false);
				inputType = needInputBankTrunk ? DrawActivity.FILED_3
						: DrawActivity.FILED_2;
				VelronoLog.d("DrawActivity", "inputType=" + inputType);
				if (needInputBankTrunk) {
					bankTrunkArea.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
				} else {
					bankTrunkArea.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				}
				bankTxt.setText(bankName);
			}
		} else if (requestCode == 104) {
			// An OK result from the confirm screen ends this screen too. A cancel leaves it open,
			// with the fields as they were.
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

	/**
	 * Both submit helpers only start PrePareCashTask. getContent reads the type, inputType and the
	 * current field values when it runs.
	 */
	private void submitFBPay(long velronoCount) {
		mPrePareCashTask = new PrePareCashTask(DrawActivity.this);
		mPrePareCashTask.execute2();
	}

	private void submitPay(float velronoCount) {
		mPrePareCashTask = new PrePareCashTask(DrawActivity.this);
		mPrePareCashTask.execute2();
	}

	/**
	 * A known real name skips straight to doAccountCheck. Otherwise the name typed in the active
	 * method's field is bound through BindNameTask, whose success locks that field, stores
	 * userName and calls doAccountCheck. An inputType outside the three constants leaves name
	 * null, and the toast is shown.
	 */
	private void doNameCheck() {
		if (!TextUtils.isEmpty(userName)) {
			doAccountCheck();
		} else {
			String name = null;
			switch (inputType) {
			case FILED_1:
				name = alipayName.getText().toString().trim();
				break;
			case FILED_2:
				name = bankUserName.getText().toString().trim();
				break;
			case FILED_3:
				name = bankUserName.getText().toString().trim();
				break;

			default:
				break;
			}
			if (!TextUtils.isEmpty(name)) {
				mBindNameTask = new BindNameTask(this, name);
				mBindNameTask.execute2();
			} else {
				VelronoToast.makeText(this, getString(R.string.input_real_name), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * For each method, an empty account shows a toast. An editable one is bound first, with pay
	 * method "2" for alipay and "1" for bank, and BindAccountTask.onSuccess then submits. An
	 * already locked account is submitted at once.
	 */
	private void doAccountCheck() {
		if (inputType == FILED_1) {
			if (TextUtils.isEmpty(alipayAccount.getText().toString().trim())) {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.input_zhifubao),
						Toast.LENGTH_SHORT).show();
			} else {
				if (alipayAccount.isEnabled()) {
					CashAccountBean account = new CashAccountBean("2",
							getString(R.string.zhifubao), alipayAccount
									.getText().toString().trim());
					mBindAccountTask = new BindAccountTask(this, account);
					mBindAccountTask.execute2();
				} else {
					submitPay(drawMoney);
				}
			}

		} else if (inputType == FILED_2) {
			if (TextUtils.isEmpty(bankCardNum.getText().toString().trim())
					|| TextUtils.isEmpty(bankTxt.getText().toString().trim())) {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.input_bank_account),
						Toast.LENGTH_SHORT).show();
			} else {
				if (bankCardNum.isEnabled() || bankNameArea.isEnabled()) {
					CashAccountBean account = new CashAccountBean("1",
							bankTxt.getText().toString().trim(),
							bankCardNum.getText().toString().trim());
					mBindAccountTask = new BindAccountTask(this, account);
					mBindAccountTask.execute2();
				} else {
					submitPay(drawMoney);
				}
			}
		} else if (inputType == FILED_3) {
			if (TextUtils.isEmpty(bankCardNum.getText().toString().trim())
					|| TextUtils.isEmpty(bankTxt.getText().toString().trim())
					|| TextUtils.isEmpty(bankTxt.getText().toString().trim())) {
				VelronoToast.makeText(DrawActivity.this,
						getString(R.string.input_bank_account),
						Toast.LENGTH_SHORT).show();
			} else {
				if (bankCardNum.isEnabled() || bankNameArea.isEnabled()) {
					// For FILED_3 the stored bank name is the picked bank text with the trunk text
					// appended directly, with no separator.
					CashAccountBean account = new CashAccountBean("1",
							bankTxt.getText().toString().trim()
									+ bankTrunk.getText().toString().trim(),
							bankCardNum.getText().toString().trim());
					mBindAccountTask = new BindAccountTask(this, account);
					mBindAccountTask.execute2();
				} else {
					submitPay(drawMoney);
				}
			}

		}
	}

	/**
	 * Cancels the task fields listed here before the base class's own cancel step.
	 */
	@Override
	protected void cancelTask() {
		Utils.cancelTask(mBindAccountTask);
		Utils.cancelTask(mBindIdTask);
		Utils.cancelTask(mBindNameTask);
		Utils.cancelTask(mGetAccountTask);
		Utils.cancelTask(mPrePareCashTask);
		Utils.cancelTask(mTotalCountTask);
		super.cancelTask();
	}
	
	@Override
	protected void handleTitleBarEvent(int id) {
		switch (id) {
		// Any other title bar id is ignored.
		case 0: // title bar back button
			onBackBtnClick();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	private class PrePareCashTask extends FLGenericTask<VerifyCode> {

		public PrePareCashTask(Context ctx) {
			super(ctx);
		}

		/**
		 * Asks the server whether a passcode is needed, sending the pay method ("2" alipay, "1"
		 * bank), the account, the amount as text (a float such as "50.0" for money, a long such as
		 * "500" for fb) and a final "1" for money or "2" for fb. It returns null for any other
		 * type or inputType, and onSuccess ignores a null result.
		 */
		@Override
		protected VerifyCode getContent() throws HttpException {
			if (type == CASH_MONEY) {
				if (inputType == FILED_1) {
					return VelronoApi
							.getInstance(ctx)
							.checkNeedPassCode(
									ctx,
									"2",
									alipayAccount.getText().toString().trim(),
									String.valueOf(drawMoney), "1");
				} else if (inputType == FILED_2 || inputType == FILED_3) {
					return VelronoApi
							.getInstance(ctx)
							.checkNeedPassCode(
									ctx,
									"1",
									bankCardNum.getText().toString().trim(),
									String.valueOf(drawMoney), "1");
				}
			} else if (type == CASH_FB) {
				return VelronoApi.getInstance(ctx).checkNeedPassCode(ctx, "2",
						alipayEdit.getText().toString().trim(),
						String.valueOf(drawfbMoney), "2");
			}
			return null;
		}

		@Override
		protected void onAnyError(int errCode, String errMsg) {
			VelronoToast.makeText(DrawActivity.this, errMsg,
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * Fills the confirm screen's extras and starts it with request 104. An amount below the
		 * method's minimum sends that method's fee and the reduced final amount, otherwise the fee
		 * is "0" and the final amount is the full amount.
		 */
		@Override
		protected void onSuccess(VerifyCode result) {
			if (result != null) {
				if (type == CASH_MONEY) {
					Intent confirmIntent = new Intent(DrawActivity.this,
							DrawConfirmActivity.class);
					if (inputType == FILED_1) {

						String account = alipayAccount.getText().toString()
								.trim();
						if (drawMoney < lowest) {
							confirmIntent.putExtra(
									"account_type", type);
							confirmIntent.putExtra(
									"userInfo",
									user.getMobile());
							confirmIntent.putExtra(
									"input_type", inputType);
							confirmIntent.putExtra(
									"show_passcode",
									result.isNeedVerify());
							
							confirmIntent.putExtra(
									"account_money",
									String.valueOf(drawMoney));

							confirmIntent.putExtra(
									"account_account", account);

							confirmIntent.putExtra(
									"account_fee",
									String.valueOf(fee));
							// A float difference, so 5.0 minus a fee of 1.0 is sent as "4.0".
							confirmIntent
									.putExtra(
											"account_final",
											String.valueOf((drawMoney - fee)));
							if (result.getRemark() != null) {
								confirmIntent.putExtra("show_remark", result.getRemark());
							}
						} else {
							confirmIntent.putExtra(
									"account_type", type);
							confirmIntent.putExtra(
									"userInfo",
									user.getMobile());
							confirmIntent.putExtra(
									"input_type", inputType);
							confirmIntent.putExtra(
									"show_passcode",
									result.isNeedVerify());
							
							confirmIntent.putExtra(
									"account_money",
									String.valueOf(drawMoney));

							confirmIntent.putExtra(
									"account_account", account);

							confirmIntent.putExtra(
									"account_fee",
									String.valueOf(0));
							confirmIntent.putExtra(
									"account_final",
									String.valueOf(drawMoney));
							
							if (result.getRemark() != null) {
								confirmIntent.putExtra("show_remark", result.getRemark());
							}
						}
					} else if (inputType == FILED_2 || inputType == FILED_3) {
						String account = bankCardNum.getText().toString()
								.trim();
						if (drawMoney < bank_lowest) {
							confirmIntent.putExtra(
									"account_type", type);
							confirmIntent.putExtra(
									"userInfo",
									user.getMobile());
							confirmIntent.putExtra(
									"input_type", inputType);
							confirmIntent.putExtra(
									"show_passcode",
									result.isNeedVerify());
							
							confirmIntent.putExtra(
									"account_money",
									String.valueOf(drawMoney));

							confirmIntent.putExtra(
									"account_fee",
									String.valueOf(bank_fee));
							// The bank path takes the difference with MathExtend.subtract on the
							// two value strings rather than with float arithmetic.
							confirmIntent
									.putExtra(
											"account_final",
											MathExtend.subtract(
													String.valueOf(drawMoney),
													String.valueOf(bank_fee)));
							
							confirmIntent.putExtra(
									"account_account", account);
							
							if (result.getRemark() != null) {
								confirmIntent.putExtra("show_remark", result.getRemark());
							}
						} else {
							confirmIntent.putExtra(
									"account_type", type);
							confirmIntent.putExtra(
									"userInfo",
									user.getMobile());
							confirmIntent.putExtra(
									"input_type", inputType);
							confirmIntent.putExtra(
									"show_passcode",
									result.isNeedVerify());
							
							confirmIntent.putExtra(
									"account_money",
									String.valueOf(drawMoney));

							confirmIntent.putExtra(
									"account_fee",
									String.valueOf(0));
							confirmIntent.putExtra(
									"account_final",
									String.valueOf(drawMoney));
							
							confirmIntent.putExtra(
									"account_account", account);
							
							if (result.getRemark() != null) {
								confirmIntent.putExtra("show_remark", result.getRemark());
							}
						}
					}
					startActivityForResult(confirmIntent, 104);

				} else if (type == CASH_FB) {
					Intent confirmIntent = new Intent(DrawActivity.this, DrawConfirmActivity.class);
					if (drawfbMoney < fb_lowest) {
						confirmIntent.putExtra("account_type", type);
						confirmIntent.putExtra("userInfo", user.getMobile());
						confirmIntent.putExtra("show_passcode", result.isNeedVerify());
						confirmIntent.putExtra("input_type", FILED_1);
						if (result.getRemark() != null) {
							confirmIntent.putExtra("show_remark", result.getRemark());
						}
						
						confirmIntent.putExtra("account_money", String.valueOf(drawfbMoney));
						confirmIntent.putExtra("account_fee", String.valueOf(fb_fee));
						// A long minus a float gives a float here, so 100 minus a fee of 2.0 is
						// sent as "98.0".
						confirmIntent.putExtra("account_final", String.valueOf(drawfbMoney - fb_fee));
						confirmIntent.putExtra("account_account", alipayEdit.getText().toString().trim());
					} else {
						confirmIntent.putExtra("account_type", type);
						confirmIntent.putExtra("userInfo", user.getMobile());
						confirmIntent.putExtra("show_passcode", result.isNeedVerify());
						if (result.getRemark() != null) {
							confirmIntent.putExtra("show_remark", result.getRemark());
						}
						
						confirmIntent.putExtra("account_money", String.valueOf(drawfbMoney));
						confirmIntent.putExtra("account_fee", "0");
						confirmIntent.putExtra("account_final", String.valueOf(drawfbMoney));
						confirmIntent.putExtra("account_account", alipayEdit.getText().toString().trim());
					}
					startActivityForResult(confirmIntent, 104);
				}
			}
		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();

		}

		@Override
		protected void onTaskFinished() {
			hideProgressBar();

		}

	}

	/**
	 * Loads the server's running total into countBean for the ID threshold check. An error or a
	 * null result closes the screen.
	 */
	private class TotalCountTask extends
			FLGenericTask<VelronoTotalCountBean> {

		public TotalCountTask(Context ctx) {
			super(ctx);

		}

		@Override
		protected VelronoTotalCountBean getContent() throws HttpException {
			return VelronoApi.getInstance(ctx).countToatalQuery();
		}

		@Override
		protected void onAnyError(int errCode, String errMsg) {
			VelronoToast.makeText(DrawActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		protected void onSuccess(VelronoTotalCountBean result) {
			if (result == null) {
				VelronoToast.makeText(DrawActivity.this, getString(R.string.net_getinfo_fail_retry), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				countBean = result;
			}
		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();
		}

		@Override
		protected void onTaskFinished() {
		}
	}

	/**
	 * Binds the typed ID. On success it locks the row, records identify and continues with
	 * doNameCheck, while a false result or an error closes the screen.
	 */
	private class BindIdTask extends FLGenericTask<Boolean> {
		String id;

		public BindIdTask(Context ctx, String id) {
			super(ctx);
			this.id = id;
		}

		@Override
		protected Boolean getContent() throws HttpException {
			return VelronoApi.getInstance(ctx).bindedID(ctx, id);
		}

		@Override
		protected void onAnyError(int errCode, String errMsg) {
			VelronoToast.makeText(DrawActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		protected void onSuccess(Boolean result) {
			if (result) {
				idEdit.setEnabled(false);
				identify = idEdit.getText().toString().trim();
				doNameCheck();
			} else {
				VelronoToast.makeText(DrawActivity.this, getString(R.string.bind_id_num_fail_retry), Toast.LENGTH_SHORT).show();
				finish();
			}

		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();

		}

		@Override
		protected void onTaskFinished() {
			hideProgressBar();

		}

	}

	/**
	 * Binds the real name from the active method's field, then locks that field and continues with
	 * doAccountCheck. A false result or an error closes the screen.
	 */
	private class BindNameTask extends FLGenericTask<Boolean> {
		String name;

		public BindNameTask(Context ctx, String name) {
			super(ctx);
			this.name = name;
		}

		@Override
		protected Boolean getContent() throws HttpException {
			return VelronoApi.getInstance(ctx).bindedName(ctx, name);
		}

		@Override
		protected void onAnyError(int errCode, String errMsg) {
			VelronoToast.makeText(DrawActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		protected void onSuccess(Boolean result) {
			if (result) {
				if (inputType == FILED_1) {
					alipayName.setEnabled(false);
					userName = alipayName.getText().toString().trim();
				} else if (inputType == FILED_2 || inputType == FILED_3) {
					bankUserName.setEnabled(false);
					userName = bankUserName.getText().toString().trim();
				}
				doAccountCheck();
			} else {
				VelronoToast.makeText(DrawActivity.this, getString(R.string.bind_name_fail_retry), Toast.LENGTH_SHORT).show();
				finish();
			}

		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();

		}

		@Override
		protected void onTaskFinished() {
			hideProgressBar();

		}

	}

	/**
	 * Binds the new account. Success locks the fields that were bound, so the next checks treat
	 * them as done, and then submits the matching withdrawal. A false result or an error closes
	 * the screen.
	 */
	private class BindAccountTask extends FLGenericTask<Boolean> {

		CashAccountBean account;

		public BindAccountTask(Context ctx, CashAccountBean account) {
			super(ctx);
			this.account = account;
		}

		@Override
		protected Boolean getContent() throws HttpException {
			return VelronoApi.getInstance(ctx).bindedAccount(ctx, account);
		}

		@Override
		protected void onAnyError(int errCode, String errMsg) {
			VelronoToast.makeText(DrawActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			finish();

		}

		@Override
		protected void onSuccess(Boolean success) {
			if (success) {
				if (type == CASH_MONEY) {
					if (inputType == FILED_1) {
						alipayAccount.setEnabled(false);
					} else if (inputType == FILED_2 || inputType == FILED_3) {
						bankCardNum.setEnabled(false);
						bankTxt.setEnabled(false);
					}
					submitPay(drawMoney);
				} else if (type == CASH_FB) {
					alipayEdit.setEnabled(false);
					submitFBPay(drawfbMoney);
				}
			} else {
				VelronoToast.makeText(DrawActivity.this, getString(R.string.bind_zfb_bank_fail_retry), Toast.LENGTH_SHORT).show();
				finish();
			}

		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();

		}

		@Override
		protected void onTaskFinished() {
			hideProgressBar();

		}

	}

	private GetUserInfoTask mGetUserInfoTask;
	private class GetUserInfoTask extends
			FLGenericTask<UserInfo> {

		public GetUserInfoTask(Context ctx) {
			super(ctx);

		}

		/**
		 * Builds the request from the application's stored user id and verify code, with ref
		 * "cash".
		 */
		@Override
		protected UserInfo getContent() throws HttpException {
			GetUserInfoParam userParam = new GetUserInfoParam(context);
			userParam.setUserid(VelronoApplication.userAuthdata.id + "");
			userParam.setVerify_code(VelronoApplication.userAuthdata.verifyCode);
			userParam.setRef("cash");
			userParam.setApi("https://passport.example/passport/mobileapi/v4/user/getUserInfo");
			return VelronoApi.getInstance(ctx).getUserInfo(userParam);
		}

		@Override
		protected void onAnyError(int errCode, String errMsg) {
			VelronoToast.makeText(DrawActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			finish();
		}

		/**
		 * Replaces user and all the derived fee, limit and default fields, then rebuilds the views
		 * for the type. The default picks velrono_default and jifen_default first become known
		 * here.
		 */
		@Override
		protected void onSuccess(UserInfo result) {
			if (result == null) {
				VelronoToast.makeText(DrawActivity.this, getString(R.string.get_userinfo_fail_retry), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				user = result;
				mobile = user.getMobile();
				userName = user.getRealname();
				identify = user.getIdentify();

				fee = user.getAlipayFee();
				lowest = user.getAlipayLowest();
				notice = user.getAlipayNotice();

				bank_fee = user.getBankFee();
				bank_lowest = user.getBankLowest();
				bank_notice = user.getBankNotice();

				fb_fee = user.getFbFee();
				fb_lowest = user.getFbLowest();
				fb_notice = user.getFbNotice();
				
				velrono_default = user.getVelrono_default();
				jifen_default = user.getJifen_default();
				
				try {
					// a non-numeric safe level skips the rest
					Integer.parseInt(user.getSafelevel());
					// The permission check and the rebuild sit inside the same try, so a null
					// permission flag throws and is swallowed, just like a bad safe level, which
					// leaves interstitials off.
					if (type == CASH_MONEY) {
						isFirst = user.getIsFirstExchange() == 1;
						if (user.getIsApplyDuixian().equals("1")) {//无权限
							VelronoToast.makeText(DrawActivity.this, getString(R.string.withdraw_fail_tips), Toast.LENGTH_SHORT).show();
							finish();
						} else {// 有权限
							isShowInterstitialEnabled = true;
							initCash();
						}

					} else if (type == CASH_FB) {
						isShowInterstitialEnabled = true;
						isFirst = user.getIsFirstFbExchange() == 1;
						initFb();
					}
					showInterstitial();
				} catch (Exception e) {
				}

			}

		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();
		}

		/**
		 * The account load starts after every outcome of this task, including error and null,
		 * because onTaskFinished does not look at the result.
		 */
		@Override
		protected void onTaskFinished() {
			mGetAccountTask = new GetAccountTask(DrawActivity.this);
			mGetAccountTask.execute2();
		}

	}

	private class GetAccountTask extends
			FLGenericTask<ArrayList<CashAccountBean>> {

		public GetAccountTask(Context ctx) {
			super(ctx);

		}

		@Override
		protected ArrayList<CashAccountBean> getContent()
				throws HttpException {
			return VelronoApi.getInstance(ctx).getBindedAccount(ctx);
		}

		@Override
		protected void onAnyError(int errCode, String errMsg) {
			VelronoToast.makeText(DrawActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			finish();

		}

		/**
		 * For money, each bound account fills and locks its fields: pay method "2" the alipay
		 * account, "1" the card number, the bank text and the bank picker. A later entry of the
		 * same method overwrites an earlier one. The tab then opens on alipay when that account is
		 * locked, and on bank otherwise. A null result closes the screen.
		 */
		@Override
		protected void onSuccess(ArrayList<CashAccountBean> result) {
			if (result != null) {
				if (type == CASH_MONEY) {
					cashAccountList.clear();
					cashAccountList.addAll(result);
					for (CashAccountBean account : result) {
						if (account.getPaymethod().equals("2")) {
							alipayAccount.setText(account.getPayaccount());
							alipayAccount.setEnabled(false);
						} else if (account.getPaymethod().equals("1")) {
							bankCardNum.setText(account.getPayaccount());
							bankCardNum.setEnabled(false);
							bankTxt.setText(account.getPaybank());
							bankNameArea.setEnabled(false);
						}

					}

					if (!alipayAccount.isEnabled()) {
						inputType = DrawActivity.FILED_1;
						alipayArea.setVisibility(View.VISIBLE);
						bankArea.setVisibility(View.GONE);
						alipayTab.setBackgroundResource(R.drawable.tab_black_left);
						bankTab.setBackgroundResource(R.drawable.tab_white_right);
					} else {
						inputType = needInputBankTrunk ? DrawActivity.FILED_3 : DrawActivity.FILED_2;
						alipayArea.setVisibility(View.GONE);
						bankArea.setVisibility(View.VISIBLE);
						alipayTab.setBackgroundResource(R.drawable.tab_white_left);
						bankTab.setBackgroundResource(R.drawable.tab_black_right);
					}

					VelronoLog.d("initcash", "2");
					// Submit is enabled only when cashArray has entries, so a user with no amounts
					// on offer keeps the gray, disabled button.
					if (user.getCashArray() != null && user.getCashArray().length > 0) {
						VelronoLog.i("Velrono", "2");
						submitCash.setBackgroundResource(R.drawable.selector_btn_big_orange);
						submitCash.setEnabled(true);
						submitCash.setClickable(true);
					} else {
						VelronoLog.i("Velrono", "error");
					}

				} else if (type == CASH_FB) {
					// The fb path reads only pay method "2" entries and ignores bank accounts.
					for (CashAccountBean account : result) {
						if (account.getPaymethod().equals("2")) {
							alipayEdit.setText(account.getPayaccount());
							alipayEdit.setEnabled(false);
						}

					}

					if (user.getFbArray() != null && user.getFbArray().length > 0) {
						submitFb.setBackgroundResource(R.drawable.selector_btn_big_orange);
						submitFb.setEnabled(true);
						submitFb.setClickable(true);
					}
				}
			} else {
				VelronoToast.makeText(DrawActivity.this, getString(R.string.get_account_fail_retry), Toast.LENGTH_SHORT).show();
				finish();
			}
			 
		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();
			
		}

		@Override
		protected void onTaskFinished() {
			hideProgressBar();
			
		}

	}
	
	/**
	 * Receives the controller's user lookup started in initData. On success it sets cash from the
	 * user's balance for the type, ignoring any CASH extra, and then builds the screen. An error
	 * only shows a toast, and the screen stays without views.
	 */
	private AbstractController.IAdapter<UserInfo> userListener = 
			new PageAccountController.UserAdapter() {

		public void requestStart() {
			if (showProgressBar) {
				showProgressBar();
			}
			
		}

		public void requestEnd() {

			hideProgressBar();
		}

		public void requestError(int errorCode, String error) {
			VelronoToast.makeText(DrawActivity.this, error, Toast.LENGTH_SHORT).show();

		}

		public void requestSuccess(UserInfo userInfo) {
			if (userInfo == null) {
				VelronoToast.makeText(DrawActivity.this, getString(R.string.get_userinfo_fail_retry), Toast.LENGTH_SHORT).show();
				
			} else {
				user = userInfo;
				
				if (user != null) {
					if (type == CASH_MONEY) {
						cash = String.valueOf(user.getVelronoGot());
					} else if (type == CASH_FB) {
						cash = String.valueOf(user.getVelronoFb());
					}
				}
				initView();
			}
		}

	};
	/**
	 * These lifecycle overrides only wrap the superclass call with tracing hooks placed before and
	 * after it.
	 */
	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
	
}
