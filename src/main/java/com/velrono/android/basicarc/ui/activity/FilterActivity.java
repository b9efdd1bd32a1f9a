/*
 * Lets the user narrow a search result by vendor, brand, area and price, then returns the choices
 * to the caller as intent extras. onCreate reads the earlier choices and the candidate lists from
 * the launching intent, marks matching Node objects as checked and builds one ExpandableListData
 * group per list. The area and price groups are appended last, either at once from stored data or
 * after GetListDataTask refreshes the stored areas. MyExpandableListAdapter draws each group as a
 * header plus one child row, which is either a grid of toggle items or a min/max price editor, and
 * every toggle or edit writes straight into Node.isChecked or the static price fields. onConfirm
 * reads that shared state back into "_"-joined extras and finishes, while resetSelection clears
 * it.
 */
package com.velrono.android.basicarc.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.db.AreasDao;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SearchRsltBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLAsyncTask;
import com.velrono.android.basicarc.ui.activity.widget.VelronoGridView;
import com.velrono.android.basicarc.ui.adapter.DataAdapter;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果过滤
 */
@NBSInstrumented
public class FilterActivity extends BaseSherlockSubActivity {

	/**
	 * The keyword extra is URL-decoded in onCreate, shown in the title and logged as "wd"; when it
	 * is absent the empty string is used.
	 */
	public static final String KEYWORD = "keyword";

	// 商家
	public static final String TYPE_FILTER_VENDOR = "vendor";
	// 品牌
	public static final String TYPE_FILTER_BRAND = "brand";

	/**
	 * These fill the open end of a one-sided range in getPriceFilter, so a lone minimum of 50
	 * gives "50_99999999" and a lone maximum of 300 gives "0_300".
	 */
	private static final String MIN_PRICE = "0";
	private static final String MAX_PRICE = "99999999";
	
	// 要显示列表
	public static final String TYPE_PARAM = "typepage";

	// 价格
	public static final String TYPE_FILTER_PRICE_MIN = "minprice";
	/**
	 * Both price extras are read as floats that default to 0, and they set the span that the price
	 * header text is scaled across.
	 */
	public static final String TYPE_FILTER_PRICE_MAX = "maxprice";

	public NBSTraceUnit _nbs_trace;

	private ExpandableListView list;
	private GetListDataTask mGetListDataTask;

	/** The brand lst. */
	private List<Node> mBrandLst;
	/**
	 * Filled from VelronoBusiness.getTaobaoArea, either directly in onCreate or in
	 * GetListDataTask.onPostExecute. It stays null until then, and resetSelection and onConfirm
	 * skip it while it is null.
	 */
	private List<Node> mAreaLst;

	/** The vendor lst. */
	private List<Node> mVendorLst;
	
	private MyExpandableListAdapter mAdapter;
	
	/**
	 * Area titles chosen last time, split from the "filter_locale" extra and passed to
	 * getTaobaoArea. This is only assigned on page type 2 and stays null otherwise.
	 */
	private List<String> localInput;
	
	/**
	 * Grid adapters cached by group position: setChildGridView reuses entry i for group i and
	 * appends otherwise, so entries are created in the order groups are first bound.
	 * resetSelection notifies each one so the toggles redraw.
	 */
	private List<DataAdapter<Node>> mAdapters;
	
	/**
	 * Group type codes stored in ExpandableListData.type and switched on by the adapter. mPageType
	 * is compared separately against the literal 2.
	 */
	private final int TYPE_PRICE = 2;
	private final int TYPE_BRAND = 1;
	private final int TYPE_VENDOR = 0;
	private final int TYPE_AREA = 3;

	/**
	 * Read from the TYPE_PARAM extra, and -1 when absent. The value 2 adds the fixed vendor node,
	 * restores earlier areas, makes areas single-select and routes prices through the mTaobao
	 * fields.
	 */
	private int mPageType;
	
	private Dialog mProgress;

