/*
 * Keeps an in-memory record of the brands, keywords and products the user has subscribed to, and
 * runs the network tasks that read and change those subscriptions. Three static string lists hold
 * the ids and keywords. ObtainInfoTask replaces those lists wholesale from a server snapshot,
 * while the subscribe and unsubscribe tasks add or remove single entries after the server reports
 * success. Callers check membership through the query methods or through the bean-based helpers in
 * VelronoSubscribe. Each request method guards a task field, so a new request is dropped while the
 * task already in that field is running. Adding or removing a product also posts an Intent on the
 * event bus that carries the product id.
 */
package com.velrono.android.basicarc.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.AbstractController.IAdapter;
import com.velrono.android.basicarc.model.bean.SuperFanBrandRemindBean;
import com.velrono.android.basicarc.model.bean.SuperFanBrandRemindBean.BrandRemindInfo;
import com.velrono.android.basicarc.model.bean.SuperFanKeyWordRemindBean;
import com.velrono.android.basicarc.model.bean.SuperFanKeyWordRemindBean.KeyWordRemindInfo;
import com.velrono.android.basicarc.model.bean.SuperFanProductInfoRemindBean;
import com.velrono.android.basicarc.model.bean.SuperFanProductInfoRemindBean.ProductRemindInfo;
import com.velrono.android.basicarc.model.bean.SuperfanBrandDetailBean;
import com.velrono.android.basicarc.model.bean.SuperfanClockBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanRemindInfoBean;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanRemindDetailParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanRemindInfoParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanSubscribeParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.superfan.ui.fragment.SuperfanProductRemindFragment.RemindType;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Lazily created singleton. All subscription state lives in the static lists, so every caller sees
 * the same lists however it reached the instance; mCurrentCount and the task fields are per
 * instance.
 */
public final class SubscribeManager {
    /**
     * Set by the first createInstance call. The Context passed on that call is the one every task
     * built by this manager receives.
     */
    private static SubscribeManager SUBSCIRBE_MANAGER = null;

    /**
     * Action and extra key of the Intent that notifyProductUpdated posts. Receivers on the event
     * bus read the product id under SUBSCRIBE_PRODUCT_ID.
     */
    public static final String SUBSCRIBE_NOTIFICATION_ACTION = "subscribe_notification_action";
    public static final String SUBSCRIBE_PRODUCT_ID = "subscribe_product_id";

    /**
     * The lists are static, so they belong to the class rather than to the instance. LinkedList
     * allows duplicates, so the add methods check contains first to keep each entry once; every
     * lookup is a linear scan with String equality.
     */
    private static final List<String> BRAND_REMIND_INFO_LIST = new LinkedList<>();
    private static final List<String> KEY_WORD_REMIND_INFO_LIST = new LinkedList<>();
    private static final List<String> PRODUCT_REMIND_INFO_LIST = new LinkedList<>();

    /**
     * One field per family of request. Several request methods reuse the same field, so a running
     * task started by one of them also blocks the others that share it.
     */
    private ObtainInfoTask mObtainInfoTask = null;
    private ObtainBrandDetailTask mObtainBrandInfoTask = null;
    private ObtainKeyWordDetailTask mObtainKeyWordInfoTask = null;
    private NotifySubscribeProductTask mSubscribeProductTask = null;
    private NotifyUnConcernTask mUnConcernTask = null;
    private NotifySubscribeBrandAndKeyTask mSubscribeBrandAndKeyTask = null;

    // initCount 时记录的商品订阅数量,供 isAdded 比较
    private int mCurrentCount = 0;

    /**
     * Kept for the singleton's lifetime and handed to every task the request methods create.
     */
    private Context mContext;

    /**
     * Double-checked creation. Only the first call builds the instance; later calls return without
     * effect, whatever context they pass.
     */
    public static void createInstance(Context context) {
        if (SUBSCIRBE_MANAGER == null) {
            synchronized (SubscribeManager.class) {
                if (SUBSCIRBE_MANAGER == null) {
                    SUBSCIRBE_MANAGER = new SubscribeManager(context);
                }
            }
        }
    }

    /**
     * Falls back to the application object so static callers such as VelronoSubscribe never need a
     * prior createInstance.
     */
    public static SubscribeManager getInstance() {
        if (SUBSCIRBE_MANAGER == null) {
            createInstance(VelronoApplication.instance);
        }
        return SUBSCIRBE_MANAGER;
    }

    /**
     * Private, so createInstance and getInstance are the only ways to obtain the manager.
     */
    private SubscribeManager(Context context) {
        mContext = context;
    }

