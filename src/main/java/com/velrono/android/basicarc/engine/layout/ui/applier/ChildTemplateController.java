/*
 * Loads a referenced child template into a frame view and later feeds it data. parseChildTemplate
 * builds or reuses a DLView, copies the parent's event listener and config, loads the referenced
 * layout and registers the child with the parent. updateChildTemplateData then pushes frame data
 * into that child, and does nothing until parsing has succeeded.
 */
package com.velrono.android.basicarc.engine.layout.ui.applier;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ChildTemplateContentProvider;
import com.velrono.android.basicarc.engine.layout.ui.data.TemplateStruct;
import com.velrono.protobuf.template.vo.FrameInfo;
import com.velrono.protobuf.template.vo.FrameStyle;

public class ChildTemplateController {
    private DLView mChildRootView;
    public ChildTemplateController() {

    }

    //在传入的view中加载子模板
    public void parseChildTemplate(final DLView parentRootView, ViewGroup frameView, @NonNull FrameStyle frameStyle, String viewName) {
        int templateChildId = frameStyle.getReferenceId();
        if(templateChildId<=0)return;  //传入的模板id值要大于0
        DLView rootView;
        // A frame that is itself a DLView hosts the template directly; any other ViewGroup gets a
        // new DLView appended as its child.
        if(frameView instanceof DLView){
            rootView = (DLView)frameView;
        }else{
            rootView = new DLView(parentRootView.getContext());
            frameView.addView(rootView);
        }
        // Listener and config are copied before loadLayoutData, so they are already set when the
        // child's layout is loaded.
        rootView.setOnEventListener(parentRootView.getOnEventListener());   //监听子模板里的事件
        rootView.setConfig(parentRootView.getConfig());
        // References nested inside the child resolve through the parent's template table, so
        // deeper levels use the same lookup.
        rootView.loadLayoutData(parentRootView.getTemplateContentById(templateChildId), parentRootView.getReferSize(), new ChildTemplateContentProvider() {
            @Override
            public TemplateStruct getChildTemplateContent(int templateKey) {
                return parentRootView.getTemplateContentById(templateKey);
            }
        });
        mChildRootView = rootView;
        mChildRootView.setLatestParentRootView(parentRootView);
        mChildRootView.setCurrentName(viewName);
        parentRootView.addTemplateRootView(mChildRootView);
        parentRootView.addChildTemplateView(mChildRootView.getCurrentName(), mChildRootView);
    }

    //更新子模板数据
    public void updateChildTemplateData(FrameInfo frameInfo) {
        if(mChildRootView!=null){
            mChildRootView.updateViewByData(frameInfo!=null? frameInfo.getDlDataList(): null);
        }
    }


    public DLView getChildRootView() {
        return mChildRootView;
    }
}
