/*
 * Pages are DLViews built from each slide element's child template and data inside the root
 * DLView. When a page is destroyed, its view is hidden, detached and cached under its element id,
 * and provideDLView takes it back when a page for that element is built again. The focused
 * position from setCurrentItem decides which page is marked visible to the user. That happens at
 * once if the page exists, or later when instantiateItem creates it.
 */
package com.velrono.android.basicarc.engine.layout.ui.view.slide.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.ui.view.DLSlideImageView;
import com.velrono.protobuf.template.vo.SlideElementInfo;

import java.util.HashMap;
import java.util.List;

public class SlideEleAdapter extends BaseSlideAdapter<SlideElementInfo, DLView> {

    /**
     * Keyed by element id, so a view is reused only for the same element. If two elements share an
     * id, the later put replaces the earlier cached view.
     */
    private HashMap<String, DLView> mViewCache = new HashMap<>();
    private String mContainerName;
    /**
     * A pager position rather than a data index, matching the keys of mViewArray.
     */
    private int mFocusedPosition = 0; // 当前选中位置
    private View mContainerView;

    public SlideEleAdapter(DLView rootView, ImageProvider imageProvider, @NonNull List<SlideElementInfo> dataList, int loopCount, String containerName, View containerView) {
        super(rootView, imageProvider, dataList, loopCount);
        this.mContainerName = containerName;
        this.mContainerView = containerView;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        // This runs after super.instantiateItem, because updateInfo marks every new page hidden
        // and only the focused page should be turned back on. It also covers setCurrentItem being
        // called before this page existed.
        if (position == mFocusedPosition) {
            setItemViewVisibleToUser(position);
        }
        return obj;
    }

    /**
     * 将目标位置的ItemView设置为向用户可见
     */
    private void setItemViewVisibleToUser(int position) {
        // The view is null when the page has not been instantiated yet or was already destroyed,
        // in which case nothing happens.
        DLView view = mViewArray.get(position);
        if (view != null) {
            view.setVisibleToUser(true);
        }
    }

    @Override
    @NonNull
    protected DLView provideDLView(int index) {
        String key = getId(index);
        // Removing rather than reading the entry keeps one cached view from being handed to two
        // live pages.
        DLView dlView = mViewCache.remove(key);
        if (dlView == null) {
            dlView = new DLView(mContext);
        }
        return dlView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        // The cache key is derived from the pager position through getId, so it matches the key
        // provideDLView looks up when that element's page comes back.
        if (object instanceof DLView) {
            DLView view = (DLView) object;
            view.setVisibleToUser(false);
            container.removeView(view);
            String key = getId(position);
            mViewCache.put(key, view);
            view.removeObserveDisplayViews();
        }
    }

    @Override
    protected void updateInfo(@NonNull DLView view, @NonNull SlideElementInfo info, DLView rootView, ImageProvider imageProvider) {
        // The template layout is loaded before the data is applied. The page starts hidden and
        // only the focused position is later set visible.
        parseChildTemplate(view, mRootView, info.getTemplateId(), info.getId());
        view.updateViewByData(info.getDlDataList());
        view.setVisibleToUser(false);

        // The root view's visible rect takes priority. The container's rect is used only when the
        // root has none and the container is a DLSlideImageView; otherwise no rect is set.
        if (mRootView.getVisibleRect() != null) {
            view.setVisibleRect(mRootView.getVisibleRect());
        } else if (null != mContainerView && mContainerView instanceof DLSlideImageView) {
            DLSlideImageView container = (DLSlideImageView) mContainerView;
            view.setVisibleRect(container.getVisibleRect());
        }

        view.reputObservableDisplayViews();
    }

    // 设定要显示的子元素 position
    @Override
    public void setCurrentItem(int position) {
        // With no data there is no page to focus, so the focused position is left unchanged.
        if(mDataList.isEmpty()) {
            return;
        }
        mFocusedPosition = position;
        setItemViewVisibleToUser(position);
    }

    private String getId(int position) {
        if (mDataList.size() == 0) {
            return "";
        }
        // Example: with 5 items, position 12 maps to index 2, so looping pages resolve to the same
        // element id.
        position = position % mDataList.size();
        return mDataList.get(position).getId();
    }

    private void parseChildTemplate(DLView target, DLView parent, int templateId, String dataId) {
        target.setOnEventListener(parent.getOnEventListener());
        target.setConfig(parent.getConfig());
        // Passing the parent's lookup lets nested template ids inside this child template resolve
        // against the parent's template content.
        target.loadLayoutData(parent.getTemplateContentById(templateId), parent.getReferSize(), parent::getTemplateContentById);

        target.setLatestParentRootView(parent);
        // Example: container name "banner" and element id "a1" give "banner.a1".
        String currentName = mContainerName + "." + dataId;
        target.setCurrentName(currentName);
        parent.addTemplateRootView(target);
    }
}
