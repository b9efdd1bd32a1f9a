package com.velrono.android.basicarc.util.superfan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.AttributeBean;
import com.velrono.android.basicarc.model.bean.SuperFanLimitGroup;
import com.velrono.android.basicarc.model.bean.SuperfanCategoryBean;
import com.velrono.android.basicarc.model.bean.SuperfanLimitedBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.custom.SuperFanBean;
import com.velrono.android.basicarc.model.bean.event.EventDataCenter;
import com.velrono.android.basicarc.model.bean.event.SuperFanFragmentEvent;
import com.velrono.android.basicarc.model.bean.event.SuperFanFragmentEventData;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanCommonParam;
import com.velrono.android.basicarc.ui.view.SuperFanTabView;
import com.velrono.android.basicarc.ui.view.SuperPopAttrItemView;
import com.velrono.android.basicarc.ui.view.SuperPopAttributeView;
import com.velrono.android.basicarc.ui.view.SuperPopItemView;
import com.velrono.android.basicarc.util.BackgroundWorker;
import com.velrono.android.basicarc.util.VelronoLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The category and attribute filter of the brand sale list page.
 * <p>
 * The pop shows the filter categories ({@link SuperFanBean#filterCats}, or the plain categories
 * when the page sends none) and the attribute groups of the page. What the user ticks is a draft;
 * "确定" copies it into {@link SuperFanBean#selectedMapOk} / {@link SuperFanBean#selectedAttrMapOk}
 * of the current group, "重置" clears the draft.
 * <p>
 * Products carry no category or attribute of their own, so the server tells which products of a
 * group match: the limited products API is asked again with the group id and the chosen category
 * and attribute ids. The filtered list (key group id + 1000 in {@link SuperFanBean#mListMaps}) is
 * then built from the group's own products, in their order, keeping only those the server
 * returned, so partial products completed later are found in both lists. The list reaches the page
 * as a type 245 {@link SuperFanFragmentEvent}, the same way {@link PartialProductsHelper} sends
 * its updates.
 */
public class CatsFilterHelper {

    private static final String TAG = "CatsFilterHelper";

    private static final String FILTER_API = "http://service.shop.example/app/v4/sf/limitedProducts.htm";

    /** Key offset of the filtered list of a group in {@link SuperFanBean#mListMaps}. */
    private static final int FILTER_GROUP_OFFSET = 1000;

    private static final int EVENT_SHADE = 241;
    private static final int EVENT_FILTER_APPLIED = 243;
    private static final int EVENT_LIST_DATA = 245;

    private static final int CAT_COLUMNS = 4;

    private final Activity mActivity;
    private final SuperFanBean mSuperFanBean;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** The request number per group; an answer for an older request of a group is dropped. */
    private final SparseIntArray mRequestSeq = new SparseIntArray();

    private PopupWindow mPopupWindow;
    private SuperFanTabView mFloatView;

    private final List<SuperfanCategoryBean> mDraftCats = new ArrayList<>();
    private final List<AttributeBean.AttributeItem> mDraftAttrs = new ArrayList<>();

    public CatsFilterHelper(Activity activity, SuperFanBean superFanBean) {
        mActivity = activity;
        mSuperFanBean = superFanBean;
    }

    // ---------------------------------------------------------------- filter state

    /**
     * Sets up the confirmed filter of a group: the lists are created (and stored) when missing,
     * choices no longer offered by the page are dropped, and the group counts as filtered while
     * anything is left.
     */
    public void updateFilterData(List<SuperfanCategoryBean> cats, List<AttributeBean.AttributeItem> attrs,
                                 int groupId) {
        if (cats == null) {
            cats = new ArrayList<>();
            mSuperFanBean.selectedMapOk.put(groupId, cats);
        }
        if (attrs == null) {
            attrs = new ArrayList<>();
            mSuperFanBean.selectedAttrMapOk.put(groupId, attrs);
        }
        List<SuperfanCategoryBean> offeredCats = getOfferedCats();
        if (offeredCats == null || offeredCats.isEmpty()) {
            cats.clear();
        } else {
            cats.retainAll(offeredCats);
        }
        Set<Integer> offeredAttrIds = new HashSet<>();
        if (mSuperFanBean.attributeItems != null) {
            for (AttributeBean.AttributeItem item : mSuperFanBean.attributeItems) {
                if (item != null) {
                    offeredAttrIds.add(item.id);
                }
            }
        }
        for (int i = attrs.size() - 1; i >= 0; i--) {
            AttributeBean.AttributeItem item = attrs.get(i);
            if (item == null || !offeredAttrIds.contains(item.id)) {
                attrs.remove(i);
            }
        }
        boolean filtered = !cats.isEmpty() || !attrs.isEmpty();
        mSuperFanBean.hasFilterMap.put(groupId, filtered);
        if (!filtered) {
            mSuperFanBean.mListMaps.remove(groupId + FILTER_GROUP_OFFSET);
        }
    }

    /**
     * Rebuilds the filtered list of a group from its (new) products with the group's confirmed
     * filter. The request runs in the background; the list is stored and sent to the page when
     * the answer arrives. A group without a filter loses its filtered list.
     */
    public void updateFilterProducts(final SuperFanLimitGroup group) {
        if (group == null) {
            return;
        }
        final int groupId = group.getId();
        final List<SuperfanCategoryBean> cats = copyOf(mSuperFanBean.selectedMapOk.get(groupId));
        final List<AttributeBean.AttributeItem> attrs = copyOf(mSuperFanBean.selectedAttrMapOk.get(groupId));
        if (cats.isEmpty() && attrs.isEmpty()) {
            mSuperFanBean.hasFilterMap.put(groupId, false);
            mSuperFanBean.mListMaps.remove(groupId + FILTER_GROUP_OFFSET);
            return;
        }
        final int seq = mRequestSeq.get(groupId, 0) + 1;
        mRequestSeq.put(groupId, seq);
        final Context context = mActivity.getApplicationContext();
        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                Set<String> matched = null;
                try {
                    matched = requestMatchedProductIds(context, groupId, cats, attrs);
                } catch (Exception e) {
                    VelronoLog.e(TAG, "filter request failed for group " + groupId + ": " + e);
                }
                final Set<String> result = matched;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRequestSeq.get(groupId, 0) != seq
                                || !mSuperFanBean.hasFilterMap.get(groupId, false)) {
                            // A newer request or a cleared filter replaced this one.
                            return;
                        }
                        if (result == null) {
                            // The request failed; the list shown stays as it was.
                            return;
                        }
                        List<Object> filtered = new ArrayList<>();
                        if (result != null) {
                            List<Object> source = mSuperFanBean.mListMaps.get(groupId);
                            if (source == null && group.getProducts() != null) {
                                source = new ArrayList<Object>(group.getProducts());
                            }
                            if (source != null) {
                                for (Object item : source) {
                                    if (item instanceof SuperfanProductBean
                                            && result.contains(((SuperfanProductBean) item).getProductId())) {
                                        filtered.add(item);
                                    }
                                }
                            }
                        }
                        mSuperFanBean.mListMaps.put(groupId + FILTER_GROUP_OFFSET, filtered);
                        postList(groupId, filtered);
                    }
                });
            }
        });
    }

    /**
     * Asks the limited products API for one group with the chosen category and attribute ids and
     * returns the ids of the products it answers with.
     */
    private static Set<String> requestMatchedProductIds(Context context, final int groupId,
                                                        List<SuperfanCategoryBean> cats,
                                                        List<AttributeBean.AttributeItem> attrs) throws Exception {
        final String catIds = joinCatIds(cats);
        final String attrIds = joinAttrIds(attrs);
        GetSuperfanCommonParam param = new GetSuperfanCommonParam(context) {
            @Override
            protected Map<String, String> createGetRequestBundle() {
                Map<String, String> map = new LinkedHashMap<>();
                map.put("gid", String.valueOf(groupId));
                if (!TextUtils.isEmpty(catIds)) {
                    map.put("cids", catIds);
                }
                if (!TextUtils.isEmpty(attrIds)) {
                    map.put("attrs", attrIds);
                }
                return map;
            }
        };
        param.setPreLocal(false);
        param.setApi(FILTER_API);
        SuperfanLimitedBean bean = VelronoBusiness.getInstance(context).getSuperfanLimited(param);
        Set<String> ids = new HashSet<>();
        if (bean == null || bean.getLimitedGroups() == null) {
            return ids;
        }
        for (SuperFanLimitGroup group : bean.getLimitedGroups()) {
            if (group == null || group.getId() != groupId || group.getProducts() == null) {
                continue;
            }
            for (SuperfanProductBean product : group.getProducts()) {
                if (product != null && product.getProductId() != null) {
                    ids.add(product.getProductId());
                }
            }
        }
        return ids;
    }

    private static String joinCatIds(List<SuperfanCategoryBean> cats) {
        StringBuilder sb = new StringBuilder();
        for (SuperfanCategoryBean cat : cats) {
            if (cat == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(cat.getId());
        }
        return sb.toString();
    }

    private static String joinAttrIds(List<AttributeBean.AttributeItem> attrs) {
        StringBuilder sb = new StringBuilder();
        for (AttributeBean.AttributeItem item : attrs) {
            if (item == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item.id);
        }
        return sb.toString();
    }

    private static <T> List<T> copyOf(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    private List<SuperfanCategoryBean> getOfferedCats() {
        if (mSuperFanBean.filterCats != null && !mSuperFanBean.filterCats.isEmpty()) {
            return mSuperFanBean.filterCats;
        }
        return mSuperFanBean.cats;
    }

    // ---------------------------------------------------------------- events

    private void postList(int groupId, List<Object> list) {
        int key = EventDataCenter.getInstance().getKey();
        SuperFanFragmentEventData data = new SuperFanFragmentEventData();
        data.setGroupId(groupId);
        data.setList(list);
        EventDataCenter.getInstance().addData(key, data);
        SuperFanFragmentEvent event = newEvent(EVENT_LIST_DATA);
        event.key = key;
        EventBusManager.getInstance().post(event);
    }

    private void postShade(boolean visible) {
        SuperFanFragmentEvent event = newEvent(EVENT_SHADE);
        event.shadeViewVisible = visible;
        EventBusManager.getInstance().post(event);
    }

    private void postFilterApplied() {
        SuperFanFragmentEvent event = newEvent(EVENT_FILTER_APPLIED);
        event.isFilter = true;
        event.floatVisible = mFloatView != null && mFloatView.getVisibility() == View.VISIBLE;
        event.distance = 0;
        EventBusManager.getInstance().post(event);
    }

    private SuperFanFragmentEvent newEvent(int type) {
        SuperFanFragmentEvent event = new SuperFanFragmentEvent();
        event.posterHashCode = mSuperFanBean.hashCode();
        event.type = type;
        return event;
    }

    // ---------------------------------------------------------------- pop

    /**
     * Shows the filter pop below the float tab view when it is on screen, else below the tab
     * header. A second call while the pop is shown closes it.
     */
    public void showPop(View tabHeaderView, SuperFanTabView floatView) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        List<SuperfanCategoryBean> offeredCats = getOfferedCats();
        boolean hasCats = offeredCats != null && !offeredCats.isEmpty();
        boolean hasAttrs = mSuperFanBean.attributes != null && !mSuperFanBean.attributes.isEmpty();
        if (!hasCats && !hasAttrs) {
            return;
        }
        mFloatView = floatView;
        View anchor = (floatView != null && floatView.getVisibility() == View.VISIBLE
                && floatView.getWindowToken() != null) ? floatView : tabHeaderView;
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        int groupId = mSuperFanBean.currentGroupId;
        mDraftCats.clear();
        mDraftAttrs.clear();
        List<SuperfanCategoryBean> okCats = mSuperFanBean.selectedMapOk.get(groupId);
        if (okCats != null) {
            mDraftCats.addAll(okCats);
        }
        List<AttributeBean.AttributeItem> okAttrs = mSuperFanBean.selectedAttrMapOk.get(groupId);
        if (okAttrs != null) {
            mDraftAttrs.addAll(okAttrs);
        }

        Rect frame = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int height = frame.bottom - (location[1] + anchor.getHeight());
        if (height <= 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        View content = buildContent(offeredCats, hasCats);
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFloatView != null) {
                    mFloatView.setFilterIcon(false);
                }
                postShade(false);
                mPopupWindow = null;
            }
        });
        mPopupWindow.showAsDropDown(anchor);
        if (floatView != null) {
            floatView.setFilterIcon(true);
        }
        postShade(true);
        UserActLogCenter.onEvent(mActivity, "sf_filter_show", "gid=" + groupId);
    }

    private View buildContent(final List<SuperfanCategoryBean> offeredCats, boolean hasCats) {
        final Context context = mActivity;
        int padding = dp(12);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);

        ScrollView scrollView = new ScrollView(context);
        final LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, padding, padding, padding);
        scrollView.addView(body, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final CatAdapter catAdapter = hasCats ? new CatAdapter(offeredCats) : null;
        if (hasCats) {
            TextView title = new TextView(context);
            title.setText("分类");
            title.setTextColor(0xFF333333);
            title.setPadding(0, 0, 0, padding / 2);
            body.addView(title);
            GridView gridView = new GridView(context);
            gridView.setNumColumns(CAT_COLUMNS);
            gridView.setHorizontalSpacing(dp(8));
            gridView.setVerticalSpacing(dp(8));
            gridView.setAdapter(catAdapter);
            // A grid inside a scroll view measures one row only, so its height is set from the
            // row count.
            int rows = (offeredCats.size() + CAT_COLUMNS - 1) / CAT_COLUMNS;
            body.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    rows * dp(36) + (rows - 1) * dp(8)));
        }

        final List<SuperPopAttributeView> attrViews = new ArrayList<>();
        if (mSuperFanBean.attributes != null) {
            for (AttributeBean attributeBean : mSuperFanBean.attributes) {
                if (attributeBean == null || attributeBean.getItems() == null
                        || attributeBean.getItems().isEmpty()) {
                    continue;
                }
                SuperPopAttributeView attrView = new SuperPopAttributeView(context, attributeBean, mDraftAttrs);
                attrView.setOrientation(LinearLayout.VERTICAL);
                attrView.setOnAttrSelectedListener(new SuperPopAttrItemView.OnAttrSelectedListener() {
                    @Override
                    public void onSelected(AttributeBean.AttributeItem item) {
                        if (item != null && indexOfAttr(item) < 0) {
                            mDraftAttrs.add(item);
                        }
                    }

                    @Override
                    public void onUnSelected(AttributeBean.AttributeItem item) {
                        int index = item == null ? -1 : indexOfAttr(item);
                        if (index >= 0) {
                            mDraftAttrs.remove(index);
                        }
                    }
                });
                int rows = (attributeBean.getItems().size() + CAT_COLUMNS - 1) / CAT_COLUMNS;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(28) + rows * dp(44));
                lp.topMargin = padding;
                body.addView(attrView, lp);
                attrViews.add(attrView);
            }
        }
        panel.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView reset = newButton(context, "重置", 0xFF333333, 0xFFF5F5F5);
        TextView confirm = newButton(context, "确定", Color.WHITE, 0xFFFF3D56);
        buttons.addView(reset, new LinearLayout.LayoutParams(0, dp(44), 1f));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, dp(44), 1f));
        panel.addView(buttons);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDraftCats.clear();
                mDraftAttrs.clear();
                if (catAdapter != null) {
                    catAdapter.notifyDataSetChanged();
                }
                for (SuperPopAttributeView attrView : attrViews) {
                    attrView.notifyDataSetChanges(mDraftAttrs);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDraft();
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        // The panel takes what it needs up to the pop height; the dimmed rest closes the pop.
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View shade = new View(context);
        shade.setBackgroundColor(0x80000000);
        shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        root.addView(shade, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /**
     * Makes the draft the confirmed filter of the current group and refreshes its list: the
     * filtered list is fetched when something is chosen, the plain list is sent back otherwise.
     */
    private void applyDraft() {
        int groupId = mSuperFanBean.currentGroupId;
        List<SuperfanCategoryBean> okCats = mSuperFanBean.selectedMapOk.get(groupId);
        if (okCats == null) {
            okCats = new ArrayList<>();
            mSuperFanBean.selectedMapOk.put(groupId, okCats);
        }
        okCats.clear();
        okCats.addAll(mDraftCats);
        List<AttributeBean.AttributeItem> okAttrs = mSuperFanBean.selectedAttrMapOk.get(groupId);
        if (okAttrs == null) {
            okAttrs = new ArrayList<>();
            mSuperFanBean.selectedAttrMapOk.put(groupId, okAttrs);
        }
        okAttrs.clear();
        okAttrs.addAll(mDraftAttrs);

        boolean filtered = !okCats.isEmpty() || !okAttrs.isEmpty();
        mSuperFanBean.hasFilterMap.put(groupId, filtered);
        UserActLogCenter.onEvent(mActivity, "sf_filter_confirm",
                "gid=" + groupId + "&cids=" + joinCatIds(okCats) + "&attrs=" + joinAttrIds(okAttrs));
        postFilterApplied();
        if (filtered) {
            SuperFanLimitGroup group = findGroup(groupId);
            if (group != null) {
                updateFilterProducts(group);
            }
        } else {
            mRequestSeq.put(groupId, mRequestSeq.get(groupId, 0) + 1);
            mSuperFanBean.mListMaps.remove(groupId + FILTER_GROUP_OFFSET);
            postList(groupId, mSuperFanBean.mListMaps.get(groupId));
        }
    }

    private SuperFanLimitGroup findGroup(int groupId) {
        if (mSuperFanBean.currentGroup != null && mSuperFanBean.currentGroup.getId() == groupId) {
            return mSuperFanBean.currentGroup;
        }
        if (mSuperFanBean.groups != null) {
            for (SuperFanLimitGroup group : mSuperFanBean.groups) {
                if (group != null && group.getId() == groupId) {
                    return group;
                }
            }
        }
        return null;
    }

    private int indexOfAttr(AttributeBean.AttributeItem item) {
        for (int i = 0; i < mDraftAttrs.size(); i++) {
            if (mDraftAttrs.get(i).id == item.id) {
                return i;
            }
        }
        return -1;
    }

    private TextView newButton(Context context, String text, int textColor, int bgColor) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(textColor);
        button.setBackgroundColor(bgColor);
        return button;
    }

    private int dp(int value) {
        return Math.round(value * mActivity.getResources().getDisplayMetrics().density);
    }

    /** The category grid: one {@link SuperPopItemView} per offered category, ticked from the draft. */
    private class CatAdapter extends BaseAdapter {

        private final List<SuperfanCategoryBean> mCats;

        CatAdapter(List<SuperfanCategoryBean> cats) {
            mCats = cats;
        }

        @Override
        public int getCount() {
            return mCats.size();
        }

        @Override
        public Object getItem(int position) {
            return mCats.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SuperPopItemView view = convertView instanceof SuperPopItemView
                    ? (SuperPopItemView) convertView : new SuperPopItemView(parent.getContext());
            SuperfanCategoryBean cat = mCats.get(position);
            view.updateView(cat, mDraftCats.contains(cat));
            view.setOnCatSelectedListener(new SuperPopItemView.OnCatSelectedListener() {
                @Override
                public void onSelected(SuperfanCategoryBean selected) {
                    if (selected != null && !mDraftCats.contains(selected)) {
                        mDraftCats.add(selected);
                    }
                }

                @Override
                public void onUnSelected(SuperfanCategoryBean unselected) {
                    mDraftCats.remove(unselected);
                }
            });
            return view;
        }
    }
}
