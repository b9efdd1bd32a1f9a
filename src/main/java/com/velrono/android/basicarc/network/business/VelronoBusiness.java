package com.velrono.android.basicarc.network.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrono.android.basicarc.db.AreasDao;
import com.velrono.android.basicarc.db.HistoryDao;
import com.velrono.android.basicarc.db.ShopIdDao;
import com.velrono.android.basicarc.model.bean.ActivateExpireFundResult;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.velrono.android.basicarc.model.bean.SplashBean;
import com.velrono.android.basicarc.model.bean.SuperFanBrandRemindBean;
import com.velrono.android.basicarc.model.bean.SuperFanKeyWordRemindBean;
import com.velrono.android.basicarc.model.bean.SuperFanProductRemindDetailBean;
import com.velrono.android.basicarc.model.bean.SuperfanClockBean;
import com.velrono.android.basicarc.model.bean.SuperfanLimitedBean;
import com.velrono.android.basicarc.model.bean.SuperfanRemindInfoBean;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanCommonParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanRemindDetailParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanRemindInfoParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanSubscribeParam;
import com.velrono.android.basicarc.network.requestParam.LoginParam;
import com.velrono.android.basicarc.network.requestParam.ReFundExpireAccountParam;
import com.velrono.android.basicarc.network.requestParam.SuperfanQcodeUseParam;
import com.velrono.android.basicarc.ui.activity.FilterActivity;
import com.velrono.android.module.resource.model.provider.requestparam.GetResourceParam;
import com.velrono.android.module.superfan.ui.fragment.SuperfanFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The business layer over the API and the local store: forwards requests to {@link VelronoApi},
 * keeps shops, areas, super-fan searches and splash data locally and parses the bundled rules.
 */
public class VelronoBusiness {

    /** The source id of super-fan searches in the history table. */
    static final String SF_SEARCH_SOURCE_ID = "sf";
    private static final String KEY_SPLASH_LIST = "splash_list";
    private static final Gson GSON = new Gson();

    private static VelronoBusiness sInstance;

    private final Context mContext;
    private final VelronoApi mApi;
    private final Map<Integer, Map<String, List<String>>> mRegexCache = new HashMap<>();

    private VelronoBusiness(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mApi = VelronoApi.getInstance(mContext);
    }

