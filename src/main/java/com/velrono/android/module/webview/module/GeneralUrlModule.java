/*
 * Runs small per-page checks when a page finishes loading, for cases too simple to need their own
 * module. One check asks RedPacketManager for focus while the url matches a configured
 * pay-complete rule for the urlBean's shop, and releases it when a later page does not match or
 * the module is destroyed. The other shows a configured bar toast for the shop set by the last
 * goshop, but only while its text differs from the text saved under the toast id in
 * VelronoPerference. Note that the two checks read shop ids from different places: urlBean and the
 * goshop callback.
 */
package com.velrono.android.module.webview.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.model.bean.BarToastBean;
import com.velrono.android.basicarc.model.bean.RedPacketUrlRuleBean;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.module.redpacket.RedPacketManager;
import com.velrono.android.module.redpacket.RedPacketObserver;
import com.velrono.android.module.webview.interfaces.IGeneralUI;
import com.velrono.android.module.webview.interfaces.IWebViewUI;
import com.velrono.android.module.webview.model.bean.UrlBean;
import com.velrono.browsercore.CompactWebView;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 当有需要在onPageFinished等方法中处理的，并且各种条件没复杂到要新建一个Module的场景，交由此处处理。
 */

public class GeneralUrlModule extends BaseModule {

    private IWebViewUI mIWebViewUI;
    private UrlBean mUrlBean;
    private Context mContext;
    /**
     * True only while this module holds red-packet focus, so release happens once and only after a
     * successful request.
     */
    private boolean mbRequestFocus = false;
    /**
     * Set only by onAfterGoshop. Until then handlePrePayBarToast returns at once.
     */
    private String mShopId;

    public GeneralUrlModule(Context context, UrlBean urlBean, IWebViewUI iWebViewUI) {
        mContext = context;
        mUrlBean = urlBean;
        mIWebViewUI = iWebViewUI;
    }

    @Override
    public boolean onPageFinished(CompactWebView webview, VelronoUrl url) {
        handlePayComplete(url);
        handlePrePayBarToast(url);
        // Always false, so these checks never take over page handling.
        return false;
    }

    @Override
    public void onAfterGoshop(String url, String shopid) {
        mShopId = shopid;
        super.onAfterGoshop(url, shopid);
    }

    private void handlePrePayBarToast(VelronoUrl url) {
        // The toast needs a UI that implements IGeneralUI; other UIs silently skip it.
        if (!(mIWebViewUI instanceof IGeneralUI) || TextUtils.isEmpty(mShopId) || url == null || TextUtils.isEmpty(url.getUrl())) {
            return;
        }

        IGeneralUI generalUI = (IGeneralUI) mIWebViewUI;

        // Toast configs are keyed by shop id string, and each one carries the rules matched
        // against the current url.
        Map<String, BarToastBean> barToastMap = VelronoApplication.configResource.getShop().getBarToastinfo();
        if (barToastMap != null) {
            BarToastBean curBean = barToastMap.get(mShopId);

            if (curBean != null) {
                // 要显示的文字
                String barToastStr = getBarToastString(curBean, url.getUrl());
                // 以控制显示的id
                String barToastId = getBarToastSavedId(curBean, url.getUrl());
                // 停留时长
                int duration = curBean.getDt();

                // Text and id are picked on separate passes, so they can come from different
                // rules. For rules [A: matches, no id, text "x"; B: matches, id "7"], the text is
                // "x" and the id is B's shopid + "_7".
                if (barToastStr != null && barToastId != null && canShowPrePayBarToast(barToastStr, barToastId)) {
                    generalUI.showPrePayBarToast(barToastStr, barToastId, duration);
                }
            }
        }
    }

    private boolean canShowPrePayBarToast(String tip, String id) {
        if (TextUtils.isEmpty(tip)) {
            return false;
        }

        // Defaults to "", so the first time a non-empty tip appears it always shows. This class
        // only reads the stored text; it never writes it.
        String oldTip = VelronoPerference.getString(mContext, id, "");
        if (!oldTip.equals(tip)) {
            return true;
        }

        return false;
    }

