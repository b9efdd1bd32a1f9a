/*
 * Sends negative feedback for products (a product id plus a reason) through a NegativeFeedbackTask
 * and keeps a local queue of items the server did not accept. feedback sends one item. When the
 * request fails, or the response marks the item with result 0, it is written to the local store
 * with the current time in seconds. reFeedbackFailedItems later reads a batch of stored rows,
 * resends them, and deletes each row the response marks with result 1. Both paths share one task
 * field, so only one request is sent at a time.
 */
package com.velrono.android.module.main.brick.products;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.provider.VelronoLocalEngine;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.module.main.brick.products.model.FeedbackResponseBean;
import com.velrono.android.module.main.brick.products.model.NegativeFeedbackDBItem;
import com.velrono.android.module.main.brick.products.model.NegativeFeedbackTask;
import com.velrono.android.module.main.brick.products.model.param.NegativeFeedbackParam;

import java.util.ArrayList;
import java.util.List;

public class NegativeFeedbackController {

    /**
     * Result codes compared with FeedbackResponseBean.Item.getResult(); FEEDBACK_FAIL is also
     * passed as the error code when a request is refused because another is running.
     */
    public static final int FEEDBACK_SUCCESS = 1;

    public static final int FEEDBACK_FAIL = 0;

    /**
     * Passed to the local store as the count when reading queued rows for one retry batch.
     */
    private static final int MAX_COUNT_ONCE = 100;

    /**
     * The only request state: each send creates a new task here, replacing the previous one, and
     * isNegativeFeedbackTaskRunning reads it.
     */
    private NegativeFeedbackTask mNegativeFeedbackTask;

    private static NegativeFeedbackController sInstance;

    private NegativeFeedbackController() {

    }

    /**
     * Lazily creates the single instance under a class lock, so every caller shares the same task
     * field and the one-request-at-a-time rule.
     */
    public static NegativeFeedbackController getInstance() {
        if (sInstance == null) {
            synchronized (NegativeFeedbackController.class) {
                if (sInstance == null) {
                    sInstance = new NegativeFeedbackController();
                }
            }
        }
        return sInstance;
    }

    public void feedback(final Context context, String pid, String reason) {
        requestNegativeFeedback(context, pid, reason);
    }

    private void requestNegativeFeedback(final Context context, String pid, String reason)  {

        // The request takes a list, so the single pid and reason go into a one-element list; this
        // same list is what gets saved on failure.
        final List<NegativeFeedbackParam.Item> items = convertToList(pid, reason);
        // 请求负反馈
        requestNegativeFeedback(context, items, new NegativeFeedbackTask.Listener() {
            @Override
            public void onSuccess(FeedbackResponseBean result) {
                // Only response entries with result FEEDBACK_FAIL and a pid matching a sent item
                // are saved. Example: sending pid a with response [a: 0] saves a; response [a: 1]
                // or an empty list saves nothing.
                List<NegativeFeedbackParam.Item> failedItems = getFailedItemsFromResponse(items, result);
                // 将失败的负反馈项存到数据库中
                saveFailedItemToDB(failedItems);
            }

            @Override
            public void onFail(int code, String requestApi) {
                // Every sent item is queued, since the request gave no per-item answer.
                saveFailedItemToDB(items);
            }
        });
    }

    private List<NegativeFeedbackParam.Item> getFailedItemsFromResponse(List<NegativeFeedbackParam.Item> paramItems, FeedbackResponseBean result) {
        List<NegativeFeedbackParam.Item> failedItems = new ArrayList<>();
        if (result != null) {
            List<FeedbackResponseBean.Item> responseItems = result.getList();
            if (responseItems != null && responseItems.size() > 0) {
                _getItemsFromResponse(responseItems, paramItems, failedItems);
            }
        }
        return failedItems;
    }

    /**
     * Walks the response rather than the sent list, so a pid that appears twice in the response
     * with result 0 is added to failedItems twice.
     */
    private void _getItemsFromResponse(List<FeedbackResponseBean.Item> responseItems, List<NegativeFeedbackParam.Item> paramItems, List<NegativeFeedbackParam.Item> failedItems) {
        int length = responseItems.size();
        for (int i = 0; i < length; i++) {
            FeedbackResponseBean.Item responseI = responseItems.get(i);
            NegativeFeedbackParam.Item paramI = findParamItemFromResponseItem(paramItems, responseI);
            if (isFailedItems(responseI) && paramI != null) {
                failedItems.add(paramI);
            }
        }
    }

