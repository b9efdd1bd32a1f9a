/*
 * Decides which shop popup to show when a shop is opened, shows it, and keeps per-shop records
 * that are fetched by id from the business layer and written back in place. getGoshopAction turns
 * the user's new-user flag, the shop's visit count and union flags, and config switches into one
 * of the ACTION_ codes. showFltLoginPop then shows the login popup for codes 1 and 2, or only the
 * guide for code 3, and records the visit once the popup closes or is skipped. updateUshops runs a
 * background task; when it succeeds, the sent beans' flags are copied into storage through
 * updateUserShopUnion. Shared state lives in the getInstance singleton and in the stored records.
 */
package com.velrono.android.module.flt.manager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.widget.PopupWindow;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.velrono.android.basicarc.model.bean.UserInfo;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.asynctask.ITaskListener;
import com.velrono.android.module.flt.model.UpdateUshopsTask;
import com.velrono.android.module.flt.ui.popup.FltGuidePopUp;
import com.velrono.android.module.flt.ui.popup.FltLoginPopUp;

import java.util.List;

public class FltManager {
    /**
     * Codes produced by getGoshopAction and switched on in showFltLoginPop; there, 0 and any
     * unknown code show nothing and return false.
     */
    public static final int ACTION_SHOW_FLT_UNION_POPUP = 1;
    public static final int ACTION_SHOW_FLT_LOGIN_POPUP = 2;
    public static final int ACTION_SHOW_GOSHOP_POPUP = 0;
    public static final int ACTION_NO_POPUP = 3;
    /**
     * Most recent task, kept so that a call made while it is still RUNNING does not start a second
     * one.
     */
    private UpdateUshopsTask mUpdateUshopsTask;

    /**
     * 更新返利团商家数据
     *
     * @param listener
     * @param mExchangeBeenList
     */
    public void updateUshops(List<ShopUnionBean> mExchangeBeenList, ITaskListener listener) {
        // A null or empty list starts no task, so the listener is never called.
        if (mExchangeBeenList == null || mExchangeBeenList.size() == 0) {
            return;
        }
        // A call that arrives while the previous task is RUNNING is ignored rather than queued,
        // and its list is not sent.
        if (mUpdateUshopsTask == null || mUpdateUshopsTask.getStatus() != AsyncTask.Status.RUNNING) {
            mUpdateUshopsTask = new UpdateUshopsTask(VelronoApplication.instance.getApplicationContext(), mExchangeBeenList, listener);
            mUpdateUshopsTask.execute2();
        }
    }

    /**
     * 是否是返利团状态
     *
     * @param goshopId
     * @return
     */
    public boolean isFltStatus(String goshopId) {
        // An id with no stored record yields null, which isFltStatus(ShopUnionBean) turns into
        // false.
        ShopUnionBean exchangeBean = VelronoBusiness.getInstance(VelronoApplication.instance.getApplicationContext()).getShopById(goshopId);
        return isFltStatus(exchangeBean);
    }

    public static boolean isFltStatus(ShopUnionBean exchangeBean) {
        if (exchangeBean != null) {
            // Both flags must equal 1, so isUnion 1 with isSupprotUnion 0 gives false.
            return exchangeBean.getIsUnion() == 1 && exchangeBean.getIsSupprotUnion() == 1;
        }
        return false;
    }

    /**
     * 是否是首次访问返利团状态
     */
    public boolean isFirstVisit(String goshopId) {
        ShopUnionBean exchangeBean = VelronoBusiness.getInstance(VelronoApplication.instance.getApplicationContext()).getShopById(goshopId);
        if (exchangeBean != null) {
            // A shop counts as a first visit while its stored count is below 1. A shop with no
            // record is never a first visit, so getGoshopAction never takes a first-visit branch
            // for it.
            return exchangeBean.getVisitTime() < 1;
        }
        return false;
    }

    /**
     * 保存访问时间
     *
     * @param goshopId
     */
    public void saveVisitTime(String goshopId) {
        ShopUnionBean exchangeBean = VelronoBusiness.getInstance(VelronoApplication.instance.getApplicationContext()).getShopById(goshopId);
        if (exchangeBean != null) {
            // Adds one to the stored count and persists it, so after a single call isFirstVisit
            // turns false for this shop; ids without a record are left untouched.
            exchangeBean.setVisitTime(exchangeBean.getVisitTime() + 1);
            VelronoBusiness.getInstance(VelronoApplication.instance.getApplicationContext()).updateId(exchangeBean);
        }
    }

