/*
 * Shows a picker of banks, with 19 popular banks with icons followed by smaller banks grouped
 * under index letters, and returns the chosen name to the calling activity. The list is built once
 * in onCreate, and each tap sends the tapped entry's name back through fillKwd, which finishes the
 * activity. Typing in the search field or focusing it refreshes a separate suggestion list of
 * matching names from allArray, shown only while it has entries. Lifecycle and input callbacks are
 * wrapped with NetworkBench agent calls before or after the superclass call.
 */
package com.velrono.android.basicarc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.velrono.android.basicarc.model.bean.Bank;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.adapter.SideAdapter;
import com.velrono.android.basicarc.ui.adapter.SuggestionItemAdapter;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
@NBSInstrumented
public class CashBankActivity extends BaseSherlockSubActivity {
	
	public NBSTraceUnit _nbs_trace;
	ListView mListView, suggestListView;
	EditText mEdtSearch;
	/**
	 * Backing data for the main list, holding the hot banks in nameArray order and then every
	 * allArray name row by row, so a list position equals its index here, which the click handler
	 * and fillKwd rely on.
	 */
	List<Bank> list;
	SuggestionItemAdapter suggestionAdapter;

	// 初始化数组银行信息
	int[] idArray = { R.drawable.gongshang, R.drawable.jianshe, R.drawable.nongye,
			R.drawable.youzheng, R.drawable.zhongguo, R.drawable.jiaotong,
			R.drawable.zhaoshang, R.drawable.guangda, R.drawable.pufa,
			R.drawable.huaxia, R.drawable.guangfa, R.drawable.zhongxin,
			R.drawable.yexing, R.drawable.shenfa, R.drawable.minsheng,
			R.drawable.nanjing, R.drawable.shanghaiyinhang,
			R.drawable.beijingyinhang, R.drawable.pingan };
	/**
	 * Parallel to idArray: the build loop reads nameArray[i] for each idArray index, so both must
	 * keep the same length and order.
	 */
	String[] nameArray = { "中国工商银行", "中国建设银行", "中国农业银行", "中国邮政储蓄银行", "中国银行",
			"交通银行", "招商银行", "中国光大银行", "浦发银行", "华夏银行", "广发银行", "中信银行",
			"兴业银行", "深圳发展银行", "中国民生银行", "南京银行", "上海银行", "北京银行",
			"平安银行" };

	/**
	 * Each row holds its index letter at [0], followed by bank names; building and searching start
	 * at index 1, and the letter becomes the group label. A trailing comma inside an initializer
	 * adds no element.
	 */
	String[][] allArray = { { "C", "重庆银行", "重庆农村商业银行", "成都农商银行" },

	{ "E", "鄂尔多斯银行", },

	{ "H", "华融湘江银行", },

	{ "J", "吉林银行", "江南农村商业银行", "晋商银行", "九江商业银行", "吉林省农村信用社", "江苏太仓农村商业银行" },

	{ "K", "昆仑银行", "库尔勒商业银行" },

	{ "L", "莱商银行" },

	{ "S", "绍兴银行", "顺德农商银行", "苏州银行", "上饶银行", "山东省农村信用社联合社" },
	{ "T", "天津银行", "台州银行", "天津农商银行", }, { "W", "温州银行", "乌鲁木齐市商业银行", "吴江农村商业银行" },

	{ "X", "邢台银行" }, { "Y", "云南省农村信用社", "营口银行" },

	{ "Z", "浙江民泰商业银行", "浙江省农村信用社联合社", "浙商银行", "浙江泰隆商业银行",
			"自贡市商业银行", "张家港农村商业银行", "遵义市商业银行", "驻马店银行" }, };