    /**
     * 获取支付前保价要显示的bartoast文字
     * @param barToastBean
     * @param curUrl
     * @return
     */
    private String getBarToastString(BarToastBean barToastBean, String curUrl) {
        List<BarToastBean.RulesBean> rules = barToastBean.getRules();
        if (rules == null) {
            return null;
        }

        for (BarToastBean.RulesBean rule : rules) {
            if (rule == null) {
                continue;
            }

            String url = rule.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            boolean isMatch = false;

            // Type 1 is a regex found anywhere in the url, and type 2 is a plain substring. Any
            // other type never matches, and the pattern is compiled again on every call.
            switch (rule.getMatch_type()) {
                case 1:
                    Pattern p = Pattern.compile(url);
                    Matcher m = p.matcher(curUrl);
                    if (m.find()) {
                        isMatch = true;
                    }
                    break;

                case 2:
                    if (curUrl.contains(url)) {
                        isMatch = true;
                    }
                    break;
            }

            if (isMatch) {
                // 第一条匹配的规则决定结果，文字为空时返回null
                return !TextUtils.isEmpty(rule.getText()) ? rule.getText() : null;
            }
        }

        return null;
    }

    /**
     * 保存在SharedPreference里，以控制显示的tip(策略会变化)的id
     * @param barToastBean
     * @param curUrl
     * @return
     */
    private String getBarToastSavedId(BarToastBean barToastBean, String curUrl) {
        List<BarToastBean.RulesBean> rules = barToastBean.getRules();
        if (rules == null) {
            return null;
        }

        for (BarToastBean.RulesBean rule : rules) {
            if (rule == null) {
                continue;
            }

            String url = rule.getUrl();
            // Rules without an id are skipped here but not in getBarToastString, which is why the
            // text and id passes can pick different rules.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(rule.getId())) {
                continue;
            }

            boolean isMatch = false;

            switch (rule.getMatch_type()) {
                case 1:
                    Pattern p = Pattern.compile(url);
                    Matcher m = p.matcher(curUrl);
                    if (m.find()) {
                        isMatch = true;
                    }
                    break;

                case 2:
                    if (curUrl.contains(url)) {
                        isMatch = true;
                    }
                    break;
            }

            if (isMatch) {
                // Builds the preference key as shop id, underscore, rule id; shop "12" and rule
                // "3" give "12_3".
                return barToastBean.getShopid() + "_" + rule.getId();
            }
        }

        return null;
    }

    private void handlePayComplete(VelronoUrl url) {
        String pageName = checkPayComplete(url.getUrl());
        if (!TextUtils.isEmpty(pageName)) {
            // 请求焦点
            if (mContext instanceof Activity && mContext instanceof RedPacketObserver) {
                RedPacketManager.getInstance().requestFocus((Activity) mContext, pageName, (RedPacketObserver) mContext);
                mbRequestFocus = true;
            }
        } else {
            // 释放焦点
            if (mbRequestFocus) {
                // Leaving a pay-complete page gives focus back. The flag guarantees the context
                // passed the Activity check when focus was taken.
                RedPacketManager.getInstance().releaseFocus((Activity) mContext);
                mbRequestFocus = false;
            }
        }
    }

    /**
     * check是否是在购买完成的页面
     * 判断依据是根据shopid和下发规则来判定的
     */
    private String checkPayComplete(String url) {
        String shopId = null;
        if (mUrlBean != null) {
            shopId = mUrlBean.getId();
        }
        List<RedPacketUrlRuleBean> redPacketRule = VelronoApplication.configResource.getShop().getRedPacketRules();
        if (!TextUtils.isEmpty(shopId) && redPacketRule != null) {
            for (RedPacketUrlRuleBean ruleBean : redPacketRule) {
                if (ruleBean == null) {
                    continue;
                }
                // The first rule for this shop whose url test matches wins; its page name is
                // passed to requestFocus.
                if (shopId.equals(ruleBean.getShopId()) && ruleBean.isMatch(url)) {
                    return ruleBean.getPageName();
                }
            }
        }

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mbRequestFocus) {
            // Releases focus that a pay-complete page is still holding when the module goes away.
            RedPacketManager.getInstance().releaseFocus((Activity) mContext);
            mbRequestFocus = false;
        }
    }
}
