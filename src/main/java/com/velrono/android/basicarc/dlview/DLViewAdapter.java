package com.velrono.android.basicarc.dlview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velrono.android.basicarc.dlview.eventprocessor.EventProcessorFactory;
import com.velrono.android.basicarc.dlview.eventprocessor.EventProcessorParam;
import com.velrono.android.basicarc.dlview.processor.ITagProcessor;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.expand.IViewFactory;
import com.velrono.android.basicarc.engine.layout.ui.data.TemplateStruct;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.ui.adapter.BaseRecyclerAdapter;
import com.velrono.android.basicarc.ui.adaptermodule.IAdapterModule;
import com.velrono.android.basicarc.util.imageloader.implement.IDataSourceInterceptor;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.List;
import java.util.Map;

/**
 * A module list adapter where items that carry a template are drawn as dynamic layouts: an item
 * whose value is dynamic data with a template for its key gets view type
 * {@link DLViewUtils#TYPE_DL_VIEW_BASE} + template id and a {@link BaseListDLView}; its events go
 * through the event processors and the tag processor the subclass gives. Other types are bound by
 * the subclass or by the registered modules. While the list is flung images are taken from cache
 * only, and the visible items reload theirs when it stops.
 */
public abstract class DLViewAdapter<D, T extends ViewItem<D>, K extends BaseViewHolder> extends BaseRecyclerAdapter<T, K>
        implements IDataSourceInterceptor {

    protected int mSessionState;

    private final SparseArray<LayoutTemplate> mTemplates = new SparseArray<>();
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

    public DLViewAdapter(List<T> data) {
        super(data);
    }

    /** Where the item views' images may come from; views get this (or a proxy of it). */
    protected IDataSourceInterceptor getDataSourceInterceptor() {
        return this;
    }

    @Override
    public int getDataSourceStrategy() {
        return mScrollState == RecyclerView.SCROLL_STATE_SETTLING ? STRATEGY_CACHE_ONLY : STRATEGY_ALL;
    }

    /** The template key ("normal", ...) an item is drawn with when it carries templates, or null. */
    protected String getKeyByPosition(int position) {
        return "normal";
    }

    /** The host's factory for custom template views, or null for the engine's views only. */
    protected IViewFactory getViewFactory() {
        return null;
    }

    /** The host's processor for events of the views with the tag, or null. */
    protected abstract ITagProcessor getTagProcessor(String tag, K holder, T item, Map<String, String> extra,
                                                     DLView dlView);

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        if (item == null) {
            return super.getDefItemViewType(position);
        }
        LayoutTemplate template = getTemplate(position, item);
        if (template != null) {
            mTemplates.put(template.getId(), template);
            return DLViewUtils.TYPE_DL_VIEW_BASE + template.getId();
        }
        return super.getDefItemViewType(position);
    }

    private LayoutTemplate getTemplate(int position, T item) {
        Object value = item.getValue();
        if (!(value instanceof IDynamicData) || !((IDynamicData) value).isDynamicBean()) {
            return null;
        }
        String key = getKeyByPosition(position);
        return key == null ? null : DLViewUtils.getLayoutTemplate((IDynamicData) value, key);
    }

    /** The item's own view type, for a dynamic layout holder too. */
    protected int getOriginViewType(K holder) {
        int type = holder.getItemViewType();
        if (!DLViewUtils.isDyViewFromType(type)) {
            return type;
        }
        T item = getItem(holder.getLayoutPosition() - getHeaderLayoutCount());
        return item == null ? type : item.getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (DLViewUtils.isDyViewFromType(viewType)) {
            BaseListDLView dlView = new BaseListDLView(parent.getContext());
            dlView.getConfig().setViewFactory(getViewFactory());
            dlView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return createBaseViewHolder(dlView);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        int dataPosition = position - getHeaderLayoutCount();
        if (DLViewUtils.isDyViewFromType(type) && holder.itemView instanceof DLView) {
            T item = getItem(dataPosition);
            if (item != null) {
                bindDLView(holder, item, mTemplates.get(DLViewUtils.getDyViewIdByType(type)));
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    private void bindDLView(final K holder, final T item, LayoutTemplate template) {
        final DLView dlView = (DLView) holder.itemView;
        final IDynamicData data = (IDynamicData) item.getValue();
        if (template != null) {
            dlView.loadLayoutData(new TemplateStruct(template),
                    template.hasReferenceSize() ? template.getReferenceSize() : null,
                    templateId -> {
                        LayoutTemplate child = data.getTemplateData(templateId);
                        return child == null ? null : new TemplateStruct(child);
                    });
        }
        dlView.setOnEventListener((eventType, rootView, name, extra) -> {
            String tag = name == null ? null : DLViewUtils.getTagByViewName(rootView, name);
            EventProcessorParam<D, T, K> param = new EventProcessorParam<>();
            param.setDynamicData(data);
            param.setEventType(eventType);
            param.setEventViewName(name);
            param.setExtra(extra);
            param.setLatestDLView(rootView);
            param.setTag(tag);
            param.setHolder(holder);
            param.setItem(item);
            param.setTagProcessor(tag == null ? null : getTagProcessor(tag, holder, item, extra, rootView));
            EventProcessorFactory.create(eventType).process(param);
            return true;
        });
        dlView.updateViewByOptData(DLViewUtils.optDynamicData(data.getDlLayoutData(), data));
    }

    /**
     * Loads the item's images again (after a fling): a dynamic layout refreshes its own; other
     * items are refreshed by their module. True when something took the item.
     */
    @SuppressWarnings("unchecked")
    protected boolean refreshImage(BaseViewHolder holder, T item) {
        if (holder == null || item == null) {
            return false;
        }
        if (holder.itemView instanceof DLView && DLViewUtils.isDyViewFromType(holder.getItemViewType())) {
            ((DLView) holder.itemView).refreshImage();
            return true;
        }
        if (mModules != null) {
            for (IAdapterModule module : mModules) {
                if (module.getDataClass().isInstance(item.getValue())) {
                    module.refreshItem(holder, item);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                int old = mScrollState;
                mScrollState = newState;
                if (old == RecyclerView.SCROLL_STATE_SETTLING && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshVisibleImages(rv);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void refreshVisibleImages(RecyclerView rv) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            RecyclerView.ViewHolder vh = rv.getChildViewHolder(child);
            if (vh instanceof BaseViewHolder) {
                T item = getItem(vh.getLayoutPosition() - getHeaderLayoutCount());
                refreshImage((BaseViewHolder) vh, item);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTemplates.clear();
    }
}
