/*
 * Turns a task bean, with its nested action, rule, header and valid beans, into the
 * WebMirrorTaskData model. convertToTaskData copies the task's plain fields into the builder and
 * hands the action list to the private helpers. Those helpers walk each action, then each action's
 * rules, then each rule's headers and valid block. A null list stays null rather than becoming
 * empty, and null elements in the action and rule lists are skipped.
 */
package com.velrono.android.module.webmirror.helper;

import android.support.annotation.Nullable;

import com.velrono.android.base.webview.webmirror.model.WebMirrorAction;
import com.velrono.android.base.webview.webmirror.model.WebMirrorRule;
import com.velrono.android.base.webview.webmirror.model.WebMirrorTaskData;
import com.velrono.android.module.webmirror.model.bean.WebMirrorActionBean;
import com.velrono.android.module.webmirror.model.bean.WebMirrorRuleBean;
import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskBean;

import java.util.ArrayList;
import java.util.List;

public class WebMirrorDataConverter {

    /**
     * Returns null for a null bean; otherwise the built data's action list is null whenever the
     * bean carries no action list.
     */
    public static WebMirrorTaskData convertToTaskData(WebMirrorTaskBean taskBean) {
        if (taskBean == null) {
            return null;
        }
        List<WebMirrorAction> actionList = convertToWebMirrorActionList(taskBean);

        return new WebMirrorTaskData.Builder().url(taskBean.getUrl()).key(taskBean.getKey())
                .timeout(taskBean.getTimeout())
                .requiredKeyList(taskBean.getRequiredKeys())
                .predefinedKeyList(taskBean.getPredefinedKeys()).actionList(actionList).build();
    }

    /**
     * A missing bean list gives null, while a present but empty one gives an empty ArrayList, so
     * the two cases stay distinct for the builder.
     */
    private static List<WebMirrorAction> convertToWebMirrorActionList(WebMirrorTaskBean taskBean) {
        List<WebMirrorAction> actionList = null;
        List<WebMirrorActionBean> actionBeanList = taskBean.getActionList();
        if (actionBeanList != null) {
            actionList = new ArrayList<WebMirrorAction>();
            for (WebMirrorActionBean bean : actionBeanList) {
                if (bean == null) {
                    continue;
                }
                WebMirrorAction action = convertToWebMirrorAction(bean);
                // convertToWebMirrorAction returns null only for a null bean, and those were
                // already skipped above, so this check drops nothing here.
                if (action != null) {
                    actionList.add(action);
                }
            }
        }

        return actionList;
    }

    private static WebMirrorAction convertToWebMirrorAction(WebMirrorActionBean beans) {
        if (beans == null) {
            return null;
        }

        List<WebMirrorRule> ruleList = convertToWebMirrorRules(beans);
        WebMirrorAction action = new WebMirrorAction(beans.getKey(), ruleList);

        return action;
    }

    /**
     * Every non-null rule bean yields exactly one rule in the same order; a null rule list gives
     * null rather than an empty list.
     */
    private static List<WebMirrorRule> convertToWebMirrorRules(WebMirrorActionBean bean) {
        List<WebMirrorRuleBean> ruleBeans = bean.getRuleList();

        List<WebMirrorRule> rules = null;
        if (ruleBeans != null) {
            rules = new ArrayList<>();
            for (WebMirrorRuleBean ruleBean : ruleBeans) {
                if (ruleBean == null) {
                    continue;
                }
                WebMirrorRule.Valid valid = convertToValid(ruleBean.getValid());
                List<WebMirrorRule.Header> headers = convertToHeaders(ruleBean.getHeaders());
                // getReset() is an int flag and only exactly 1 maps to true, so 0, 2 or -1 all
                // become false.
                WebMirrorRule rule = new WebMirrorRule(ruleBean.getActionType(),
                        ruleBean.getMatchType(),
                        ruleBean.getUrl(),
                        ruleBean.getJs(),
                        ruleBean.getReset() == 1,
                        valid, headers);
                rules.add(rule);
            }
        }

        return rules;
    }

    @Nullable
    private static List<WebMirrorRule.Header> convertToHeaders(List<WebMirrorRuleBean.HeaderBean> headerBeans) {
        if (headerBeans == null) {
            return null;
        }

        List<WebMirrorRule.Header> headers = new ArrayList<>();
        WebMirrorRule.Header header;
        for (WebMirrorRuleBean.HeaderBean headerBean : headerBeans) {
            // Each header bean becomes one Header with its name and value, keeping the list order.
            header = new WebMirrorRule.Header(headerBean.getName(), headerBean.getValue());
            headers.add(header);
        }

        return headers;
    }

    @Nullable
    private static WebMirrorRule.Valid convertToValid(WebMirrorRuleBean.ValidBean validBean) {

        // A missing valid block gives a null Valid, which the rule constructor receives as is.
        return validBean != null ? new WebMirrorRule.Valid(validBean.getType(),
                validBean.getKeys()) : null;
    }
}