	/**
	 * Being static, these bounds outlive this activity instance within the process, so a later
	 * FilterActivity starts with them. -1 means no bound was entered; page type 2 uses this pair
	 * and other pages use mMinPrice/mMaxPrice.
	 */
	public static int mTaobaoMaxPrice = -1;
	public static int mTaobaoMinPrice = -1;
	
	public static int mMinPrice = -1;
	public static int mMaxPrice = -1;

	/**
	 * Scale for the price header text in getParentInfo; rangePrice is fixed once in onCreate.
	 */
	private float minPrice;
	private float maxPrice;
	private float rangePrice;

	/**
	 * Set while a price field's text is being restored on focus and cleared 200 ms later, so
	 * repeated focus events in that window do not restore it again.
	 */
	private boolean mMinFlag;
	private boolean mMaxFlag;
	
	/**
	 * Groups in display order, shared with mAdapter by reference, so appending here and then
	 * calling notifyDataSetChanged is enough to show a new group.
	 */
	private List<ExpandableListData> datalist = new ArrayList<ExpandableListData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// Must exist before any grid row is bound, since setChildGridView reads and appends to it.
		mAdapters = new ArrayList<DataAdapter<Node>>();
		setView(R.layout.activity_filter);
		
		String filterSource = getIntent().getStringExtra("filter_source");
		String keyword = getIntent().getStringExtra(KEYWORD);
		if (keyword == null) {
			keyword = "";
		} else {
			// The one-argument URLDecoder.decode uses the platform default charset.
			keyword = URLDecoder.decode(keyword);
		}
		setTitlebar(getString(R.string.title_filter, keyword),
				R.drawable.icon_back, -1, 0);
		
		Map<String, String> userActLogMaps = new HashMap<String, String>();
		userActLogMaps.put("wd", keyword);
		if (!TextUtils.isEmpty(filterSource)) {
			userActLogMaps.put("shop", filterSource);
		}
		UserActLogCenter.onEvent(this, "app_search_result_filter_open", userActLogMaps);
		Intent intent = getIntent();
		minPrice = intent.getFloatExtra(TYPE_FILTER_PRICE_MIN, 0);
		maxPrice = intent.getFloatExtra(TYPE_FILTER_PRICE_MAX, 0);
		// For example, extras of 10 and 210 give a range of 200; with both extras absent,
		// minPrice, maxPrice and the range are all 0.
		rangePrice = maxPrice - minPrice;
		mPageType = intent.getIntExtra(TYPE_PARAM, -1);
		String brand = intent.getStringExtra(TYPE_FILTER_BRAND);
		String venClrs = intent.getStringExtra(TYPE_FILTER_VENDOR);
		
		// Page type 2 starts the vendor group with one fixed node. It is checked when the earlier
		// "filter_vendor" string contains the character "1" anywhere, so both "1359" and "21"
		// check it.
		if (mPageType == 2) {
			mVendorLst = new ArrayList<Node>();
			String lastVendorlst = intent.getStringExtra("filter_vendor");
			Node node = new Node();
			node.id = 1359;
			node.title = getString(R.string.tianmao);
			if (!TextUtils.isEmpty(lastVendorlst) && lastVendorlst.contains("1")) {
				node.isChecked = true;
			}
			mVendorLst.add(node);
			datalist.add(new ExpandableListData(getString(R.string.filter_vendor), mVendorLst, TYPE_VENDOR));
		}

