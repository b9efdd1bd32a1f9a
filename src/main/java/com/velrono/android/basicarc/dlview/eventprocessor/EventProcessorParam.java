/*
 * Mutable bean carrying the inputs for handling one view event: dynamic data, numeric event type,
 * tag and name processors, fragment, string extras, event view name, tag, adapter holder, list
 * item and the latest DLView. Every property is a plain getter and setter pair with no checks, so
 * unset object fields read as null and eventType reads as 0. The type parameters tie the item T to
 * ViewItem<D> and the holder K to a BaseViewHolder subclass, so getItem and getHolder return the
 * caller's concrete types without casts.
 */
package com.velrono.android.basicarc.dlview.eventprocessor;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.dlview.processor.ITagProcessor;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;

import java.util.Map;

public class EventProcessorParam<D, T extends ViewItem<D>, K extends BaseViewHolder> {

    private IDynamicData mDynamicData;
    private int eventType;
    private ITagProcessor tagProcessor;
    private ITagProcessor nameProcessor;
    private Fragment fragment;
    /**
     * String extras for the event; the IME and form-invalid processors read their keyCode and
     * subEvent keys from here and treat a null map as carrying no sub-event.
     */
    private Map<String, String> extra;
    private String eventViewName;
    private K holder;
    private T item;
    private DLView latestDLView;

    private String tag;

    public DLView getLatestDLView() {
        return latestDLView;
    }

    public void setLatestDLView(DLView latestDLView) {
        this.latestDLView = latestDLView;
    }

    public String getEventViewName() {
        return eventViewName;
    }

    public void setEventViewName(String eventViewName) {
        this.eventViewName = eventViewName;
    }

    public K getHolder() {
        return holder;
    }

    public void setHolder(K holder) {
        this.holder = holder;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public void setDynamicData(IDynamicData mDynamicData) {
        this.mDynamicData = mDynamicData;
    }

    public IDynamicData getDynamicData() {
        return mDynamicData;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public ITagProcessor getTagProcessor() {
        return tagProcessor;
    }

    public void setTagProcessor(ITagProcessor tagProcessor) {
        this.tagProcessor = tagProcessor;
    }

    public ITagProcessor getNameProcessor() {
        return nameProcessor;
    }

    public void setNameProcessor(ITagProcessor nameProcessor) {
        this.nameProcessor = nameProcessor;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * The fragment may be left null.
     */
    public void setFragment(@Nullable Fragment fragment) {
        this.fragment = fragment;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
