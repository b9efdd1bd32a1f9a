package com.velrono.android.module.mainsearch.result2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.loader.IEasyImageFactory;
import com.velrono.android.basicarc.util.loader.IEasyImageHandler;
import com.velrono.android.basicarc.util.loader.implement.MyEasyImageHandler;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.view.AdAreaView;
import com.velrono.android.module.mainsearch.result.bean.HotTagsBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchAdvertisementBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchProductBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchRecommendWordsBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultBean;
import com.velrono.android.module.mainsearch.result.model.filter.AttributeElement;
import com.velrono.android.module.mainsearch.result.model.filter.AttributeFilterItem;
import com.velrono.android.module.mainsearch.result.model.filter.FilterSetting;
import com.velrono.android.module.mainsearch.result.ui.OnFilterClickListener;
import com.velrono.android.module.mainsearch.result.ui.view.MainSearchRecommendView;
import com.velrono.android.module.mainsearch.result.ui.view.MainSearchResultProductViewNew;
import com.velrono.android.module.mainsearch.result.ui.view.MainSearchResultTagGridView;
import com.velrono.android.module.mainsearch.result2.model.MainSearchDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The result list of one search source: a bar of its sorts (and a filter button when it has
 * filters) over the list of products, ads, hot words and recommendations. The list asks its
 * presenter for the next page near its end; a status line shows loading, errors and "no result".
 */
public class MainSearchResultView extends FrameLayout {

    static final String KEY_SCROLL_POSITION = "main_search_result_scroll_position";
    private static final String TAG_TYPE_SORT = "sort";
    private static final String TAG_TYPE_FIELD = "field";

    private final LinearLayout mSortBar;
    private final RecyclerView mRecyclerView;
    private final TextView mStatusView;
    private final ResultAdapter mAdapter = new ResultAdapter();
    private final List<TextView> mSortViews = new ArrayList<>();
    private MainSearchResultPresenter mPresenter;
    private OnFilterClickListener mFilterClickListener;
    private FilterSetting mFilterSetting;
    private boolean mHasMore;
    private boolean mSticky;
    private int mPendingScrollPosition = -1;

    private final IEasyImageFactory mImageFactory = new IEasyImageFactory() {
        @Override
        public IEasyImageHandler createImageHandler() {
            return new MyEasyImageHandler(getContext());
        }
    };

    public MainSearchResultView(Context context) {
        this(context, null);
    }

