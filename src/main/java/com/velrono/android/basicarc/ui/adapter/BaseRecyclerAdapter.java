/*
 * Routes each item of a multi-type RecyclerView to a registered module chosen by whether the item
 * is an instance of the module's data class, and the first match in registration order wins.
 * Binding, refresh, image preload URLs, cached view lookup and bulk data updates all use that
 * match, while view types and lifecycle events go to every module. Subclasses register modules in
 * initModules, which the constructor calls before initView, and onDestroy forwards the event and
 * then drops all modules.
 */
package com.velrono.android.basicarc.ui.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velrono.android.basicarc.ui.adaptermodule.IActivityLifecycle;
import com.velrono.android.basicarc.ui.adaptermodule.IAdapterModule;

import java.util.ArrayList;
import java.util.List;

/***
 * 按数据类型把item分发给注册的模块处理
 */
public abstract class BaseRecyclerAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends EasyMultiItemRecViewAdapter<T, K> implements IActivityLifecycle {

    protected List<IAdapterModule> mModules;

    /**
     * initModules and initView run during construction, before subclass field initializers, so
     * overrides must not rely on subclass fields set in declarations or constructors.
     */
    public BaseRecyclerAdapter(List<T> data) {
        super(data);
        initModules();
        initView();
    }

    /**
     * The list is created lazily, and the same module can be added twice. Order matters because
     * the first matching module handles an item.
     */
    public void registerModule(IAdapterModule module) {
        if (mModules == null) {
            mModules = new ArrayList<IAdapterModule>();
        }
        mModules.add(module);
    }

    public void unRegisterModule(IAdapterModule module) {
        if (mModules != null) {
            mModules.remove(module);
        }
    }

    protected List<IAdapterModule> getModules() {
        return mModules;
    }

    protected void initModules() {
    }

    @Override
    protected void addViewType(@NonNull SparseIntArray typeArray) {
        // Every module adds its types to the shared array, not only the first match.
        if (mModules != null) {
            for (IAdapterModule module : mModules) {
                module.addViewType(typeArray);
            }
        }
    }

    @Override
    protected void convert(K baseViewHolder, T item) {
        if (mModules != null) {
            for (IAdapterModule module : mModules) {
                // An item that no module accepts is left unbound.
                if (module.getDataClass().isInstance(item)) {
                    module.convert(baseViewHolder, item);
                    return;
                }
            }
        }
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        // Lets a module hand back a ready view for a position before the normal recycler pool is
        // tried. A view that still has a parent is refused, and returning null falls back to the
        // usual path.
        recyclerView.setViewCacheExtension(new RecyclerView.ViewCacheExtension() {
            @Override
            public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
                if (mModules != null) {
                    T item = getItem(position);
                    for (IAdapterModule module : mModules) {
                        if (module.getDataClass().isInstance(item)) {
                            View v = module.getViewForPositionAndType(recycler, item, type, position);
                            if (v != null && v.getParent() == null) {
                                return v;
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

    @Override
    public List<String> getImageUrlListForPreLoad(int position) {
        if (mModules != null) {
            for (IAdapterModule module : mModules) {
                // Null when no module matches the item.
                if (module.getDataClass().isInstance(getItem(position))) {
                    return module.getImageUrlListForPreLoad(getItem(position));
                }
            }
        }
        return null;
    }

    /**
     * The module is chosen from the first item only and then gets the whole list, so the list
     * should hold one data type; null or empty lists are ignored.
     */
    public void updateModuleData(List<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        if (mModules != null) {
            for (IAdapterModule module : mModules) {
                T item = items.get(0);
                if (module.getDataClass().isInstance(item)) {
                    module.updateData(items);
                    return;
                }
            }
        }
    }

    protected void refreshItem(@NonNull K holder, @NonNull T item) {
        if (mModules != null) {
            for (IAdapterModule module : mModules) {
                if (module.getDataClass().isInstance(item)) {
                    module.refreshItem(holder, item);
                    return;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mModules != null) {
            for (IAdapterModule module : mModules) {
                module.onCreate(savedInstanceState);
            }
        }
    }

    @Override
    public void onStart() {
        if (mModules != null) {
            for (IAdapterModule module : mModules) {
                module.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        if (mModules != null) {
            for (IAdapterModule module : mModules) {
                module.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        if (mModules != null) {
            for (IAdapterModule module : mModules) {
                module.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        if (mModules != null) {
            for (IAdapterModule module : mModules) {
                module.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Afterwards mModules is null, so later lifecycle calls and dispatch do nothing until
        // registerModule creates a new list.
        if (mModules != null) {
            for (IAdapterModule module : mModules) {
                module.onDestroy();
            }
            mModules.clear();
            mModules = null;
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }
}
