/*
 * Keeps one app-wide upgrade flow: it fetches upgrade info, caches it as JSON in preferences under
 * "new_update_info", and decides when an activity should show an upgrade. Pages call pageShow
 * (scene 0, using the cached info) or check (scene 1, using info the caller passes in); both go
 * through shouldPerform and then hand off to a new BaseUpgradePerformer. At most one performer is
 * live at a time. The performer's listener reports back to the manager, which clears
 * mUpgradePerformer and mCurrentPerformActivity on finish, so isUpgradePerforming, couldBeCovered
 * and pageDestroy always reflect the current performer.
 */
package com.velrono.android.basicarc.upgrade;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.SDCardUtil;
import com.velrono.android.basicarc.model.bean.NewUpdateInfoBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.appstate.AppStateManager;
import com.velrono.android.module.asynctask.GetUpdateInfoTask;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 负责升级行为的管理
 */
public class AppUpgradeManager {

    public static final String VELRONO_UDPATE_APK_FN = "VelronoAndroid.apk";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AppUpgradeManager INSTANCE;

    /**
     * The single live performer; it is null when nothing is running and is reset by the listener's
     * onPerformFinish.
     */
    private BaseUpgradePerformer mUpgradePerformer;
    /**
     * Non-null only while a request is in flight; it guards requestUpgradeInfo against parallel
     * requests.
     */
    private GetUpdateInfoTask mUpdateInfoTask;
    /**
     * Held weakly so the singleton does not keep a finished activity alive; a cleared reference
     * makes isSameActivity false.
     */
    private WeakReference<Activity> mCurrentPerformActivity;

    /**
     * Directory string that performers prefix to VELRONO_UDPATE_APK_FN with plain concatenation,
     * so any separator has to be part of this value.
     */
    private String mApkPath;