    public MainSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mSortBar = new LinearLayout(context);
        mSortBar.setOrientation(LinearLayout.HORIZONTAL);
        mSortBar.setBackgroundColor(Color.WHITE);
        content.addView(mSortBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 40)));
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (mHasMore && mPresenter != null && dy > 0
                        && manager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 3) {
                    mPresenter.loadMore();
                }
            }
        });
        content.addView(mRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(content);
        mStatusView = new TextView(context);
        mStatusView.setGravity(Gravity.CENTER);
        mStatusView.setTextColor(Color.GRAY);
        mStatusView.setVisibility(GONE);
        addView(mStatusView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the sort bar from the source's tags: "sort" tags become sort buttons and "field"
     * tags become the filter panel's groups.
     */
    public void init(Bundle savedInstanceState, List<ConfigCommonSearch.TagsElement> tags, boolean isNewFilter) {
        mSortBar.removeAllViews();
        mSortViews.clear();
        List<AttributeFilterItem> filterItems = new ArrayList<>();
        if (tags != null) {
            for (final ConfigCommonSearch.TagsElement tag : tags) {
                if (tag == null) {
                    continue;
                }
                if (TAG_TYPE_SORT.equals(tag.getType())) {
                    TextView sort = newBarButton(tag.getName());
                    sort.setTag(tag);
                    sort.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPresenter != null && mPresenter.getOrderBy() != tag.getOrderBy()) {
                                mPresenter.sort(tag.getOrderBy());
                                updateSortViews();
                            }
                        }
                    });
                    mSortViews.add(sort);
                } else if (TAG_TYPE_FIELD.equals(tag.getType())) {
                    List<AttributeElement> elements = new ArrayList<>();
                    elements.add(new AttributeElement(tag.getId(), tag.getName()));
                    filterItems.add(new AttributeFilterItem(String.valueOf(tag.getGroupId()), tag.getName(),
                            AttributeFilterItem.ATTRIBUTE_TYPE_MULTI, 2, elements));
                }
            }
        }
        mFilterSetting = new FilterSetting(filterItems);
        if (!mFilterSetting.isEmpty()) {
            TextView filter = newBarButton("筛选");
            filter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFilterClickListener != null) {
                        mFilterClickListener.onFilterClick(mFilterSetting);
                    }
                }
            });
        }
        mSortBar.setVisibility(mSortBar.getChildCount() == 0 ? GONE : VISIBLE);
        updateSortViews();
        if (savedInstanceState != null) {
            mPendingScrollPosition = savedInstanceState.getInt(KEY_SCROLL_POSITION, -1);
        }
    }

    private TextView newBarButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSortBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return button;
    }

    private void updateSortViews() {
        int orderBy = mPresenter == null ? 0 : mPresenter.getOrderBy();
        for (int i = 0; i < mSortViews.size(); i++) {
            TextView view = mSortViews.get(i);
            ConfigCommonSearch.TagsElement tag = (ConfigCommonSearch.TagsElement) view.getTag();
            boolean selected = orderBy == tag.getOrderBy() || (orderBy <= 0 && i == 0);
            view.setTextColor(selected ? Color.parseColor("#ff2f6a") : Color.parseColor("#333333"));
        }
    }

    public void setPresenter(MainSearchResultPresenter presenter) {
        mPresenter = presenter;
        updateSortViews();
    }

    /** The filter panel's groups with what the user picked in them. */
    public FilterSetting getFilterSetting() {
        return mFilterSetting;
    }

    public void setFilterClickListener(OnFilterClickListener listener) {
        mFilterClickListener = listener;
    }

    public void addViewScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    /** While the page header is stuck at the top, the list's sort bar is hidden under it. */
    public void setSticky(boolean sticky) {
        mSticky = sticky;
        mSortBar.setVisibility(sticky || mSortBar.getChildCount() == 0 ? GONE : VISIBLE);
    }

    public void showLoading() {
        if (mAdapter.getItemCount() == 0) {
            mStatusView.setText("加载中…");
            mStatusView.setVisibility(VISIBLE);
        }
    }

    /** @param firstPage true when the first page failed (the list is empty then) */
    public void showError(boolean firstPage, String info) {
        if (firstPage) {
            mAdapter.setItems(new ArrayList<MainSearchDataItem>());
            mStatusView.setText(TextUtils.isEmpty(info) ? "网络异常，请稍后重试" : info);
            mStatusView.setVisibility(VISIBLE);
        }
    }

    public void showData(List<MainSearchDataItem> items, boolean hasMore) {
        mHasMore = hasMore;
        mAdapter.setItems(items);
        if (items == null || items.isEmpty()) {
            mStatusView.setText("没有找到相关的商品");
            mStatusView.setVisibility(VISIBLE);
        } else {
            mStatusView.setVisibility(GONE);
            if (mPendingScrollPosition >= 0) {
                mRecyclerView.scrollToPosition(Math.min(mPendingScrollPosition, items.size() - 1));
                mPendingScrollPosition = -1;
            }
        }
        recordShownProductsOnScreen();
    }

    /** No more pages. */
    public void loadMoreEnd() {
        mHasMore = false;
    }

    /** Logs the rows on screen as shown (each once, by the presenter's recorder). */
    public void recordShownProductsOnScreen() {
        if (mPresenter == null) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        for (int i = Math.max(first, 0); i <= last && i < mAdapter.getItemCount(); i++) {
            mPresenter.recordItemShown(mAdapter.mItems.get(i).getData(), i + 1);
        }
    }

    /** The page scrolled: the rows now on screen are logged and their images loaded in full. */
    public void notifyScrollChanged() {
        recordShownProductsOnScreen();
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        for (int i = Math.max(manager.findFirstVisibleItemPosition(), 0);
             i <= manager.findLastVisibleItemPosition() && i < mAdapter.getItemCount(); i++) {
            mAdapter.refreshImage(mRecyclerView.findViewHolderForAdapterPosition(i));
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            setSticky(mSticky);
        }
    }

    public void saveInstanceToBundle(Bundle outState) {
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        outState.putInt(KEY_SCROLL_POSITION, manager.findFirstVisibleItemPosition());
    }

    public void start() {
    }

    public void resume() {
        recordShownProductsOnScreen();
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
        mRecyclerView.setAdapter(null);
        mPresenter = null;
    }

    private static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    /** The rows: products (1, 6, 7), ads (2), hot words (3), recommended words (4), header (5). */
    private class ResultAdapter extends RecyclerView.Adapter<Holder> {

        private final List<MainSearchDataItem> mItems = new ArrayList<>();

        void setItems(List<MainSearchDataItem> items) {
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
            notifyDataSetChanged();
        }

        void refreshImage(RecyclerView.ViewHolder holder) {
            if (holder != null && holder.itemView instanceof MainSearchResultProductViewNew) {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < mItems.size()
                        && mItems.get(position).getData() instanceof MainSearchProductBean) {
                    ((MainSearchResultProductViewNew) holder.itemView)
                            .refreshImage((MainSearchProductBean) mItems.get(position).getData());
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            int type = mItems.get(position).getItemType();
            return type == 6 || type == 7 ? 1 : type;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view;
            switch (viewType) {
                case 2:
                    view = new AdAreaView(context);
                    break;
                case 3:
                    view = new MainSearchResultHotTagsView(context);
                    break;
                case 4:
                    MainSearchRecommendView recommendView = new MainSearchRecommendView(context);
                    recommendView.setOnSearchTagClickLinsener(new MainSearchRecommendView.OnSearchTagClickListener() {
                        @Override
                        public void onSearchTagClick(String tag) {
                            if (mPresenter != null) {
                                mPresenter.search(tag, null, null, true, false);
                            }
                        }
                    });
                    view = recommendView;
                    break;
                case 5:
                    ImageView header = new ImageView(context);
                    header.setAdjustViewBounds(true);
                    view = header;
                    break;
                default:
                    view = new MainSearchResultProductViewNew(context);
                    break;
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            final Holder holder = new Holder(view);
            if (view instanceof MainSearchResultProductViewNew) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (mPresenter != null && position >= 0 && mItems.get(position).getData() instanceof MainSearchProductBean) {
                            mPresenter.onProductClick((MainSearchProductBean) mItems.get(position).getData(), position, mItems.size());
                        }
                    }
                });
            } else if (view instanceof AdAreaView) {
                ((AdAreaView) view).setAdGroupViewCallback(new AdGroupViewCallback() {
                    @Override
                    public void onRequestDrawable(AdGroup adGroup, AdFrame adFrame, String url, DrawableRequestCallback callback) {
                    }

                    @Override
                    public void onAdGroupDisplay(AdGroup adGroup) {
                    }

                    @Override
                    public void onAdFrameClicked(AdGroup adGroup, AdFrame adFrame) {
                        if (mPresenter != null && holder.getAdapterPosition() >= 0) {
                            mPresenter.onAdClick(adGroup, adFrame, holder.getAdapterPosition(), mItems.size());
                        }
                    }
                });
            } else if (view instanceof MainSearchResultHotTagsView) {
                MainSearchResultTagGridView tagsView = view.findViewById(R.id.tagView);
                tagsView.setOnTagClickListener(new MainSearchResultTagGridView.OnTagClickListener() {
                    @Override
                    public void onTagClick(String tag, int position, int size) {
                        if (mPresenter != null) {
                            mPresenter.onHotTagClick(tag, position, size);
                        }
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Object data = mItems.get(position).getData();
            View view = holder.itemView;
            if (view instanceof MainSearchResultProductViewNew && data instanceof MainSearchProductBean) {
                ((MainSearchResultProductViewNew) view).updateProductView((MainSearchProductBean) data, mImageFactory);
            } else if (view instanceof AdAreaView && data instanceof MainSearchAdvertisementBean) {
                MainSearchAdvertisementBean ad = (MainSearchAdvertisementBean) data;
                List<AdArea> areas = ad.getAd() == null ? null : ad.getAd().getAreas();
                if (areas != null && !areas.isEmpty()) {
                    ((AdAreaView) view).drawAdArea(areas.get(0));
                }
            } else if (view instanceof MainSearchResultHotTagsView && data instanceof HotTagsBean) {
                ((MainSearchResultHotTagsView) view).updateData((HotTagsBean) data);
            } else if (view instanceof MainSearchRecommendView && data instanceof MainSearchRecommendWordsBean) {
                MainSearchRecommendWordsBean words = (MainSearchRecommendWordsBean) data;
                ((MainSearchRecommendView) view).updateRecInfo(words.getTitle(), words.getWords());
            } else if (view instanceof ImageView && data instanceof MainSearchResultBean.Header) {
                MainSearchResultBean.Header header = (MainSearchResultBean.Header) data;
                ImageUtil.with(view.getContext()).displayImage((ImageView) view, header.getImage().getUrl());
            }
        }
    }
}