    /**
     * 获取返利团商家数据列表,顺序排列
     */
    public List<ShopUnionBean> getShopUnionDataListByOder() {
        List<ShopUnionBean> exchangeBeens = VelronoBusiness.getInstance(VelronoApplication.instance.getApplicationContext()).getAllSupportUnionShopsAsc();
        return exchangeBeens;
    }

    public void getShopUnionData(String shopId) {

    }

    /**
     * 把后台设置的默认提示文案和图片拿出来,依次为图片、标题、描述,first为开通状态,second为未开通状态
     *
     * @return
     */
    public Pair[] getDefaultTipsData() {
        Context applicationContext = VelronoApplication.instance.getApplicationContext();
        // Each value comes from the flt_preference store with null as its default, so unset
        // entries show up as null inside the pairs. FltLoginPopUp reads first for the union popup
        // and second for the login popup.
        String weekEndOnImg = VelronoPreference.getString(applicationContext, "defaultOnTipsImg", null, "flt_preference");
        String weekEndOnTitle = VelronoPreference.getString(applicationContext, "defaultOnTipsTitle", null, "flt_preference");
        String weekEndOnContent = VelronoPreference.getString(applicationContext, "defaultOnTipsDesc", null, "flt_preference");
        String weekEndOffImg = VelronoPreference.getString(applicationContext, "defaultOffTipsImg", null, "flt_preference");
        String weekEndOffTitle = VelronoPreference.getString(applicationContext, "defaultOffTipsTitle", null, "flt_preference");
        String weekEndOffContent = VelronoPreference.getString(applicationContext, "defaultOffTipsDesc", null, "flt_preference");
        Pair[] pairs = new Pair[3];
        pairs[0] = new Pair(weekEndOnImg, weekEndOffImg);
        pairs[1] = new Pair(weekEndOnTitle, weekEndOffTitle);
        pairs[2] = new Pair(weekEndOnContent, weekEndOffContent);
        return pairs;
    }

    public void updateUserShopUnion(List<ShopUnionBean> mExchangeBeenList) {
        VelronoLog.d("fjb", "updateUserShopUnion=" + System.currentTimeMillis());
        // Copies only isUnion, isOften and order onto the stored record with the same id, keeping
        // fields such as the visit count. Null entries, entries without an id and ids with no
        // record are skipped. Runs after UpdateUshopsTask gets a true response.
        for (ShopUnionBean shopUnionBean : mExchangeBeenList) {
            if (shopUnionBean == null || shopUnionBean.getId() == null) {
                continue;
            }
            ShopUnionBean shopUnionBean_save = VelronoBusiness.getInstance(VelronoApplication.instance.getApplicationContext()).getShopById(shopUnionBean.getId());
            if (shopUnionBean_save == null)
                continue;
            shopUnionBean_save.setIsUnion(shopUnionBean.getIsUnion());
            shopUnionBean_save.setIsOften(shopUnionBean.getIsOften());
            shopUnionBean_save.setOrder(shopUnionBean.getOrder());
            VelronoBusiness.getInstance(VelronoApplication.instance.getApplicationContext()).updateId(shopUnionBean_save);
        }
        VelronoLog.d("fjb", "updateUserShopUnion=" + System.currentTimeMillis());
    }

    // 是否需要显示小绿点
    public static boolean needNewDot(Context context) {
        // Defaults to true, so the dot shows until updateNewDotState writes false under the same
        // key.
        return VelronoPerference.getBoolean(context.getApplicationContext(), "flt_login_new", true);
    }

    // 将小绿点更新为已经查看
    public static void updateNewDotState(Context context) {
        VelronoPerference.saveBoolean(context.getApplicationContext(), "flt_login_new", false);
    }

    // 该商家应用是否支持返利团登录入口
    public static boolean needShowFltEntrance(ShopUnionBean exchangeBean) {
        if (exchangeBean != null) {
            // Checks the support flag only, unlike isFltStatus, which also needs isUnion to be 1.
            return exchangeBean.getIsSupprotUnion() == 1;
        }
        return false;
    }

    public static void showFltGuide(Activity activity, final ShopUnionBean parseBean, View anchor) {
        if (parseBean == null) {
            return;
        }
        // Shows the guide only for a shop in union status that is still on its first visit.
        // showFltLoginPop records the visit right after calling this, so that path shows the guide
        // at most once per shop.
        if (isFltStatus(parseBean) && FltManager.getInstance().isFirstVisit(parseBean.getId())) {
            final FltGuidePopUp fltGuidePopUp = new FltGuidePopUp(activity, parseBean);
            fltGuidePopUp.show(anchor);
        }
    }

