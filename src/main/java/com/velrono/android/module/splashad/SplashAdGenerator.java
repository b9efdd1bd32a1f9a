/*
 * Builds the ordered candidate list for a scene from the general config. The scene's pri string
 * names priorities separated by "-", and each one is resolved against the scene's list entries;
 * "0" stands for platform type 1 directly. Entries are kept only when enabled, named and past
 * their wake time since the app went to the background. If nothing qualifies, a single type 1
 * candidate is returned, so the result is never empty.
 */
package com.velrono.android.module.splashad;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.module.splashad.bean.SplashAdBean;
import com.velrono.android.module.splashad.bean.SplashAdDisplayBean;

import java.util.ArrayList;
import java.util.List;

public class SplashAdGenerator {

    public static ArrayList<SplashAdDisplayBean> generateSplashAdDisplays(int sceneType, long toBackTime) {
        SplashAdBean.SceneBean sceneBean = null;
        SplashAdBean splashAdBean = VelronoApplication.configResource.getGeneral().getSplashAdBean();
        if (splashAdBean != null) {
            // Scene types other than launch and foreground leave sceneBean null, which ends in the
            // fallback list.
            switch (sceneType) {
                case SplashAdManager.SCENE_TYPE_LAUNCH:
                    sceneBean = splashAdBean.getLaunch();
                    break;

                case SplashAdManager.SCENE_TYPE_FOREGROUND:
                    sceneBean = splashAdBean.getForeground();
                    break;
            }
        }
        ArrayList<SplashAdDisplayBean> splashAdDisplayBeans = new ArrayList<>();
        if (sceneBean != null) {
            List<SplashAdBean.SceneBean.ListBean> listBeans = sceneBean.getList();
            String priStr = sceneBean.getPri();
            if (!TextUtils.isEmpty(priStr)) {
                // For example, pri "2-0-1" yields the priority 2 entry if eligible, then a type 1
                // candidate, then the priority 1 entry if eligible, in that order.
                String[] priArr = priStr.split("-");
                for (String priStrItem : priArr) {
                    SplashAdDisplayBean splashAdDisplayBean = findNeedDisplayBean(listBeans, priStrItem, toBackTime);
                    if (splashAdDisplayBean != null) {
                        splashAdDisplayBeans.add(splashAdDisplayBean);
                    }
                }
            }
        }

        if (splashAdDisplayBeans.size() == 0) {
            // Fallback candidate: platform type 1 with timeout 0.
            splashAdDisplayBeans.add(new SplashAdDisplayBean(1, 0));
        }

        return splashAdDisplayBeans;
    }

    private static SplashAdDisplayBean findNeedDisplayBean(List<SplashAdBean.SceneBean.ListBean> listBeans, String type, long toBackTime) {
        if (listBeans == null || TextUtils.isEmpty(type)) {
            return null;
        }

        // "0" maps to type 1 without the enable or wake-time checks, though a null list has
        // already returned null above.
        if (type.equals("0")) {
            return new SplashAdDisplayBean(1, 0);
        }

        for (SplashAdBean.SceneBean.ListBean listBean : listBeans) {
            // Only the first eligible entry with the matching priority is used; a matching entry
            // that is disabled or too early lets later matches be tried.
            if (listBean != null && type.equals(String.valueOf(listBean.getPriority()))) {
                if (needShowSplash(listBean, toBackTime)) {
                    return new SplashAdDisplayBean(getType(listBean.getName()), listBean.getTimeout());
                }
            }
        }
        return null;
    }

    private static int getType(String name) {
        // Only "gdt" maps to a known type; other names give -1, which the factory turns into no
        // displayer.
        if ("gdt".equals(name)) {
            return 2;
        }
        return -1;
    }

    private static boolean needShowSplash(SplashAdBean.SceneBean.ListBean listBean, long toBackTime) {
        if (listBean == null
                || listBean.getEnable() != 1
                || TextUtils.isEmpty(listBean.getName())) {
            return false;
        }

        // Both times are in seconds. With wake_time 30 and the app backgrounded at 1000, a check
        // at 1020 fails and one at 1030 passes. With toBackTime 0 the difference is the whole
        // current time.
        return (VelronoUtils.getCurrentTimeSeconds() - toBackTime) >= listBean.getWake_time();
    }
}