    /**
     * Replaces the brand list with the ids from a server snapshot. A null or empty input returns
     * before clearing, so the old entries stay. Null items and items with an empty id are skipped:
     * three items with one empty id leave two entries. Duplicates in the input are all kept,
     * because this path does not check contains.
     */
    public void initBrandRemindInfo(final List<BrandRemindInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        clearBrandId();
        BrandRemindInfo info;
        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            if (info == null || TextUtils.isEmpty(info.id)) {
                continue;
            }
            BRAND_REMIND_INFO_LIST.add(info.id);
        }
    }

    /**
     * Same rules as initBrandRemindInfo, but the entries are the keyword text in info.key rather
     * than an id.
     */
    public void initKeyWordRemindInfo(final List<KeyWordRemindInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        clearKeyWord();
        KeyWordRemindInfo info;
        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            if (info == null || TextUtils.isEmpty(info.key)) {
                continue;
            }
            KEY_WORD_REMIND_INFO_LIST.add(info.key);
        }
    }

    /**
     * Same rules as initBrandRemindInfo for product ids. Unlike addProductId, filling the list
     * here posts no product event.
     */
    public void initProductRemindInfo(final List<ProductRemindInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        clearProductWord();
        ProductRemindInfo info;
        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            if (info == null || TextUtils.isEmpty(info.id)) {
                continue;
            }
            PRODUCT_REMIND_INFO_LIST.add(info.id);
        }
    }

    /**
     * The size check is only a shortcut, since contains already returns false on an empty list.
     * Matching is exact String equality, so case and spacing must match what the server sent.
     */
    public boolean queryKeyWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        if (KEY_WORD_REMIND_INFO_LIST.size() == 0) {
            return false;
        }
        return KEY_WORD_REMIND_INFO_LIST.contains(word);
    }

    /**
     * Exact-match lookup in the brand list. It returns false for an empty id before scanning.
     */
    public boolean queryBrandId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (BRAND_REMIND_INFO_LIST.size() == 0) {
            return false;
        }
        return BRAND_REMIND_INFO_LIST.contains(id);
    }

    /**
     * Exact-match lookup in the product list, with the same empty-id and empty-list shortcuts as
     * queryKeyWord.
     */
    public boolean queryProductId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (PRODUCT_REMIND_INFO_LIST.size() == 0) {
            return false;
        }
        return PRODUCT_REMIND_INFO_LIST.contains(id);
    }

    /**
     * Returns true only when the id was new and was appended. An empty or already present id
     * returns false and leaves the list unchanged.
     */
    public boolean addBrandId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (BRAND_REMIND_INFO_LIST.contains(id)) {
            return false;
        }
        return BRAND_REMIND_INFO_LIST.add(id);
    }

    /**
     * Same contract as addBrandId. NotifySubscribeBrandAndKeyTask relies on it to ignore a null or
     * repeated keyword after a brand subscription.
     */
    public boolean addKeyWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        if (KEY_WORD_REMIND_INFO_LIST.contains(word)) {
            return false;
        }
        return KEY_WORD_REMIND_INFO_LIST.add(word);
    }

    /**
     * Unlike the brand and keyword adds, this posts a product event. The post happens before the
     * id is appended, and only for a new, non-empty id.
     */
    public boolean addProductId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (PRODUCT_REMIND_INFO_LIST.contains(id)) {
            return false;
        }
        notifyProductUpdated(id);
        return PRODUCT_REMIND_INFO_LIST.add(id);
    }
    
    /**
     * Builds an Intent with SUBSCRIBE_NOTIFICATION_ACTION and the id as an extra, then posts it
     * through EventBusManager rather than as a system broadcast. Only event-bus subscribers see
     * it.
     */
    private void notifyProductUpdated(String id) {
        Intent intent = new Intent(SUBSCRIBE_NOTIFICATION_ACTION);
        intent.putExtra(SUBSCRIBE_PRODUCT_ID, id);
        EventBusManager.getInstance().post(intent);
    }

    /**
     * Removes the first equal entry. It returns false for an empty id, for an empty list, or when
     * the id is not present.
     */
    public boolean removeBrandId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (BRAND_REMIND_INFO_LIST.size() == 0) {
            return false;
        }
        return BRAND_REMIND_INFO_LIST.remove(id);
    }

    /**
     * Same contract as removeBrandId, applied to the keyword list.
     */
    public boolean removeKeyWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        if (KEY_WORD_REMIND_INFO_LIST.size() == 0) {
            return false;
        }
        return KEY_WORD_REMIND_INFO_LIST.remove(word);
    }

    /**
     * The product event is posted whenever the id and the list are both non-empty. The post comes
     * before the removal, and it happens whether or not the id is in the list.
     */
    public boolean removeProductId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (PRODUCT_REMIND_INFO_LIST.size() == 0) {
            return false;
        }
        notifyProductUpdated(id);
        return PRODUCT_REMIND_INFO_LIST.remove(id);
    }

    /**
     * Empties the brand list. initBrandRemindInfo calls it before refilling.
     */
    public void clearBrandId() {
        if (BRAND_REMIND_INFO_LIST.size() == 0) {
            return;
        }
        BRAND_REMIND_INFO_LIST.clear();
    }

    public void clearKeyWord() {
        if (KEY_WORD_REMIND_INFO_LIST.size() == 0) {
            return;
        }
        KEY_WORD_REMIND_INFO_LIST.clear();
    }

    /**
     * Records the current product count for isAdded. Example: initCount with three product ids,
     * then one new addProductId makes the list four, and isAdded returns true.
     */
    public void initCount() {
        mCurrentCount = PRODUCT_REMIND_INFO_LIST.size();
    }

    /**
     * Compares only counts. If one id was removed and another added since initCount, the size is
     * unchanged and this returns false; it never says which id was added.
     */
    public boolean isAdded() {
        if (PRODUCT_REMIND_INFO_LIST.size() > mCurrentCount) {
            return true;
        }
        return false;
    }

    /**
     * Empties the product list without posting any product event.
     */
    public void clearProductWord() {
        if (PRODUCT_REMIND_INFO_LIST.size() == 0) {
            return;
        }
        PRODUCT_REMIND_INFO_LIST.clear();
    }

    /**
     * Keyword subscription. It shares mSubscribeBrandAndKeyTask with the brand paths, so while any
     * of them is running this call returns without sending a request and without calling the
     * listener.
     */
    public void requestConcernKeyWord(final String userId, final String time, final String keyWord,
            final OnConcernUIRefrshListener listener) {
        if (mSubscribeBrandAndKeyTask != null && mSubscribeBrandAndKeyTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // Putting the RemindType before time selects the constructor that stores the last string
        // as keyWord.
        mSubscribeBrandAndKeyTask = new NotifySubscribeBrandAndKeyTask(mContext, userId,
                RemindType.KEYWORD, time, keyWord, listener);
        mSubscribeBrandAndKeyTask.execute2();
    }

    /**
     * Product subscription, guarded by its own task field. The adapter receives the start, end,
     * error and success callbacks of the task.
     */
    public void requestConcernProduct(final String userId, final String time,
            final String groupTime, final String productId, final String brandId,
            final IAdapter<SuperfanClockBean> adapter) {
        if (mSubscribeProductTask != null && mSubscribeProductTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // The no-listener form is not used here, so the adapter, when given, sees every stage of
        // the request.
        mSubscribeProductTask = new NotifySubscribeProductTask(mContext, userId, RemindType.PRODUCT,
                time, groupTime, productId, brandId, adapter);
        mSubscribeProductTask.execute2();
    }

    /**
     * Shares mUnConcernTask with every unsubscribe path, so only one unsubscribe request of any
     * kind runs at a time.
     */
    public void requestUnConcernKeyWord(final String userId, final String time, final String keyWord,
            final OnUnConcernUIRefrshListener listener) {
        if (mUnConcernTask != null && mUnConcernTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        mUnConcernTask = new NotifyUnConcernTask(mContext, userId, RemindType.KEYWORD, time,
                keyWord, listener);
        mUnConcernTask.execute2();
    }

    public void requestUnConcernProduct(Context context, String userId, String time, String groupTime,
            String productId, String brandId, OnUnConcernUIRefrshListener listener) {
        if (mUnConcernTask != null && mUnConcernTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // keyWord stays null here, so the request carries the group time, product id and brand id.
        // On success removeProductId also posts the product event.
        mUnConcernTask = new NotifyUnConcernTask(mContext, userId, RemindType.PRODUCT, time,
                groupTime, productId, brandId, listener);
        mUnConcernTask.execute2();
    }

    /**
     * Brand subscription on the shared brand-and-keyword task field.
     */
    public void requestConcernBrand(final String userId, final String time, final String brandId,
            final OnConcernUIRefrshListener listener) {
        if (mSubscribeBrandAndKeyTask != null && mSubscribeBrandAndKeyTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // Here the RemindType comes after brandId, which selects the constructor that stores the
        // string as brandId rather than keyWord.
        mSubscribeBrandAndKeyTask = new NotifySubscribeBrandAndKeyTask(mContext, userId , time, brandId,
                RemindType.BRAND, listener);
        mSubscribeBrandAndKeyTask.execute2();
    }
    
    /**
     * Sends an upcoming-brand subscription as a keyword request. The brand name travels as keyWord
     * and brandId is set to "0", the marker onSuccess checks, so the name is recorded only in the
     * keyword list.
     */
    public void requestConcernBrandUpcoming(final String userId, final String time, final String brandName,final OnConcernUIRefrshListener listener){
        if (mSubscribeBrandAndKeyTask != null && mSubscribeBrandAndKeyTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        mSubscribeBrandAndKeyTask = new NotifySubscribeBrandAndKeyTask(mContext, userId, RemindType.KEYWORD, time,
        		brandName,"0", listener);
        mSubscribeBrandAndKeyTask.execute2();
    }

    /**
     * Brand unsubscribe. As on the subscribe side, the position of the RemindType argument makes
     * the string a brandId.
     */
    public void requestUnConcernBrand(final String userId, final String time, final String brandId,
            final OnUnConcernUIRefrshListener listener) {
        if (mUnConcernTask != null && mUnConcernTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        mUnConcernTask = new NotifyUnConcernTask(mContext, userId, time, brandId,
                RemindType.BRAND, listener);
        mUnConcernTask.execute2();
    }
    
    /**
     * Unsubscribe counterpart of requestConcernBrandUpcoming. It sends the brand name as keyWord
     * and uses the same "0" brandId marker.
     */
    public void requestUnConcernBrandUpcoming(final String userId, final String time, final String brandName,final OnUnConcernUIRefrshListener listener){
        if (mUnConcernTask != null && mUnConcernTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        mUnConcernTask = new NotifyUnConcernTask(mContext, userId, RemindType.KEYWORD, time,
        		brandName, "0", listener);
        mUnConcernTask.execute2();
    }    

    /**
     * All four update methods share mObtainInfoTask. For example, updateBrandInfo called while a
     * task from updateProductInfo is running is dropped without any request.
     */
    public void updateBrandInfo(final String userId) {
        if (mObtainInfoTask != null && mObtainInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // The key names the section of the snapshot to fetch. ObtainInfoTask's onSuccess rebuilds
        // whichever sections the response contains.
        mObtainInfoTask = new ObtainInfoTask(mContext, userId, "subBrand");
        mObtainInfoTask.execute2();
    }

    public void updateKeyWordInfo(final String userId) {
        if (mObtainInfoTask != null && mObtainInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // Requests only the keyword section, so on success only the keyword list can be rebuilt
        // unless the response carries more.
        mObtainInfoTask = new ObtainInfoTask(mContext, userId, "subKW");
        mObtainInfoTask.execute2();
    }

    public void updateProductInfo(final String userId) {
        if (mObtainInfoTask != null && mObtainInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // Requests only the product section of the snapshot.
        mObtainInfoTask = new ObtainInfoTask(mContext, userId, "subProduct");
        mObtainInfoTask.execute2();
    }

    public void updateInfo(final String userId) {
        if (mObtainInfoTask != null && mObtainInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // A null key makes ObtainInfoTask ask for all three sections in one request.
        mObtainInfoTask = new ObtainInfoTask(mContext, userId, null);
        mObtainInfoTask.execute2();
    }

    /**
     * Detail request with its own task field, so it can run alongside an info or subscribe task.
     */
    public void updateBrandDetail(final String userId) {
        if (mObtainBrandInfoTask != null
                && mObtainBrandInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        mObtainBrandInfoTask = new ObtainBrandDetailTask(mContext, userId);
        mObtainBrandInfoTask.execute2();
    }

    /**
     * Keyword detail request, guarded independently of the brand detail task.
     */
    public void updateKeyWordDetail(final String userId) {
        if (mObtainKeyWordInfoTask != null
                && mObtainKeyWordInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        mObtainKeyWordInfoTask = new ObtainKeyWordDetailTask(mContext, userId);
        mObtainKeyWordInfoTask.execute2();
    }

    /**
     * Static helpers that take beans, extract the id and forward it to the singleton's id methods.
     * Each returns false for a null bean or an empty id before reaching the singleton.
     */
    public static final class VelronoSubscribe {
        public static void initBrandRemindDetail(final List<BrandRemindInfo> list) {
        }

        public static void initKeyWordRemindDetail(final List<KeyWordRemindInfo> list) {
        }

        /**
         * The brand id is converted with String.valueOf so it can be matched against the string
         * ids stored in the brand list.
         */
        public static boolean queryBrand(SuperfanBrandDetailBean product) {
            if (product == null) {
                return false;
            }
            String brandId = String.valueOf(product.getBrandId());
            if (TextUtils.isEmpty(brandId)) {
                return false;
            }
            return getInstance().queryBrandId(brandId);
        }

        /**
         * Forwards the product id to queryProductId, so the answer reflects whatever the product
         * list holds at the moment of the call.
         */
        public static boolean queryProduct(SuperfanProductBean product) {
            if (product == null) {
                return false;
            }
            String productId = product.getProductId();
            if (TextUtils.isEmpty(productId)) {
                return false;
            }
            return getInstance().queryProductId(productId);
        }

        /**
         * Through addProductId, a new id also posts the product event.
         */
        public static boolean addProduct(SuperfanProductBean product) {
            if (product == null) {
                return false;
            }
            String productId = product.getProductId();
            if (TextUtils.isEmpty(productId)) {
                return false;
            }
            return getInstance().addProductId(productId);
        }

        /**
         * Converts the brand id the same way queryBrand does, so a removal matches the form a
         * query would find.
         */
        public static boolean removeBrand(SuperfanBrandDetailBean product) {
            if (product == null) {
                return false;
            }
            String brandId = String.valueOf(product.getBrandId());
            if (TextUtils.isEmpty(brandId)) {
                return false;
            }
            return getInstance().removeBrandId(brandId);
        }

        /**
         * Through removeProductId, the product event is posted even when the id was not in a
         * non-empty list.
         */
        public static boolean removeProduct(SuperfanProductBean product) {
            if (product == null) {
                return false;
            }
            String productId = product.getProductId();
            if (TextUtils.isEmpty(productId)) {
                return false;
            }
            return getInstance().removeProductId(productId);
        }
    }

    /**
     * Callback for subscribe requests. onAnyError gets either the code from the base task's error
     * path or 0 when the server answered false.
     */
    public interface OnConcernUIRefrshListener {
        public void onSuccess();

        public void onAnyError(int requestCode, String message);
    }

    /**
     * Callback for unsubscribe requests. It has the same two outcomes and the same 0 code for a
     * false server answer.
     */
    public interface OnUnConcernUIRefrshListener {
        public void onSuccess();

        public void onAnyError(int requestCode, String message);
    }

    /**
     * Fetches the subscription snapshot for a user and, on success, rebuilds each local list whose
     * section is in the response.
     */
    public static class ObtainInfoTask extends FLGenericTask<SuperfanRemindInfoBean> {
        private String userId;
        private String key;
        private Context context;

        public ObtainInfoTask(Context context, final String userId, final String key) {
            super(context);
            this.context = context;
            this.userId = userId;
            // An empty or null key falls back to the combined key, so one request covers products,
            // brands and keywords.
            if (TextUtils.isEmpty(key)) {
                this.key = "subProduct,subBrand,subKW";
            } else {
                this.key = key;
            }
        }

        @Override
        protected void onTaskBegin() {
        }

        /**
         * Builds the info request from the user id and the key. Failures surface as HttpException,
         * which the base task handles through its error hook.
         */
        @Override
        protected SuperfanRemindInfoBean getContent() throws HttpException {
            GetSuperfanRemindInfoParam param = new GetSuperfanRemindInfoParam(context);
            param.setUserId(userId);
            param.setKey(key);
            param.setApi("https://api.subscribe.example/app/v1/subInfo.htm");
            return VelronoBusiness.getInstance(context).getSuperfanRemindInfo(param);
        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected void onAnyError(int errorCode, String messae) {
        }

        /**
         * Each section is applied separately. A response with only a product section leaves the
         * brand and keyword lists as they were, and an empty section list also leaves its list
         * untouched because of the early return in the init methods.
         */
        @Override
        protected void onSuccess(SuperfanRemindInfoBean result) {
            if (result != null) {
                //产品商品
                SuperFanProductInfoRemindBean product = result.getProduct();
                if (product != null) {
                    getInstance().initProductRemindInfo(product.getProductInfoRemindList());
                }
                //品牌
                SuperFanBrandRemindBean bean = result.getBrand();
                if (bean != null) {
                    getInstance().initBrandRemindInfo(bean.getBrandRemindList());
                }
                //关键字
                SuperFanKeyWordRemindBean keyWordBean = result.getKeyWord();
                if (keyWordBean != null) {
                    getInstance().initKeyWordRemindInfo(keyWordBean.getKeyWordRemindList());
                }
            }
        }
    }

    /**
     * Fetches the brand subscription details for a user from the detail endpoint and hands the
     * list to VelronoSubscribe.
     */
    public static class ObtainBrandDetailTask extends FLGenericTask<SuperFanBrandRemindBean> {
        private String userId;
        /**
         * Fixed to the brand value of RemindType, so this task always asks the detail endpoint for
         * brands.
         */
        private String type = RemindType.BRAND.getValue();
        private Context context;

        public ObtainBrandDetailTask(Context context, final String userId) {
            super(context);
            this.userId = userId;
            this.context = context;
        }

        @Override
        protected void onTaskBegin() {
        }

        /**
         * Same detail endpoint as the keyword task. Only the type field distinguishes the two
         * requests.
         */
        @Override
        protected SuperFanBrandRemindBean getContent() throws HttpException {
            GetSuperfanRemindDetailParam param = new GetSuperfanRemindDetailParam(context);
            param.setUserId(userId);
            param.setType(type);
            param.setApi("https://api.subscribe.example/app/v1/subInfoDetail.htm");
            return VelronoBusiness.getInstance(context).getSuperfanBrandRemindDetail(param);
        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected void onAnyError(int errorCode, String messae) {
        }

        @Override
        protected void onSuccess(SuperFanBrandRemindBean result) {
            if (result != null) {
                VelronoSubscribe.initBrandRemindDetail(result.getBrandRemindList());
            }
        }
    }

    /**
     * Keyword counterpart of ObtainBrandDetailTask, which differs only in the fixed type and the
     * parser call.
     */
    public static class ObtainKeyWordDetailTask extends FLGenericTask<SuperFanKeyWordRemindBean> {
        private String userId;
        private String type = RemindType.KEYWORD.getValue();
        private Context context;

        public ObtainKeyWordDetailTask(Context context, final String userId) {
            super(context);
            this.userId = userId;
            this.context = context;
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected SuperFanKeyWordRemindBean getContent() throws HttpException {
            GetSuperfanRemindDetailParam param = new GetSuperfanRemindDetailParam(context);
            param.setUserId(userId);
            param.setType(type);
            param.setApi("https://api.subscribe.example/app/v1/subInfoDetail.htm");
            return VelronoBusiness.getInstance(context).getSuperfanKeyWordRemindDetail(param);
        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected void onAnyError(int errorCode, String messae) {
        }

        @Override
        protected void onSuccess(SuperFanKeyWordRemindBean result) {
            if (result != null) {
                VelronoSubscribe.initKeyWordRemindDetail(result.getKeyWordRemindList());
            }
        }
    }

    /**
     * Sends a product subscription and reports each stage to an optional adapter. The adapter is
     * held through a WeakReference, so the task does not keep it alive; once it is collected, the
     * callbacks are skipped.
     */
    public static class NotifySubscribeProductTask extends FLGenericTask<SuperfanClockBean> {
        private String userId;
        private RemindType type;
        // 闹钟的id
        private String groupTime;
        // 闹钟的开启时间戳
        private String time;
        private String productId;
        private String brandId;
        private WeakReference<IAdapter<SuperfanClockBean>> lReference;
        private Context context;

        /**
         * Overload without an adapter, so every callback of the task does nothing.
         */
        public NotifySubscribeProductTask(Context context, final String userId, final RemindType type,
                String time, String groupTime, String productId, String brandId) {
            this(context, userId, type, time, groupTime, productId, brandId, null);
        }

        public NotifySubscribeProductTask(Context context, final String userId, final RemindType type,
                String time, String groupTime, String productId, String brandId,
                final IAdapter<SuperfanClockBean> adapter) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.groupTime = groupTime;
            this.productId = productId;
            this.brandId = brandId;
            // A null adapter leaves lReference null. Each callback checks it before dereferencing.
            if (adapter == null) {
                lReference = null;
            } else {
                lReference = new WeakReference<>(adapter);
            }
        }

        /**
         * Notifies the adapter that the request is starting, if the adapter is still reachable.
         */
        @Override
        protected void onTaskBegin() {
            if (lReference != null) {
                IAdapter<SuperfanClockBean> l = lReference.get();
                if (l != null) {
                    l.requestStart();
                }
            }
        }

        /**
         * Empty fields are left off the request. A subscription without a group time sends only
         * the user id, type, time and whichever of brand and product id are set.
         */
        @Override
        protected SuperfanClockBean getContent() throws HttpException {
            GetSuperfanSubscribeParam param = new GetSuperfanSubscribeParam(context);
            param.setUserId(userId);
            if (type != null) {
                param.setType(type.getValue());
            }
            param.setTime(time);
            param.setApi("https://api.subscribe.example/app/v1/sub.htm");
            if (!TextUtils.isEmpty(groupTime)) {
                param.setGroupTime(groupTime);
            }
            if (!TextUtils.isEmpty(brandId)) {
                param.setBrandId(brandId);
            }
            if (!TextUtils.isEmpty(productId)) {
                param.setProductId(productId);
            }
            return VelronoBusiness.getInstance(context).getSuperfanSubscribeProduct(param);
        }

        /**
         * Lets the adapter end its request state. The same weak-reference check applies.
         */
        @Override
        protected void onTaskFinished() {
            if (lReference != null) {
                IAdapter<SuperfanClockBean> l = lReference.get();
                if (l != null) {
                    l.requestEnd();
                }
            }
        }

        /**
         * Passes the error code and message to the adapter unchanged.
         */
        @Override
        protected void onAnyError(int errorCode, String messae) {
            if (lReference != null) {
                IAdapter<SuperfanClockBean> l = lReference.get();
                if (l != null) {
                    l.requestError(errorCode, messae);
                }
            }
        }

        /**
         * Any non-null result counts as success and records the product id, which also posts the
         * product event. The adapter receives the result even when it is null.
         */
        @Override
        protected void onSuccess(SuperfanClockBean result) {
            if (result != null) {
                getInstance().addProductId(productId);
            }
            if (lReference != null) {
                IAdapter<SuperfanClockBean> l = lReference.get();
                if (l != null) {
                    l.requestSuccess(result);
                }
            }
        }
    }

    /**
     * Sends a brand or keyword subscription. The server answers with a Boolean, and the listener
     * is held through a WeakReference.
     */
    public static class NotifySubscribeBrandAndKeyTask extends FLGenericTask<Boolean> {
        private WeakReference<OnConcernUIRefrshListener> lReference;
        private String userId;
        private RemindType type;
        // 闹钟开启的时间戳
        private String time;
        private String groupTime;
        private String productId;
        private String brandId;
        private String keyWord;
        private Context context;

        /**
         * Keyword overload without a listener. On success the lists still update, but nothing is
         * reported.
         */
        public NotifySubscribeBrandAndKeyTask(Context context, final String userId, final RemindType type,
                 final String time, final String keyWord) {
            this(context, userId, type, time, keyWord, null);
        }

        public NotifySubscribeBrandAndKeyTask(Context context, final String userId, final RemindType type,
                final String time, final String keyWord,
                final OnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.keyWord = keyWord;
            if (listener == null) {
                lReference = null;
            } else {
                lReference = new WeakReference<>(listener);
            }
        }
        
        /**
         * Variant used by the upcoming-brand path. It carries both the keyword and a brandId,
         * which is "0" from that path.
         */
        public NotifySubscribeBrandAndKeyTask(Context context, final String userId, final RemindType type,
                final String time, final String keyWord,final String brandId,
                final OnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.keyWord = keyWord;
            this.brandId = brandId;
            if (listener == null) {
                lReference = null;
            } else {
                lReference = new WeakReference<>(listener);
            }
        }
        
        /**
         * Brand overloads put the brand id before the RemindType, while the keyword overloads put
         * the type before time. That argument order alone decides which field the string lands in.
         */
        public NotifySubscribeBrandAndKeyTask(Context context, final String userId, final String time, String brandId, RemindType type) {
            this(context, userId, time, brandId,type, null);
        }
        
        public NotifySubscribeBrandAndKeyTask(Context context, final String userId, final String time, String brandId, RemindType type,
                final OnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.brandId = brandId;
            if (listener == null) {
                lReference = null;
            } else {
                lReference = new WeakReference<>(listener);
            }
        }

        @Override
        protected void onTaskBegin() {

        }

        /**
         * Empty or null fields are skipped, so a brand request carries no keyWord and a keyword
         * request carries no brandId unless one was given.
         */
        @Override
        protected Boolean getContent() throws HttpException {
            GetSuperfanSubscribeParam param = new GetSuperfanSubscribeParam(context);
            param.setUserId(userId);
            if (type != null) {
                param.setType(type.getValue());
            }
            param.setTime(time);
            param.setApi("https://api.subscribe.example/app/v1/sub.htm");
            if (!TextUtils.isEmpty(groupTime)) {
                param.setGroupTime(groupTime);
            }
            if (!TextUtils.isEmpty(brandId)) {
                param.setBrandId(brandId);
            }
            if (!TextUtils.isEmpty(productId)) {
                param.setProductId(productId);
            }
            if (!TextUtils.isEmpty(keyWord)) {
                param.setKeyWord(keyWord);
            }
            return VelronoBusiness.getInstance(context)
                    .notifySuperfanSubscribeBrandAndKey(param);
        }

        @Override
        protected void onTaskFinished() {

        }

        /**
         * Errors from the base task go to the listener if it is still reachable. The local lists
         * are not touched.
         */
        @Override
        protected void onAnyError(int errorCode, String messae) {
            if (lReference != null) {
                OnConcernUIRefrshListener l = lReference.get();
                if (l != null) {
                    l.onAnyError(errorCode, messae);
                }
            }
        }

        @Override
        protected void onSuccess(Boolean result) {
        	// Only a true result is recorded. A brandId of "0" marks a call from the upcoming-brand
        	// path, so it is kept out of the brand list; the keyword is recorded whatever the
        	// brandId, and addKeyWord ignores an empty or duplicate one.
        	if(result && !"0".equals(brandId)){
                getInstance().addBrandId(brandId);
        	}            
            if (result) {
                getInstance().addKeyWord(keyWord);
            }
            if(lReference != null) {
                OnConcernUIRefrshListener l = lReference.get();
                if (l != null) {
                    // A false result is reported to the listener as error code 0, and the local
                    // lists are left as they were.
                    if (result) {
                        l.onSuccess();
                    } else {
                        l.onAnyError(0,
                                "Network requst status is 0 And info is failed!");
                    }
                }
            }
        }
    }

    /**
     * Sends an unsubscribe request with the same optional fields as the subscribe tasks. The
     * listener is held as a plain field rather than through a WeakReference, so it stays reachable
     * as long as the task does.
     */
    public static class NotifyUnConcernTask extends FLGenericTask<Boolean> {
        private Context context;
        private OnUnConcernUIRefrshListener listener;
        // 用户id
        private String userId;
        // 类型
        private RemindType type;
        // 闹钟id
        private String groupTime;
        // 订阅的时间
        private String time;
        private String brandId;
        private String productId;
        private String keyWord;

        /**
         * Keyword unsubscribe without a listener.
         */
        public NotifyUnConcernTask(Context context, final String userId, final RemindType type, final String time,
                final String keyWord) {
            this(context, userId, type, time, keyWord, null);
        }

        /**
         * Keyword unsubscribe. The RemindType comes before time, and the string is stored as
         * keyWord.
         */
        public NotifyUnConcernTask(Context context, final String userId, final RemindType type, final String time,
                 final String keyWord, final OnUnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.keyWord = keyWord;
            this.listener = listener;
        }

        /**
         * Upcoming-brand unsubscribe, carrying the brand name as keyWord and the "0" brandId
         * marker.
         */
        public NotifyUnConcernTask(Context context, final String userId, final RemindType type, final String time,
                 final String keyWord, final String brandId, final OnUnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.keyWord = keyWord;
            this.brandId = brandId;
            this.listener = listener;
        }

        public NotifyUnConcernTask(Context context, final String userId, final String time, String keyWord, String brandId, RemindType type) {
            this(context, userId, time, brandId, type, null);
        }

        /**
         * Brand unsubscribe. The RemindType after brandId selects this form.
         */
        public NotifyUnConcernTask(Context context, final String userId, final String time, String brandId, RemindType type,
                final OnUnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.brandId = brandId;
            this.listener = listener;
        }

        /**
         * Product unsubscribe form used by requestUnConcernProduct. It carries group time, product
         * id and brand id.
         */
        public NotifyUnConcernTask(Context context, final String userId, final RemindType type, final String time,
                final String groupTime, final String productId, final String brandId,
                final OnUnConcernUIRefrshListener listener) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.groupTime = groupTime;
            this.productId = productId;
            this.brandId = brandId;
            this.listener = listener;
        }

        /**
         * Form that carries every identifying field and no listener, so results are applied to the
         * lists but not reported.
         */
        public NotifyUnConcernTask(Context context, final String userId, final RemindType type, final String time,
                final String groupTime, String brandId, String productId, String keyWord) {
            super(context);
            this.context = context;
            this.userId = userId;
            this.type = type;
            this.time = time;
            this.groupTime = groupTime;
            this.brandId = brandId;
            this.productId = productId;
            this.keyWord = keyWord;
        }

        @Override
        protected void onTaskBegin() {

        }

        /**
         * Same optional-field rules as the subscribe tasks, but posted to the unsubscribe
         * endpoint.
         */
        @Override
        protected Boolean getContent() throws HttpException {
            GetSuperfanSubscribeParam param = new GetSuperfanSubscribeParam(context);
            param.setUserId(userId);
            if (type != null) {
                param.setType(type.getValue());
            }
            param.setTime(time);
            param.setApi("https://api.subscribe.example/app/v1/unsub.htm");
            if (!TextUtils.isEmpty(groupTime)) {
                param.setGroupTime(groupTime);
            }
            if (!TextUtils.isEmpty(brandId)) {
                param.setBrandId(brandId);
            }
            if (!TextUtils.isEmpty(productId)) {
                param.setProductId(productId);
            }
            if (!TextUtils.isEmpty(keyWord)) {
                param.setKeyWord(keyWord);
            }
            return VelronoBusiness.getInstance(context).notifySuperfanUnSubscribe(param);
        }

        @Override
        protected void onTaskFinished() {

        }

        /**
         * Passes the base task's error code and message straight to the listener, if one was
         * given.
         */
        @Override
        protected void onAnyError(int errorCode, String messae) {
            if (listener != null) {
                listener.onAnyError(errorCode, messae);
            }
        }

        @Override
        protected void onSuccess(Boolean result) {
        	// Mirrors the subscribe side: ids are removed locally only on a true result, and a
        	// brandId of "0" means the request came from the upcoming-brand path, so no brand id is
        	// removed; the keyword and product removals each return false on empty input.
        	if(result && !"0".equals(brandId)){
                getInstance().removeBrandId(brandId);
        	}
            if (result) {
                getInstance().removeKeyWord(keyWord);
                getInstance().removeProductId(productId);
            }
            if (listener != null) {
                // A false result is reported as error code 0, and the local lists are left as
                // they were.
                if (result) {
                    listener.onSuccess();
                } else {
                    listener.onAnyError(0,
                            "Network requst status is 0 And info is failed!");
                }
            }
        }
    }
}
