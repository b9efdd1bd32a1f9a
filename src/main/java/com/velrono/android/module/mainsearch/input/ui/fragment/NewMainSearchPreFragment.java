/*
 * Fills a search-suggestion list with rows such as history, hot words, text and image activities,
 * quick-search tips and titles, and logs views and clicks on them. show() refills the inherited
 * mViewItems list, refreshes the adapter and restores the scroll position saved for the keyword.
 * The inner adapter then picks a row view from each item's view type, binds it, and sends its
 * clicks back to the inherited presenter. Activity rows also send display and click events to
 * UserActLogCenter, with display events deduplicated by ad id through mDisplayRecordedIds, which
 * is only ever added to here.
 */
package com.velrono.android.module.mainsearch.input.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.mainsearch.input.model.ActivityItemBean;
import com.velrono.android.module.mainsearch.input.model.HistoryBean;
import com.velrono.android.module.mainsearch.input.model.HotWordsBean;
import com.velrono.android.module.mainsearch.input.model.IMainSearchPreViewItem;
import com.velrono.android.module.mainsearch.input.model.QuickSearchTipBean;
import com.velrono.android.module.mainsearch.input.model.TitleBean;
import com.velrono.android.module.mainsearch.input.ui.view.MainSearchPreHistoryView;
import com.velrono.android.module.mainsearch.input.ui.view.MainSearchPreHotWordView;
import com.velrono.android.module.mainsearch.input.ui.view.MainSearchPreTitleView;
import com.velrono.android.module.mainsearch.input.ui.view.MainSearchQuickTipView;
import com.velrono.android.module.mainsearch.ui.view.SearchPreActivitiesView;
import com.velrono.android.module.mainsearch.ui.view.SearchPreOperationView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewMainSearchPreFragment extends BaseMainSearchPreFragment {

    /**
     * Ad ids whose display event has already been sent. getView runs again on every scroll and
     * rebind, so without this list the same activity would be logged many times. Text and image
     * rows share it, so an id logged as one type is not logged again as the other.
     */
    private ArrayList<String> mDisplayRecordedIds = new ArrayList<String>();

    /**
     * With a null bundle no arguments are set, so getArguments() stays null for the new fragment.
     */
    public static NewMainSearchPreFragment newInstance(Bundle bundle) {
        NewMainSearchPreFragment fragment = new NewMainSearchPreFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected BaseAdapter generateAdapter() {
        return new NewMainSearchPreAdapter();
    }

    @Override
    public void show(List<IMainSearchPreViewItem> items, String keyword) {
        // The list is cleared and refilled in place rather than replaced, so the adapter, which
        // reads mViewItems on each call, sees the new rows. A null items argument leaves the list
        // empty.
        mViewItems.clear();
        if (items != null) {
            mViewItems.addAll(items);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // mFirstVisiblePosition/mScrollTop，记录上次滚动，恢复上次滚动位置。
            if (mFirstVisiblePositions.get(keyword) == null) {
                mListView.setSelection(0);
            } else {
                mListView.setSelectionFromTop(mFirstVisiblePositions.get(keyword), mScrollTops.get(keyword));
            }
        }
    }

    // 行为日志：文字活动展现
    private void recordTextActivityDisplay(final ActivityItemBean activityItem) {
        // The id is added only after the event is sent, so a second bind of the same activity
        // fails this check and sends nothing.
        if (shouldRecordDisplay(activityItem)) {
            // 行为日志：文字活动展现曝光
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("typ", "text");
            param.put("shop", getSelectedSourceid());
            param.put("ids", activityItem.getAdid());
            UserActLogCenter.onEvent(getContext(), "search_footprint_display", param);
            mDisplayRecordedIds.add(activityItem.getAdid());
        }
    }

    /**
     * An empty or null ad id returns false, so such items are never logged for display; otherwise
     * the result comes from a linear search of mDisplayRecordedIds.
     */
    private boolean shouldRecordDisplay(final ActivityItemBean activityItem) {
        return !TextUtils.isEmpty(activityItem.getAdid()) && !mDisplayRecordedIds.contains(activityItem.getAdid());
    }

    // 行为日志：文字活动点击
    private void recordTextActivityClicked(final ActivityItemBean activityItem) {
        // Clicks are not deduplicated: every tap that reaches here sends one
        // search_footprint_click event.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("typ", "text");
        param.put("shop", getSelectedSourceid());
        // A null activity item still logs a click, with an empty adid.
        param.put("adid", activityItem != null ? activityItem.getAdid() : "");
        UserActLogCenter.onEvent(mContext, "search_footprint_click", param);
    }

    // 行为日志：视觉营销展现
    private void recordImageActivityDisplay(final ActivityItemBean activityItem) {
        if (shouldRecordDisplay(activityItem)) {
            // 行为日志：视觉营销展现曝光
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("typ", "pic");
            param.put("shop", getSelectedSourceid());
            param.put("ids", activityItem.getAdid());
            UserActLogCenter.onEvent(getContext(), "search_footprint_display", param);
            mDisplayRecordedIds.add(activityItem.getAdid());
        }
    }

    // 行为日志：视觉营销点击
    private void recordImageActivityClicked(final ActivityItemBean activityItem, SuperfanActionBean action) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("typ", "pic");
        // Unlike the text click event, the image event carries the link from the action; the only
        // caller passes a non-null action.
        param.put("link", action.getLink());
        param.put("shop", getSelectedSourceid());
        param.put("adid", activityItem != null ? activityItem.getAdid() : "");
        UserActLogCenter.onEvent(mContext, "search_footprint_click", param);
    }

    /**
     * Binds each item in mViewItems to one of six row view classes chosen by its view type,
     * reusing a recycled view when it already has the right class and creating a new one
     * otherwise.
     */
    private class NewMainSearchPreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mViewItems == null ? 0 : mViewItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry falls back to BaseAdapter's default type of 0, which routes it to the
            // history branch in getView, where it gets an empty view.
            if (mViewItems != null) {
                IMainSearchPreViewItem viewItem = mViewItems.get(position);
                if (viewItem != null) {
                    return viewItem.getViewType();
                }
            }
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // ListView keeps one recycle pool per type and needs every value from getItemViewType
            // to lie in 0 to getViewTypeCount() - 1, so this must cover the cases 0 to 5 in
            // getView; a new row type means raising it.
            return 6;
        }

        @Override
        public IMainSearchPreViewItem getItem(int position) {
            return mViewItems == null ? null : mViewItems.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The type number picks the builder, and the source code each builder passes to
            // doWordClick reuses the same number, for example 0 for history and 4 for a quick tip.
            final int itemViewType = getItemViewType(position);
            final IMainSearchPreViewItem item = getItem(position);
            switch (itemViewType) {
                case 0: // history
                    convertView = getHistoryView(convertView, item);
                    break;
                case 1: // hot words
                    convertView = getHotWordsView(convertView, item);
                    break;
                case 2: // text activity
                    convertView = getTextActivityView(convertView, item);
                    break;
                case 3: // image activity
                    convertView = getImageActivityView(convertView, item);
                    break;
                case 4: // quick search tip
                    convertView = getQuickSearchTipView(convertView, item);
                    break;
                case 5: // title
                    convertView = getTitleView(convertView, item);
                    break;
                default:
                    break;
            }
            // The presenter hears about every bound row, unknown types included, after its view is
            // built; this runs on each bind, not only the first.
            if (mPresenter != null) {
                mPresenter.doDisplayRecord(item, itemViewType);
            }
            return convertView;
        }

        private View getTextActivityView(View contentView, final IMainSearchPreViewItem item) {

            // The instanceof test makes reuse depend on the view's class, so a recycled view of
            // another class is replaced by a new one rather than cast.
            if (contentView == null || !(contentView instanceof SearchPreActivitiesView)) {
                contentView = new SearchPreActivitiesView(mContext);
            }
            final SearchPreActivitiesView activitiesView = ((SearchPreActivitiesView) contentView);
            // An item of another class becomes null here and is still passed to updateActivity.
            final ActivityItemBean activityItem = item instanceof ActivityItemBean ? ((ActivityItemBean) item) : null;
            activitiesView.updateActivity(activityItem, getSelectedSourceid());
            recordTextActivityDisplay(activityItem);
            // The listener is set again on every bind so it captures the current item; a recycled
            // view would otherwise act on the row it showed before.
            activitiesView.setOnActivityClickListener(new SearchPreActivitiesView.OnActivityClickListener() {
                @Override
                public void onActivityClick(SuperfanActionBean action) {
                    // With a null action there is no navigation or click log, but the presenter is
                    // still told of the click below.
                    if (action != null) {
                        Utils.doAction(mContext, action, null);
                        recordTextActivityClicked(activityItem);
                    }
                    if (mPresenter != null) {
                        mPresenter.doActivityClick(activityItem);
                    }
                }
            });
            return contentView;
        }

        private View getImageActivityView(View contentView, final IMainSearchPreViewItem item) {
            if (contentView == null || !(contentView instanceof SearchPreOperationView)) {
                contentView = new SearchPreOperationView(mContext);
            }
            final SearchPreOperationView operationView = ((SearchPreOperationView) contentView);
            final ActivityItemBean activityItem = item instanceof ActivityItemBean ? ((ActivityItemBean) item) : null;
            operationView.updatePoster(activityItem, getSelectedSourceid());
            recordImageActivityDisplay(activityItem);
            // Unlike the text row, the whole poster view is the click target, and the action is
            // read from the item when the tap happens.
            operationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enter and exit instrumentation calls bracket the handler body; the exit
                    // call is reached on every path through it.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // A null item makes the tap do nothing beyond the instrumentation calls.
                    if (item != null) {
                        SuperfanActionBean action = activityItem != null ? activityItem.getAction() : null;
                        if (action != null) {
                            // The image action is run with the "search_shop_and" tag, whereas text
                            // activities pass null.
                            Utils.doAction(mContext, action, "search_shop_and");
                            recordImageActivityClicked(activityItem, action);
                        }
                        if (mPresenter != null) {
                            mPresenter.doActivityClick(activityItem);
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            return contentView;
        }

        private View getHotWordsView(View contentView, final IMainSearchPreViewItem item) {
            if (contentView == null || !(contentView instanceof MainSearchPreHotWordView)) {
                contentView = new MainSearchPreHotWordView(mContext);
            }
            final MainSearchPreHotWordView hotWordView = ((MainSearchPreHotWordView) contentView);
            final HotWordsBean hotWordsItem = item instanceof HotWordsBean ? ((HotWordsBean) item) : null;
            // An item of another class leaves the recycled view showing its old content and keeps
            // its old listener.
            if (hotWordsItem != null) {
                hotWordView.update(hotWordsItem);

                hotWordView.setOnSearchTagClickLinsener(new MainSearchPreHotWordView.OnSearchTagClickListener() {
                    @Override
                    public void onSearchTagClick(String key, SuperfanActionBean action) {
                        // Empty keys and taps caught by isFastDoubleClick are dropped, so a quick
                        // double tap starts only one search.
                        if (!TextUtils.isEmpty(key) && !isFastDoubleClick()) {
                            if (mPresenter != null) {
                                // Source code 1 marks a hot-word tap, and the tag's action is
                                // passed along with the block's title and name.
                                mPresenter.doWordClick(key, action, 1, hotWordsItem.getTitle(), hotWordsItem.getName());
                            }
                        }
                    }
                });
            }
            return contentView;
        }

        private View getHistoryView(View contentView, final IMainSearchPreViewItem item) {
            if (contentView == null || !(contentView instanceof MainSearchPreHistoryView)) {
                contentView = new MainSearchPreHistoryView(mContext);
            }
            final MainSearchPreHistoryView historyView = ((MainSearchPreHistoryView) contentView);
            final HistoryBean historyItem = item instanceof HistoryBean ? ((HistoryBean) item) : null;
            if (historyItem != null) {
                // The clear button is shown whenever a history block is bound.
                historyView.setClearBtnVisibility(true);
                historyView.updateContents(historyItem);

                historyView.setOnSearchTagClickLinsener(new MainSearchPreHistoryView.OnSearchTagClickListener() {
                    @Override
                    public void onSearchTagClick(String key) {
                        if (!TextUtils.isEmpty(key) && !isFastDoubleClick()) {
                            if (mPresenter != null) {
                                // History taps carry no action and use source code 0.
                                mPresenter.doWordClick(key, null, 0, historyItem.getTitle(), historyItem.getName());
                            }
                        }
                    }

                    @Override
                    public void onClearHistory() {
                        // The clear event is logged before the presenter check, so it is sent even
                        // when no presenter is attached.
                        UserActLogCenter.onEvent(mContext, "search_clear_his");
                        if (mPresenter != null) {
                            mPresenter.clearHistory();
                        }
                    }
                });
            }
            return contentView;
        }

        private View getQuickSearchTipView(View contentView, final IMainSearchPreViewItem item) {
            if (contentView == null || !(contentView instanceof MainSearchQuickTipView)) {
                contentView = new MainSearchQuickTipView(mContext);
            }
            MainSearchQuickTipView quickTipView = ((MainSearchQuickTipView) contentView);
            final QuickSearchTipBean clipboardTipItem = item instanceof QuickSearchTipBean ? ((QuickSearchTipBean) item) : null;
            if (clipboardTipItem != null) {
                quickTipView.updateContent(clipboardTipItem.getTip());

                quickTipView.setOnSearchTagClickLinsener(new MainSearchQuickTipView.OnSearchTagClickListener() {
                    @Override
                    public void onSearchTagClick(String key) {
                        if (!TextUtils.isEmpty(key) && !isFastDoubleClick()) {
                            if (mPresenter != null) {
                                // The quick-tip block takes its title from a string resource
                                // rather than from the item, and uses source code 4.
                                mPresenter.doWordClick(key, null, 4, getString(R.string.view_home_search_pre_head_quick_tip_title), clipboardTipItem.getName());
                            }
                        }
                    }
                });
            }
            return contentView;
        }

        private View getTitleView(View contentView, final IMainSearchPreViewItem item) {
            if (contentView == null || !(contentView instanceof MainSearchPreTitleView)) {
                contentView = new MainSearchPreTitleView(mContext);
            }
            final MainSearchPreTitleView titleView = ((MainSearchPreTitleView) contentView);
            final TitleBean titleItem = item instanceof TitleBean ? ((TitleBean) item) : null;
            if (titleItem != null) {
                titleView.update(titleItem);

                titleView.setOnSearchTagClickLinsener(new MainSearchPreTitleView.OnSearchTagClickListener() {
                    @Override
                    public void onSearchTagClick(String key, SuperfanActionBean action) {
                        if (!TextUtils.isEmpty(key) && !isFastDoubleClick()) {
                            if (mPresenter != null) {
                                // Title taps use source code 5, matching the title view type, and
                                // forward the tag's action.
                                mPresenter.doWordClick(key, action, 5, titleItem.getTitle(), titleItem.getName());
                            }
                        }
                    }
                });
            }
            return contentView;
        }
    }
}
