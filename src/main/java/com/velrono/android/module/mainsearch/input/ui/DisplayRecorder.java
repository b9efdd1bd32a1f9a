/*
 * Sends one display analytics event per preview item of the main search input page and remembers
 * each sent item by name, so later calls for the same name do nothing. record first asks
 * isRecorded, which casts the item according to its type code and looks its name up in
 * mRecordItems. Only on a miss does record dispatch to the matching builder. Each builder fills a
 * DisplayEventParam, hands it to UserActLogCenter with the application instance, then stores the
 * item's name.
 */
package com.velrono.android.module.mainsearch.input.ui;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.HotWordsElement;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.actionlog.DisplayEventParam;
import com.velrono.android.module.mainsearch.input.model.ActivityItemBean;
import com.velrono.android.module.mainsearch.input.model.HistoryBean;
import com.velrono.android.module.mainsearch.input.model.HotWordsBean;
import com.velrono.android.module.mainsearch.input.model.IMainSearchPreViewItem;
import com.velrono.android.module.mainsearch.input.model.QuickSearchTipBean;
import com.velrono.android.module.mainsearch.input.model.TitleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs a display event once per preview item name.
 */
public class DisplayRecorder {

    /**
     * Prepended to each item's title or activity title to form the sub-event id, e.g. title "hot"
     * gives "app_search_hot".
     */
    private static final String RECORD_PREFIX = "app_search_";
    private static final String SEPARATOR = ",";

    /**
     * Names already logged by this instance; the list only grows, each lookup is linear, and a
     * null name can be stored and matched like any other.
     */
    private List<String> mRecordItems = new ArrayList<>();

    /**
     * Type codes 0 to 5 select history, hot words, text activity, image activity, quick search tip
     * and title; any other code logs nothing. An item whose class does not match its code throws
     * ClassCastException in isRecorded before any event is sent.
     */
    public void record(IMainSearchPreViewItem item, int type) {
        boolean isRecorded = isRecorded(item, type);

        if (!isRecorded) {
            switch (type) {
                case 0:
                    recordHistory((HistoryBean) item);
                    break;

                case 1:
                    recordHotwords((HotWordsBean) item);
                    break;

                case 2:
                    recordTextActivity((ActivityItemBean) item);
                    break;

                case 3:
                    recordImageActivity((ActivityItemBean) item);
                    break;

                case 4:
                    recordQuickSearchTip((QuickSearchTipBean) item);
                    break;

                case 5:
                    recordTitle((TitleBean) item);
                    break;
            }
        }
    }

    private void recordTitle(TitleBean bean) {
        DisplayEventParam param = new DisplayEventParam();
        param.setSubEventId(RECORD_PREFIX + bean.getTitle());
        param.setIds(generateTitleOrHotwordIds(bean.getList()));

        UserActLogCenter.onEvent(VelronoApplication.instance, param);
        mRecordItems.add(bean.getName());
    }

    /**
     * Joins each element's content as "content:p" separated by commas, e.g. contents a and b give
     * "a:p,b:p". A null element or null content is appended as the text "null". A null or empty
     * list yields null ids.
     */
    private String generateTitleOrHotwordIds(List<HotWordsElement> list) {
        StringBuilder sb = new StringBuilder();

        if (list != null && !list.isEmpty()) {
            for (HotWordsElement element : list) {
                String content = element != null ?
                        element.getContent() : null;

                sb.append(content);
                sb.append(":p");
                sb.append(SEPARATOR);
            }

            // A non-empty list leaves at least ":p," in the builder, so this call only strips the
            // trailing comma.
            return removeLastSeparatorIfExisted(sb);
        } else {
            return null;
        }
    }

    /**
     * Returns null rather than an empty string when nothing was appended.
     */
    private String removeLastSeparatorIfExisted(StringBuilder sb) {
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return null;
        }
    }

    private void recordQuickSearchTip(QuickSearchTipBean bean) {
        DisplayEventParam param = new DisplayEventParam();
        param.setSubEventId(RECORD_PREFIX + bean.getTitle());
        // A null tip is concatenated as "null:p".
        param.setIds(bean.getTip() + ":p");

        UserActLogCenter.onEvent(VelronoApplication.instance, param);
        mRecordItems.add(bean.getName());
    }

    private void recordHistory(HistoryBean bean) {
        DisplayEventParam param = new DisplayEventParam();
        param.setSubEventId(RECORD_PREFIX + bean.getTitle());
        param.setIds(generateHistoryIds(bean.getTags()));

        UserActLogCenter.onEvent(VelronoApplication.instance, param);
        mRecordItems.add(bean.getName());
    }

    /**
     * Same format as generateTitleOrHotwordIds but over plain tag strings, e.g. tags x and y give
     * "x:p,y:p"; a null tag becomes "null:p", and a null or empty list gives null.
     */
    private String generateHistoryIds(List<String> tags) {
        StringBuilder sb = new StringBuilder();

        if (tags != null && !tags.isEmpty()) {
            for (String tag : tags) {
                sb.append(tag);
                sb.append(":p");
                sb.append(SEPARATOR);
            }

            return removeLastSeparatorIfExisted(sb);
        } else {
            return null;
        }
    }

    private void recordHotwords(HotWordsBean bean) {
        DisplayEventParam param = new DisplayEventParam();
        param.setSubEventId(RECORD_PREFIX + bean.getTitle());
        param.setIds(generateTitleOrHotwordIds(bean.getList()));

        UserActLogCenter.onEvent(VelronoApplication.instance, param);
        mRecordItems.add(bean.getName());
    }

    private void recordImageActivity(ActivityItemBean bean) {
        DisplayEventParam param = new DisplayEventParam();
        param.setSubEventId(RECORD_PREFIX + bean.getActivityTitle());
        // getPicUrl gives null for a missing image, and a null image or URL is turned into
        // "null:p" by the concatenation.
        param.setIds(getPicUrl(bean.getPic()) + ":p");

        UserActLogCenter.onEvent(VelronoApplication.instance, param);
        mRecordItems.add(bean.getName());
    }

    private String getPicUrl(ImageBean bean) {
        return bean != null ?
                bean.getUrl() : null;
    }

    private void recordTextActivity(ActivityItemBean bean) {
        DisplayEventParam param = new DisplayEventParam();
        param.setSubEventId(RECORD_PREFIX + bean.getActivityTitle());
        // Unlike the other builders, the text activity's title is sent as is, without the ":p"
        // suffix.
        param.setIds(bean.getTitle());

        UserActLogCenter.onEvent(VelronoApplication.instance, param);
        mRecordItems.add(bean.getName());
    }

    /**
     * Each branch casts the item to the class its type code expects and checks the name with
     * List.contains, which compares with equals; unknown codes report not recorded.
     */
    private boolean isRecorded(IMainSearchPreViewItem t, int type) {
        boolean isRecorded = false;

        switch (type) {
            case 0:
                isRecorded = mRecordItems.contains(((HistoryBean)t).getName());
                break;

            case 1:
                isRecorded = mRecordItems.contains(((HotWordsBean)t).getName());
                break;

            case 2:
                isRecorded = mRecordItems.contains(((ActivityItemBean)t).getName());
                break;

            case 3:
                isRecorded = mRecordItems.contains(((ActivityItemBean)t).getName());
                break;

            case 4:
                isRecorded = mRecordItems.contains(((QuickSearchTipBean)t).getName());
                break;

            case 5:
                isRecorded = mRecordItems.contains(((TitleBean)t).getName());
                break;
        }

        return isRecorded;
    }

}
