/*
 * Shows a paged, pull-to-refresh list of the user's reminded products, with a header that prompts
 * phone binding, a footer title and an empty-state layout held in a ViewStub. onStart and the
 * pull-down both call onRefresh, which cancels any running RemindDetailTask, resets the page and
 * clears the shared product and id lists before loading page 1. RemindScrollListener asks for the
 * next page when the list end comes into view. Each task's onSuccess passes the response to
 * updateRemind, which merges new products without repeating ids, advances mPageIndex and copies
 * the list into RemindAdapter. Row taps and sales-button taps both end in itemClicked.
 */
package com.velrono.android.module.superfan.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.SubscribeManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.EventBean;
import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperFanProductRemindDetailBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanRemindDetailParam;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.adapter.EasyAdapter;
import com.velrono.android.basicarc.ui.view.BaseSfProductView;
import com.velrono.android.basicarc.ui.view.EasyListView;
import com.velrono.android.basicarc.ui.view.SuperfanProductRemindFooterView;
import com.velrono.android.basicarc.ui.view.SuperfanProductRemindHeadView;
import com.velrono.android.basicarc.ui.view.SuperfanPullDownView;
import com.velrono.android.basicarc.ui.view.interfaces.SfProductSalesStateButtonHandler;
import com.velrono.android.basicarc.util.ActivityHelper;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.LcGroup;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.IEasyImageFactory;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.activity.SuperFanActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class SuperfanProductRemindFragment extends BaseFragment {

	public NBSTraceUnit _nbs_trace;

	private SuperfanPullDownView mRemindPullDownView;
	private ViewStub mViewStub;
	private EasyListView mRemindListView;
	
	/**
	 * The single in-flight page request: loadRemindData refuses to start another while this one is
	 * RUNNING, and onRefresh cancels it.
	 */
	private RemindDetailTask mRemindDetailTask;
	/**
	 * Products in display order. RemindAdapter keeps its own copy, so changes here appear only
	 * after notifyDataChanged.
	 */
	private List<SuperfanProductBean> mRemindProductList = new ArrayList();
	/**
	 * Ids already present in mRemindProductList, used by updateRemind to skip repeats on later
	 * pages. Products with an empty id are never recorded here.
	 */
	private List<String> mRemindProductIdList = new ArrayList();
	private RemindAdapter mRemindAdapter;
	private SuperfanProductRemindFooterView mFooterView;
    private SuperfanProductRemindHeadView mHeadView;
	private Context mContext;
	/**
	 * Last visible list position plus one, updated on every scroll. The position counts the header
	 * row, so this value includes it.
	 */
	private int mBrowseDepth;
	private String mLC;
	private final int mPageSize = 30;
	/**
	 * Next page to request, starting at 1. onRefresh resets it, and updateRemind increments it for
	 * each response that is not treated as empty.
	 */
	private int mPageIndex = 1;
	/**
	 * Total count reported by the server. The scroll listener uses it to stop paging, and
	 * getBrowseDepth reports it.
	 */
	private int mTotalNum = 0;
	/**
	 * While true, every product is shown without asking SubscribeManager, and the empty view
	 * follows the narrower rules in updateRemind.
	 */
	private boolean mCloseLocalQuery = true;//关闭本地的订阅查询
	
	/**
	 * Static, so one value is shared by every instance. It is set on attach and cleared when the
	 * first task finishes, so only the first load after an attach shows the progress bar and error
	 * toasts.
	 */
	private static boolean sShowProgress;

	/**
	 * Arguments are set only for a non-null bundle. initExtra later reads the LC extra from them
	 * and falls back to a default when it is absent.
	 */
	public static SuperfanProductRemindFragment newInstance(Bundle bundle) {
		SuperfanProductRemindFragment fragment = new SuperfanProductRemindFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// Re-armed on each attach, so the next first load shows progress again.
		sShowProgress = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
				"com.velrono.android.module.superfan.ui.fragment.SuperfanProductRemindFragment", container);
		View view = inflater.inflate(R.layout.fragment_superfan_remind, container, false);
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
				"com.velrono.android.module.superfan.ui.fragment.SuperfanProductRemindFragment");
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters. mLC must be set before click handlers use it, and initContentView creates
		// mHeadView, which initBindPhone then needs.
		initExtra();
		initContentView();
		initBindPhone();
	}

	private void initBindPhone() {
		if(mHeadView != null) {
			mHeadView.initBindPhone();
		}
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
				"com.velrono.android.module.superfan.ui.fragment.SuperfanProductRemindFragment");
		super.onStart();
		// Every start reloads from page 1, so pages loaded earlier are discarded when the user
		// comes back to this fragment.
		onRefresh();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),
				"com.velrono.android.module.superfan.ui.fragment.SuperfanProductRemindFragment");
	}

	private void initExtra() {
		// A missing or empty extra falls back to LcGroup.SF_REMIND below, so mLC is never empty
		// afterwards.
		mLC = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments())
				.getStringExtra("SuperfanRemindActivity.LC");
		if (TextUtils.isEmpty(mLC)) {
			mLC = LcGroup.SF_REMIND;
		}
	}

	private void loadRemindData() {
		// Only one detail request runs at a time. A scroll that arrives while one is running is
		// dropped, not queued; a refresh cancels the running one first.
		if (mRemindDetailTask != null
				&& mRemindDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		// The task captures mPageIndex now. The index advances only in updateRemind after the
		// response, and the RUNNING check above keeps the same page from being requested twice at
		// once.
		mRemindDetailTask = new RemindDetailTask(getActivity(), mPageIndex, mPageSize);
		executeNewWork(mRemindDetailTask);
	}

	@SuppressLint("InflateParams")
	private void initContentView() {
		View view = getView();
		// The header and footer are added before setAdapter is called, which older ListView
		// versions require.
		mRemindListView = (EasyListView) view
				.findViewById(R.id.fragment_superfan_remind_listview);
		initHeaderView();
		initFooterView();
		mRemindAdapter = new RemindAdapter(mRemindProductList, mContext);
		mRemindListView.setAdapter(mRemindAdapter);
		mRemindListView.setOnScrollListener(new RemindScrollListener());
		mRemindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// 跳过列表头部
				int p = position - 1;
				if (p < 0) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				SuperfanProductBean product = (SuperfanProductBean) mRemindAdapter.getItem(p);
				if (product == null) {
					NBSActionInstrumentation.onItemClickExit();
					return;
				}
				itemClicked(product);
				NBSActionInstrumentation.onItemClickExit();
			}
		});

		mRemindPullDownView = (SuperfanPullDownView) view
				.findViewById(R.id.fragment_superfan_remind_pulldownview);
		mRemindPullDownView
				.setUpdateHandle(new SuperfanPullDownView.UpdateHandle() {
					@Override
					public void onUpdate() {
						// A pull-down runs a full reload. The task's onTaskFinished or onCancelled
						// then calls endUpdate to close the indicator.
						onRefresh();
					}
				});

		mViewStub = (ViewStub) view
				.findViewById(R.id.fragment_superfan_remind_no_result);
	}

	/**
	 * Picks the pre-sale action when the start time is still in the future, otherwise the normal
	 * action. For example, now 1000 and start 1500 selects getPreAction(). A product without time
	 * info counts as start 0 and takes getAction(). The click is logged with the brand id and the
	 * current browse depth before the action runs.
	 */
	protected void itemClicked(SuperfanProductBean product) {
		SuperfanActionBean action = null;
		final long currentTime = VelronoUtils.getCurrentTimeSeconds();
		final long onSalesTime = product.getTimeInfo() != null ? product.getTimeInfo().getStartTime() : 0;
		if (onSalesTime > currentTime) {
			action = product.getPreAction() ;
		} else {
			action = product.getAction();
		}

		//增加点击事件统计 sf_my_remind_buy
		HashMap param = new HashMap();
		param.put("bid", "" + product.getBrandId());
		param.put("dpt", getBrowseDepth());
		UserActLogCenter.onEvent(getActivity(), "sf_my_remind_buy", param);

		Utils.doAction((BaseSherlockActivity) getActivity(), action, mLC, 0, 100);
	}

	/**
	 * Formats depth over total. A last visible position of 11 with 45 products gives depth 12 and
	 * returns "12/45".
	 */
	public String getBrowseDepth() {
		return mBrowseDepth + "/"+mTotalNum;
	}

	/**
	 * Setting the task to null lets loadRemindData always start a fresh one. The adapter keeps its
	 * own copy of the rows, so the old rows stay on screen until the first response arrives.
	 */
	protected void onRefresh() {
		if (mRemindDetailTask != null) {
			mRemindDetailTask.cancel(true);
			mRemindDetailTask = null;
		}
		mPageIndex = 1;
		mRemindProductList.clear();
		mRemindProductIdList.clear();
		loadRemindData();
	}

	private void initHeaderView() {
		mHeadView = new SuperfanProductRemindHeadView(mContext);
        mHeadView.setOnBindPhoneClickListener(new SuperfanProductRemindHeadView.OnBindPhoneClickListener() {
            @Override
            public void onBindPhoneClick() {
                // Builds a type-2 action for the phone-binding page. It casts mContext, so the
                // hosting activity must be a BaseSherlockActivity.
                SuperfanActionBean action = new SuperfanActionBean();
				//设置定时抢订阅短信绑定页面地址
				action.setLink("http://subscribe.example/app/subscribe");
                action.setType(2);
                Utils.doAction((BaseSherlockActivity) mContext, action, mLC);
            }
        });
		mRemindListView.addHeaderView(mHeadView);
	}

	private void initFooterView() {
		mFooterView = new SuperfanProductRemindFooterView(mContext);
		// The title stays hidden until updateRemind receives the first non-empty response.
		mFooterView.setTitleVisibility(View.GONE);
		// Passing false makes the footer unselectable, so it takes no item clicks.
		mRemindListView.addFooterView(mFooterView, null, false);
	}

	/**
	 * A null response, or an empty first page while nothing is loaded yet, shows the empty state
	 * and returns before mPageIndex moves. Any other response updates the header check and total,
	 * advances the page and merges products.
	 */
	public void updateRemind(SuperFanProductRemindDetailBean remindDetailBean) {
		if (remindDetailBean == null) {
			showViewStub();
			return;
		}
		List<SuperfanProductBean> productList = null;
		if(remindDetailBean != null) {
			productList = remindDetailBean.getRemindList();
			if ( productList != null && productList.size() == 0
                    && mRemindProductList.size() == 0) {
                showViewStub();
                return;
            }
        }
		//显示底部标题
		if(mFooterView != null && mFooterView.getTitleVisibility() == View.GONE) {
			mFooterView.setTitleVisibility(View.VISIBLE);
		}
		//检测是否需要绑定手机号码
		if(mHeadView != null) {
			mHeadView.checkBindPhone();
		}
		//总的订阅条数
		mTotalNum = remindDetailBean.getTotalCount();
		// The page also advances when productList is null, or empty while earlier pages exist, so
		// the next scroll asks for the page after it.
		mPageIndex++;
		ProductStyle productStyle = remindDetailBean.getProductStyle();
		if (productList != null && productList.size() > 0) {
			//如果已经加载过数据了，就需要把新获得的数据和老的数据中去重
			if(mRemindProductList.size() == 0) {
				// The first batch is added without checking for repeats within itself. Products
				// with an empty id are shown but not recorded in mRemindProductIdList.
				for (int i = 0; i < productList.size(); i++) {
					SuperfanProductBean product = productList.get(i) ;
					if(product != null) {
						// queryProduct is consulted only when mCloseLocalQuery is false. Otherwise
						// every non-null product is shown.
						boolean needShow = mCloseLocalQuery ? true : SubscribeManager.VelronoSubscribe.queryProduct(product);
						if (needShow) {
							mRemindProductList.add(product);
							//增加去重的ID
							String productId = product.getProductId();
							if (!TextUtils.isEmpty(productId)) {
								mRemindProductIdList.add(productId);
							}
						}
					}
				}
			}else {
				for(int i = 0; i < productList.size(); i++) {
					SuperfanProductBean product = productList.get(i);
					if(product != null) {
						//新获得的商品id已经存在与现有商品id列表中，就不用添加了
						String productId = product.getProductId();
						// On later pages, products with an empty id are dropped and ids already
						// listed are skipped. For example, a page holding ids A and C after A and
						// B were loaded adds only C.
						if (TextUtils.isEmpty(productId) || mRemindProductIdList.contains(productId)) {
							continue;
						}
						boolean needShow = mCloseLocalQuery ? true : SubscribeManager.VelronoSubscribe.queryProduct(product);
						if (needShow) {
							mRemindProductIdList.add(productId);
							mRemindProductList.add(product);
						}
					}
				}
			}
		}
		// The empty view is toggled here only when the local subscription query is on. With it
		// off, the empty view is shown only by the empty-first-page check above, and is hidden
		// here once products are loaded.
		if(!mCloseLocalQuery) {
			if (mRemindProductList.size() == 0) {
				showViewStub();
			} else {
				hideViewStub();
			}
		} else if (mRemindProductList.size() > 0) {
			hideViewStub();
		}
		if (mRemindAdapter != null) {
			// The style is set before the notify so that rows rebuilt now use this response's
			// style.
			mRemindAdapter.setProductStyle(productStyle);
			mRemindAdapter.notifyDataChanged(mRemindProductList);
		}
	}

	/**
	 * Both views are null-checked here, so a call before initContentView has no effect.
	 */
	private void hideViewStub() {
		if (mRemindPullDownView != null && mViewStub != null) {
			mRemindPullDownView.setVisibility(View.VISIBLE);
			mViewStub.setVisibility(View.GONE);
		}
	}

	private void showViewStub() {
		//暂无SKU时，光光打点
		UserActLogCenter.onEvent(getActivity(), "sf_my_remind_guangguang_display");
		// After the first call inflates the stub, the new layout takes the stub's place in the
		// same parent. That is why the button is looked up from the fragment root and its listener
		// is attached again on each call.
		mRemindPullDownView.setVisibility(View.GONE);

		// 首次调用时加载布局，之后只重新显示已加载的布局
		mViewStub.setVisibility(View.VISIBLE);
		View sfRemindGuangBtn = getView().findViewById(R.id.superfan_remind_no_result_tips_third);
		if(sfRemindGuangBtn != null) {
			sfRemindGuangBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					//添加光光同款按钮的打点
					UserActLogCenter.onEvent(getActivity(), "sf_my_remind_guangguang");
					Intent intent = new Intent(getActivity(), SuperFanActivity.class);
					// CLEAR_TOP brings back an existing SuperFanActivity in the task and finishes
					// the activities above it, instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ActivityHelper.startActivity(SuperfanProductRemindFragment.this, getActivity(), intent);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tracing calls bracket each lifecycle super call: the begin call comes before super
		// and the end call after.
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
				"com.velrono.android.module.superfan.ui.fragment.SuperfanProductRemindFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
				"com.velrono.android.module.superfan.ui.fragment.SuperfanProductRemindFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Drives the paging and keeps the browse depth current, which the row views and click logging
	 * read.
	 */
	private class RemindScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mBrowseDepth = mRemindListView.getLastVisiblePosition() + 1;
			// A new EventBean is set on every scroll, so rows bound after this carry the current
			// depth.
			mRemindAdapter.setEventBean(new EventBean("dpt", getBrowseDepth()));
			// totalItemCount includes the header and footer, so this fires when the footer row
			// becomes visible.
			if ((firstVisibleItem + visibleItemCount == totalItemCount)
					&& mPageIndex != 0) {
				// The number of pages is the ceiling of total / pageSize. With 45 products and a
				// size of 30 that is 2 pages, so once mPageIndex reaches 3 nothing more loads.
				// Before the first response mTotalNum is 0, which gives 0 pages, so scrolling
				// cannot load anything until then.
				if (mPageIndex > (mTotalNum + mPageSize - 1) / mPageSize) {
					return;
				}
				loadRemindData();
			}
		}
	}

	/**
	 * Works from a private copy of the product list, replaced as a whole in notifyDataChanged, so
	 * updates happen only through that method.
	 */
	private class RemindAdapter extends EasyAdapter {

		private List<SuperfanProductBean> productList = new ArrayList();
		private ProductStyle productStyle;
		private boolean isRefreshVisibleView;

		public RemindAdapter(List<SuperfanProductBean> remindList,
				Context context) {
			super(context);
			if (remindList != null) {
				this.productList.addAll(remindList);
			}
		}

		public void setRefreshVisibleView(boolean refreshVisibleView) {
			isRefreshVisibleView = refreshVisibleView;
		}

		@Override
		public int getCount() {
			return productList == null ? 0 : productList.size();
		}

		@Override
		public Object getItem(int position) {
			return productList == null ? null : productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// getProductViewType must return values from 0 to 28, because ListView requires each
			// type to be below this count.
			return 29;
		}

		@Override
		public int getItemViewType(int position) {
			final Object item = getItem(position);
			if (item instanceof SuperfanProductBean) {
				final SuperfanProductBean product = (SuperfanProductBean) item;
				return BaseSfProductView.getProductViewType(product, productStyle, 3);
			} else {
				// -1 equals ListView's ignore type, so such views are never recycled.
				return -1;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				IEasyImageFactory imageFactory) {
			final int type = getItemViewType(position);
			final SuperfanProductBean product = (SuperfanProductBean) getItem(position);
			if (product == null) {
				return null;
			}
			// Listeners are attached only when a view is first built. Recycled views keep them,
			// and they receive the product from the handler, so they stay correct after reuse.
			if (BaseSfProductView.isNeedToCreateProductViewInAdapter(convertView, type)) {
				convertView = BaseSfProductView.buildProductView(getActivity(), type, 3, imageFactory);
				final SfProductSalesStateButtonHandler salesStateButtonHandler = ((BaseSfProductView) convertView).getSfProductSalesStateButtonHandler() ;
				if(salesStateButtonHandler != null) {
					salesStateButtonHandler.addOnClickButtonListener(new SfProductSalesStateButtonHandler.OnClickButtonListener() {
						@Override
						public void onClickButton(int salesState, SuperfanProductBean product) {
							// The sales button acts only in a state where the product can be
							// bought now. Taps outside the button always go to itemClicked.
							if(SuperfanProductBean.canBuyNow(salesState)) {
								itemClicked(product);
							}
						}
					});
					salesStateButtonHandler.setOnClickOutsideButtonListener(new SfProductSalesStateButtonHandler.OnClickOutsideButtonListener() {
						@Override
						public void onClickOutsideButton(SuperfanProductBean product) {
							itemClicked(product);
						}
					});
				}
			}

			final BaseSfProductView scanProductView = (BaseSfProductView) convertView;
			if (scanProductView != null) {
				scanProductView.setRefreshVisibleView(isRefreshVisibleView);
				scanProductView.updateView(product, productStyle);
				// The shared depth bean from the scroll listener is set on the view after it is
				// bound, so each reused view carries the depth as of its latest bind.
				scanProductView.setEventBean(mEventBean);
			}
			return convertView;
		}

		private EventBean mEventBean;

		public void setEventBean(EventBean eventBean) {
			this.mEventBean = eventBean;
		}

		@Override
		public List<String> getImageUrlListForPreLoad(int position) {
			// Returning null means no image preloading is requested for any position.
			return null;
		}

		public void notifyDataChanged(List<SuperfanProductBean> productList) {
			// Clears its own copy and then adds the caller's items, so the list it is given stays
			// separate from this one.
			this.productList.clear();
			if (productList != null) {
				this.productList.addAll(productList);
			}
			notifyDataSetChanged();
		}

		public void setProductStyle(ProductStyle productStyle) {
			this.productStyle = productStyle;
		}
	}

	/**
	 * Loads one page of reminded products. Its callbacks write back into the fragment: onSuccess
	 * feeds updateRemind, and every finish or cancel closes the pull-down indicator.
	 */
	private class RemindDetailTask extends FLGenericTask<SuperFanProductRemindDetailBean> {

		private Context context;
		private int pageIndex;
		private int pageSize;
		private String userId = "";
		private RemindType type;

		public RemindDetailTask(Context context, int pageIndex, int pageSize){
			this(context, RemindType.PRODUCT, pageIndex, pageSize);
		}

		public RemindDetailTask(Context context, RemindType type, int pageIndex, int pageSize) {
			super(context);
			this.context = context;
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
			this.type = type;
			// Without valid sign-in, userId stays the empty string it was given at the field.
			if (Utils.isUserOAuthValid()) {
				userId = String.valueOf(VelronoApplication.userAuthdata.id);
			}
		}

		@Override
		protected SuperFanProductRemindDetailBean getContent()
				throws HttpException {
			GetSuperfanRemindDetailParam getSuperfanRemindDetailParam = new GetSuperfanRemindDetailParam(context);
			getSuperfanRemindDetailParam.setUserId(userId);
			// A null type falls back to PRODUCT, and the fragment's own loads pass PRODUCT through
			// the three-argument constructor anyway.
			if (type == null) {
				type = RemindType.PRODUCT;
			}
			// Every request parameter is sent as a string, including the page index and page size.
			getSuperfanRemindDetailParam.setType(type.getValue()).setPageIndex(String.valueOf(pageIndex)).setPageSize(String.valueOf(pageSize));
			//重新设置接口地址
			getSuperfanRemindDetailParam.setApi("http://api.example/app/v1/subInfoDetail.htm");
			return VelronoBusiness.getInstance(context)
					.getSuperfanProductRemindDetail(getSuperfanRemindDetailParam);
		}

		@Override
		protected void onSuccess(SuperFanProductRemindDetailBean detailBean) {
			updateRemind(detailBean);
		}

		@Override
		protected void onAnyError(int errorType, String message) {
			// Errors are toasted only during the first load after an attach. Later scroll and
			// refresh failures stay silent.
			if (!sShowProgress) {
				return;
			}
			if (!TextUtils.isEmpty(message)) {
				VelronoToast.makeText(ctx, message, Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected void onTaskBegin() {
			if (!sShowProgress) {
				return;
			}
			if (context != null && context instanceof BaseSherlockActivity) {
				((BaseSherlockActivity) context).showProgressBar();
			}
		}

		@Override
		protected void onTaskFinished() {
			// endUpdate runs before the progress check, so the pull-down indicator closes after
			// every load, scroll loads included.
			mRemindPullDownView.endUpdate(VelronoUtils.getNowDate());
			if (!sShowProgress) {
				return;
			}
			// Cleared here, so every later load stays silent until the next onAttach sets it
			// again.
			sShowProgress = false;
			if (context != null && context instanceof BaseSherlockActivity) {
				((BaseSherlockActivity) context).hideProgressBar();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancel from onRefresh also closes the indicator but leaves sShowProgress as it
			// was, so the replacement task can still show progress.
			mRemindPullDownView.endUpdate(VelronoUtils.getNowDate());
			if (!sShowProgress) {
				return;
			}
			if (context != null && context instanceof BaseSherlockActivity) {
				((BaseSherlockActivity) context).hideProgressBar();
			}
		}
	}

	/**
	 * Maps each reminder kind to the type value put on the request. Only PRODUCT is requested by
	 * this fragment's loads.
	 */
	public enum RemindType {
		PRODUCT("1"),	//类型(1 商品, 2 品牌, 3 关键词)
		BRAND("2"),
		KEYWORD("3");

		private String value;

		RemindType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
