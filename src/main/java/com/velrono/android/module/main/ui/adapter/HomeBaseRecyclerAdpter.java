package com.velrono.android.module.main.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.ui.view.SfGridProductView;
import com.velrono.android.basicarc.util.loader.IEasyImageHandler;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.view.AdAreaView;
import com.velrono.android.module.main.bean.FrogItemBean;
import com.velrono.android.module.main.ui.view.frog.BaseFrogItemView;
import com.velrono.android.module.main.ui.view.frog.FrogActivityOneBitmapItemView;
import com.velrono.android.module.main.ui.view.frog.FrogActivityThreeBitmapItemView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The list of the vista main tab: the rows above the block (ad areas, quick entries) and the
 * block's header as headers, then the items of the block (frog entries or products).
 */
public class HomeBaseRecyclerAdpter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private static final int TYPE_FROG_THREE_BITMAP = 3;
    private static final int TYPE_FROG_ONE_BITMAP = 1;
    private static final int TYPE_PRODUCT = 10;

    private final Context mContext;
    private final int mFrogIconStyle;
    private final List<View> mAreaViews = new ArrayList<>();
    private View mBlockHeader;
    private AdGroupViewCallback mGroupViewCallback;
    private boolean mHasNextPage;
    private final IEasyImageHandler.IDataSourceInterceptor mInterceptor = new IEasyImageHandler.IDataSourceInterceptor() {
        @Override
        public int getDataSourceStrategy() {
            return STRATEGY_ALL;
        }
    };

    public HomeBaseRecyclerAdpter(Context context, int frogIconStyle) {
        super(new ArrayList<Object>());
        mContext = context;
        mFrogIconStyle = frogIconStyle;
    }

    /** The rows above the block, in order; the block's header stays below them. */
    public void setAreaViews(List<View> views) {
        for (View view : mAreaViews) {
            removeHeaderView(view);
        }
        if (mBlockHeader != null) {
            removeHeaderView(mBlockHeader);
        }
        mAreaViews.clear();
        mAreaViews.addAll(views);
        for (View view : mAreaViews) {
            if (view instanceof AdAreaView) {
                ((AdAreaView) view).setAdGroupViewCallback(mGroupViewCallback);
            }
            addHeaderView(view);
        }
        if (mBlockHeader != null) {
            addHeaderView(mBlockHeader);
        }
        // The header row went out and came back with the same layout: no animation may keep the old one.
        notifyDataSetChanged();
    }

    public List<View> getAreaViews() {
        return mAreaViews;
    }

    public void setBlockHeader(View header) {
        if (mBlockHeader == header) {
            return;
        }
        if (mBlockHeader != null) {
            removeHeaderView(mBlockHeader);
        }
        mBlockHeader = header;
        if (header != null) {
            addHeaderView(header);
        }
    }

    public void setHasNextPage(boolean hasNextPage) {
        mHasNextPage = hasNextPage;
    }

    public boolean canLoadNextPage() {
        return mHasNextPage;
    }

    public void setGroupViewCallback(AdGroupViewCallback callback) {
        mGroupViewCallback = callback;
        for (View view : mAreaViews) {
            if (view instanceof AdAreaView) {
                ((AdAreaView) view).setAdGroupViewCallback(callback);
            }
        }
    }

    /** The ad groups are ready: the visible ones report that they show. */
    public void notifyAdGroupReady() {
        for (View view : mAreaViews) {
            if (view instanceof AdAreaView) {
                ((AdAreaView) view).updateGroupViewsVisibleToUser();
            }
        }
    }

    public void onResume() {
        for (View view : mAreaViews) {
            if (view instanceof AdAreaView) {
                ((AdAreaView) view).resume();
            }
        }
    }

    public void onPause() {
        for (View view : mAreaViews) {
            if (view instanceof AdAreaView) {
                ((AdAreaView) view).pause();
            }
        }
    }

    public void onStop() {
        onPause();
    }

    public void onDestroy() {
        for (View view : mAreaViews) {
            if (view instanceof AdAreaView) {
                ((AdAreaView) view).destroy();
            }
        }
    }

    /** Logs how far the list was seen, as the first and last positions shown. */
    public void recordActionLog(int minIndex, int maxIndex) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("min", String.valueOf(minIndex));
        extras.put("max", String.valueOf(maxIndex));
        UserActLogCenter.onEvent(mContext, "home_list_depth", extras);
    }

    @Override
    protected int getDefItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof FrogItemBean) {
            return ((FrogItemBean) item).getStyle() == FrogItemBean.STYLE_ACTIVITY_THREE_BITMAP
                    ? TYPE_FROG_THREE_BITMAP : TYPE_FROG_ONE_BITMAP;
        }
        return TYPE_PRODUCT;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_FROG_THREE_BITMAP || viewType == TYPE_FROG_ONE_BITMAP) {
            BaseFrogItemView frogView = viewType == TYPE_FROG_THREE_BITMAP
                    ? new FrogActivityThreeBitmapItemView(mContext) : new FrogActivityOneBitmapItemView(mContext);
            frogView.setStyle(mFrogIconStyle);
            view = frogView;
        } else {
            view = new SfGridProductView(mContext, false);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        if (helper.itemView instanceof BaseFrogItemView && item instanceof FrogItemBean) {
            ((BaseFrogItemView) helper.itemView).updateView((FrogItemBean) item, mInterceptor);
        } else if (helper.itemView instanceof SfGridProductView && item instanceof SuperfanProductBean) {
            SuperfanProductBean product = (SuperfanProductBean) item;
            ((SfGridProductView) helper.itemView).updateView(product, product.getProductStyle());
        }
    }
}
