package com.velrono.android.module.webview.model.bean;

/**
 * The rule a module found for a shop reached through goshop; the caller shows its tips. No module
 * returns one yet.
 */
public class RuleInfo {
}
