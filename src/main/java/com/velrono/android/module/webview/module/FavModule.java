/*
 * Shows a favourite button on whitelisted shop pages and sends favourite add or remove requests.
 * onInitData, and doGoshopTips after a shop switch, load item-id regex rules for the current shop
 * id into itemRules. onPageStarted uses those rules to pull a product id (pid) from the page url,
 * stores pid and url in fields, and sets the button from the local favourite store. requestFav
 * uses those stored fields, so it does nothing until a page with a usable pid has started. It
 * updates the local store first and then runs a FavTask whose result is reported back through
 * IFavUI.
 */
package com.velrono.android.module.webview.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.reource.ConfigFav;
import com.velrono.android.basicarc.model.provider.VelronoLocalEngine;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.FavParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.module.webview.interfaces.IFavUI;
import com.velrono.android.module.webview.model.bean.RuleInfo;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.android.module.webview.util.UrlBusiness;
import com.velrono.browsercore.CompactWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description:收藏的Module
 */
public class FavModule extends BaseModule {

    private Context context;
    private IFavUI mIWebViewUI;
    private ConfigFav fav; // 收藏相关配置
    /**
     * Taken from urlBean in onInitData and replaced by the id parameter of a goshop url in
     * doGoshopTips.
     */
    private String shopid; // 收藏的店铺id
    /**
     * Set by onPageStarted; requestFav and FavTask read it, so a page without a pid blocks
     * favouriting.
     */
    private String pid; // 商品id
    private String url; // 当前商品url
    private UrlBean urlBean;

    // 按店铺id缓存的商品id正则
    private SparseArray<Map<String, List<String>>> itemRules = new SparseArray<Map<String, List<String>>>();

    private WebViewBean webViewBean;
    /**
     * A new task is built for every requestFav call, so each request runs on its own instance.
     */
    private FavTask favTask;

    public FavModule(Context context, WebViewBean webViewBean, IFavUI iWebViewUI, UrlBean urlBean) {
        this.context = context;
        this.webViewBean = webViewBean;
        this.mIWebViewUI = iWebViewUI;
        this.urlBean = urlBean;
        favTask = new FavTask(context);
    }

    @Override
    public void onInitData(Intent intent, WebViewBean webViewBean) {
        // Read once per init; when it is null, onPageStarted never touches the favourite button.
        fav = VelronoApplication.configResource.getGeneral().getFav();
        shopid = urlBean.getId();
        if (!TextUtils.isEmpty(shopid)) {
            initDataNeedShopId();
        }

        mIWebViewUI.setMoreMenu(2, 2);
        mIWebViewUI.setFavType(1);
    }

    @Override
    public boolean onPageStarted(CompactWebView webview, final VelronoUrl url, Bitmap favicon) {
        // 显示收藏按钮
        if (!TextUtils.isEmpty(shopid) && fav != null) {
            List<String> whiteList = fav.getWhiteList();
            // Only shops listed in the configured whitelist get a favourite button; for other
            // shops the UI state is left as it was.
            if (whiteList != null && whiteList.contains(shopid)) {
                pid = getPid(url.getUrl(), shopid);
                this.url = url.getUrl();

                if (TextUtils.isEmpty(pid)) {
                    // Urls that UrlBusiness ignores for this shop keep the current button state
                    // rather than switching to the disabled one.
                    if (!UrlBusiness.isIgnoreUrl(shopid, url.getUrl())) {
                        // 未获取到pid，显示不可收藏状态
                        mIWebViewUI.showFav(false, false);
                    }
                } else {
                    // 获取到pid，根据本地收藏记录显示收藏或者已收藏
                    VelronoLocalEngine engine = VelronoLocalEngine.getInstance(context);
                    String fb = engine.getFavItem(shopid, pid);
                    // A non-empty stored record means the item is already a favourite. This local
                    // shadows the fav config field.
                    boolean fav = !TextUtils.isEmpty(fb);
                    mIWebViewUI.showFav(true, fav);
                }
            }
            // Both branches return false, so favourite handling never stops the page load.
            return false;
        }
        return false;
    }

    /**
     * goshop切换店铺时，更新店铺id并初始化对应的pid正则
     */
    @Override
    public RuleInfo doGoshopTips(String url) {
        // The field is overwritten before the empty check, so a goshop url without an id leaves
        // shopid empty and hides the button on later pages.
        shopid  = UrlUtils.getParamsFromUrl(url).getParameter("id");
        if (TextUtils.isEmpty(shopid)){
            return null;
        }

        // Keeps urlBean in step with the new shop, so code that later reads urlBean.getId() sees
        // the switched shop.
        urlBean.setId(shopid);  // 当用goshop切换店铺的时候重新设置id
        initDataNeedShopId();
        return null;
    }

