/*
 * Base for pop-up message views that fill themselves from a PopMessageBean through the subclass
 * hook updateViewInner. There are two entry points: updateView runs the hook with no callback and
 * returns its result, and updateViewAsync hands the hook a callback that hears about success or
 * failure. A null bean never reaches the hook: updateView returns false, and updateViewAsync
 * reports createFail at once.
 */
package com.velrono.android.basicarc.ui.view.popMessage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.controller.popmessage.CreatePopMessageCallback;
import com.velrono.android.basicarc.controller.popmessage.PopMessageWindowController;
import com.velrono.android.basicarc.model.bean.PopMessageBean;

abstract public class BasePopMessageView extends RelativeLayout{

    /**
     * Set by setBtnOnClickListener and read by subclasses when the view is clicked; it may be
     * null.
     */
    protected PopMessageWindowController.OnViewClickListener mListener;

    public BasePopMessageView(Context context) {
        super(context);
    }

    public BasePopMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean updateView(PopMessageBean bean) {
        if (bean == null)
            return false;
        // A null callback means no outcome is reported, so subclasses check it before each use.
        return updateViewInner(bean, null);
    }

    public void updateViewAsync(PopMessageBean bean, @NonNull CreatePopMessageCallback callback) {
        if (bean == null) {
            callback.createFail();
            return;
        }
        updateViewInner(bean, callback);
    }

    abstract protected boolean updateViewInner(@NonNull final PopMessageBean bean, final CreatePopMessageCallback callback);

    public void setBtnOnClickListener(PopMessageWindowController.OnViewClickListener listener) {
        this.mListener = listener;
    }
}
