/*
 * Shows a full-screen search popup with a text box, a back arrow, a search button and a list of
 * saved search history. The constructor sizes the window to the screen minus the status bar and
 * wires every view. show() opens the window at the bottom of a parent view and toggles the soft
 * keyboard. Searching from the button or from a history row stores the term in keyword, calls
 * SuperfanSearchActivity.doSearch and closes the window after a short delay. On close, the
 * registered OnDismissListener receives that term, but only if it is non-empty.
 */
package com.velrono.android.module.superfan.ui.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.ui.adapter.SuggestionItemSimpleAdapter;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.activity.SuperfanSearchActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperfanSearchPop {

	/**
	 * Callback for the popup closing; it is called only when a search term has been set, and it
	 * receives that term.
	 */
	public interface OnDismissListener {
		void onDismiss(String keyword);
	}

	private int width;
	private int height;
	private List<SearchResultBean> histories;
	private String keyword;
	private Context context;
	private View mContentView;
	private PopupWindow mPopupWindow;
	private EditText mEdtSearch;
	private ListView suggentionList;
	private SuggestionItemSimpleAdapter suggestionAdapter;
	private TextView mBtnSearch;
	private ImageView mBtnClear;
	private OnDismissListener onDismissListener;

	public SuperfanSearchPop(Context context) {
		this.context = context;
		width = VelronoApplication.SCREEN_WIDTH;
		// The height leaves out the status bar, so the popup covers only the area below it.
		height = VelronoApplication.SCREEN_HEIGHT - Utils.getStatusBarHeight(context);
		init();
	}

	private void init() {
		View v = LayoutInflater.from(context).inflate(R.layout.popup_sf_search, null);
		initViews(v);
		mPopupWindow = new PopupWindow(v, width, height);
		// The background drawable lets the PopupWindow close on outside touches and the back key,
		// and focusable lets the edit text take keyboard input.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setClippingEnabled(true);
		mPopupWindow.setOutsideTouchable(true);
		// Touches that reach the root view without being taken by a child close the popup;
		// setOnTouchListener replaces this handler.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.dismiss();
				return true;
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Closing by back, outside touch or the back arrow before any search leaves
				// keyword empty, so no callback fires.
				if (onDismissListener != null && !TextUtils.isEmpty(keyword)) {
					onDismissListener.onDismiss(keyword);
				}
			}
		});
		mContentView = v;
	}

	private void initViews(View v) {
		mEdtSearch = (EditText) v.findViewById(R.id.et_search);
		mBtnClear = (ImageView) v.findViewById(R.id.ivClear);
		mEdtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable e) {
				// Non-empty text shows the clear button. Emptied text reloads the history rows,
				// and it hides the clear button only when there is history to show.
				if (e.length() != 0) {
					mBtnClear.setVisibility(View.VISIBLE);
				} else {
					suggestionAdapter.clear();
					if (histories != null && !histories.isEmpty()) {
						suggestionAdapter.append(histories);
						suggestionAdapter.notifyDataSetChanged();
						mBtnClear.setVisibility(View.GONE);
					}
				}
			}
		});

		suggentionList = (ListView) v.findViewById(R.id.list_search);
		v.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// History is read once, while the views are built; a null result is replaced by an empty
		// list before the adapter is created.
		histories = VelronoBusiness.getInstance(context).getSfSearchHistory();

		mBtnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				mEdtSearch.setText("");
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		suggentionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// A null item marks the row that clears history rather than a saved term.
				SearchResultBean srb = suggestionAdapter.getItem(position);
				if (srb != null) {
					String keyword = srb.getContent();
					// A null term is logged as an empty string, but keyword and doSearch still get
					// the raw value.
					if (keyword == null) {
						keyword = "";
					}
					Map<String, String> paras = new HashMap<String, String>();
					paras.put("wd", keyword);
					UserActLogCenter.onEvent(context, "search_via_history", paras);
					SuperfanSearchPop.this.keyword = srb.getContent();
					SuperfanSearchActivity.doSearch(context, srb.getContent());
					dismissDelay();

				} else {
					// 非搜索项的条目：清空搜索历史
					UserActLogCenter.onEvent(context, "clean_history");
					VelronoBusiness.getInstance(context).clearSfSearchWords();
					suggestionAdapter.clear();
					// histories is cleared too, so emptying the text box later does not bring back
					// the removed rows.
					histories.clear();
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});

		if (histories == null) {
			histories = new ArrayList<SearchResultBean>();
		}
		suggestionAdapter = new SuggestionItemSimpleAdapter(context, histories, true);
		suggentionList.setAdapter(suggestionAdapter);
		suggestionAdapter.notifyDataSetChanged();
		mBtnSearch = (TextView) v.findViewById(R.id.btn_search);
		mBtnSearch.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch listener is used here, so every touch event passes through and is
				// consumed by the final return. Events for which Utils.isFastDoubleClick(400)
				// returns true are dropped.
				if (Utils.isFastDoubleClick(400)) {
					return true;
				}
				// The text is trimmed before the check, so input made only of whitespace counts as
				// empty and shows the toast instead of searching.
				keyword = mEdtSearch.getText().toString().trim();
				if (!TextUtils.isEmpty(keyword)) {
					Map<String, String> paras = new HashMap<String, String>();
					paras.put("wd", keyword);
					UserActLogCenter.onEvent(context, "search2_searchbtn", paras);
					SuperfanSearchActivity.doSearch(context, keyword);
					dismissDelay();
				} else {
					VelronoToast.makeText(context, context.getResources().getString(R.string.search_box_null), Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
	}

	/**
	 * Closes the popup after 200 ms, using a runnable posted on the content view, once the search
	 * has already been started.
	 */
	private void dismissDelay() {
		mPopupWindow.getContentView().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 200);
	}

	/**
	 * The given listener sees each root touch first. Then the popup is closed and the field is set
	 * to null, after which show() does nothing and dismiss() is skipped.
	 */
	public void setOnTouchListener(final View.OnTouchListener listner) {
		mContentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (listner != null) {
					listner.onTouch(v, event);
				}
				mPopupWindow.dismiss();
				mPopupWindow = null;
				return false;
			}
		});
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

	public void show(View parent) {
		// Nothing is shown if the popup is already open or was released by the handler from
		// setOnTouchListener.
		if (mPopupWindow == null || mPopupWindow.isShowing()) {
			return;
		}
		// Any exception from update or showAtLocation is swallowed; the keyboard toggle below
		// still runs.
		try {
			mPopupWindow.update();
			mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
		}
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

}
