package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * A java-service request that sends only the common params; callers add their own to the map
 * they get.
 */
public class SimpleJavaRequestParam extends AbstractJavaServerParams {

    public SimpleJavaRequestParam(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        return null;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
