package com.velrono.android.module.resource.model;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.http.ResponseWrapper;
import com.velrono.android.module.resource.manager.ResourceLmeManager;

/**
 * Conditional requests for the business resource payload; one instance for the process.
 */
public class Resource2LmeManager extends ResourceLmeManager {

    private static volatile Resource2LmeManager sInstance;

    private Resource2LmeManager() {
        super(VelronoApplication.instance, "business");
    }

    public static Resource2LmeManager getInstance() {
        if (sInstance == null) {
            synchronized (Resource2LmeManager.class) {
                if (sInstance == null) {
                    sInstance = new Resource2LmeManager();
                }
            }
        }
        return sInstance;
    }

    public String getResourceResponseContent(ResponseWrapper response) {
        return getResourceResponseContent(response, null, null);
    }
}
