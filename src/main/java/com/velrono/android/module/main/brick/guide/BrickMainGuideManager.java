/*
 * Decides whether a guide overlay may appear on the main page, and drives its display through a
 * singleton. A request finds a guide by type in the brick layout data and checks the registered
 * host, the persisted shown flags and the showing state. It then builds a display controller whose
 * callbacks update those flags and that state. A request that cannot show is saved and retried by
 * the next showDefaultGuide call. Types 1 to 3 share one persisted flag, type 4 uses a separate
 * cart flag, and any other type is treated as 1.
 */
package com.velrono.android.module.main.brick.guide;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.dataloader.main.MainDataLoaderController;
import com.velrono.android.module.main.brick.bean.BrickLayoutBean;
import com.velrono.android.module.main.brick.bean.GuidanceBean;

import java.util.List;

public class BrickMainGuideManager {

    private static final String TAG = "BrickMainGuideManager";

    /**
     * True from controller.show until onFailToShow or onDismiss, and it blocks any second guide
     * meanwhile.
     */
    private boolean mShowing = false;

    /**
     * Last request that could not be shown, holding the caller's type (or the guide's own type
     * after a failed display) and the title. It lives only in memory, so it is lost when the
     * process ends.
     */
    private Pair<Integer, String> mSavedShowInfo;

    private BrickMainGuideHost mGuideHost;
    private static BrickMainGuideManager sInstance = new BrickMainGuideManager();

    BrickMainGuideManager() {
    }

    public static BrickMainGuideManager getInstance() {
        return sInstance;
    }

    public boolean isShowing() {
        return mShowing;
    }

    private void setShowing(boolean showing) {
        this.mShowing = showing;
    }

    /**
     * 普通引导和购物车引导都已展示过时返回 true
     */
    public boolean hasShown() {
        // Both flags must be set, so a device that has seen only a normal guide still gets false.
        boolean cartGuideHasShown = VelronoPerference.getBoolean(VelronoApplication.instance, "has_shown_new_main_page_guide_cart", false);
        return VelronoPerference.getBoolean(VelronoApplication.instance, "has_shown_new_main_page_guide", false) && cartGuideHasShown;
    }

    /**
     * 根据类型判断是否该类型 brick main引导界面已经展示过
     * @param type  引导样式
     */
    private boolean hasShown(int type) {
        boolean cartGuideHasShown = VelronoPerference.getBoolean(VelronoApplication.instance, "has_shown_new_main_page_guide_cart", false);
        // A cart guide already shown also counts as shown for the normal types, so once type 4 has
        // appeared no guide of type 1 to 3 will display.
        if (isNormalGuideType(type)) {
            return VelronoPerference.getBoolean(VelronoApplication.instance, "has_shown_new_main_page_guide", false) || cartGuideHasShown;
        } else {
            return cartGuideHasShown;
        }
    }

    /**
     * 设置 brick main引导界面已经展示过
     * @param type  引导样式
     */
    private void setShown(int type) {
        if (isNormalGuideType(type)) {
            VelronoPerference.saveBoolean(VelronoApplication.instance, "has_shown_new_main_page_guide", true);
        } else {
            VelronoPerference.saveBoolean(VelronoApplication.instance, "has_shown_new_main_page_guide_cart", true);
        }
    }

    @Nullable
    public GuidanceBean.GuideBean getDefaultGuide() {
        GuidanceBean bean = getGuidanceBean();
        if (bean == null) {
            return null;
        }
        // The default type passes through getGuide, so an out-of-range default falls back to a
        // type 1 guide.
        return getGuide(bean.getDefaultType());
    }

    @Nullable
    private GuidanceBean getGuidanceBean() {
        BrickLayoutBean brickLayoutBean = MainDataLoaderController.getInstance().getBrickLayoutData();
        if (brickLayoutBean == null) {
            return null;
        }
        return brickLayoutBean.getGuidance();
    }

    @Nullable
    private GuidanceBean.GuideBean getGuide(int type) {
        // Example: type 9 becomes 1, and the loop returns the first entry of type 1. Null entries
        // are skipped, and missing layout data, a null list or no match all give null.
        type = makeSureTypeValid(type);
        GuidanceBean bean = getGuidanceBean();
        if (bean != null) {
            List<GuidanceBean.GuideBean> list = bean.getList();
            if (list != null) {
                for (GuidanceBean.GuideBean guide : list) {
                    if (guide != null && guide.getType() == type) {
                        return guide;
                    }
                }
            }
        }
        return null;
    }

    public void showDefaultGuide(@Nullable ShowGuideListener showGuideListener) {
        // The saved request takes priority. It is cleared after a guide actually shows, or once its
        // type has already been shown.
        if (mSavedShowInfo != null && hasShown(makeSureTypeValid(mSavedShowInfo.first))) {
            clearTempSavedShowInfo();
        }
        if (mSavedShowInfo != null) {
            // Retries with the saved type and title; showGuide saves them again if the guide still
            // cannot show.
            showGuide(mSavedShowInfo.first, mSavedShowInfo.second, showGuideListener);
        } else {
            GuidanceBean.GuideBean guide = getDefaultGuide();
            if (guide == null) {
               if (showGuideListener != null) {
                   showGuideListener.onGuideNotShow();
               }
            } else {
                int type = guide.getType();
                String title = guide.getTitle();
                showGuide(type, title, showGuideListener);
            }
        }
    }

    public void showGuide(int type, @Nullable String title) {
        showGuide(type, title, null);
    }

