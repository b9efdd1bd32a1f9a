package com.velrono.android.module.splashad;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.model.bean.SplashBean;
import com.velrono.android.basicarc.model.bean.event.EventDataCenter;
import com.velrono.android.basicarc.model.bean.event.SplashEvent;
import com.velrono.android.basicarc.model.bean.event.SplashEventData;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.loader.ImageData;
import com.velrono.android.basicarc.util.loader.Loader;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageBuilder;
import com.velrono.android.module.splashad.interfaces.ISplashAdDisplayer;
import com.velrono.android.module.splashad.model.SplashModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own splash ads (platform type 1). Their data comes from the splash API through the
 * SplashModel; display loads the first stored splash's images and hands it with them to the splash
 * screen as a SplashEvent, whose data waits in the EventDataCenter. The time the app went to the
 * background and the time a splash was last shown are kept for the splash log.
 */
public class SplashController implements ISplashAdDisplayer {

    /** Extra of the main screen's intent that carries the action of a tapped splash. */
    public static final String KEY_INTENT_EXTRAS_FOR_MAIN_ACTIVITY = "key_intent_extras_for_main_activity";

    private static final String KEY_TO_BACK_TIME = "splash_to_back_time";
    private static final String KEY_DISPLAY_TIME = "splash_display_time";

    private static volatile SplashController sInstance;

    private final SplashModel mModel;
    private volatile boolean mRequestFinished;

    private SplashController() {
        mModel = new SplashModel(VelronoApplication.instance, new SplashModel.SplashDataListener() {
            @Override
            public List<SplashBean> handleSplashResource(List<SplashBean> entity) {
                List<SplashBean> result = new ArrayList<>();
                if (entity != null) {
                    for (SplashBean bean : entity) {
                        if (bean != null) {
                            result.add(bean);
                        }
                    }
                }
                return result;
            }

            @Override
            public void fetchDataFinish() {
                mRequestFinished = true;
            }
        });
    }

    public static SplashController getInstance() {
        if (sInstance == null) {
            synchronized (SplashController.class) {
                if (sInstance == null) {
                    sInstance = new SplashController();
                }
            }
        }
        return sInstance;
    }

    /**
     * True while the splash request has not answered and nothing is stored to show meanwhile.
     */
    public boolean needWaitSplashRequestResult() {
        return !mRequestFinished && pickSplash() == null;
    }

    public void clearSplashCache() {
        mModel.clearSplashDb();
    }

    private SplashBean pickSplash() {
        List<SplashBean> list = mModel.getSplashList();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @Override
    public boolean hasSplash() {
        return pickSplash() != null;
    }

    @Override
    public void display(Activity activity, int sceneType, int timeout, SplashAdDisPlayStateListener listener,
                        SplashAdDisPlayCallback callback) {
        SplashBean bean = pickSplash();
        if (bean == null) {
            SplashRecorder.recordSplashBeanNull();
            if (listener != null) {
                listener.onDisplayError(201, "no splash of its own");
            }
            return;
        }
        new SplashImageLoader(bean, listener).start();
    }

    /**
     * Loads the splash's ad and background images through the image loader (memory, disk, then
     * network) and then hands the splash with them to the splash screen.
     */
    private static class SplashImageLoader implements Loader.IDisplayImgEvent {

        private final SplashBean mBean;
        private final SplashAdDisPlayStateListener mListener;
        private Drawable mAdDrawable;
        private Drawable mBgDrawable;
        private int mPending;

        SplashImageLoader(SplashBean bean, SplashAdDisPlayStateListener listener) {
            mBean = bean;
            mListener = listener;
        }

        void start() {
            String[] urls = {mBean.getAdUrl(), mBean.getBgUrl()};
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    mPending++;
                }
            }
            if (mPending == 0) {
                handOn();
                return;
            }
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    new VelronoImageBuilder(VelronoApplication.instance, url).setPropertyDir(VelronoConfig.VELRONO_CACHE_NAME)
                            .setPropertyListener(this).setPropertyExpiringIn(-1L).build().downloadImage(url, 3);
                }
            }
        }

        @Override
        public void loadStart(String key, ImageData imageData) {
        }

        @Override
        public void loadFinish(String key, ImageData imageData) {
            Drawable drawable = imageData == null ? null : imageData.getDrawable();
            if (key.equals(mBean.getAdUrl())) {
                mAdDrawable = drawable;
            }
            if (key.equals(mBean.getBgUrl())) {
                mBgDrawable = drawable;
            }
            loadEnd();
        }

        @Override
        public void loadFail(String key, ImageData imageData) {
            loadEnd();
        }

        private void loadEnd() {
            if (--mPending == 0) {
                handOn();
            }
        }

        private void handOn() {
            EventDataCenter dataCenter = EventDataCenter.getInstance();
            int key = dataCenter.getKey();
            dataCenter.addData(key, new SplashEventData(mBean, mAdDrawable, mBgDrawable, null));
            EventBusManager.getInstance().post(new SplashEvent(key));
            if (mListener != null) {
                mListener.onDisplaySuccess();
            }
        }
    }

    @Override
    public void stop() {
        // the splash screen owns a splash once it was handed over; nothing is pending here
    }

    public static void saveToBackTime() {
        VelronoPerference.saveLong(VelronoApplication.instance, KEY_TO_BACK_TIME, VelronoUtils.getCurrentTimeSeconds());
    }

    public static void recordSplashDisplayTime() {
        VelronoPerference.saveLong(VelronoApplication.instance, KEY_DISPLAY_TIME, VelronoUtils.getCurrentTimeSeconds());
    }
}
