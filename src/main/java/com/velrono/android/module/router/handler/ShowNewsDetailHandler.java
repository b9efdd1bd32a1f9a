/*
 * Keeps ShowWebRouteHandler's routing but builds the browser intent from the given bundle through
 * generateIntentWithBundle.
 */
package com.velrono.android.module.router.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.velrono.android.module.webview.ShowWebRouteHandler;

public class ShowNewsDetailHandler extends ShowWebRouteHandler {

    @Override
    @NonNull
    protected Intent createBrowserIntent(@NonNull Context context, @NonNull Bundle bundle) {
        return generateIntentWithBundle(context, bundle);
    }
}
