package com.velrono.android.base.webview.webmirror.valid;

import java.util.List;

/**
 * Decides whether an intercepted response holds valid data, by the task's check rules.
 */
public abstract class ResponseValidator {

    public abstract boolean validate(String response, List<String> checkRules);
}
