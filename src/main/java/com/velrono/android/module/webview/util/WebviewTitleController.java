/*
 * Decides where a WebView page title comes from by matching the page URL against configured title
 * rules in list order. The first matching rule decides by its name and state. The result is a
 * fixed title, the HTML title, a fixed rebate text, or a shop name that may be looked up through
 * GetShopInfoTask with the shop info listener. b2cFlag and shopid persist across calls, so an
 * earlier shop page still affects later URLs that match no deciding rule. Every call fills and
 * returns the same TitleControllerReturnBean instance.
 */
package com.velrono.android.module.webview.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.bean.PageTitleBean;
import com.velrono.android.basicarc.model.bean.ShopInfoBean;
import com.velrono.android.basicarc.model.bean.TitleControllerReturnBean;
import com.velrono.android.module.asynctask.GetShopInfoTask;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebviewTitleController {

    private static final String TAG = "WebviewTitleController";

    /**
     * Values written to falg for the caller. In the shown code, STATS_NONE is set only when a shop
     * flow is active but has no shop id.
     */
    public static final int STATS_NONE = -1;

    public static final int STATS_FIX = 1;

    public static final int STATS_HTML = 2;

    public static final int STATS_FL = 3;

    public static final int STATS_TB = 4;

    public static final int STATS_SHOP = 5;

    private long numid = -1;

    private String shopid;

    private String url;

    /**
     * Handed to GetShopInfoTask for uncached shops. It is called directly with the cached bean
     * when the shop name is already known.
     */
    private AbstractController.IAdapter<ShopInfoBean> shopInfoListener;

    /**
     * Set when a "shops" rule in state 3 yields a shop id other than 712. Cleared by any "taobao"
     * or "velrono" match.
     */
    private boolean b2cFlag = false;

    /**
     * One shared result object, so a result held from an earlier call is overwritten by later
     * calls.
     */
    TitleControllerReturnBean titleControllerReturnBean = new TitleControllerReturnBean();

    public WebviewTitleController() {
    }

    public void setNumid(long numid) {
        this.numid = numid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShopInfoListener(AbstractController.IAdapter<ShopInfoBean> listener) {
        shopInfoListener = listener;
    }

    /**
     * Returns null when the rule list or URL is null, or when the first matching rule lacks a name
     * or state. Each rule regex is compiled on every call, so an invalid rule throws
     * PatternSyntaxException from here.
     */
    public TitleControllerReturnBean getTitle(String url1, Context context) {
        List<PageTitleBean> pageTitleBeanList = VelronoApplication.configResource.getCustomPageTitle().pageTitleBeans;

        if (pageTitleBeanList == null || url1 == null) {
            return null;
        }

        // Rules are tried in list order, and an earlier entry wins over a later one.
        for (int i = 0; i < pageTitleBeanList.size(); i++) {
            String tempRule = pageTitleBeanList.get(i).getRule();
            if (tempRule == null) {
                continue;
            }
            Pattern pattern = Pattern.compile(tempRule);
            Matcher matcher = pattern.matcher(url1);
            if (matcher.find()) {
                PageTitleBean pageTitleBean = pageTitleBeanList.get(i);
                if (pageTitleBean == null || pageTitleBean.getName() == null || pageTitleBean.getState() == null) {
                    return null;
                }
                // For "exception" rules, states 2 and 3 both choose the HTML title. Any other
                // state returns the object exactly as the previous call left it.
                if (pageTitleBean.getName().equals("exception")) {
                    if (pageTitleBean.getState().equals("1")) {
                        titleControllerReturnBean.falg = STATS_FIX;
                        titleControllerReturnBean.value = pageTitleBean.getTitle() == null ? "" : pageTitleBean.getTitle();
                        return titleControllerReturnBean;
                    } else if (pageTitleBean.getState().equals("2")) {
                        titleControllerReturnBean.falg = STATS_HTML;
                        titleControllerReturnBean.value = "";
                        return titleControllerReturnBean;
                    } else if (pageTitleBean.getState().equals("3")) {
                        titleControllerReturnBean.falg = STATS_HTML;
                        titleControllerReturnBean.value = "";
                        return titleControllerReturnBean;
                    } else {
                        return titleControllerReturnBean;
                    }
                } else if (pageTitleBean.getName().equals("taobao")) {
                    if (pageTitleBean.getState().equals("1")) {
                        titleControllerReturnBean.falg = STATS_FIX;
                        titleControllerReturnBean.value = pageTitleBeanList.get(i).getTitle();
                        return titleControllerReturnBean;
                    } else if (pageTitleBean.getState().equals("2")) {

                        titleControllerReturnBean.falg = STATS_HTML;
                        titleControllerReturnBean.value = "";

                    } else if (pageTitleBean.getState().equals("3")) {

                        // State 3 shows a fixed rebate-purchase text in place of the page title.
                        titleControllerReturnBean.falg = STATS_FL;

                        titleControllerReturnBean.value = "返利模式购买";
                    }
                    // Taobao and velrono matches clear b2cFlag, so a later non-matching URL falls
                    // back to the HTML title.
                    b2cFlag = false;
                    return titleControllerReturnBean;
                } else if (pageTitleBean.getName().equals("shops")) {
                    // States 1 to 3 return from here. Any other state leaves this branch without
                    // returning, and the loop goes on to the next rule.
                    if (pageTitleBean.getState().equals("1")) {
                        titleControllerReturnBean.falg = STATS_FIX;
                        titleControllerReturnBean.value = pageTitleBean.getTitle() == null ? "" : pageTitleBean.getTitle();
                        return titleControllerReturnBean;
                    } else if (pageTitleBean.getState().equals("2")) {
                        titleControllerReturnBean.falg = STATS_HTML;
                        titleControllerReturnBean.value = "";
                        return titleControllerReturnBean;
                    } else if (pageTitleBean.getState().equals("3")) {

                        // The shop id is read from the first capture group of this same rule. The
                        // result is 0 when the group is missing or not numeric.
                        long itemId = getShopItemId(url1, pageTitleBean.getRule());
                        // Any id other than 712, including 0, starts the shop flow. An id of
                        // exactly 712 gives STATS_TB with an empty title.
                        if (itemId != 712) {
                            b2cFlag = true;
                            shopid = String.valueOf(itemId);

                            // Uncached shop: starts the lookup task with the listener and returns
                            // STATS_SHOP with an empty title.
                            if (!VelronoApplication.shoptitleCatch.containsKey(String.valueOf(itemId))) {

                                GetShopInfoTask task = new GetShopInfoTask(context, shopInfoListener, itemId + "");
                                task.execute2();
                                titleControllerReturnBean.falg = STATS_SHOP;
                                titleControllerReturnBean.value = "";

                            } else {
                                // Cached shop: the title is the stored shop name, and the listener
                                // is called at once with that bean. A null cached bean leaves the
                                // previous result in place.
                                ShopInfoBean bean = VelronoApplication.shoptitleCatch.get(String.valueOf(itemId));

                                if (bean != null) {
                                    titleControllerReturnBean.falg = STATS_FL;
                                    titleControllerReturnBean.value = bean.getM_name();
                                    shopInfoListener.requestSuccess(bean);
                                }

                            }
                            return titleControllerReturnBean;

                        } else {

                            titleControllerReturnBean.falg = STATS_TB;
                            titleControllerReturnBean.value = "";
                            return titleControllerReturnBean;

                        }
                    }

                } else if (pageTitleBean.getName().equals("velrono")) {
                    if (pageTitleBean.getState().equals("1")) {
                        titleControllerReturnBean.falg = STATS_FIX;
                        titleControllerReturnBean.value = pageTitleBean.getTitle() == null ? "" : pageTitleBean.getTitle();
                    } else if (pageTitleBean.getState().equals("2")) {
                        titleControllerReturnBean.falg = STATS_HTML;
                        titleControllerReturnBean.value = "";
                    } else if (pageTitleBean.getState().equals("3")) {
                        titleControllerReturnBean.falg = STATS_HTML;
                        titleControllerReturnBean.value = "";
                    }
                    b2cFlag = false;
                    return titleControllerReturnBean;
                } else {
                    // Any other rule name sets the HTML title only when no shop is active. It does
                    // not stop the loop, so a later rule can still decide.
                    if (!b2cFlag) {
                        titleControllerReturnBean.falg = STATS_HTML;
                        titleControllerReturnBean.value = "";
                    }
                }

            }
        }

        // Reached when no rule returned.
        if (b2cFlag) // b2c店铺,需判断缓存有无店铺信息
        {
            // Reached after the loop. If b2cFlag is set but no shop id was recorded, the result is
            // STATS_NONE with an empty title.
            if (TextUtils.isEmpty(shopid)) {
                titleControllerReturnBean.falg = STATS_NONE;
                titleControllerReturnBean.value = "";

            } else {
                ShopInfoBean bean = VelronoApplication.shoptitleCatch.get(shopid);
                // Example: shopid "42" cached with a non-empty name gives STATS_FL and that name.
                // A missing bean or empty name falls back to STATS_HTML.
                if (VelronoApplication.shoptitleCatch.containsKey(shopid) && bean != null && !TextUtils.isEmpty(bean.getM_name())) {
                    titleControllerReturnBean.falg = STATS_FL;
                    titleControllerReturnBean.value = bean.getM_name();
                } else {
                    titleControllerReturnBean.falg = STATS_HTML;
                    titleControllerReturnBean.value = "";
                }
            }
        } else {
            titleControllerReturnBean.falg = STATS_HTML;
            titleControllerReturnBean.value = "";
        }

        return titleControllerReturnBean;
    }

    // url中获取店铺标识 tag
    private long getShopItemId(String url, String reg) {
        // Example: rule "shop/(\d+)" on a URL ending in "shop/42" returns 42. A non-numeric group
        // returns 0 without logging. A rule with no group logs an error and returns 0.
        long shopid = 0;
        if (reg == null) {
            return shopid;
        }
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            try {
                shopid = Long.parseLong(matcher.group(1));
            } catch (NumberFormatException e) {
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "getShopItemId: 正则并没有配group!");
            }
        }

        return shopid;
    }

}
