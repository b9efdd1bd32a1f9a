package com.velrono.android.module.main.presenter;

import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;

/**
 * Told by the main tab presenter each time the news of the message entry is loaded, so the notice
 * under the title can show its text.
 */
public interface INoticeUpdateListener {

    void onNoticeUpdate(NewsInfoBean newsInfo, EntryCoupleBean messageEntry);
}