    private boolean isFailedItems(FeedbackResponseBean.Item responseI) {
        return responseI != null && responseI.getResult() == FEEDBACK_FAIL;
    }

    /**
     * Linear search returning the first sent item with a non-empty pid equal to the response pid;
     * returns null if none matches or the response item is null.
     */
    private NegativeFeedbackParam.Item findParamItemFromResponseItem(List<NegativeFeedbackParam.Item>  paramItems, FeedbackResponseBean.Item responseItem) {
        int length = paramItems.size();
        for (int i = 0; i < length; i++) {
            NegativeFeedbackParam.Item paramI = paramItems.get(i);
            if (isValidParam(paramI, responseItem) && paramI.getPid().equals(responseItem.getPid())) {
                return paramI;
            }
        }
        return null;
    }

    private boolean isValidParam(NegativeFeedbackParam.Item paramI, FeedbackResponseBean.Item responseItem) {
        return paramI != null && !TextUtils.isEmpty(paramI.getPid()) && responseItem != null;
    }

    private List<NegativeFeedbackParam.Item> convertToList(String pid, String reason) {
        List<NegativeFeedbackParam.Item> list = new ArrayList<>(1);
        list.add(new NegativeFeedbackParam.Item(pid, reason));
        return list;
    }

    public void reFeedbackFailedItems(final Context context) {

        // A null or empty result from the local store sends nothing.
        final List<NegativeFeedbackDBItem> dbList = VelronoLocalEngine.getInstance(VelronoApplication.instance).getNegativeFeedbackItems(MAX_COUNT_ONCE);
        // 重新请求负反馈
        if (dbList != null && dbList.size() > 0) {
            // Rows are converted to request items, but matching is later done against dbList
            // itself, so each success maps back to its dbId.
            requestNegativeFeedback(context, convertToItemList(dbList), new NegativeFeedbackTask.Listener() {
                @Override
                public void onSuccess(FeedbackResponseBean result) {
                    // Only rows whose pid gets result FEEDBACK_SUCCESS are deleted; rows the
                    // response omits or marks otherwise stay queued for the next call.
                    List<NegativeFeedbackDBItem> sucReFeedbackItems = getSucReFeedbackItems(result, dbList);
                    // 负反馈成功，删除数据库中的
                    deleteSucFeedbackedItems(sucReFeedbackItems);
                }

                // On failure, including the busy case, nothing changes, so all rows remain for a
                // later retry.
                @Override
                public void onFail(int code, String requestApi) {

                }
            });
        }
    }

    private List<NegativeFeedbackDBItem> getSucReFeedbackItems(FeedbackResponseBean result, List<NegativeFeedbackDBItem> dbList) {
        List<NegativeFeedbackDBItem> list = new ArrayList<>();
        if (result != null) {
            List<FeedbackResponseBean.Item> responseItems = result.getList();
            if (responseItems != null && responseItems.size() > 0) {
                _getSucReFeedbackItems(responseItems, list, dbList);
            }
        }
        return list;
    }

    private void _getSucReFeedbackItems(List<FeedbackResponseBean.Item> responseItems, List<NegativeFeedbackDBItem> list, List<NegativeFeedbackDBItem> dbList) {
        int length = responseItems.size();
        for (int i = 0; i < length; i++) {
            FeedbackResponseBean.Item responseI = responseItems.get(i);
            NegativeFeedbackDBItem dbI = findDBItemFromResponseItem(dbList, responseI);
            if (isSucedItems(responseI) && dbI != null) {
                list.add(dbI);
            }
        }
    }

    /**
     * Same first-match search as for sent items; if two queued rows share a pid, only the first is
     * found, so one success deletes one row.
     */
    private NegativeFeedbackDBItem findDBItemFromResponseItem(List<NegativeFeedbackDBItem>  paramItems, FeedbackResponseBean.Item responseItem) {
        int length = paramItems.size();
        for (int i = 0; i < length; i++) {
            NegativeFeedbackDBItem paramI = paramItems.get(i);
            if (isValidParam(paramI, responseItem) && paramI.pid.equals(responseItem.getPid())) {
                return paramI;
            }
        }
        return null;
    }

