package com.velrono.android.module.resource.manager;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.module.resource.model.provider.task.BusinessResourceTask;

/**
 * Requests the business resource payload, which is handed to its parsers as it arrives.
 */
public class BusinessManager {

    private static final BusinessManager sInstance = new BusinessManager();

    private BusinessManager() {
    }

    public static BusinessManager getInstance() {
        return sInstance;
    }

    public void requestResourceData(AbstractController.IAdapter listener) {
        new BusinessResourceTask(VelronoApplication.instance, listener).execute2();
    }
}