    /**
     * 显示返利团弹框
     *
     * @param popbean
     * @param activity
     * @param parseBean
     * @return
     */
    public static boolean showFltLoginPop(final Activity activity, final ShopUnionBean parseBean, final View anchor, int popbean) {
        if (parseBean == null) {
            return false;
        }
        PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The guide check must run before saveVisitTime; otherwise isFirstVisit would
                // already see the raised count and the guide would never appear.
                FltManager.showFltGuide(activity, parseBean, anchor);
                FltManager.getInstance().saveVisitTime(parseBean.getId());
            }
        };
        // Codes 1 and 2 return as soon as the popup is shown, and the visit is recorded later in
        // onDismiss; code 3 shows only the guide and records the visit at once.
        switch (popbean) {
            case ACTION_SHOW_FLT_UNION_POPUP:
            case ACTION_SHOW_FLT_LOGIN_POPUP: {
                showFltUnionPop(activity, parseBean, popbean, onDismissListener, anchor);
                return true;
            }
            case ACTION_NO_POPUP:
                showFltGuide(activity, parseBean, anchor);
                FltManager.getInstance().saveVisitTime(parseBean.getId());
                return true;
            case ACTION_SHOW_GOSHOP_POPUP:
            default:
                break;
        }
        return false;
    }

    /**
     * 显示未授权团弹框
     *
     * @param activity
     * @param parseBean
     * @param type
     * @param onDismissListener
     */
    public static void showFltUnionPop(Activity activity, ShopUnionBean parseBean, int type, PopupWindow.OnDismissListener onDismissListener, View anchor) {
        if (parseBean == null) {
            return;
        }
        FltLoginPopUp fltLoginPopUp = new FltLoginPopUp(activity, parseBean, type, onDismissListener);
        fltLoginPopUp.show(anchor);
    }

    public static final FltManager getInstance() {
        // Lazy holder idiom: INSTANCE is built on the first getInstance call, and class
        // initialization ensures a single instance across threads.
        return SingletonHolder.INSTANCE;
    }

    private FltManager() {
    }

    private static class SingletonHolder {
        private static final FltManager INSTANCE = new FltManager();
    }

    // 获取返利团帐号没有授权的逻辑方法
    public static int getGoshopAction(Context context, String goshopId, boolean ifEnterHomePage) {
        // Starts at ACTION_SHOW_GOSHOP_POPUP; a missing user info counts as not a new user.
        int guideAction = FltManager.ACTION_SHOW_GOSHOP_POPUP;
        UserInfo userInfo = VelronoPerference.getUserInfo(context);
        boolean isNewUser = userInfo != null && userInfo.isNew_user();
        // New and returning users choose the same way on a first visit: the union popup when
        // isFltStatus holds, no popup in the isBcLogin case, and the login popup otherwise. After
        // the first visit, a new user keeps code 0, while a returning user gets ACTION_NO_POPUP
        // when closeGoshopPop is 1; for example, visit count 2 with that switch at 0 still returns
        // 0.
        if (isNewUser) {
            if (FltManager.getInstance().isFirstVisit(goshopId)) {
                if (FltManager.getInstance().isFltStatus(goshopId)) {
                    guideAction = FltManager.ACTION_SHOW_FLT_UNION_POPUP;
                } else if (isBcLogin(goshopId)) {
                    guideAction = FltManager.ACTION_NO_POPUP;
                } else {
                    guideAction = FltManager.ACTION_SHOW_FLT_LOGIN_POPUP;
                }
            }
        } else if (FltManager.getInstance().isFirstVisit(goshopId)) {
            if (FltManager.getInstance().isFltStatus(goshopId)) {
                guideAction = FltManager.ACTION_SHOW_FLT_UNION_POPUP;
            } else if (isBcLogin(goshopId)) {
                guideAction = FltManager.ACTION_NO_POPUP;
            } else {
                guideAction = FltManager.ACTION_SHOW_FLT_LOGIN_POPUP;
            }
        } else {
            if (VelronoApplication.configResource.getSwitchs().getCloseGoshopPop() == 1) {
                guideAction = FltManager.ACTION_NO_POPUP;
            }
        }
        // 需要直接进入首页时不弹返利团弹框
        if (ifEnterHomePage) {
            if (guideAction == FltManager.ACTION_SHOW_FLT_UNION_POPUP || guideAction == FltManager.ACTION_SHOW_FLT_LOGIN_POPUP) {
                guideAction = FltManager.ACTION_NO_POPUP;
            }
        }
        return guideAction;
    }

    /**
     * bcauth开关为2且商家id为712时走BC登录
     *
     * @param id
     * @return
     */
    private static boolean isBcLogin(String id) {
        return VelronoApplication.configResource.getSwitchs().getBcauth() == 2 && "712".equals(id);
    }
}