    public static AppUpgradeManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AppUpgradeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppUpgradeManager();
                }
            }
        }
        return INSTANCE;
    }

    private AppUpgradeManager() {
        // Uses the external cache dir plus VELRONO_CACHE_DIR only when the SD card is mounted and
        // getExternalCacheDir returns non-null; otherwise it falls back to the internal cache dir.
        if (SDCardUtil.checkSDCardMounted()) {
            File cacheRoot = VelronoApplication.instance.getExternalCacheDir();
            if (cacheRoot != null) {
                mApkPath = cacheRoot.getAbsolutePath() + VelronoConfig.VELRONO_CACHE_DIR;
            } else {
                mApkPath = VelronoApplication.instance.getCacheDir().getAbsolutePath();
            }
        } else {
            mApkPath = VelronoApplication.instance.getCacheDir().getAbsolutePath();
        }
    }

    /**
     * 请求并缓存升级信息,成功后尝试用最顶部的页面展示升级
     */
    public void requestUpgradeInfo() {

        // A request is already running, so this call is dropped; the in-flight one will still
        // trigger the display.
        if (mUpdateInfoTask != null) {
            return;
        }
        // 请求升级信息
        mUpdateInfoTask = new GetUpdateInfoTask(VelronoApplication.instance, 1, new GetUpdateInfoTask.UpdateInfoCallBackListener() {
            @Override
            public void onSuccess(NewUpdateInfoBean updateInfoBean) {
                // Saving must come before showUpgradeWithTopActivity, because pageShow reads the
                // info back from preferences, not from this bean.
                saveUpgradeInfo(updateInfoBean);
                mUpdateInfoTask = null;
                showUpgradeWithTopActivity();
            }

            @Override
            public void onFailed(int code, String msg) {
                // Clearing the task on failure as well lets a later call retry.
                mUpdateInfoTask = null;
            }
        });

        mUpdateInfoTask.execute2();
    }

    // 用最顶部的activity校验并展示升级信息
    // 主要是处理弹框请求结果会晚于activity页面的回调场景
    private void showUpgradeWithTopActivity() {

        Activity topActivity = AppStateManager.getInstance().getTopActiveActivity();

        // Covers a null top activity and non-BaseSherlockActivity pages, which cannot take part in
        // the upgrade flow.
        if(!(topActivity instanceof  BaseSherlockActivity)){
            return;
        }

        BaseSherlockActivity activity = (BaseSherlockActivity)topActivity;

        // 窗口有焦点并且需要升级检测的页面
        if (activity.hasWindowFocus() && activity.shouldCheckUpdate() && activity.getActivityState() != 0) {
            AppUpgradeManager.getInstance().pageShow(activity);
        }
    }

    /**
     * 当前可见的页面
     *
     * @param activity
     */
    public void pageShow(@NonNull BaseSherlockActivity activity) {

        NewUpdateInfoBean upgradeInfo = getUpgradeInfo();

        // Only cached info whose getWorkVersion string equals APP_VERSION_CODE is acted on.
        // TextUtils.equals also returns true when both are null.
        if (upgradeInfo == null || !TextUtils.equals(VelronoConfig.APP_VERSION_CODE, upgradeInfo.getWorkVersion())) {
            return;
        }

        // Scene 0 marks a page-show trigger with silent download off; shouldPerform and
        // shouldRefreshCache branch on this scene value.
        UpgradeConfig upgradeConfig = new UpgradeConfig(0, false);
        performUpgrade(activity, upgradeInfo, upgradeConfig);
    }

    /**
     * 在页面主动检测版本时被触发
     *
     * @param activity
     */
    public void check(@NonNull BaseSherlockActivity activity, @NonNull NewUpdateInfoBean upgradeInfo, boolean silentDownload) {
        // Scene 1 marks an explicit check and passes the caller's silentDownload through.
        UpgradeConfig upgradeConfig = new UpgradeConfig(1, silentDownload);
        performUpgrade(activity, upgradeInfo, upgradeConfig);
    }

    private void performUpgrade(@NonNull BaseSherlockActivity activity,
                                @NonNull NewUpdateInfoBean updateInfoBean, @NonNull UpgradeConfig upgradeConfig) {

        // 触发依据是否成立
        if (!shouldPerform(activity, updateInfoBean, upgradeConfig)) {
            return;
        }

        // 触发升级统计记录
        AppUpgradeRecorder.recordStartSuccess(upgradeConfig.getSceneType());

        // 清除旧升级行为实例
        if (mUpgradePerformer != null) {
            // cancel destroys the old performer, and its callbackFinish runs the old listener,
            // which nulls both fields. That is why the new performer and activity are assigned
            // only after this call.
            mUpgradePerformer.cancel();
        }

        // 记录当前升级页面
        mCurrentPerformActivity = new WeakReference<>(activity);
        // 根据场景创建特定的升级实例
        mUpgradePerformer = create("1".equals(updateInfoBean.getMpersist()), updateInfoBean);
        mUpgradePerformer.setListener(new BaseUpgradePerformer.Listener() {
            @Override
            public void onPerformStart() {
                // 页面展示触发的普通升级开始时清除缓存的升级信息
                if (shouldRefreshCache(upgradeConfig, mUpgradePerformer)) {
                    VelronoPerference.remove(VelronoApplication.instance, "new_update_info");
                }
            }

            @Override
            public void onPerformRefuse() {
                // 页面展示触发且拒绝了可选更新时，记录拒绝行为
                if (shouldRefreshCache(upgradeConfig, mUpgradePerformer)) {
                    UpgradePerformUtils.saveRefuseUpgradeSuggest(updateInfoBean.getMid());
                }
            }

            @Override
            public void onPerformFinish() {
                // Runs from the performer's destroy, so once a performer ends, the manager reports
                // no upgrade in progress.
                mUpgradePerformer = null;
                mCurrentPerformActivity = null;
            }
        });
        // Must come last so the listener is attached before perform fires onPerformStart.
        mUpgradePerformer.perform(activity, upgradeConfig);
    }

    private boolean shouldPerform(@NonNull BaseSherlockActivity activity,
                                  @NonNull NewUpdateInfoBean updateInfoBean, @NonNull UpgradeConfig upgradeConfig) {
        // 支持弹升级suggest
        boolean supportSuggest = !TextUtils.isEmpty(updateInfoBean.getMpersist());
        // 页面状态是否符合
        boolean isActOk = activity.getActivityState() != 0;
        // 页面正在执行相同的升级动作
        boolean isSameActPerforming = isPerformingSameWork(activity, updateInfoBean);
        // 是否拒绝了可选升级
        int isSuggestionRejected = -1;
        boolean isShowable;

        if (upgradeConfig.getSceneType() == 1) {
            isShowable = supportSuggest && isActOk && !isSameActPerforming;
        } else {
            // Example: scene 0, mpersist "2", and a stored refusal for this mid gives 1, so
            // nothing is shown. With mpersist "1" the refusal is ignored and the result is 0.
            isSuggestionRejected = !"1".equals(updateInfoBean.getMpersist()) && UpgradePerformUtils.hasRefuseUpgradeSuggest(updateInfoBean.getMid()) ? 1 : 0;
            isShowable = supportSuggest && isActOk && !isSameActPerforming && isSuggestionRejected == 0;
        }

        if (!isShowable) {
            // Every failed check is recorded with each individual reason, so the caller only sees
            // false.
            AppUpgradeRecorder.recordStartFail(upgradeConfig.getSceneType(), supportSuggest, isActOk, isSameActPerforming, isSuggestionRejected);
            return false;
        }

        return true;
    }

    // 根据 scene 和 performer 类型确定是否需要清除缓存数据
    // 包括： 是否拒绝了可选更新 ，最新的升级信息
    private boolean shouldRefreshCache(UpgradeConfig upgradeConfig, BaseUpgradePerformer upgradePerformer) {
        // Only page-show triggers run by a perform type 1 performer clear the cached info or
        // record a refusal.
        return upgradeConfig.getSceneType() == 0 && isNormalPerformer(upgradePerformer);
    }

    private boolean isNormalPerformer(@NonNull BaseUpgradePerformer upgradePerformer) {
        return upgradePerformer.getPerformType() == 1;
    }

    /**
     * 当前不可见的页面
     *
     * @param activity
     */
    public void pageDestroy(@NonNull BaseSherlockActivity activity) {
        if (mUpgradePerformer == null) {
            return;
        }

        // A destroyed page that is not the one that started the upgrade leaves the running
        // performer untouched.
        if (isSameActivity(activity)) {
            mUpgradePerformer.pageDestroy();
        }
    }

    /**
     * 当前正在执行的升级是否可以被覆盖
     *
     * @return
     */
    public boolean couldBeCovered() {
        if (mUpgradePerformer == null) {
            // With no performer running, anything may take its place.
            return true;
        }

        return mUpgradePerformer.couldBeCovered();
    }

    /**
     * 是否有正在执行的升级动作
     *
     * @return
     */
    public boolean isUpgradePerforming() {
        return mUpgradePerformer != null;
    }

    /**
     * 是否执行相同的升级动作
     *
     * @param activity
     * @param updateInfoBean
     * @return
     */
    private boolean isPerformingSameWork(@NonNull BaseSherlockActivity activity, @NonNull NewUpdateInfoBean updateInfoBean) {
        // Same activity instance plus an equal info bean counts as a duplicate; shouldPerform then
        // skips a second performer.
        return mUpgradePerformer != null && isSameActivity(activity) && updateInfoBean.equals(mUpgradePerformer.getUpdateInfoBean());
    }

    /**
     * 是否是当前升级页面
     *
     * @param activity
     * @return
     */
    private boolean isSameActivity(@NonNull BaseSherlockActivity activity) {
        // Compares by reference, not equals.
        return mCurrentPerformActivity != null && activity == mCurrentPerformActivity.get();
    }


    public void saveUpgradeInfo(NewUpdateInfoBean updateInfoBean) {
        String jsonString = NewUpdateInfoBean.convertToString(updateInfoBean);
        // Overwrites any earlier cached info; onPerformStart may later remove this key.
        VelronoPerference.saveString(VelronoApplication.instance, "new_update_info", jsonString);
    }

    private NewUpdateInfoBean getUpgradeInfo() {
        String jsonString = VelronoPerference.getString(VelronoApplication.instance, "new_update_info", null);
        if (TextUtils.isEmpty(jsonString)) {
            // A missing or empty key yields null, which pageShow treats as nothing to show.
            return null;
        }

        NewUpdateInfoBean updateInfoBean = null;
        try {
            JSONObject jb = new JSONObject(new JSONTokener(jsonString));
            updateInfoBean = NewUpdateInfoBean.extractFromJSON(jb);
        } catch (HttpException e) {
            // Parse failures are only printed, and null is returned, so corrupt cache data behaves
            // like no data.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateInfoBean;
    }

    public void clearUpgradeActionCache() {
        UpgradePerformUtils.clearUpgradeActionCache();
    }

    private BaseUpgradePerformer create(boolean isForceUpgrade, @NonNull NewUpdateInfoBean updateInfoBean) {
        return isForceUpgrade ? new ForceUpgradePerformer(mApkPath, updateInfoBean) : new NormalUpgradePerformer(mApkPath, updateInfoBean);
    }
}
