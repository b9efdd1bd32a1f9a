package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velrono.android.basicarc.dlview.BaseDefDLView;
import com.velrono.android.basicarc.dlview.DLViewUtils;
import com.velrono.android.basicarc.interfaces.IClickable;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyBean;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.Map;

/**
 * Dynamic-layout content of the new-order notify popups: draws a notify bean with the template
 * its key names (or, without a match, the first template it carries). While the popup animates it
 * is made unclickable, and then every touch on it is swallowed.
 */
public class NewOrderNotifyPopupWindowDLView extends BaseDefDLView implements IClickable {

    private boolean mViewClickable = true;

    public NewOrderNotifyPopupWindowDLView(Context context) {
        super(context);
    }

    public NewOrderNotifyPopupWindowDLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateData(NewOrderNotifyBean bean) {
        LayoutTemplate template = null;
        if (bean != null) {
            if (bean.getKey() != null) {
                template = DLViewUtils.getLayoutTemplate(bean, bean.getKey());
            }
            Map<String, Integer> map = bean.getDynamicMap();
            if (template == null && map != null) {
                for (Integer id : map.values()) {
                    template = id == null ? null : bean.getTemplateData(id);
                    if (template != null) {
                        break;
                    }
                }
            }
        }
        updateDynamicData(bean, template);
    }

    @Override
    public void setViewClickable(boolean clickable) {
        mViewClickable = clickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mViewClickable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !mViewClickable || super.onTouchEvent(event);
    }
}
