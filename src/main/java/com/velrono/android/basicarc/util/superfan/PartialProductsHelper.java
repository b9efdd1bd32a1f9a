/*
 * Fills in full product details for list items that arrived as partial placeholders. A caller
 * passes an adapter position. The product there, or both halves of a two-product row, is found in
 * its group's partial list. The batch of ids holding it is encoded and fetched by a background
 * task. On success the full products replace their placeholders in the group's plain list and in
 * its filtered list (key +1000), and an event of type 245 hands the updated list to listeners. All
 * lists, maps and running flags live in the shared SuperFanBean. A flag per group key and batch
 * index keeps a batch from being requested twice.
 */
package com.velrono.android.basicarc.util.superfan;

import android.app.Activity;
import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductDouble;
import com.velrono.android.basicarc.model.bean.custom.SuperFanBean;
import com.velrono.android.basicarc.model.bean.event.EventDataCenter;
import com.velrono.android.basicarc.model.bean.event.SuperFanFragmentEvent;
import com.velrono.android.basicarc.model.bean.event.SuperFanFragmentEventData;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.superfan.general.util.SFProductUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PartialProductsHelper {

	private Activity mActivity;
	/**
	 * Shared state: adapter, partial maps, running flags and result lists are all read and written
	 * through this bean.
	 */
	private SuperFanBean mSuperFanBean;
	/**
	 * Only the last started task is held, so onDestroy can cancel that one; earlier tasks still in
	 * flight are not referenced here.
	 */
	private GetProductsByIdTask mGetProductsByIdTask;

	public PartialProductsHelper(Activity activity, SuperFanBean superfan) {
		mActivity = activity;
		mSuperFanBean = superfan;
	}

	/**
	 * 加载单个元素的部分信息
	 * 
	 * @param curpos 首选位置，越界时改用 pos
	 * @param pos 备用位置
	 */
	public void loadPartialProductsByPos(int curpos, int pos) {
		// An out-of-range curpos falls back to pos; e.g. count 10, curpos 12, pos 4 gives 4.
		curpos = curpos < 0 || curpos >= mSuperFanBean.mAdapter.getCount() ? pos
				: curpos;
		// pos may itself be past the end, so it is clamped to the last item; count 10, pos 15
		// gives 9. Only the upper end is clamped, so pos is expected to be non-negative.
		curpos = curpos >= mSuperFanBean.mAdapter.getCount() ? mSuperFanBean.mAdapter.getCount() - 1
				: curpos;
		Object type = mSuperFanBean.mAdapter.getItem(curpos);

		if (type instanceof SuperfanProductBean) {
			SuperfanProductBean bean = (SuperfanProductBean) type;
			loadPartialProductsByProduct(bean);
		} else if (type instanceof SuperfanProductDouble) {
			// A two-column row holds two products; each is loaded on its own, and a null half
			// returns early in the callee.
			SuperfanProductDouble sloc = (SuperfanProductDouble) type;

			loadPartialProductsByProduct(sloc.getProductLeft());
			loadPartialProductsByProduct(sloc.getProductRight());
		}

	}

	/**
	 * 根据产品加载partialdata
	 * 
	 * @param bean
	 */
	private void loadPartialProductsByProduct(SuperfanProductBean bean) {
		if (bean == null) {
			return;
		}

		// Stays -1 for fully loaded products, which need no fetch.
		int groupId = -1;
		boolean hasFilter = mSuperFanBean.hasFilterMap.get(mSuperFanBean.currentGroupId, false);
		if (bean.getPartial() == 1) {
			// Partial data of a filtered group is kept under currentGroupId+1000, so the lookup
			// key switches when the current group has a filter.
			groupId = hasFilter?mSuperFanBean.currentGroupId+1000:mSuperFanBean.currentGroupId;
			
			// 在分组的partial数据中查找该产品
			String prodId = bean.getProductId();
			int shopId = bean.getShopId();
			int group_id = bean.getGroupId();
			List<SuperfanProductBean> partialList = mSuperFanBean.productPartialMap.get(groupId);
			int index = -1;
			if (partialList != null) {
				for (int i = 0; i < partialList.size(); i++) {
					SuperfanProductBean partialProduct = partialList.get(i);
					// A placeholder matches on product id, shop id and group id together, and the
					// first match wins; the bean's product id must be non-null.
					if (partialProduct != null
							&& prodId.equals(partialProduct.getProductId())
							&& shopId == partialProduct.getShopId()
							&& group_id == partialProduct.getGroupId()) {
						index = i;
						break;
					}
				}
			}

			// Batch index of the match; e.g. index 45 with a batch size of 20 is batch 2. A miss
			// leaves index -1, which still divides to 0, so the index >= 0 test below is what
			// rejects it.
			int sublistIndex = index / SuperFanBean.COUNT_PER_GROUP;
			List<List<SuperfanProductBean>> list = mSuperFanBean.productPartialGroupMap
					.get(groupId);// 所有获取的数据
			if (index >= 0 && list != null && list.size() > sublistIndex) {
				List<SuperfanProductBean> sublist = list.get(sublistIndex);
				// The whole batch is requested, not just this product, so nearby placeholders are
				// filled by the same call. The un-offset group id is passed because hasFilter
				// makes the callee apply the offset again.
				loadProductsByIds(mSuperFanBean.currentGroupId, sublist, sublistIndex, hasFilter);
			}
		}

	}

	/**
	 * 根据分组和产品id获取数据
	 * 
	 * @param groupId
	 * @param beans
	 */
	private void loadProductsByIds(int groupId, List<SuperfanProductBean> beans,
			int index, boolean hasFilter) {
		
		int realGroupId = hasFilter?groupId+1000:groupId;
		
		// The key joins group and batch index as text; e.g. group 1003, batch 2 gives "10032".
		Boolean running = mSuperFanBean.partialTaskRunningMap.get("" + realGroupId + index);
		if (running != null && running) {
			return;
		}
		// Set before the task starts and reset to false only in onAnyError, so a batch that
		// succeeded stays marked and is not requested again.
		mSuperFanBean.partialTaskRunningMap.put("" + realGroupId + index, true);

		String prodParams = buildParamStr(beans);
		// The task gets the un-offset group id and the application context; the offset is
		// reapplied when results are written.
		mGetProductsByIdTask = new GetProductsByIdTask(
				VelronoApplication.instance, prodParams, index, groupId);
		mGetProductsByIdTask.execute2();
		VelronoLog.w("czy", "partial112:" + running + " " + index + " "
				+ realGroupId);
	}

	/**
	 * 转化成param str
	 * 
	 * @return
	 */
	private String buildParamStr(List<SuperfanProductBean> beans) {
		// Null or empty input gives an empty request string.
		if (beans == null || beans.size() == 0) {
			return "";
		}

		StringBuilder prodParams = new StringBuilder(); // groupId:shopId:pid-pid;

		Map<Integer, List<SuperfanProductBean>> groupMap = new HashMap<>();// 按组合并

		List<SuperfanProductBean> currs = null;

		for (SuperfanProductBean bean : beans) {
			if (!groupMap.containsKey(bean.getGroupId())) {
				currs = new ArrayList<>();
				groupMap.put(bean.getGroupId(), currs);
			}

			groupMap.get(bean.getGroupId()).add(bean);
		}

		Set<Integer> set = groupMap.keySet();// 数据分组

		// HashMap key order is not insertion order, so segment order in the output is unspecified.
		// Each group and shop pair still forms exactly one segment.
		for (Integer groupId : set) {

			Map<Integer, List<SuperfanProductBean>> shopGroup = new HashMap<>();
			List<SuperfanProductBean> groupType = groupMap.get(groupId);

			for (SuperfanProductBean product : groupType) {
				if (!shopGroup.containsKey(product.getShopId())) {
					ArrayList<SuperfanProductBean> list = new ArrayList<SuperfanProductBean>();
					shopGroup.put(product.getShopId(), list);
				}
				shopGroup.get(product.getShopId()).add(product);
			}

			// 确保 同一组 同一家店铺的数据集中在一起
			Set<Integer> shopSet = shopGroup.keySet();

			for (Integer shopId_title : shopSet) {
				List<SuperfanProductBean> shopGroups = shopGroup
						.get(shopId_title);

				// E.g. group 3, shop 7 with ids a and b gives "3:7:a-" then "3:7:a-b-", appended
				// as "3:7:a-b;".
				String shopGroupItem = groupId + ":" + shopId_title + ":";
				for (SuperfanProductBean product : shopGroups) {
					shopGroupItem += product.getProductId() + "" + '-';// 每个id后都带一个尾巴
				}

				prodParams.append(
						shopGroupItem.substring(0, shopGroupItem.length() - 1))
						.append(';');// 去掉尾巴
			}

		}

		return prodParams.toString();
	}

	/**
	 * 用获取到的完整数据更新列表并通知页面
	 */
	private void updateProducts(List<SuperfanProductBean> result, int groupId) {
		// An empty reply changes nothing and posts no event.
		if (result == null || result.size() == 0) {
			return;
		}
		VelronoLog.w("czy", "updateProducts:" + groupId);
		for (SuperfanProductBean product : result) {
			product.setShareList(mSuperFanBean.shareMap);
			product.setGroupId(groupId);// the reply names no group: its products are of the requested one
		}

		// Coupon styles are applied before merging, so the lists receive styled products.
		result = dealCouponStyles(result);
		// Both the plain and the filtered list are updated, since either may be shown;
		// updateListData skips a list that is absent or empty.
		updateListData(result, groupId);
		
		int filterGroupId = groupId + 1000;// 筛选后的分组 +1000
		updateListData(result, filterGroupId);

		// The list is stored in EventDataCenter under a fresh key before the event is posted, so
		// the event only needs to carry the key, type and the poster's hash.
		int key = EventDataCenter.getInstance().getKey();

		SuperFanFragmentEvent requestPartialCompleteEvent = new SuperFanFragmentEvent();
		requestPartialCompleteEvent.posterHashCode = mSuperFanBean
				.hashCode();
		requestPartialCompleteEvent.type = 245;
		requestPartialCompleteEvent.key = key;

		SuperFanFragmentEventData requestPartialCompleteEventData = new SuperFanFragmentEventData();
		requestPartialCompleteEventData.setGroupId(groupId);

		// The list sent is the filtered one when this group currently has a filter, otherwise the
		// plain one.
		if (!mSuperFanBean.hasFilterMap.get(groupId, false)) {
			requestPartialCompleteEventData
					.setList(mSuperFanBean.mListMaps.get(groupId));
			EventDataCenter.getInstance().addData(key,
					requestPartialCompleteEventData);
			EventBusManager.getInstance().post(requestPartialCompleteEvent);
			VelronoLog.w("czy", "updateProducts198:" + groupId);
		} else {
					requestPartialCompleteEventData
					.setList(mSuperFanBean.mListMaps.get(filterGroupId));
			EventDataCenter.getInstance().addData(key,
					requestPartialCompleteEventData);
			EventBusManager.getInstance().post(requestPartialCompleteEvent);
			VelronoLog.w("czy", "updateProducts203:" + groupId);
		}
	}

	/**
	 * 根据产品样式处理优惠券样式
	 * 
	 * @param listData
	 */
	private List<SuperfanProductBean> dealCouponStyles(
			List<SuperfanProductBean> listData) {
		// Without a productStyle the list is returned untouched. Otherwise items are changed in
		// place and the same list is returned.
		if (mSuperFanBean.productStyle != null) {
			for (int i = 0; i < listData.size(); i++) {
				SuperfanProductBean product = listData.get(i);
				if (product != null) {
					product.setCouponStyles(SFProductUtils
							.dealCouponStylesInProduct(product, mSuperFanBean.productStyle));
					listData.set(i, product);
				}
			}
		}
		return listData;
	}

	/**
	 * 更新listdat
	 * 
	 * @param list
	 * @param groupId
	 */
	private void updateListData(List<SuperfanProductBean> list, int groupId) {
		if (mSuperFanBean.mListMaps.get(groupId) != null && mSuperFanBean.mListMaps.get(groupId).size() != 0) {// 列表为空时不需要更新
			int size = mSuperFanBean.mListMaps.get(groupId).size();

			List<SuperfanProductBean> expired = new ArrayList<SuperfanProductBean>();

			// size is read once; removing expired items inside the loop would shift indexes and
			// this bound, so they are removed after the loop.
			for (int i = 0; i < size; i++) {
				Object type = mSuperFanBean.mListMaps.get(groupId).get(i);
				if (type instanceof SuperfanProductBean) {// 更新对应参数
					SuperfanProductBean superfanProductBean = (SuperfanProductBean) type;
					if (superfanProductBean.getPartial() == 1) {// 只更新partial的元素

						for (int j = 0; j < list.size(); j++) {
							SuperfanProductBean pb = list.get(j);

							// Matching uses the same three fields as the placeholder search:
							// product id, shop id and group id.
							if (pb.getProductId() != null
									&& pb.getProductId().equals(
											superfanProductBean.getProductId())
									&& pb.getShopId() == superfanProductBean
											.getShopId()
									&& pb.getGroupId() == superfanProductBean
											.getGroupId()) {

								if (pb.getExpired() == 1) {// 无效元素
									expired.add(superfanProductBean);
									break;
								}

								// The fetched product keeps the placeholder's qCodeBean, node time
								// and sub group info before it takes the placeholder's place.
								pb.setqCodeBean(superfanProductBean
										.getqCodeBean());
								pb.setNodeTime(superfanProductBean
										.getNodeTime());
								pb.setSubGroupInfo(superfanProductBean
										.getSubGroupInfo());

								// The placeholder is replaced at the same index, so list size and
								// positions stay fixed during the loop.
								mSuperFanBean.mListMaps.get(groupId).remove(i);
								mSuperFanBean.mListMaps.get(groupId).add(i, pb);
								break;
							}
						}

					}
				}
			}
			// 批量移除，避免遍历时下标变化
			mSuperFanBean.mListMaps.get(groupId).removeAll(expired);

		}
	}

	/**
	 * Fetches one batch in the background. Each stage, from init through success, error or cancel,
	 * is stamped on a marker that is logged when the task ends.
	 */
	private class GetProductsByIdTask extends
			FLGenericTask<List<SuperfanProductBean>> {
		private int index;
		private String paramStr;
		/**
		 * Set only on success, so the log records null for a failed or cancelled request.
		 */
		private String resultParamStr;
		private int groupId;
		private RequestTaskLogMarker requestTaskLogMarker;

		public GetProductsByIdTask(Context ctx, String paramStr, int index,
				int groupId) {
			super(ctx);
			this.paramStr = paramStr;// 传参
			this.index = index;
			this.groupId = groupId;
			requestTaskLogMarker = new RequestTaskLogMarker();
			requestTaskLogMarker.add("init");
		}

		@Override
		protected void onTaskBegin() {
		}

		@Override
		protected List<SuperfanProductBean> getContent() throws HttpException {
			requestTaskLogMarker.add("getContent_begin");
			// Network call with the encoded group:shop:ids string.
			List<SuperfanProductBean> result = VelronoApi.getInstance(ctx)
					.getSuperfanLimitedDetailPb(paramStr);
			requestTaskLogMarker.add("getContent_over");
			return result;
		}

		@Override
		protected void onSuccess(List<SuperfanProductBean> result) {
			requestTaskLogMarker.add("onSuccess_begin");
			if (result == null || result.size() == 0) {
				return;
			} else {
				// mPartialCompleteProducts takes only the first reply that arrives while it is
				// empty; later replies are not added.
				if (mSuperFanBean.mPartialCompleteProducts.size() == 0) {
					mSuperFanBean.mPartialCompleteProducts.addAll(result);
				}
				VelronoLog.w("czy", "onSuccess:" + groupId);
				updateProducts(result, groupId);
				requestTaskLogMarker.add("onSuccess_over");

				// The reply is encoded in the request format so the log can set what came back
				// beside what was asked.
				resultParamStr = buildParamStr(result);// 记录成功的情况
			}
		}

		@Override
		protected void onAnyError(int status, String message) {
			requestTaskLogMarker.add("onAnyError");
			VelronoLog.w("czy", "onAnyError:" + groupId + " " + message);
			if (mSuperFanBean.partialTaskRunningMap != null) {
				// The key uses the same offset as the one set when the task was started.
				int realGroupId = mSuperFanBean.hasFilterMap.get(groupId, false) ? groupId + 1000 : groupId;
				// Clearing the flag lets the same batch be requested again by a later call.
				mSuperFanBean.partialTaskRunningMap.put("" + realGroupId + index, false);
			}
		}

		@Override
		protected void onTaskFinished() {
			requestTaskLogMarker.add("onTaskFinished");

			taskOver();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			VelronoLog.w("czy", "oncancel:" + groupId);
			mSuperFanBean.partialTaskRunningMap.put("" + groupId + index, true);
			requestTaskLogMarker.add("onCancelled");
			taskOver();
		}

		/**
		 * Shared end path for finish and cancel: closes the marker, then logs.
		 */
		private void taskOver() {
			requestTaskLogMarker.finish();

			recordWithMarker();
		}

		private void recordWithMarker() {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("paramStr", paramStr);
			data.put("index", String.valueOf(index));
			data.put("groupId", String.valueOf(groupId));
			data.put("request_maker", requestTaskLogMarker.getMarkerStr());
			data.put("result_paramStr", resultParamStr);

			// Logs the total duration as the event value, with params, stage markers and result
			// string as data.
			UserActLogCenter.onEvent(ctx, "sf_limited_partial_request", String
					.valueOf(requestTaskLogMarker.getTotalDuration()), data);

		}

	}

	/**
	 * Cancels only the task held in mGetProductsByIdTask.
	 */
	public void onDestroy() {
		Utils.cancelTask(mGetProductsByIdTask);
	}
}