    public void showGuide(int type, @Nullable String title, @Nullable ShowGuideListener showGuideListener) {
        int validType = makeSureTypeValid(type);
        boolean isBrickVersion = mGuideHost != null && mGuideHost.isShowingBrickMainVersion();
        boolean isShowingPage = mGuideHost != null && mGuideHost.isShowingPage();
        final GuidanceBean.GuideBean guide = getGuide(validType);
        // Every condition must hold: a registered host showing the brick main version and the
        // page, no earlier display of this type, no guide already on screen, and a guide entry for
        // the validated type.
        boolean canShow = isBrickVersion && isShowingPage &&  !hasShown(validType) && !isShowing() && guide != null && mGuideHost != null;
        if (canShow) {
          show(guide, title, showGuideListener);
        } else {
            VelronoLog.d(TAG, "showGuide: cant show. isBrickVersion = " + isBrickVersion + ", guide = " + guide
                    + ", hasShown = " + hasShown(validType) + ", isShowing = " + isShowing() + ", isMainPage:" + isShowingPage);
            // 保存原始类型，稍后重试
            if (!hasShown(validType)) {
                tempSaveShowInfo(type, title);
            }
            if (showGuideListener != null) {
                showGuideListener.onGuideNotShow();
            }
            // Failures are recorded only for types not yet shown, so repeated requests for a guide
            // already seen stay silent.
            if (!hasShown(validType)) {
                BrickMainGuideRecorder.recordBrickMainGuideShowFail("isBrickVersion = " + isBrickVersion
                        + ", isShowing = " + isShowing() + ", mGuideHost = "+ mGuideHost + ", type = " + validType
                        +", isMainPage:" + isShowingPage);
            }
        }
    }

    /**
     * 展示蒙层
     * @param guideBean             业务数据
     * @param title                 标题
     * @param showGuideListener     当蒙层展示、隐藏时的回调
     */
    private void show(@NonNull final GuidanceBean.GuideBean guideBean, @Nullable final String title, @Nullable final ShowGuideListener showGuideListener) {
        VelronoLog.d(TAG, "show: ");
        // The callbacks capture the guide's own type, which equals the validated type that
        // getGuide searched for.
        BrickMainGuideDisplayController.OnShowListener onShowListener = new BrickMainGuideDisplayController.OnShowListener() {
            @Override
            public void onShow() {
              VelronoLog.d(TAG, "show: onShow");
              // The flag is persisted on show rather than on dismiss, so a guide that appears but
              // is never dismissed still counts as shown.
              setShown(guideBean.getType());
              clearTempSavedShowInfo();
              if (showGuideListener != null) {
                    showGuideListener.onGuideShow();
                }
            }

            @Override
            public void onFailToShow() {
                VelronoLog.d(TAG, "show: onFailToShow");
                // Resetting mShowing and saving the request lets the next showDefaultGuide retry
                // this guide.
                setShowing(false);
                tempSaveShowInfo(guideBean.getType(), title);
                if (showGuideListener != null) {
                    showGuideListener.onGuideNotShow();
                }
            }
        };
        BrickMainGuideDisplayController.OnDismissListener onDismissListener = new BrickMainGuideDisplayController.OnDismissListener() {
            @Override
            public void onDismiss() {
                VelronoLog.d(TAG, "show: onDismiss");
                // mShowing stays true through onShow until this point, so no other guide can start
                // while one is on screen.
                setShowing(false);
                if (showGuideListener != null) {
                    showGuideListener.onGuideDismiss();
                }
            }
        };
        BrickMainGuideDisplayController controller = buildGuideController(guideBean.getType(), onShowListener, onDismissListener);
        if (controller != null) {
            // Set before controller.show, so a nested showGuide call made during display sees
            // isShowing and is refused.
            setShowing(true);
            controller.show(guideBean, title);
        } else if (showGuideListener != null) {
            showGuideListener.onGuideShow();
        }

    }

    private void tempSaveShowInfo(int type, String title) {
        mSavedShowInfo = new Pair<>(type, title);
    }

    private void clearTempSavedShowInfo() {
        mSavedShowInfo = null;
    }

    @Nullable
    private BrickMainGuideDisplayController buildGuideController(int type, BrickMainGuideDisplayController.OnShowListener onShowListener, BrickMainGuideDisplayController.OnDismissListener onDismissListener) {
        // Types 2 and 3 share one controller class, and any type outside 1 to 4 yields null.
        if (type == 1) {
            return new BrickMainGuideStyle1DisplayController(mGuideHost, onShowListener, onDismissListener);
        } else if (type == 2 || type == 3) {
            return new BrickMainGuideStyle2DisplayController(mGuideHost, onShowListener, onDismissListener);
        } else if (type == 4) {
            return new BrickMainGuideStyle4DisplayController(mGuideHost, onShowListener, onDismissListener);
        } else {
            return null;
        }
    }

    public void registerGuideHost(BrickMainGuideHost guideHost) {
        this.mGuideHost = guideHost;
    }

    public void unregisterGuideHost(BrickMainGuideHost guideHost) {
        // Clears the host without comparing it to the argument, so any unregister call detaches
        // whichever host is current.
        this.mGuideHost = null;
    }


    private boolean isNormalGuideType(int type) {
        return type == 1
                || type == 2
                || type == 3;
    }

    /**
     * Example: 0, 5 and -1 all return 1, while 1 to 4 pass through unchanged.
     */
    private int makeSureTypeValid(int type) {
        if (type != 1 && type != 2 && type != 3 && type != 4) {
            return 1;
        } else {
            return type;
        }
    }

    /**
     * For each request, callers hear onGuideShow or onGuideNotShow, and later onGuideDismiss when
     * a shown guide's controller calls notifyDismiss.
     */
    public interface ShowGuideListener {
        void onGuideShow();
        void onGuideNotShow();
        void onGuideDismiss();
    }
}