    private boolean isValidParam(NegativeFeedbackDBItem paramI, FeedbackResponseBean.Item responseItem) {
        return paramI != null && !TextUtils.isEmpty(paramI.pid) && responseItem != null;
    }

    private boolean isSucedItems(FeedbackResponseBean.Item responseI) {
        return responseI != null && responseI.getResult() == FEEDBACK_SUCCESS;
    }

    /**
     * Deletes by dbId one row at a time and skips null entries.
     */
    private void deleteSucFeedbackedItems(List<NegativeFeedbackDBItem> items) {
        int length = items.size();
        for (int i = 0; i < length; i++) {
            NegativeFeedbackDBItem item = items.get(i);
            if (item != null) {
                VelronoLocalEngine.getInstance(VelronoApplication.instance).deleteNegativeFeedbackItems(item.dbId);
            }
        }
    }

    /**
     * Null rows are skipped, so the request may carry fewer items than dbList.
     */
    private List<NegativeFeedbackParam.Item> convertToItemList(List<NegativeFeedbackDBItem> list) {
        List<NegativeFeedbackParam.Item> newList = new ArrayList<>(list.size());
        int length = list.size();
        for (int i = 0; i < length; i++)  {
            NegativeFeedbackDBItem dbItem = list.get(i);
            if (dbItem != null) {
                newList.add(new NegativeFeedbackParam.Item(dbItem.pid, dbItem.reason));
            }

        }
        return newList;
    }

    /**
     * Only one request may be in flight; a second call while one is running is logged, not sent,
     * and reported to its listener as failed, so a new feedback is stored for a later retry.
     */
    private void requestNegativeFeedback(final Context context, List<NegativeFeedbackParam.Item> items, final NegativeFeedbackTask.Listener listener) {
        //如果负反馈接口正在执行，放弃执行
        if (this.isNegativeFeedbackTaskRunning()) {
            UserActLogCenter.onEvent(context, "negative_feedback_task running");
            if (listener != null) {
                // Reported synchronously on the caller's thread with code FEEDBACK_FAIL and a null
                // request api, before any task is created.
                listener.onFail(FEEDBACK_FAIL, null);
            }
            return;
        }
        // Reached only when the old task is not RUNNING, so this clears a finished or pending task
        // before the field is overwritten.
        cancelNagativeFeedbackRequest();

        NegativeFeedbackParam param = new NegativeFeedbackParam(context);
        param.setItems(items);

        mNegativeFeedbackTask = new NegativeFeedbackTask(context, param, new NegativeFeedbackTask.Listener() {

            @Override
            public void onSuccess(FeedbackResponseBean result) {
                if (listener != null)
                    listener.onSuccess(result);
            }

            @Override
            public void onFail(int code, String requestApi) {

                if (listener != null)
                    listener.onFail(code, requestApi);
            }
        });
        mNegativeFeedbackTask.execute2();
    }

    /**
     * True only while the AsyncTask status is RUNNING; a finished or not yet started task does not
     * block a new request.
     */
    private boolean isNegativeFeedbackTaskRunning() {
        return mNegativeFeedbackTask != null
                && mNegativeFeedbackTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    private void cancelNagativeFeedbackRequest() {
        if (mNegativeFeedbackTask != null) {
            mNegativeFeedbackTask.cancelAndClean();
        }
    }

    /**
     * Each non-null item becomes a new row holding pid, reason and the current time in seconds; an
     * empty list adds nothing.
     */
    private void saveFailedItemToDB(List<NegativeFeedbackParam.Item> failedItems) {
        int length = failedItems.size();
        for (int i = 0; i < length; i++) {
            NegativeFeedbackParam.Item failedItem = failedItems.get(i);
            if (failedItem != null) {
                VelronoLocalEngine.getInstance(VelronoApplication.instance).addNegativeFeedbackItem(failedItem.getPid(), failedItem.getReason(), VelronoUtils.getCurrentTimeSeconds());
            }
        }
    }

}
