/*
 * A view group that hosts one parsed template and keeps the registries the parser fills while
 * building it: views by name and by tag, views needing an update even without data, image,
 * visibility and playable holders, and nested template roots. loadLayoutData clears everything and
 * rebuilds from a TemplateStruct unless the same template is already loaded, and the update
 * methods then push data through the parser. Events bubble through parent roots to the topmost
 * listener. Show, hide, image and playback calls fan out to registered holders and recurse into
 * nested template roots.
 */
package com.velrono.android.basicarc.engine.layout.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.engine.layout.image.ImageInterface;
import com.velrono.android.basicarc.engine.layout.interfaces.ChildTemplateContentProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.IGetDLViewValue;
import com.velrono.android.basicarc.engine.layout.interfaces.OnEventListener;
import com.velrono.android.basicarc.engine.layout.interfaces.Playable;
import com.velrono.android.basicarc.engine.layout.interfaces.ViewVisible;
import com.velrono.android.basicarc.engine.layout.monitor.DLViewMonitor;
import com.velrono.android.basicarc.engine.layout.optimize.bean.LayoutOptData;
import com.velrono.android.basicarc.engine.layout.ui.data.TemplateStruct;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLViewGroup;
import com.velrono.android.basicarc.engine.layout.ui.view.DLRelativeLayout;
import com.velrono.android.basicarc.engine.layout.util.Utils;
import com.velrono.android.basicarc.engine.sdk.SDKEngine;
import com.velrono.android.basicarc.engine.sdk.SDKEnviornment;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class DLView extends DLRelativeLayout implements ViewVisible {

    /**
     * String.split takes a regular expression, so the dot is escaped; a bare dot would match every
     * character.
     */
    private static final String SPLIT_NAME_SEPARATOR = "\\.";

    /**
     * A later registration under the same name replaces the earlier view.
     */
    private HashMap<String, IDLView> mChildMap = new HashMap<>();
    private HashMap<String, DLView> mChildTemplateMap = new HashMap<>();
    private final List<IGetDLViewValue> mDLViewValueList = new ArrayList<>();
    /**
     * Each tag lists its views in registration order.
     */
    private HashMap<String, List<IDLView>> mTagChildMap = new HashMap<>();
    /**
     * Views updated on every data pass, with null data when the pass has none for them.
     */
    private HashSet<IDLView> mRequiredViewSet = new HashSet<>();
    private HashSet<ViewVisible> mVisibleViewSet = new HashSet<>();
    //当前模板中的子模板root view
    private HashSet<DLView> mChildTemplateViews = new HashSet<>();
    private HashSet<ImageInterface> mImageInterfaces = new HashSet<>();
    private HashSet<Playable> mPlayableSet = new HashSet<>();
    private CoreParser mScriptParser = new CoreParser();
    private DLConfig mDLConfig;
    private OnEventListener mOnEventListener;
    protected Size mReferSize;
    private IDLView mFrameView;
    private boolean mVisible = true;
    private DLView mLatestParentRootView;
    private ChildTemplateContentProvider mTemplateProvider;
    private String currentName;
    private TemplateStruct mTemplateStruct;
    private List<String> mValueNameList;
    /**
     * Multiplies the refer width; 1 leaves it unchanged.
     */
    private float mReferMulti = 1;

    public DLView(Context context) {
        this(context, null);
    }

    public DLView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs on every construction, whichever constructor is used.
     */
    private void init(Context context) {

        SDKEnviornment.updateScreenWidth(context);
    }

    public void setLatestParentRootView(DLView latestParentRootView) {
        this.mLatestParentRootView = latestParentRootView;
    }

    public DLView getLatestParentRootView() {
        return mLatestParentRootView;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public TemplateStruct getTemplateStruct() {
        return mTemplateStruct;
    }

    /**
     * The SDK is initialised here only if it is not yet initialised and the context is an
     * Activity. If the new template has the same non-null identification as the loaded one, the
     * method returns at once and ignores this call's provider and refer size. Otherwise all views
     * and registries are cleared before parsing. A null struct leaves the root empty with a null
     * frame view.
     */
    public void loadLayoutData(TemplateStruct templateStruct, Size referSize, final ChildTemplateContentProvider templateProvider) {

        if (!SDKEngine.isInit()) {
            if (getContext() instanceof Activity)
                SDKEngine.init(((Activity) getContext()).getApplication());
        }

        if (isSameTemplate(templateStruct)) return;
        resetBaseWidth(getContext());
        mTemplateProvider = templateProvider;
        mReferSize = referSize;
        mTemplateStruct = templateStruct;
        mValueNameList = templateStruct == null ? null : templateStruct.getValueNameList();
        reset();
        mFrameView = mScriptParser.parserData(getContext(), templateStruct != null ? templateStruct.getLayoutStyle() : null, this);
        // Needs API 21 or later, the template's flag and a built frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && templateStruct != null && templateStruct.isAdjustStatusBar() && mFrameView != null) {
            adjustStatusBar();
        }

    }

    private void adjustStatusBar() {
        if (mFrameView == null) return;
        final View realFrame = mFrameView.getView();
        // Assumes the frame's layout params are margin params.
        MarginLayoutParams frameParams = (MarginLayoutParams) realFrame.getLayoutParams();
        if (frameParams == null) return;
        final int height = Utils.getStatusBarHeight(getContext());
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Only a fixed, non-negative frame height is adjusted; match and wrap values are negative.
        // If the root's height is fixed too, it becomes frame height plus status bar. For example,
        // a 200 px frame with a 60 px bar gives a 260 px root, and the frame's top margin grows by
        // 60.
        if (layoutParams != null && frameParams.height >= 0) {
            if (layoutParams.height >= 0) {
                layoutParams.height = frameParams.height + height;
                setLayoutParams(layoutParams);
            }
            setClipToPadding(false);
            setClipChildren(false);
            frameParams.topMargin += height;
            realFrame.setLayoutParams(frameParams);
            if (realFrame instanceof ViewGroup) {
                ((ViewGroup) realFrame).setClipChildren(false);
                ((ViewGroup) realFrame).setClipToPadding(false);
            }
        }

    }

    /**
     * Both structs and the new identification must be non-null; a null identification never
     * matches.
     */
    private boolean isSameTemplate(TemplateStruct templateStruct) {
        return templateStruct != null && mTemplateStruct != null && templateStruct.getIdentification() != null && templateStruct.getIdentification().equals(mTemplateStruct.getIdentification());
    }

    /**
     * The frame view field is left as is; loadLayoutData reassigns it after parsing.
     */
    private void clearData() {
        mRequiredViewSet.clear();
        mChildMap.clear();
        mTagChildMap.clear();
        mVisibleViewSet.clear();
        mChildTemplateMap.clear();
        mDLViewValueList.clear();
        mChildTemplateViews.clear();
        mImageInterfaces.clear();
        mPlayableSet.clear();
    }

    public TemplateStruct getTemplateContentById(int childTemplateId) {
        return mTemplateProvider != null ? mTemplateProvider.getChildTemplateContent(childTemplateId) : null;
    }

    public void updateViewByData(List<LayoutData> dataList) {
        resetObserveDisplayViews();
        mScriptParser.updateData(this, dataList);
    }

    public void updateViewByOptData(List<LayoutOptData> dataList) {
        resetObserveDisplayViews();
        mScriptParser.updateOptData(this, dataList);
    }

    public void setReferMulti(float referMulti) {
        this.mReferMulti = referMulti;
    }

    /**
     * Falls back to 750 without a refer size; a refer width of 375 with multiplier 2 gives 750.
     */
    public float getReferWidth() {
        return (mReferSize != null ? mReferSize.getWidth() : 750) * mReferMulti;
    }

    public Size getReferSize() {
        return mReferSize;
    }

    public IDLView getFrameView() {
        return mFrameView;
    }

    /**
     * Creates a default config lazily, so this never returns null; getMonitor below does not
     * create one.
     */
    public DLConfig getConfig() {
        if (mDLConfig == null) {
            mDLConfig = new DLConfig();
        }
        return mDLConfig;
    }

    public void setConfig(DLConfig config) {
        this.mDLConfig = config;
    }


    public void setOnEventListener(OnEventListener onEventListener) {
        this.mOnEventListener = onEventListener;
    }

    @Nullable
    public OnEventListener getOnEventListener() {
        return mOnEventListener;
    }

    /**
     * Resolves a dotted path one segment per template level. For "card.title", "card" is looked up
     * in this root, then "title" in that view's child root view. Returns null when a segment is
     * missing or an intermediate view is not a group with a child root.
     */
    public View findViewByName(String name) {
        if (name == null) return null;
        String[] names = name.split(SPLIT_NAME_SEPARATOR);
        DLView rootView = this;
        for (int i = 0; i < names.length; i++) {
            if (rootView == null)
                return null;
            View targetView = rootView.findViewByOwnName(names[i]);
            if (i >= names.length - 1) {
                return targetView;
            }
            rootView = getChildDLView(targetView);
        }
        return null;
    }

    /**
     * Looks up one name in this root only, without path splitting; a key mapped to null is dropped
     * on the way.
     */
    View findViewByNameInner(String name) {
        final IDLView idlView = mChildMap.get(name);
        if (idlView == null) {
            mChildMap.remove(name);
            return null;
        }
        return idlView.getView();
    }

    private View findViewByOwnName(String name) {
        final IDLView idlView = mChildMap.get(name);
        if (idlView == null) {
            mChildMap.remove(name);
            return null;
        }
        return idlView.getView();
    }

    private DLView getChildDLView(View targetView) {
        return targetView instanceof IDLViewGroup ? ((IDLViewGroup) targetView).getChildRootView() : null;
    }

    /**
     * Returns null rather than an empty list when nothing matches; a non-null result is the live
     * internal list.
     */
    public List<IDLView> findViewsByTag(String tag) {
        List<IDLView> ret = mTagChildMap.get(tag);
        if (ret == null || ret.size() == 0) {
            mTagChildMap.remove(tag);
            return null;
        }
        return ret;
    }

    /**
     * Empty names and null views are ignored; a value-reporting view is listed once however often
     * it is registered.
     */
    void addCacheByName(String name, IDLView idlView) {
        if (!TextUtils.isEmpty(name) && idlView != null) {
            mChildMap.put(name, idlView);
            if (idlView instanceof IGetDLViewValue && !mDLViewValueList.contains(idlView)) {
                mDLViewValueList.add((IGetDLViewValue) idlView);
            }
        }
    }

    public void addChildTemplateView(String name, DLView childRootView) {
        if (!TextUtils.isEmpty(name) && childRootView != null) {
            mChildTemplateMap.put(name, childRootView);
        }
    }

    void addCacheByTag(String tag, IDLView idlView) {
        if (!TextUtils.isEmpty(tag) && idlView != null) {
            List<IDLView> ret = mTagChildMap.get(tag);
            if (ret == null) {
                ret = new ArrayList<>();
                mTagChildMap.put(tag, ret);
                ret.add(idlView);
            } else {
                ret.add(idlView);
            }
        }
    }

    void addImageInterface(ImageInterface imageInterface) {
        mImageInterfaces.add(imageInterface);
    }

    /**
     * Linear scan that returns the first name whose entry is the same object as the given view, or
     * null.
     */
    public String getNameByView(View view) {
        for (String key : mChildMap.keySet()) {
            if (mChildMap.get(key) == view) {
                return key;
            }
        }
        return null;
    }

    public void addTemplateRootView(DLView templateRootView) {
        mChildTemplateViews.add(templateRootView);
    }

    /**
     * Returns a copy in the registry's iteration order, so the parser can remove entries from it
     * without altering the registry.
     */
    @NonNull
    protected HashSet<IDLView> getRequiredViewSet() {
        return new LinkedHashSet<>(mRequiredViewSet);
    }

    void addRequiredViewSet(IDLView idlView) {
        mRequiredViewSet.add(idlView);
    }

    void addVisibleChangeView(ViewVisible visibleChangeView) {
        mVisibleViewSet.add(visibleChangeView);
    }


    void removeVisibleChangeView(ViewVisible visibleChangeView) {
        mVisibleViewSet.remove(visibleChangeView);
    }

    @Override
    protected void onDisplayEvent(View view) {
        onEvent(5, this, getNameByView(view), getExtraInfo(view));
    }

    /**
     * Asks the parent root first, so only the topmost root's listener is called, still with the
     * originating root and name. Returns false when there is neither a parent nor a listener.
     */
    public boolean onEvent(int eventType, DLView rootView, String name, Map<String, String> extra) {
        if (mLatestParentRootView != null) {
            return mLatestParentRootView.onEvent(eventType, rootView, name, extra);
        } else if (mOnEventListener != null) {
            return mOnEventListener.onEvent(eventType, rootView, name, extra);
        }
        return false;
    }

    /**
     * Recycles this root's images, then recurses into nested template roots.
     */
    public void recycleAllImages() {

        for (ImageInterface imageInterface : mImageInterfaces) {
            imageInterface.recycleImage();
        }
        for (DLView templateRootView : mChildTemplateViews) {
            templateRootView.recycleAllImages();
        }
    }

    public void refreshImage() {

        for (ImageInterface imageInterface : mImageInterfaces) {
            imageInterface.refreshImage(this, getConfig().getImageProvider());
        }
        for (DLView templateRootView : mChildTemplateViews) {
            templateRootView.refreshImage();
        }
    }

    /**
     * Visibility starts true, so show does nothing until hide has run.
     */
    @Override
    public void show() {
        if (isVisible()) {
            return;
        }
        mVisible = true;
        for (ViewVisible viewVisible : mVisibleViewSet) {
            viewVisible.show();
        }
        for (DLView templateRootView : mChildTemplateViews) {
            templateRootView.show();
        }
    }

    @Override
    public void hide() {
        if (!isVisible()) {
            return;
        }
        mVisible = false;
        for (ViewVisible viewVisible : mVisibleViewSet) {
            viewVisible.hide();
        }
        for (DLView templateRootView : mChildTemplateViews) {
            templateRootView.hide();
        }
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    /**
     * A nested root, one with a parent, skips the callback when the argument is true, so its
     * required views are notified only on false. A top-level root notifies them in both cases.
     */
    public void onRootViewUpdateDataFinish(boolean setDataFromRoot) {
        if (mLatestParentRootView == null || !setDataFromRoot) {
            for (IDLView idlView : mRequiredViewSet) {
                idlView.onRootViewUpdateDataFinish(this);
            }
        }
    }

    @Override
    public void setVisibleRect(Rect rect) {
        super.setVisibleRect(rect);
        for (IDLView idlView : mChildMap.values()) {
            idlView.setVisibleRect(rect);
        }
    }


    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, DLView> getChildTemplateMap() {
        return mChildTemplateMap;
    }

    public List<IGetDLViewValue> getDLViewValueList() {
        return mDLViewValueList;
    }

    public List<String> getValueNameList() {
        return mValueNameList;
    }

    public void addPlayable(Playable playable) {
        mPlayableSet.add(playable);
    }

    public void removePlayable(Playable playable) {
        mPlayableSet.remove(playable);
    }

    public void resumeAllPlayable() {
        for (Playable playable : mPlayableSet) {
            playable.resume();
        }
        for (DLView templateRootView : mChildTemplateViews) {
            templateRootView.resumeAllPlayable();
        }
    }

    public void pauseAllPlayable() {
        for (Playable playable : mPlayableSet) {
            playable.pause();
        }
        for (DLView templateRootView : mChildTemplateViews) {
            templateRootView.pauseAllPlayable();
        }
    }

    public DLViewMonitor getMonitor() {
        return mDLConfig != null ? mDLConfig.getMonitor() : null;
    }

    /**
     * Detaches every child view, then clears all registries.
     */
    protected void reset() {
        removeAllViews();
        clearData();
    }

}
