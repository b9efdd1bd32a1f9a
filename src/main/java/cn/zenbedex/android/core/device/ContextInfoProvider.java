/*
 * Wraps a Context in a ValueProvider so that each get() call hands it to
 * DeviceInfoSource.queryContextInfo and returns that result unchanged; instances come only from
 * create.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.Providers.ValueProvider;

final class ContextInfoProvider implements ValueProvider {
    private final Context context;

    private ContextInfoProvider(Context context) {
        this.context = context;
    }

    static ContextInfoProvider create(Context context) {
        return new ContextInfoProvider(context);
    }

    @Override
    public Object get() {
        return DeviceInfoSource.queryContextInfo(context);
    }
}
