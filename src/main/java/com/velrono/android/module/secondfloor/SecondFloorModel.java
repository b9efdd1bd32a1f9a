/*
 * Turns a SecondFloorBean from a data source into second-floor header state. It downloads the
 * bean's two images, decides whether the entry may be shown, and builds an ExPullDownConfig for
 * the header. The constructor loads the current bean and then registers a change listener, so
 * every later bean goes through the same updateData-then-prepareResource steps. Whether the
 * advance notice has fired is kept in preferences as the last noticed id, under a key for each
 * data source. Show readiness is recomputed on each call from the time window, the image cache,
 * the action link and the id.
 */
package com.velrono.android.module.secondfloor;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.TimeInfoPhpBean;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.ifanli.IfanliUtils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageLoader;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.module.secondfloor.datasource.BaseSecondFloorDataSource;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SecondFloorModel {

    private static final String TAG = SecondFloorModel.class.getSimpleName();
    /**
     * Base preference key for the last advance-noticed id; getNoticePrefKey suffixes it per data
     * source.
     */
    private static final String KEY_LAST_NOTICE_ID = "last_auto_notice_id";
    private Context mContext;
    private OnResourcePrepareListener mOnResourcePrepareListener;
    private BaseSecondFloorDataSource mDataSource;
    private SecondFloorBean mSecondFloorBean;

    public interface OnResourcePrepareListener {
        void onResourceReady();
        void onResourcePrepareFailed();
    }

    public SecondFloorModel(Context context, BaseSecondFloorDataSource dataSource) {
        this(context, dataSource, null);
    }

    public SecondFloorModel(Context context, BaseSecondFloorDataSource dataSource, OnResourcePrepareListener prepareListener) {
        mContext = context;
        mDataSource = dataSource;
        mOnResourcePrepareListener = prepareListener;
        if (mDataSource != null) {
            mSecondFloorBean = mDataSource.getData();
        }
        // updateData runs before prepareResource, so the notice record and the rewritten action
        // link are settled before the listener can hear ready.
        updateData(mSecondFloorBean);
        prepareResource(mSecondFloorBean);
        if (mDataSource != null) {
            mDataSource.setOnDataChangedListener(new BaseSecondFloorDataSource.OnDataChangedListener() {
                @Override
                public void onDataChanged(SecondFloorBean data) {
                    mSecondFloorBean = data;
                    updateData(mSecondFloorBean);
                    prepareResource(mSecondFloorBean);
                }
            });
        }
    }

    private void prepareResource(SecondFloorBean data) {
        // With no bean there is nothing to download, so ready is reported at once, while
        // isReadyToShow still returns false.
        if (data == null) {
            if (mOnResourcePrepareListener != null) {
                mOnResourcePrepareListener.onResourceReady();
            }
            return;
        }
        VelronoLog.d(TAG, "prepareResource: ");
        // Shared by both download callbacks: taskCounter counts finished downloads and
        // successCounter counts successful ones. The threshold of 2 matches the two downloadImg
        // calls below.
        final AtomicInteger successCounter = new AtomicInteger();
        final AtomicInteger taskCounter = new AtomicInteger();
        ImageListener listener = new ImageListener() {
            @Override
            public void onStart(ImageJob job) {

            }

            @Override
            public void onError(ImageError e, ImageJob job) {
                taskCounter.incrementAndGet();
                // Example: fg succeeds (tasks 1, successes 1), then trans fails (tasks 2,
                // successes 1), so failure is reported here once.
                if (taskCounter.get() == 2 && successCounter.get() < 2) {
                    if (mOnResourcePrepareListener != null) {
                        mOnResourcePrepareListener.onResourcePrepareFailed();
                    }
                }
            }

            @Override
            public void onSuccess(ImageData result, ImageJob job, boolean isCache) {
                taskCounter.incrementAndGet();
                successCounter.incrementAndGet();
                // Only the second success reaches 2, so ready is reported once; the taskCounter
                // check below then sees two successes and stays silent.
                if (successCounter.get() == 2) {// 两者下载都完成才开始展示
                    if (mOnResourcePrepareListener != null) {
                        mOnResourcePrepareListener.onResourceReady();
                    }
                }
                // Covers an earlier error followed by this success: tasks reach 2 with one
                // success, so failure is reported instead of ready.
                if (taskCounter.get() == 2) {
                    if (successCounter.get() < 2) {
                        if (mOnResourcePrepareListener != null) {
                            mOnResourcePrepareListener.onResourcePrepareFailed();
                        }
                    }
                }
            }
        };
        downloadImg(data.getFg_image(), listener);
        downloadImg(data.getTrans_image(), listener);
    }

    private void downloadImg(ImageBean image, ImageListener listener) {
        // A missing image or an empty url starts no download and leaves the counters untouched.
        if (image == null || TextUtils.isEmpty(image.getUrl())) {
            return;
        }
        ImageUtil.with(VelronoApplication.instance).loadImage(image.getUrl(), listener);
    }

    public ImageBean getTransImage() {
        if (mSecondFloorBean == null) {
            return null;
        }
        return mSecondFloorBean.getTrans_image();
    }

    public String getBgColor() {
        if (mSecondFloorBean == null) {
            return null;
        }
        return mSecondFloorBean.getBg_color();
    }

    private void updateData(SecondFloorBean secondFloorBean) {
        VelronoLog.d(TAG, "updateData: ");
        mSecondFloorBean = secondFloorBean;
        if (mSecondFloorBean != null) {
            // The stored notice id is kept only while the new bean has notice on; with notice off
            // or no bean it is removed, so needAutoNotice can fire again for the same id later.
            if (!mSecondFloorBean.isNeed_adv_notice()) {// 更新的bean是无提前通知的，那刚好可以清缓存了
                clearLastNoticeInfo();
            }
        } else {// 数据是空的,表示无可用数据，清空之前的提前通知记录
            clearLastNoticeInfo();
        }
        addInitFlagToAction();
    }



    /**
     * Builds a fresh config on each call. The mode comes from isReadyToShow at that moment, so a
     * config built before the images are cached stays in common mode.
     */
    public ExPullDownConfig getExPdConfig() {
        ExPullDownConfig result = new ExPullDownConfig();
        if (mSecondFloorBean != null) {
            if (mSecondFloorBean.getFg_image() != null) {
                result.setAdImage(mSecondFloorBean.getFg_image().getUrl());
            }
            result.setAutoNoticeStr(mSecondFloorBean.getAdv_notice());
            result.setBgColor(mSecondFloorBean.getBg_color());
            // The 0xFFDDDDDD passed as fallback matches ExPullDownConfig's default text color.
            result.setTextColor(Utils.parseColor(mSecondFloorBean.getRefresh_text_color(), "ff", 0xFFDDDDDD));
        } else {// 空数据
            result.setAdImage(null);
            result.setAutoNoticeStr(null);
        }
        if (isReadyToShow()) {
            result.setPdMode(ExPullDownConfig.PD_MODE_2ND_FLOOR);
        } else {
            result.setPdMode(ExPullDownConfig.PD_MDOE_COMMON);
        }
        return result;
    }

    /**
     * 能否立即展示
     */
    public boolean isReadyToShow() {
        if (mSecondFloorBean == null) {
            return false;
        }
        // All four must hold. A null time_info counts as valid, and both image urls must already
        // be in the loader's cache.
        return isTimeValid(mSecondFloorBean.getTime_info())
                && isResourceReady()
                && isActionValid()
                && !TextUtils.isEmpty(mSecondFloorBean.getId());
    }

    /**
     * 是否可以提前通知
     */
    public boolean needAutoNotice() {
        if (mSecondFloorBean == null)
            return false;
        // Example: ready, notice on, stored id empty and bean id "a" gives true; after
        // onAutoNotice stores "a" it gives false until updateData removes the record.
        return isReadyToShow() && isAutoNoticeOpen() && !Utils.isStringEqual(mSecondFloorBean.getId(), getLastAutoNoticeId());
    }

    /**
     * 是否开启了提前通知
     */
    public boolean isAutoNoticeOpen(){
        if (mSecondFloorBean == null)
            return false;
        return mSecondFloorBean.isNeed_adv_notice();
    }

    /**
     * Stores the id first so the next needAutoNotice returns false, then logs the notice event
     * with the id as adid.
     */
    public void onAutoNotice() {
        if(mSecondFloorBean != null){
            recordAutoNotice();
            HashMap<String,String> param = new HashMap<>();
            param.put("adid",mSecondFloorBean.getId());
            UserActLogCenter.onEvent(VelronoApplication.instance, "home_2f_advance_notice",param);
        }
    }

    public void recordAutoNotice() {
        VelronoPerference.saveString(mContext, getNoticePrefKey(), mSecondFloorBean.getId());
    }

    public SuperfanActionBean getAction() {
        if (mSecondFloorBean != null) {
            return mSecondFloorBean.getAction();
        }
        return null;
    }

    /**
     * triggerWay 0 logs type pull, 1 logs click, and any other value logs the event without a
     * type.
     */
    public void recordTo2FEvent(int triggerWay) {
        if (mSecondFloorBean != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("adid", mSecondFloorBean.getId());
            if (triggerWay == 0) {
                param.put("type", "pull");
            } else if (triggerWay == 1) {
                param.put("type", "click");
            }
            UserActLogCenter.onEvent(VelronoApplication.instance, "home_2f_entrance", param);
        }
    }

    public void destroy() {
        if (mDataSource != null) {
            mDataSource.destroy();
        }
    }

    /**
     * Converts the link with httpToIfanli and appends init_onresume=1, writing the result back
     * into the bean's action, so getAction returns the rewritten link.
     */
    private void addInitFlagToAction() {
        if (mSecondFloorBean == null) {
            return;
        }
        SuperfanActionBean action = mSecondFloorBean.getAction();
        if (action != null) {
            action.setLink(IfanliUtils.addParamToIfanli(IfanliUtils.httpToIfanli(action.getLink()), "init_onresume", "1"));
        }
    }

    private String getLastAutoNoticeId(){
        return VelronoPreference.getString(mContext, getNoticePrefKey(), "");
    }

    private void clearLastNoticeInfo() {
        VelronoPerference.remove(mContext, getNoticePrefKey());
    }

    /**
     * Suffixing the data source's source keeps each source's last-noticed id apart; without a data
     * source the bare key is used.
     */
    private String getNoticePrefKey() {
        if (mDataSource != null) {
            return KEY_LAST_NOTICE_ID + "_" + mDataSource.getSource();
        }
        return KEY_LAST_NOTICE_ID;
    }

    /**
     * Returns the bean's end time, or 0 when there is no bean or no time info.
     */
    public long getInvalidTime() {
        if (mSecondFloorBean != null) {
            TimeInfoPhpBean timeInfo = mSecondFloorBean.getTime_info();
            if (timeInfo == null) {
                return 0;
            }
            return timeInfo.getEndtime();
        }
        return 0;
    }

    /**
     * Compares times in seconds against getCurrentTimeSeconds. An end of 0 means open-ended: start
     * 100 and now 150 is valid. Otherwise start must be before end, with now strictly between
     * them: start 100, end 200, now 250 is invalid, and start 200, end 100 is always invalid.
     */
    private boolean isTimeValid(TimeInfoPhpBean timeInfo) {
        if (timeInfo == null) {
            return true;
        }
        long startime = timeInfo.getStarttime();
        long endtime = timeInfo.getEndtime();
        long currentTime = VelronoUtils.getCurrentTimeSeconds();
        if (endtime == 0) {
            return startime < currentTime;
        } else {
            if (startime >= endtime) {
                return false;
            }
            return startime < currentTime && currentTime < endtime;
        }
    }

    /**
     * Each image must have a non-empty url and be cached; if either image is missing, this returns
     * false.
     */
    private boolean isResourceReady() {
        if (mSecondFloorBean == null) {
            return false;
        }
        ImageBean fgImage = mSecondFloorBean.getFg_image();
        ImageBean transImage = mSecondFloorBean.getTrans_image();
        boolean fgReady = false;
        boolean transReady = false;
        if (fgImage != null && !TextUtils.isEmpty(fgImage.getUrl())) {
            fgReady = ImageLoader.getInstance(mContext.getApplicationContext()).isInCache(mContext, fgImage.getUrl(), null);
        }
        if (transImage != null && !TextUtils.isEmpty(transImage.getUrl())) {
            transReady = ImageLoader.getInstance(mContext.getApplicationContext()).isInCache(mContext, transImage.getUrl(), null);
        }
        return fgReady && transReady;
    }

    /**
     * The action must exist and have a non-empty link.
     */
    private boolean isActionValid() {
        if (mSecondFloorBean == null) {
            return false;
        }
        SuperfanActionBean superfanActionBean = mSecondFloorBean.getAction();
        return superfanActionBean != null && !TextUtils.isEmpty(superfanActionBean.getLink());
    }

}
