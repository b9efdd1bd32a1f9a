package com.velrono.android.base.webview.webmirror.helper;

import android.text.TextUtils;

import com.velrono.android.base.webview.webmirror.model.WebMirrorRule;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebMirrorRuleMatcher {

    /**
     * Returns the first matching rule in list order, so the order of the list sets priority. Null
     * entries are skipped.
     */
    public static WebMirrorRule findMatchedAction(String url, List<WebMirrorRule> rules) {
        if (url == null || rules == null) {
            return null;
        }

        for (WebMirrorRule rule : rules) {
            if (rule == null) {
                continue;
            }

            if (hasMatched(rule.getMatchType(), rule.getUrl(), url)) {
                return rule;
            }
        }

        return null;
    }

    /**
     * Any type other than LIKE or DOMAIN, including NONE, is treated as a regex. A null or invalid
     * ruleUrl throws there, and the pattern is compiled again on every call.
     */
    private static boolean hasMatched(int matchType, String ruleUrl, String originalUrl) {
        if (matchType == WebMirrorRule.MATCH_TYPE_LIKE) {
            return originalUrl.contains(ruleUrl);
        } else if (matchType == WebMirrorRule.MATCH_TYPE_DOMAIN) {
            URL url = null;
            try {
                url = new URL(originalUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (url != null) {
                String host = url.getHost();
                // The host must equal the rule or be a subdomain of it, so rule "b.com" matches "x.b.com".
                return !TextUtils.isEmpty(host)
                        && (host.equalsIgnoreCase(ruleUrl)
                        || host.toLowerCase().endsWith(("." + ruleUrl).toLowerCase()));
            }

            return false;
        } else {
            Pattern pattern = Pattern.compile(ruleUrl);
            Matcher matcher = pattern.matcher(originalUrl);
            return matcher.find();
        }
    }
}