	String[] aArray = {};
	String[] bArray = {};
	String[] cArray = { "C", "重庆银行", "重庆农村商业银行", "成都农商银行" };
	String[] dArray = {};
	String[] eArray = { "E", "鄂尔多斯银行", };
	String[] fArray = {};
	String[] gArray = {};
	String[] hArray = { "H", "华融湘江银行", };
	String[] iArray = {};
	String[] jArray = { "J", "吉林银行", "江南农村商业银行", "晋商银行", "九江商业银行",
			"吉林省农村信用社", "江苏太仓农村商业银行" };
	String[] kArray = { "K", "昆仑银行", "库尔勒商业银行" };
	String[] lArray = { "L", "莱商银行" };
	String[] mArray = {};
	String[] nArray = {};
	String[] oArray = {};
	String[] pArray = {};
	String[] qArray = {};
	String[] rArray = {};
	String[] sArray = { "S", "绍兴银行", "顺德农商银行", "苏州银行", "上饶银行", "山东省农村信用社联合社" };
	String[] tArray = { "T", "天津银行", "台州银行", "天津农商银行", };
	String[] uArray = {};
	String[] vArray = {};
	String[] wArray = { "W", "温州银行", "乌鲁木齐市商业银行", "吴江农村商业银行" };
	String[] xArray = { "X", "邢台银行" };
	String[] yArray = { "Y", "云南省农村信用社", "营口银行" };
	String[] zArray = { "Z", "浙江民泰商业银行", "浙江省农村信用社联合社", "浙商银行",
			"浙江泰隆商业银行", "自贡市商业银行", "张家港农村商业银行", "遵义市商业银行", "驻马店银行" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		setView(R.layout.activity_withdraw_bank);

		setTitlebar(getString(R.string.bank), R.drawable.icon_back,
				-1, 0);

		mListView = (ListView) findViewById(R.id.hot_bank_list);
		suggestListView = (ListView) findViewById(R.id.suggest_list);
		mEdtSearch = (EditText) findViewById(R.id.et_input);

		list = new ArrayList<Bank>();

		// Hot entries carry an icon and the fixed group label "热门银行".
		for (int i = 0; i < idArray.length; i++) {
			Bank mBank = new Bank(getResources().getDrawable(idArray[i]),
					nameArray[i], "热门银行");
			list.add(mBank);
		}
		// Group entries have no icon; for example the row {"E", "鄂尔多斯银行"} adds one Bank named
		// 鄂尔多斯银行 with group "E".
		for (int i = 0; i < allArray.length; i++) {
			String[] tempStrings = allArray[i];
			for (int j = 1; j < tempStrings.length; j++) {
				Bank mBank = new Bank(null, tempStrings[j], tempStrings[0]);
				list.add(mBank);
			}
		}
		SideAdapter adaper = new SideAdapter(this, list);
		mListView.setAdapter(adaper);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// The position indexes list directly, so positions 0 to 18 are hot banks and later
				// ones are grouped banks.
				fillKwd(list.get(position).name, position);
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		
		suggestionAdapter = new SuggestionItemAdapter(this, new ArrayList<String>());
		suggestListView.setAdapter(suggestionAdapter);
		
		mEdtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Unlike afterTextChanged, this always runs the lookup, so with empty text
				// getSuggestData("") matches every grouped name and the full suggestion list
				// appears on focus.
				if (hasFocus) {
					suggestionAdapter.clear();
					suggestionAdapter.append(getSuggestData(mEdtSearch.getText().toString()));
					if (suggestionAdapter.getCount() > 0) {
						showSuggestion();
					} else {
						hideSuggestion();
					}
				}
			}
		});
		
		mEdtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing first drops stale matches; when the text is emptied no lookup runs, the
				// count stays 0 and the list is hidden.
				suggestionAdapter.clear();
				if (s.length() != 0) {
					suggestionAdapter.append(getSuggestData(s.toString()));
				}
				if (suggestionAdapter.getCount() > 0) {
					showSuggestion();
				} else {
					hideSuggestion();
				}
			}
		});
		
		super.onCreate(savedInstanceState);
		NBSAppInstrumentation.activityCreateEndIns();
	}
	
	/**
	 * Returns grouped bank names containing the trimmed input as a literal substring, in allArray
	 * order; hot banks are not searched. Pattern.quote keeps characters such as "." or "("
	 * literal. Input that is only spaces trims to "", and an empty pattern finds a match in every
	 * name.
	 */
	private List<String> getSuggestData(String str) {
		List<String> suggestions = new ArrayList<String>();
		
		for (int i = 0; i < allArray.length; i++) {
			for (int j = 1; j < allArray[i].length; j++) {
				Pattern pattern = Pattern.compile(Pattern.quote(str.trim()));
				if (pattern.matcher(allArray[i][j]).find()) {
					suggestions.add(allArray[i][j]);
				}
			}
		}
		
		return suggestions;
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		initSoftKeyboardCheck();

		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	private void initSoftKeyboardCheck() {

		// Requires R.id.root_container in the activity_withdraw_bank layout, since findViewById
		// returning null here would throw.
		findViewById(R.id.root_container).getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
					}
				});
	}
	
	private void showSuggestion() {
		suggestListView.setVisibility(View.VISIBLE);
	}
	
	private void hideSuggestion() {
		suggestListView.setVisibility(View.GONE);
	}
	
	/**
	 * 返回所选银行名称并关闭页面
	 */
	public void fillKwd(String kwd, int position) {
		Intent intent = new Intent();
		intent.putExtra("bank_name", kwd);
		// 19 equals the number of hot banks, so this is true only for grouped banks; e.g. tapping
		// 重庆银行 at position 19 sends true. Changing idArray's size requires changing this constant.
		intent.putExtra("need_set_trunk", position >= 19);
		// The caller receives RESULT_OK with extras "bank_name" and "need_set_trunk", then
		// finish() closes this page.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		// Only event id 0 is handled, by calling onBackBtnClick; any other id is ignored.
		if (eventId == 0) {
			this.onBackBtnClick();
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports the key code to the agent, then keeps the default key handling, so the result is
		// the superclass's.
		NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		// The agent is told the activity started before the superclass runs; onStop mirrors this
		// with activityStopped.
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