		/** The gridview of brands **/
		if (!TextUtils.isEmpty(brand)) {
			// Earlier brand ids arrive "_"-joined, such as "12_40", and each parsed brand whose id
			// as text is in that list starts checked. If parsing throws, mBrandLst keeps its old
			// value, which is null here, so no brand group is added.
			try {
				mBrandLst = SearchRsltBean.extractBrandListFromJSON(brand);
				List<String> list = new ArrayList<String>();
				String lastBrandlst = intent.getStringExtra("filter_brand");

				if(!TextUtils.isEmpty(lastBrandlst)){
					list = Arrays.asList(lastBrandlst.split("_"));
				}
						
				for (Node node : mBrandLst) {
					if (list.contains(String.valueOf(node.id))) {
						node.isChecked = true;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The brand group is added only when parsing produced a list.
			if (mBrandLst != null) {
				datalist.add(new ExpandableListData(getString(R.string.filter_brand), mBrandLst, TYPE_BRAND));
			}
		}

		if (!TextUtils.isEmpty(venClrs)) { // 搜商家列表
			try {
				// The parsed vendor list replaces mVendorLst. The group is added inside the try,
				// so a JSON failure adds no vendor group from this branch.
				mVendorLst = SearchRsltBean.extractVendorListFromJSON(venClrs);
				List<String> list = new ArrayList<String>();
				String lastVendors = intent.getStringExtra("filter_vendor");
				if(!TextUtils.isEmpty(lastVendors)){
					list = Arrays.asList(lastVendors.split("_"));
				}
				
				for (Node node : mVendorLst) {
					if (list.contains(String.valueOf(node.id))) {
						node.isChecked = true;
					}
				}
				datalist.add(new ExpandableListData(getString(R.string.filter_vendor), mVendorLst, TYPE_VENDOR));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		// On other page types localInput stays null and is passed to getTaobaoArea as null.
		if (mPageType == 2) {
			localInput = new ArrayList<String>();
			String lastLocallst = intent.getStringExtra("filter_locale");
			if(!TextUtils.isEmpty(lastLocallst)){
				localInput = Arrays.asList(lastLocallst.split("_"));
			}
			
		}
		
		list = (ExpandableListView) findViewById(android.R.id.list);
		mAdapter = new MyExpandableListAdapter(datalist);
		list.setAdapter(mAdapter);
		
		// Toggles a checkbox found in the tapped row; findViewById gives null when the row has no
		// view with that id, and then nothing toggles. Returning false leaves the click
		// unconsumed.
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				CheckBox cb = (CheckBox) v.findViewById(android.R.id.checkbox);
				if (cb != null) {
					cb.toggle();
				}
				
				return false;
			}
		});

		((Button) findViewById(R.id.btn_confirm))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						onConfirm();
						NBSActionInstrumentation.onClickEventExit();
					}
				});
		((Button) findViewById(R.id.btn_reset))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						resetSelection();
						NBSActionInstrumentation.onClickEventExit();
					}
				});

		// Areas are fetched only when the update info reports a newer area version than the stored
		// one. The stored version is raised before the fetch starts, so on the next open the
		// versions compare equal and the stored areas are used.
		if (VelronoApplication.updateInfo != null && VelronoApplication.updateInfo.getTaobaoLocVersion() > VelronoPerference.getLocalVersion(getApplicationContext())) {
			VelronoPerference.setLocalVersion(getApplicationContext(), VelronoApplication.updateInfo.getTaobaoLocVersion());
			mGetListDataTask = new GetListDataTask();
			mGetListDataTask.execute2();
		} else {
			// Appends the area group (only when non-empty) and then the price group, the same
			// order as onPostExecute, so price is the last group on both paths.
			mAreaLst = VelronoBusiness.getInstance(getApplicationContext()).getTaobaoArea(localInput);

			if (mAreaLst != null && mAreaLst.size() > 0) {
				datalist.add(new ExpandableListData(getString(R.string.filter_area), mAreaLst, TYPE_AREA));
			}
			
			datalist.add(new ExpandableListData(getString(R.string.filter_price), null, TYPE_PRICE));
			mAdapter.notifyDataSetChanged();
		}
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
		UserActLogCenter.onEvent(this, "app_search_result_filter_return");
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		// Expands every group present now. Groups that GetListDataTask appends later are expanded
		// in its onPostExecute.
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			list.expandGroup(i);
		}
		NBSAppInstrumentation.activityResumeEndIns();
	}
	
	/**
	 * Unchecks every node, notifies each cached grid adapter so cells lose their selected look,
	 * and calls resetProgress. That sets cleanFalg, so the next bind of the price row empties both
	 * fields, and the resulting text change sets the price statics back to -1.
	 */
	private void resetSelection() {
		if (mBrandLst != null) {
			// Clear all selection.
			for (Node node : mBrandLst) {
				node.isChecked = false;
			}
		}
		if (mVendorLst != null) {
			// Clear all selection.
			for (Node node : mVendorLst) {
				node.isChecked = false;
			}
		}
		if (mAreaLst != null) {
			for (Node node : mAreaLst) {
				node.isChecked = false;
			}
		}
		
		for (DataAdapter<Node> adapter : mAdapters) {
			adapter.notifyDataSetChanged();
		}
		mAdapter.resetProgress();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Each list that exists yields an extra even when nothing in it is checked, which gives an
	 * empty string. For example, checked brand ids 12 and 40 give "12_40". Areas are joined by
	 * title, not id. onCreate splits these same strings on "_" the next time the screen opens.
	 */
	private void onConfirm() {
		Intent i = new Intent();

		Map<String, String> userActLogMaps = new HashMap<String, String>();
		if (mBrandLst != null) {
			StringBuilder sb = new StringBuilder("");
			boolean first = true;
			for (Node node : mBrandLst) {
				if (node.isChecked) {
					if (!first) {
						sb.append("_");
					} else {
						first = false;
					}
					sb.append(node.id);
				}

			}

			i.putExtra("filter_brand", sb.toString());
		}

		if (mVendorLst != null) {
			StringBuilder sb = new StringBuilder("");
			boolean first = true;
			for (Node node : mVendorLst) {
				if (node.isChecked) {
					if (!first) {
						sb.append("_");
					} else {
						first = false;
					}
					sb.append(node.id);

				}

			}
			i.putExtra("filter_vendor", sb.toString());
			userActLogMaps.put("pfid", sb.toString());
		}

		if (mAreaLst != null) {
			StringBuilder sb = new StringBuilder("");
			boolean first = true;
			for (Node node : mAreaLst) {
				if (node.isChecked) {
					if (!first) {
						sb.append("_");
					} else {
						first = false;
					}
					sb.append(node.title);
				}

			}
			i.putExtra("filter_locale", sb.toString());
			userActLogMaps.put("loc", sb.toString());
		}
		
		// Page type 2 sends a price when either bound is set, other pages only when both are,
		// which matches the cases where getPriceFilter returns non-null.
		if (mPageType == 2) {
			if (mTaobaoMinPrice != -1 || mTaobaoMaxPrice != -1) {
				i.putExtra("filter_price", mAdapter.getPriceFilter());
				userActLogMaps.put("price", mAdapter.getPriceFilter());
			}
		} else {
			if (mMinPrice != -1 && mMaxPrice != -1) {
				i.putExtra("filter_price", mAdapter.getPriceFilter());
				userActLogMaps.put("price", mAdapter.getPriceFilter());
			}
		}
		
		UserActLogCenter.onEvent(this, "app_search_result_filter_done", userActLogMaps);
		setResult(RESULT_OK, i);
		finish();

	}

	@Override
	public void cancelTask() {
		// Stops the area fetch when the base activity asks for task cancellation.
		Utils.cancelTask(mGetListDataTask);
	}

	@Override
	protected void handleTitleBarEvent(int id) {
		// Only title-bar id 0 is handled, and it acts as back.
		switch (id) {
		case 0:
			onBackBtnClick();
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	/**
	 * Fetches area JSON in the background and stores the parsed areas through VelronoBusiness. An
	 * HttpException is swallowed, so onPostExecute still reads whatever areas are stored and
	 * appends the area and price groups. The progress dialog is shown before the fetch and hidden
	 * on completion or cancel.
	 */
	private class GetListDataTask extends FLAsyncTask<Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressBar();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				JSONObject jsonObject = VelronoApi.getInstance(getApplicationContext()).getTaobaoLocationInfo(0.1f);
				VelronoBusiness.getInstance(getApplicationContext()).saveTaobaoArea(AreasDao.parseAreas(jsonObject));

			} catch (HttpException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			hideProgressBar();
			mAreaLst = VelronoBusiness.getInstance(getApplicationContext()).getTaobaoArea(localInput);
			if (mAreaLst != null && mAreaLst.size() > 0) {
				datalist.add(new ExpandableListData(getString(R.string.filter_area), mAreaLst, TYPE_AREA));
			}
			
			datalist.add(new ExpandableListData(getString(R.string.filter_price), null, TYPE_PRICE));
			mAdapter.notifyDataSetChanged();
			
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				list.expandGroup(i);
			}
		}
		
		@Override
		protected void onCancelled() {
			hideProgressBar();
			super.onCancelled();
		}
	}

	/**
	 * Views of one group header, kept in the view's tag so a recycled header skips findViewById.
	 */
	static class ParentViewHolder {
		TangFontTextView title;
		TangFontTextView info;
		ImageView imgIndicator;
	}

	/**
	 * Views of one child row. Both the grid and the price editor are inflated and only one is
	 * visible. minString/maxString keep the last typed text, and focusStatus remembers which price
	 * field had focus, across rebinds.
	 */
	static class ViewHolder {
		View mPrice;
		EditText max;
		EditText min;
		VelronoGridView mGrid;
		
		String maxString;
		String minString;
		int focusStatus;
		
		public static final int FOCUS_NONE = 0;
		public static final int FOCUS_MIN = 1;
		public static final int FOCUS_MAX = 2;
	}
	
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * Progress values are read as hundredths of the price range, from 0 to SEEKBAR_MAX.
		 */
		private final int SEEKBAR_MAX = 100;
		private List<ExpandableListData> mData;
		/**
		 * Only the constructors and resetProgress set these, so by default the price text spans
		 * the whole range from minPrice to maxPrice.
		 */
		private int mProgress = 0;
		private int mSecProgress = SEEKBAR_MAX;
		private boolean cleanFalg = false;

		/**
		 * One field reused by every getGroupView call, which reassigns it before use.
		 */
		ParentViewHolder holder;
		
		public MyExpandableListAdapter(List<ExpandableListData> data) {
			mData = data;
		}

		public MyExpandableListAdapter(List<ExpandableListData> data, int progress, int secProgress) {
			mProgress = progress;
			mSecProgress = secProgress;
			mData = data;
			
		}

		// for cleaning
		private void resetProgress() {
			mProgress = 0;
			mSecProgress = SEEKBAR_MAX;
			cleanFalg = true;
		}

		/**
		 * List groups give their checked titles joined by commas, or the "all" string when none is
		 * checked. For price, with minPrice 10, maxPrice 210 (range 200) and progress 0 and 100,
		 * the text shows 10 and 210; getGroupView hides this text for the price group.
		 */
		private String getParentInfo(int position) {
			int type = mData.get(position).type;
			switch (type) {
			case TYPE_VENDOR:
			case TYPE_BRAND:
			case TYPE_AREA:
				boolean first = true;
				StringBuilder sb = new StringBuilder();
				for (Node node : mData.get(position).content) {
					if (node.isChecked) {
						if (!first) {
							sb.append(",");
						} else {
							first = false;
						}
						sb.append(node.title);
					}

				}
				return TextUtils.isEmpty(sb.toString()) ? getString(R.string.filter_tag_all) : sb.toString();
			case TYPE_PRICE:
				return getString(R.string.product_price_range, mProgress * rangePrice / SEEKBAR_MAX + minPrice, mSecProgress * rangePrice / SEEKBAR_MAX + minPrice);
			}
			return null;
		}

		/**
		 * For page type 2: both bounds -1 gives null, min 50 alone gives "50_99999999", max 300
		 * alone gives "0_300", and both give "50_300".
		 */
		public String getPriceFilter() {
			if (mPageType == 2) {
				if (mTaobaoMinPrice == -1 && mTaobaoMaxPrice == -1) {
					return null;
				} else if (mTaobaoMinPrice != -1 && mTaobaoMaxPrice == -1) {
					return mTaobaoMinPrice + "_" + MAX_PRICE;
				} else if (mTaobaoMinPrice == -1 && mTaobaoMaxPrice != -1) {
					return MIN_PRICE + "_" + mTaobaoMaxPrice;
				}
				
				return mTaobaoMinPrice + "_" + mTaobaoMaxPrice;
			} else {
				// Other pages need both bounds, so min 5 with max -1 gives null.
				if (mMinPrice == -1 || mMaxPrice == -1) {
					return null;
				}
				
				return mMinPrice + "_" + mMaxPrice;
			}
		}

		// 子数据放在这里
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Only list groups have Node children. The price group has no node, so it returns
			// null.
			int type = mData.get(groupPosition).type;
			switch(type){
			case TYPE_VENDOR:
			case TYPE_BRAND:
			case TYPE_AREA:
				return mData.get(groupPosition).content.get(childPosition);
			case TYPE_PRICE:
				return null;
			}
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every known type has exactly one child row holding the whole grid or the price
			// editor, not one row per node.
			int type = mData.get(groupPosition).type;
			switch(type){
			case TYPE_VENDOR:
			case TYPE_BRAND:
			case TYPE_AREA:
			case TYPE_PRICE:
				return 1;
			default:
				return 0;
			}
		}
		
		// 自定义经常使用view布局的方法
		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// The same inflated filter_part layout serves both kinds of row, so a recycled view
			// can move between grid and price, and the setters below reset the visibility each
			// time.
			int type = mData.get(groupPosition).type;

			final ViewHolder holder;

			View view;
			if (convertView == null) {
				holder = new ViewHolder();

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.filter_part, null);

				holder.mGrid = (VelronoGridView) view.findViewById(R.id.grid);
				holder.mPrice = view.findViewById(R.id.price);
				holder.min = (EditText) view.findViewById(R.id.min);
				holder.max = (EditText) view.findViewById(R.id.max);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder)view.getTag();
			}

			switch (type) {
				// Default falls into the grid case, so an unknown type is drawn as a grid.
				default:
				case TYPE_VENDOR:
				case TYPE_BRAND:
				case TYPE_AREA:
					setChildGridView(holder, groupPosition);
					break;
				case TYPE_PRICE:
					setChildPriceView(holder, groupPosition);
					break;
			}
			
			return view;
		}
		
		private void setChildGridView(final ViewHolder holder, final int groupPosition) {
			
			holder.mGrid.setVisibility(View.VISIBLE);
			holder.mPrice.setVisibility(View.GONE);
			
			final int type = mData.get(groupPosition).type;
			
			// Columns follow the item count, capped at three: one item gives 1, two give 2, and
			// zero or three or more give 3.
			int numcolumn = 0;
			int size = mData.get(groupPosition).content.size();
			if (size == 1) {
				numcolumn = 1;
			} else if (size == 2) {
				numcolumn = 2;
			} else {
				numcolumn = 3;
			}

			holder.mGrid.setNumColumns(numcolumn);

			DataAdapter<Node> adapter = null;

			// Reuses the grid adapter cached for this position, so the same Node list stays bound
			// when the row is rebound.
			if (mAdapters.size() > groupPosition) {
				adapter = mAdapters.get(groupPosition);
			} else {
				adapter = new DataAdapter<Node>(
						mData.get(groupPosition).content) {

					@Override
					public View getTheView(int position, View convertView,
							ViewGroup parent) {
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						// Each cell is inflated fresh rather than reusing convertView, and is
						// marked selected when its node is checked.
						View view = inflater.inflate(R.layout.filter_item,
								null);
						final TangFontTextView tv = (TangFontTextView) view.findViewById(R.id.button);
						final Node node = MyExpandableListAdapter.this.mData.get(groupPosition).content.get(position);
						if (node.isChecked) {
							tv.setSelected(true);
						}

						// Areas on page type 2 are single-select: checking one unchecks every area
						// with a different title, and unchecking leaves none checked.
						if (type == TYPE_AREA && mPageType == 2) {
							tv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									NBSActionInstrumentation.onClickEventEnter(v, this);
									tv.setSelected(!tv.isSelected());
									node.isChecked = !node.isChecked;
									// 外地只能单选
									if (node.isChecked && mAreaLst != null) {
										for (Node n : mAreaLst) {
											if (!n.title.equals(node.title)) {
												n.isChecked = false;
											}
										}
									}
									
									mAdapter.notifyDataSetChanged();
									// Redraws the headers, so the group summary text picks up the
									// new selection.
									MyExpandableListAdapter.this.notifyDataSetChanged();
									NBSActionInstrumentation.onClickEventExit();
								}
							});
						} else {
							tv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									NBSActionInstrumentation.onClickEventEnter(v, this);
									tv.setSelected(!tv.isSelected());
									node.isChecked = !node.isChecked;
									// Notifies the expandable adapter so the header summary
									// reflects the toggle.
									MyExpandableListAdapter.this.notifyDataSetChanged();
									NBSActionInstrumentation.onClickEventExit();
								}
							});
						}

						tv.setText(node.title);

						return view;
					}
				};
				mAdapters.add(adapter);
			}

			holder.mGrid.setAdapter(adapter);
		}
		
		
		/**
		 * Shows the min/max editor, wires text and focus listeners, and then refills the fields
		 * from the static price state.
		 */
		private void setChildPriceView(final ViewHolder holder, int groupPosition) {
			holder.mGrid.setVisibility(View.GONE);
			holder.mPrice.setVisibility(View.VISIBLE);
			holder.min.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Empty text sets the bound to -1. Integer.valueOf throws on non-digits or
					// values beyond the int range, and the catch keeps the previous bound, so
					// "12a" leaves the last valid value in place.
					holder.minString = s.toString();

					try {
						if (TextUtils.isEmpty(s.toString())) {
							if (mPageType == 2) {
								mTaobaoMinPrice = -1;
							} else {
								mMinPrice = -1;
							}
						} else {
							if (mPageType == 2) {
								mTaobaoMinPrice = Integer.valueOf(s.toString());
							} else {
								mMinPrice = Integer.valueOf(s.toString());
							}
						}
					} catch (Exception e) {
					}
					
				}
			});
			
			holder.max.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Same handling as the min field, applied to the upper bound.
					holder.maxString = s.toString();

					try {
						if (TextUtils.isEmpty(s.toString())) {
							if (mPageType == 2) {
								mTaobaoMaxPrice = -1;
							} else {
								mMaxPrice = -1;
							}
						} else {
							if (mPageType == 2) {
								mTaobaoMaxPrice = Integer.valueOf(s.toString());
							} else {
								mMaxPrice = Integer.valueOf(s.toString());
							}
						}
					} catch (Exception e) {
					}
				}
			});
			
			holder.min.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					if (hasFocus) {
						holder.min.setCursorVisible(true);
						holder.focusStatus = ViewHolder.FOCUS_MIN;
						// On gaining focus, restores the saved text and puts the caret at its end.
						// The flag then blocks another restore for 200 ms.
						if (!mMinFlag) {
							holder.min.setText(holder.minString);

							if (!TextUtils.isEmpty(holder.minString)) {
								holder.min.setSelection(holder.minString.length());
							}

							mMinFlag = true;
							holder.min.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mMinFlag = false;
								}
							}, 200L);
						}
					}
				}
			});
			
			holder.max.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						holder.max.setCursorVisible(true);
						holder.focusStatus = ViewHolder.FOCUS_MAX;
						if (!mMaxFlag) {
							holder.max.setText(holder.maxString);

							if (!TextUtils.isEmpty(holder.maxString)) {
								holder.max.setSelection(holder.maxString.length());
							}

							mMaxFlag = true;
							holder.max.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mMaxFlag = false;
								}
							}, 200L);
						}
					}
				}
			});
			
			// After a reset, empties both fields once. Each setText("") fires afterTextChanged
			// with empty text, which sets the matching static to -1, so the refill below restores
			// nothing.
			if (cleanFalg) {
				holder.min.setText("");
				holder.max.setText("");

				cleanFalg = false;
			}

			// Refills the fields from the static bounds after a rebind; page type 2 reads the
			// mTaobao pair.
			if (mPageType == 2) {
				if (mTaobaoMaxPrice != -1)
				holder.max.setText(mTaobaoMaxPrice + "");
			
				if (mTaobaoMinPrice != -1)
					holder.min.setText(mTaobaoMinPrice + "");
			} else {
				if (mMaxPrice != -1)
					holder.max.setText(mMaxPrice + "");
				
				if (mMinPrice != -1)
					holder.min.setText(mMinPrice + "");
			}
			
			// Focus and the cursor go back to the field the user was editing before the rebind.
			// The caret is moved to the end of the field's text when the non-Taobao price is set,
			// even on page type 2.
			if (holder.focusStatus == ViewHolder.FOCUS_MIN) {
				holder.min.requestFocus();
				holder.min.setCursorVisible(true);

				if (mMinPrice != -1 && (String.valueOf(mMinPrice).length() > 0))
					holder.min.setSelection(holder.min.getText().length());
			} else if (holder.focusStatus == ViewHolder.FOCUS_MAX) {
				holder.max.requestFocus();
				holder.max.setCursorVisible(true);

				if (mMaxPrice != -1 && (String.valueOf(mMaxPrice).length() > 0))
					holder.max.setSelection(holder.max.getText().length());
			}
			
		}
		
		

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return mData.size();
		}

		@Override
		public Object getGroup(int groupStirng) {
			// Groups are keyed by position and return their title string, which getGroupView shows
			// as the label.
			return mData.get(groupStirng).title;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			View view;
			if (convertView == null) {
				holder = new ParentViewHolder();

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_filter_parent, null);

				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelOffset(R.dimen.filter_title));
				view.setLayoutParams(lp);

				holder.title = (TangFontTextView) view.findViewById(R.id.lable);
				holder.info = (TangFontTextView) view.findViewById(R.id.info);
				holder.imgIndicator = (ImageView) view.findViewById(R.id.select_group_indicator);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ParentViewHolder) view.getTag();
			}

			holder.title.setText(((String) getGroup(groupPosition)).toString());
			holder.info.setText(getParentInfo(groupPosition));
			if(mData.get(groupPosition).isExpanded){
				holder.imgIndicator.setImageResource(R.drawable.icon_arrow_down_full);
			}else{
				holder.imgIndicator.setImageResource(R.drawable.icon_arrow_right_full);
			}

			if (mData.get(groupPosition).type == TYPE_PRICE) {
				holder.info.setVisibility(View.GONE);
			} else {
				holder.info.setVisibility(View.VISIBLE);
			}
			// First clears focus from the list's focused child, such as a price field.
			// collapseGroup returns false when the group was already collapsed, and the group is
			// then expanded. isExpanded only decides which arrow the next header bind draws.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					View view = list.getFocusedChild();
					if (view != null){
						view.clearFocus();
					}

					if(!list.collapseGroup(groupPosition)){
						list.expandGroup(groupPosition);
						mData.get(groupPosition).isExpanded = true;
					}else{
						mData.get(groupPosition).isExpanded = false;
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});

			return view;
		}

		@Override
		public boolean hasStableIds() {
			// Ids equal positions. This holds because groups are only ever appended to datalist.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * One group: a label, its Node list (null for the price group) and a type code. isExpanded
	 * starts true to match onResume expanding every group.
	 */
	public class ExpandableListData {


		public List<Node> content;
		public String title;
		public boolean isExpanded = true;
		public int type;

		public ExpandableListData(String label,
				List<Node> content, int type) {
			this.title = label;
			this.content = content;
			this.type = type;
		}

	}

	
	

	/**
	 * One selectable filter item. id goes into the brand and vendor extras, title goes into the
	 * area extra and is shown in the grid, and toString returns the title.
	 */
	public static class Node {
		public int id;
		public boolean isChecked;
		public String title;
		public int updated;

		@Override
		public String toString() {
			return title;
		}
	}
}
