package com.velrono.android.basicarc.model.bean.custom;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.AttributeBean;
import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperFanLimitGroup;
import com.velrono.android.basicarc.model.bean.SuperSubGroupInfo;
import com.velrono.android.basicarc.model.bean.SuperfanCategoryBean;
import com.velrono.android.basicarc.model.bean.SuperfanLimitedBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanShareBean;
import com.velrono.android.basicarc.ui.adapter.SuperFanAdapter;
import com.velrono.android.module.superfan.model.bean.SfListViewScrollRecordBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of the brand sale list page: its product groups and the lists of each group (the
 * plain list under the group id, the filtered one under id + 1000), the partial products still to
 * be completed, the filters, the ads, the scroll positions and browse depths.
 */
public class SuperFanBean {

    /** How many partial products are completed with one request. */
    public static final int COUNT_PER_GROUP = 20;

    public static boolean hasShownFilterTip;
    /** When the list was last loaded (s). */
    public static long lastTimeUpdate;

    public SuperFanAdapter mAdapter;
    public SuperfanLimitedBean localLimitedBean;
    public List<SuperFanLimitGroup> groups;
    public SuperFanLimitGroup currentGroup;
    public int currentGroupId;
    public int showType;
    public ProductStyle productStyle;
    public Map<String, SuperfanShareBean> shareMap;
    public boolean isCache;
    public boolean isCacheData;
    public boolean hasInit;
    public boolean mIsBottomBarHidden;
    public int headerOffset;
    public int floatHeight;
    public int floatHeight2;

    public final SparseArray<List<Object>> mListMaps = new SparseArray<>();
    public final SparseBooleanArray hasFilterMap = new SparseBooleanArray();
    public final List<Object> mLimitedProducts = new ArrayList<>();
    public final List<SuperfanProductBean> mPartialCompleteProducts = new ArrayList<>();
    public final SparseArray<List<SuperfanProductBean>> productPartialMap = new SparseArray<>();
    public final SparseArray<List<List<SuperfanProductBean>>> productPartialGroupMap = new SparseArray<>();
    public final Map<String, Boolean> partialTaskRunningMap = new HashMap<>();
    public final SparseArray<List<SuperSubGroupInfo>> proGroupMap = new SparseArray<>();
    public final SparseArray<List<Advertisement>> adsMap = new SparseArray<>();
    public final SparseIntArray firstVisibleItemMap = new SparseIntArray();
    public final SparseArray<SfListViewScrollRecordBean> localFirstVisibleItemMap = new SparseArray<>();

    public List<SuperfanCategoryBean> cats;
    public List<SuperfanCategoryBean> filterCats;
    public List<AttributeBean> attributes;
    public List<AttributeBean.AttributeItem> attributeItems;
    public final SparseArray<List<SuperfanCategoryBean>> selectedMapOk = new SparseArray<>();
    public final SparseArray<List<AttributeBean.AttributeItem>> selectedAttrMapOk = new SparseArray<>();

    private final SparseArray<Integer> mBrowserDepth = new SparseArray<>();

    /**
     * The deepest position browsed in each group.
     */
    public SparseArray<Integer> getBrowserDepth() {
        return mBrowserDepth;
    }
}
