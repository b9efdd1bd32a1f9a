/*
 * Builds the URLs the web view loads. buildUrl chooses among returning the raw URL, wrapping it in
 * a go URL with uid and verifyCode, and producing a goshop redirect URL. Goshop URLs get a
 * tracking query set from UrlBean and the ab-test value. Go URLs pass through completeGoUrl, which
 * adds client, version and network parameters. isIgnoreUrl defers to the shop config.
 */
package com.velrono.android.module.webview.util;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.UrlUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.WebUtils;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.module.abtest.manager.AbTestManager;
import com.velrono.android.module.webview.model.bean.UrlBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlBusiness {

    /**
     * Null bean or empty URL gives "". An internal goshop page is completed only when the user is
     * logged in. Other internal pages are wrapped with buildGourl(url, false). An external URL is
     * converted only when logged in and not keepOriginal: an existing goshop URL is completed, and
     * anything else is wrapped with the original URL as the go parameter.
     */
    public static String buildUrl(UrlBean urlBean) {
        String url = "";
        if (urlBean != null && !TextUtils.isEmpty(urlBean.getUrl())) {
            if (WebUtils.isInsidePage(urlBean.getUrl())) {// 返利内部页面
                if (WebUtils.isGoshop(urlBean.getUrl())) {

                    if (Utils.isUserOAuthValid())// 登录
                        url = completeGoshop(urlBean);
                    else
                        url = urlBean.getUrl();
                } else {
                    url = buildGourl(urlBean.getUrl(), false);
                }
            } else {// 外部url

                if (Utils.isUserOAuthValid() && !urlBean.isKeepOriginal()) {// 登录需要转换

                    if (WebUtils.isGoshop(urlBean.getUrl())) {// 已经是淘宝外链-只补齐信息
                        url = completeGoshop(urlBean);
                    } else {
                        // 需要出外链-再包装一层跳淘宝
                        url = UrlBusiness.buildGoshop(urlBean);
                    }
                } else {// 没登录

                    url = urlBean.getUrl();
                }
            }
        }
        return url;
    }

    /**
     * Starts from the configured prefix and puts the original URL in the go query. It uses
     * addOrReplacequeries, unlike completeGoshop.
     */
    public static String buildGoshop(UrlBean urlBean) {
        if (urlBean == null) {
            return null;
        }
        VelronoUrl velronoUrl = new VelronoUrl(getGoShopPrefix(urlBean.getUrl()));
        velronoUrl.addOrReplacequeries(getGoshopQueries(urlBean, false));
        return velronoUrl.build();
    }

    /**
     * Keeps the URL as the base and omits go. It uses addOrIgnoreQueries with the same tracking
     * set.
     */
    public static String completeGoshop(UrlBean urlBean) {
        if (urlBean == null || TextUtils.isEmpty(urlBean.getUrl())) {
            return null;
        }
        VelronoUrl velronoUrl = new VelronoUrl(urlBean.getUrl());
        velronoUrl.addOrIgnoreQueries(getGoshopQueries(urlBean, true));
        return velronoUrl.build();
    }

    /**
     * LinkedHashMap keeps insertion order, so queries come out as go, id, wp, dn and so on. wp,
     * dn, gk, c_aver, c_src, c_v and devid are always put even when empty. id, lc, uid, guid, sn,
     * ci and ab are put only when non-empty.
     */
    private static Map<String, String> getGoshopQueries(UrlBean urlBean, boolean bComplete) {
        Map<String, String> queries = new LinkedHashMap<String, String>();
        if (!bComplete) {
            queries.put("go", urlBean.getUrl());
        }
        if (!TextUtils.isEmpty(urlBean.getId())) {
            queries.put("id", urlBean.getId());
        }
        queries.put("wp", urlBean.getWp());
        queries.put("dn", urlBean.getDn());
        if (!TextUtils.isEmpty(urlBean.getLc())) {
            queries.put("lc", urlBean.getLc());
        }
        if (!TextUtils.isEmpty(urlBean.getUid())) {
            queries.put("uid", urlBean.getUid());
        }
        if (!TextUtils.isEmpty(urlBean.getGuid())) {
            queries.put("guid", urlBean.getGuid());
        }
        queries.put("gk", urlBean.getGk());
        if (!TextUtils.isEmpty(urlBean.getSn())) {
            queries.put("sn", urlBean.getSn());
        }
        queries.put("c_aver", urlBean.getC_aver());
        queries.put("c_src", urlBean.getC_src());
        queries.put("c_v", urlBean.getC_v());
        queries.put("devid", urlBean.getDevid());
        if (!TextUtils.isEmpty(urlBean.getCi())) {
            queries.put("ci", urlBean.getCi());
        }

        // add ab test value
        String abtest = AbTestManager.getsInstance().getAbtest(getGoShopPrefix(urlBean.getUrl()));
        if (!TextUtils.isEmpty(abtest)) {
            queries.put("ab", abtest);
        }

        return queries;
    }

    /**
     * The prefix comes only from config, so every URL gets the same goshop prefix.
     */
    public static String getGoShopPrefix(String url) {
        return VelronoConfig.getGoShopUrl();
    }

    public static String buildGourl(String urlTobeParsed) {
        return buildGourl(urlTobeParsed, true);
    }

    /**
     * Already-built go URLs and empty input are returned unchanged. With needTrueUid false, uid -1
     * becomes 0 and a null verifyCode becomes "". Either way, a uid of 0 or less is logged. The
     * inner url parameter is completed first, and the built go URL is completed again.
     */
    public static String buildGourl(String urlTobeParsed, boolean needTrueUid) {
        if (TextUtils.isEmpty(urlTobeParsed)) {
            return urlTobeParsed;
        }
        if (WebUtils.isGourl(urlTobeParsed)) {
            // 已经built直接返回
            return urlTobeParsed;
        }

        VelronoUrl velronoUrl = new VelronoUrl(VelronoConfig.getGoUrl(urlTobeParsed));
        Map<String, String> queries = new LinkedHashMap<String, String>();
        long uid = VelronoApplication.userAuthdata.id;
        String verifyCode = VelronoApplication.userAuthdata.verifyCode;
        if (!needTrueUid) {
            if (uid == -1) {
                uid = 0;
            }
            if (verifyCode == null) {
                verifyCode = "";
            }
        }
        
        if (uid <= 0) {
            recordNoId();
        }
        queries.put("uid", "" + uid);
        queries.put("verifyCode", verifyCode);
        queries.put("url", completeGoUrl(urlTobeParsed));
        velronoUrl.addOrReplacequeries(queries);
        return completeGoUrl(velronoUrl.build());
    }

    private static void recordNoId() {
        UserActLogCenter.onEvent(VelronoApplication.instance, "go_url_no_uid");
    }

    /**
     * Parameters are replaced rather than kept. devid is skipped for super URLs, and c_nt and mc
     * are skipped for go URLs. The ab value is keyed by a fixed gateway address, not by this URL.
     */
    public static String completeGoUrl(String urlTobeParsed) {
        if (TextUtils.isEmpty(urlTobeParsed)) {
            return urlTobeParsed;
        }
        Map<String, String> queries = new LinkedHashMap<String, String>();
        if (!UrlUtils.isSuperUrl(urlTobeParsed)) {
            queries.put("devid",
                    VelronoApiHelper.getInstance().getDeviceId());
        }

        queries.put("c_aver", "1.0");
        queries.put("c_src", "" + VelronoConfig.FLAG_SRC_ANDROID);
        queries.put("c_v", VelronoConfig.APP_VERSION_CODE);
        queries.put("source",
                "" + VelronoConfig.FLAG_SRC_ANDROID);
        queries.put("version", VelronoConfig.APP_VERSION_CODE);

        String abtest = AbTestManager.getsInstance().getAbtest("http://dolssgg.shdifantec.cn/gateway/common/ssgg/gurl.htm");
        if (!TextUtils.isEmpty(abtest)) {
            queries.put("ab", abtest);
        }

        if (!WebUtils.isGourl(urlTobeParsed)) {
            queries.put("c_nt", Utils
                    .getMobileConnectionStr(VelronoApplication.instance));
            queries.put("mc",
                    VelronoConfig.APP_MARKET_ID);
        }

        VelronoUrl velronoUrl = new VelronoUrl(urlTobeParsed);
        velronoUrl.addOrReplacequeries(queries);
        return velronoUrl.build();
    }

    /**
     * A non-numeric or null shopType falls back to type 0 before the shop config is asked.
     */
    public static boolean isIgnoreUrl(String shopType, String urlStr) {
        int type = 0;
        try {
            type = Integer.parseInt(shopType);
        } catch (NumberFormatException e) {
        }
        return VelronoApplication.configResource.getShop().isDisgardFinishUrl(type, urlStr);
    }
}