    /**
     * 初始化依赖于店铺id的数据
     */
    private void initDataNeedShopId() {
        int regKey = 0;
        try {
            // A non-numeric id leaves regKey at 0, so it falls to the last branch and looks up
            // rules under key 0.
            regKey = Integer.parseInt(shopid);
        } catch (NumberFormatException e) {
        }
        // 手淘初始化正则表达式
        if (712 == regKey) {
            // Parsed rules are cached under 712. getPid reads them from there with its own
            // extractor rather than by shop id string.
            Map<String, List<String>> comRegex = VelronoBusiness.getInstance(context).preferRegexs(Utils.getFromRaw(context, 1), 1);
            if (comRegex != null) {
                itemRules.put(712, comRegex);
            }
        }
        // 京东也是一样
        else if (544 == regKey) {
            if (VelronoApplication.configResource.getJd().jdRegList != null) {
                Map<String, List<String>> comRegex = new HashMap<>();
                // The inner key is the string "544", which matches the key string getPid passes to
                // rule.get.
                comRegex.put(String.valueOf(544), VelronoApplication.configResource.getJd().jdRegList);
                itemRules.put(544, comRegex);
            }
        }
        // 其余id对应的pid采用下发表达式方式
        else {
            Map<Integer, List<String>> regexAll = VelronoApplication.configResource.getShop().getRegexAll();
            List<String> regs = regexAll == null ? null : regexAll.get(regKey);
            if (regs != null) {
                Map<String, List<String>> reg = new HashMap<>();
                // Inner map is keyed by the original shopid string and the outer one by its parsed
                // int. getPid parses the same string, so for "0123" both lookups agree: outer 123,
                // inner "0123".
                reg.put(shopid, regs);
                // Entries are only added or replaced, never removed, so rules loaded for an
                // earlier shop stay cached after a switch.
                itemRules.put(regKey, reg);
            }
        }
    }

    /**
     * 使用正则从url中获取pid
     *
     * @param url
     * @param key 店铺id
     * @return pid，获取不到时返回null
     */
    private String getPid(String url, String key) {
        if (String.valueOf(712).equals(key)) {
            // 只获取手淘ID
            long itemId = WebUtils.getTaobaoItemId(url, itemRules.get(712));
            // Ids that are zero or negative count as not found, giving null.
            if (itemId > 0) {
                return String.valueOf(itemId);
            }
            return null;
        }
        int chid = Integer.parseInt(key);
        Map<String, List<String>> rule = itemRules.get(chid);
        if (rule == null) {
            return null;
        }
        // Takes the regex list stored under the shop id string and hands it to WebUtils to match
        // against the url.
        return WebUtils.getB2CItemId(url, rule.get(key));
    }

    /**
     * 收藏
     *
     * @param favFlag 1收藏，0取消收藏
     */
    @Override
    public void requestFav(int favFlag) {
        // shopid、pid或url任一不存在，直接返回
        if (TextUtils.isEmpty(shopid) || TextUtils.isEmpty(pid) || url == null) {
            return;
        }

        if (favFlag == 1) {
            // local存储，无论网络成功与否，首选加入收藏
            VelronoLocalEngine engine = VelronoLocalEngine.getInstance(context);
            // Written before the network call, so the button state persists even if the server
            // request fails.
            engine.addFavItem(shopid, pid, url);

            Map<String, String> map = new HashMap<>();
            map.put("ptid", "" + shopid);
            map.put("pid", "" + pid);
            UserActLogCenter.onEvent(VelronoApplication.instance, "shop_detail_fav", map);
        } else if (favFlag == 0) {
            VelronoLocalEngine engine = VelronoLocalEngine.getInstance(context);
            engine.deleteFavItem(shopid, pid);
        }
        favTask = new FavTask(context);
        // The action must be set before execute, because getContent reads it when the task runs.
        favTask.updateAction(favFlag);
        favTask.execute();
    }

    private class FavTask extends FLGenericTask<Void> {
        // 1加入收藏，0取消收藏
        private int action = -1;

        public FavTask(Context context) {
            super(context);
        }

        public void updateAction(int action) {
            this.action = action;
        }

        @Override
        protected Void getContent() throws HttpException {
            // The shop id, pid and url are read from the module fields when the task runs, not
            // copied at request time.
            FavParam param = new FavParam(ctx);
            param.shopid = shopid;
            param.pid = pid;
            param.url = url;
            param.action = action;
            param.setApi("http://gateway.example/gateway/app/v1/fav/add.htm");
            // Any response body is dropped. Success only means requestFav threw no HttpException.
            VelronoApi.getInstance(ctx).requestFav(param);
            return null;
        }

        @Override
        protected void onSuccess(Void content) {
            mIWebViewUI.showRequestSuccess();
        }

        @Override
        protected void onAnyError(int code, String msg) {
            mIWebViewUI.showRequestError(msg);
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
        }
    }
}