    public static synchronized VelronoBusiness getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VelronoBusiness(context);
        }
        return sInstance;
    }

    // ---- requests ----

    public UserOAuthData login(LoginParam param) throws HttpException {
        return mApi.login(param);
    }

    public String getResourceData2(GetResourceParam param) throws HttpException {
        return mApi.getResourcesData2(param);
    }

    public NewsInfoBean getSuperInfoBean(AbstractRequestParams param) throws HttpException {
        return mApi.getSuperInfo(param);
    }

    public boolean useSfQcode(SuperfanQcodeUseParam param) throws HttpException {
        return mApi.useSfQcode(param);
    }

    public ActivateExpireFundResult reFundExpireAccount(ReFundExpireAccountParam param) throws HttpException {
        return mApi.reFundExpireAccount(param);
    }

    public SuperfanRemindInfoBean getSuperfanRemindInfo(GetSuperfanRemindInfoParam param) throws HttpException {
        return mApi.getSuperfanRemindInfo(param);
    }

    public SuperFanBrandRemindBean getSuperfanBrandRemindDetail(GetSuperfanRemindDetailParam param) throws HttpException {
        return mApi.getSuperfanBrandRemindDetail(param);
    }

    public SuperFanKeyWordRemindBean getSuperfanKeyWordRemindDetail(GetSuperfanRemindDetailParam param)
            throws HttpException {
        return mApi.getSuperfanKeyWordRemindDetail(param);
    }

    public SuperFanProductRemindDetailBean getSuperfanProductRemindDetail(GetSuperfanRemindDetailParam param)
            throws HttpException {
        return mApi.getSuperfanProductRemindDetail(param);
    }

    public SuperfanClockBean getSuperfanSubscribeProduct(GetSuperfanSubscribeParam param) throws HttpException {
        return mApi.getSuperfanSubscribeProduct(param);
    }

    public boolean notifySuperfanSubscribeBrandAndKey(GetSuperfanSubscribeParam param) throws HttpException {
        return mApi.notifySuperfanSubscribeBrandAndKey(param);
    }

    public boolean notifySuperfanUnSubscribe(GetSuperfanSubscribeParam param) throws HttpException {
        return mApi.notifySuperfanUnSubscribe(param);
    }

    /**
     * The limited products. When the param asks for the local copy first, the copy kept from the
     * last load is handed to its callback before the request is made.
     */
    public SuperfanLimitedBean getSuperfanLimited(GetSuperfanCommonParam param) throws HttpException {
        AbstractRequestParams.CallBack callBack = param.getCallBack();
        SuperfanLimitedBean local = SuperfanFragment.LIMITED_DATA;
        if (param.isPreLocal() && callBack != null && local != null) {
            callBack.showCache(SuperfanLimitedBean.cloneLimitedData(local));
        }
        return mApi.getSuperfanLimitedPb(param);
    }

    // ---- bundled rules ----

    /**
     * Parses a bundled rule file ({"name": ["regex", ...], ...}) into its rule lists; the result
     * of each file type is kept. Null when the text is not such a file.
     */
    public synchronized Map<String, List<String>> preferRegexs(String raw, int type) {
        Map<String, List<String>> cached = mRegexCache.get(type);
        if (cached != null) {
            return cached;
        }
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(raw);
            Map<String, List<String>> rules = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray arr = json.optJSONArray(key);
                List<String> list = new ArrayList<>();
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        String r = arr.optString(i);
                        if (!TextUtils.isEmpty(r)) {
                            list.add(r);
                        }
                    }
                } else if (!TextUtils.isEmpty(json.optString(key))) {
                    list.add(json.optString(key));
                }
                rules.put(key, list);
            }
            mRegexCache.put(type, rules);
            return rules;
        } catch (JSONException e) {
            return null;
        }
    }

    // ---- shops ----

    public ShopUnionBean getShopById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        List<ShopUnionBean> list = new ShopIdDao(mContext).query("sid = ?", new String[]{id}, null);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public void updateId(ShopUnionBean bean) {
        if (bean == null || bean.getId() == null) {
            return;
        }
        ShopIdDao dao = new ShopIdDao(mContext);
        if (dao.update(bean, "sid = ?", new String[]{bean.getId()}) <= 0) {
            dao.insert(bean);
        }
    }

    /** The shops that support the union, in their union order. */
    public List<ShopUnionBean> getAllSupportUnionShopsAsc() {
        return new ShopIdDao(mContext).query("is_supprot_union = ?", new String[]{"1"}, "union_order ASC");
    }

    // ---- areas ----

    /** Replaces the stored areas. */
    public void saveTaobaoArea(List<FilterActivity.Node> areas) {
        if (areas == null) {
            return;
        }
        AreasDao dao = new AreasDao(mContext);
        dao.delete(null, null);
        for (FilterActivity.Node node : areas) {
            dao.insert(node);
        }
    }

    /** The stored areas, the ones the user chose before (by name) first. */
    public List<FilterActivity.Node> getTaobaoArea(List<String> chosen) {
        List<FilterActivity.Node> all = new AreasDao(mContext).query(null, null, null);
        if (all == null || chosen == null || chosen.isEmpty()) {
            return all;
        }
        List<FilterActivity.Node> first = new ArrayList<>();
        List<FilterActivity.Node> rest = new ArrayList<>();
        for (FilterActivity.Node node : all) {
            if (node.title != null && chosen.contains(node.title)) {
                first.add(node);
            } else {
                rest.add(node);
            }
        }
        first.addAll(rest);
        return first;
    }

    // ---- super-fan search history ----

    public void addSfSearchWordToDb(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        HistoryDao dao = new HistoryDao(mContext);
        dao.delete("keyword = ? AND source_id = ?", new String[]{word, SF_SEARCH_SOURCE_ID});
        SearchResultBean bean = new SearchResultBean();
        bean.setContent(word);
        bean.setSourceId(SF_SEARCH_SOURCE_ID);
        dao.insert(bean);
    }

    /** The super-fan searches, newest first. */
    public List<SearchResultBean> getSfSearchHistory() {
        return new HistoryDao(mContext).query("source_id = ?", new String[]{SF_SEARCH_SOURCE_ID}, "updated DESC");
    }

    public void clearSfSearchWords() {
        new HistoryDao(mContext).delete("source_id = ?", new String[]{SF_SEARCH_SOURCE_ID});
    }

    // ---- splash data, kept as a JSON list ----

    public synchronized List<SplashBean> getSplashList() {
        String json = VelronoPerference.getString(mContext, KEY_SPLASH_LIST, null);
        List<SplashBean> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = GSON.fromJson(json, new TypeToken<List<SplashBean>>() {
                }.getType());
            } catch (RuntimeException ignore) {
            }
        }
        return list == null ? new ArrayList<SplashBean>() : list;
    }

    public synchronized void addSplashData(SplashBean bean) {
        if (bean == null) {
            return;
        }
        List<SplashBean> list = getSplashList();
        list.add(bean);
        VelronoPerference.saveString(mContext, KEY_SPLASH_LIST, GSON.toJson(list));
    }

    public synchronized void deleteSplashData(String id) {
        List<SplashBean> list = getSplashList();
        Iterator<SplashBean> it = list.iterator();
        while (it.hasNext()) {
            SplashBean b = it.next();
            if (b != null && id != null && id.equals(b.getId())) {
                it.remove();
            }
        }
        VelronoPerference.saveString(mContext, KEY_SPLASH_LIST, GSON.toJson(list));
    }

    public synchronized void clearSplashDb() {
        VelronoPerference.remove(mContext, KEY_SPLASH_LIST);
    }
}
