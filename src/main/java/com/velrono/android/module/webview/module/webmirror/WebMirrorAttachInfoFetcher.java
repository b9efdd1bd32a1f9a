/*
 * Builds the web-mirror task group for a page from the shop configuration by combining a group
 * found by shop id with a single task found by label key. fetch looks up both. When the task
 * exists, it returns either a merged group with that task first or a new group holding only the
 * task and no shop id. When there is no task, it returns the group as found, which can be null.
 */
package com.velrono.android.module.webview.module.webmirror;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskBean;
import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskGroupBean;

import java.util.ArrayList;
import java.util.List;

public class WebMirrorAttachInfoFetcher {

    public static WebMirrorTaskGroupBean fetch(String groupShopId, String taskLabelKey) {
        WebMirrorTaskGroupBean webMirrorTaskGroupBean = getWebMirrorTaskGroupWithShopId(groupShopId);
        WebMirrorTaskBean webMirrorTaskBean = getWebMirrorTaskFromResource(taskLabelKey);

        if (webMirrorTaskBean != null) {
            if (webMirrorTaskGroupBean != null) {
                return mergeTaskAndGroup(webMirrorTaskBean, webMirrorTaskGroupBean);
            } else {
                return wrapTaskToGroup(webMirrorTaskBean);
            }
        }

        return webMirrorTaskGroupBean;
    }

    /**
     * The result is a new group with a new list, so the configured group's list is not changed.
     * The given task comes first, followed by the group's non-null tasks whose key differs. For
     * example, task b with group [a, b, c] gives [b, a, c], so the same-key entry is replaced
     * rather than duplicated.
     */
    private static WebMirrorTaskGroupBean mergeTaskAndGroup(WebMirrorTaskBean webMirrorTaskBean,
                                                            WebMirrorTaskGroupBean webMirrorTaskGroupBean) {
        WebMirrorTaskGroupBean result = new WebMirrorTaskGroupBean();
        result.setShopId(webMirrorTaskGroupBean.getShopId());
        List<WebMirrorTaskBean> webMirrorTaskBeanList = new ArrayList<>();
        webMirrorTaskBeanList.add(webMirrorTaskBean);
        if (webMirrorTaskGroupBean.getTaskBeanList() != null) {
            if (!webMirrorTaskGroupBean.getTaskBeanList().isEmpty()) {
                for (WebMirrorTaskBean bean : webMirrorTaskGroupBean.getTaskBeanList()) {
                    // Entries are compared by calling getKey() on the group entry, so each
                    // non-null group task is expected to have a key.
                    if (bean != null && !bean.getKey().equals(webMirrorTaskBean.getKey())) {
                        webMirrorTaskBeanList.add(bean);
                    }
                }
            }
        }
        result.setTaskBeanList(webMirrorTaskBeanList);
        return result;
    }

    /**
     * The wrapped group has no shop id set, only the one-task list.
     */
    private static WebMirrorTaskGroupBean wrapTaskToGroup(WebMirrorTaskBean webMirrorTaskBean) {
        WebMirrorTaskGroupBean webMirrorTaskGroupBean = new WebMirrorTaskGroupBean();
        List<WebMirrorTaskBean> webMirrorTaskBeanList = new ArrayList<>();
        webMirrorTaskBeanList.add(webMirrorTaskBean);
        webMirrorTaskGroupBean.setTaskBeanList(webMirrorTaskBeanList);
        return webMirrorTaskGroupBean;
    }

    /**
     * Returns the first configured group whose shop id equals the given one. TextUtils.equals
     * keeps entries with a null shop id from throwing.
     */
    private static WebMirrorTaskGroupBean getWebMirrorTaskGroupWithShopId(String groupShopId) {
        if (groupShopId == null) {
            return null;
        }

        List<WebMirrorTaskGroupBean> webMirrorTaskGroupBeanList = VelronoApplication.configResource.getShop()
                .getWebMirrorTaskGroupBeanList();

        if (webMirrorTaskGroupBeanList != null) {
            for (WebMirrorTaskGroupBean webMirrorTaskGroupBean : webMirrorTaskGroupBeanList) {
                if (webMirrorTaskGroupBean != null) {
                    if (TextUtils.equals(webMirrorTaskGroupBean.getShopId(), groupShopId)) {
                        return webMirrorTaskGroupBean;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Matching is exact and case-sensitive, and the first match wins. A missing list or no match
     * gives null.
     */
    private static WebMirrorTaskBean getWebMirrorTaskFromResource(@NonNull String key) {
        List<WebMirrorTaskBean> webMirrorTaskBeanList = VelronoApplication.configResource.getShop()
                .getWebMirrorTaskBeanList();
        if (webMirrorTaskBeanList == null) {
            return null;
        }

        for (WebMirrorTaskBean webMirrorTaskBean : webMirrorTaskBeanList) {
            if (webMirrorTaskBean != null) {
                if (TextUtils.equals(key, webMirrorTaskBean.getKey())) {
                    return webMirrorTaskBean;
                }
            }
        }

        return null;
    }
}
