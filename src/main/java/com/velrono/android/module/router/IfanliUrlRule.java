package com.velrono.android.module.router;

import android.net.Uri;
import android.text.TextUtils;

import com.velrono.android.base.router.RouteUrlRule;

import java.util.HashSet;
import java.util.Set;

/**
 * Routes urls whose scheme or host was added; matching ignores case.
 */
public class IfanliUrlRule implements RouteUrlRule {

    private final Set<String> mSchemes = new HashSet<>();
    private final Set<String> mHosts = new HashSet<>();

    public void addSupportedScheme(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            mSchemes.add(scheme.toLowerCase());
        }
    }

    public void addSupportedHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            mHosts.add(host.toLowerCase());
        }
    }

    @Override
    public boolean matchRule(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return (scheme != null && mSchemes.contains(scheme.toLowerCase()))
                || (host != null && mHosts.contains(host.toLowerCase()));
    }
}
