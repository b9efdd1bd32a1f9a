/*
 * Builds, caches and shows one pop-up message window per controller instance, with each message
 * shown only once per scope. The create methods pick a view through the factory and fill it from
 * the bean. They then replace any earlier window and record the bean's id and update time in
 * preferences under scope-prefixed keys, so the same message is skipped later. Showing waits until
 * setActivityWindowHasFocus has been called. Size and click-listener setters act only on the
 * window that currently exists, so they must follow a successful create.
 */
package com.velrono.android.basicarc.controller.popmessage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.base.general.logger.VelronoLog;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.model.bean.PopMessageBean;
import com.velrono.android.basicarc.ui.view.popMessage.BasePopMessageView;
import com.velrono.android.basicarc.ui.widget.popup.PopMessagePopUp;

import javax.annotation.Nonnull;

public class PopMessageWindowController {

    public static final String SCOPE_ALL        = "all";
    public static final String SCOPE_SUPER_FAN  = "superfan";

    private static final String KEY_POP_MESSAGE_ID     = "pop_message_id";

    private static final String KEY_POP_MESSAGE_STAMP  = "pop_message_stamp";

    /**
     * The scope prefixes both preference keys, so each scope keeps its own last-seen message. For
     * example, with "all" the keys are "allpop_message_id" and "allpop_message_stamp".
     */
    private String mScope                           = SCOPE_ALL;
    private PopMessagePopUp mPopMessageWindow;
    private boolean         mActivityWindowHasFocus    = false;

    public interface OnViewClickListener {
        void onClick(@Nonnull PopMessageBean data);
    }

    /**
     * A null scope replaces the default, and string concatenation then makes the keys start with
     * "null".
     */
    public PopMessageWindowController(String scope) {
        this.mScope = scope;
    }

    /**
     * Returns false for a null bean, a duplicate, an unknown style or a failed fill, and in those
     * cases leaves the existing window in place. The message is cached as seen only when the new
     * window is built.
     */
    public boolean createPopupWindow(Context context, PopMessageBean data) {

        if(data == null || isDuplicateData(context, data)) {
            return false;
        }

        BasePopMessageView popMessageView = PopMessageViewFactory.getPopMessageView(context, data);

        if(popMessageView == null) {
            return false;
        }

        boolean result = popMessageView.updateView(data);

        if(!result) {
            return false;
        }

        // Any window already on screen is dismissed before its reference is replaced, so it is not
        // left showing without a handle.
        hidePopMessageWindow();
        mPopMessageWindow = new PopMessagePopUp(popMessageView);
        cachePopMessage(context, data);
        return true;
    }

    /**
     * This is the asynchronous form of createPopupWindow, and every failure is reported through
     * callback.createFail. On success the window is swapped in and the message is cached inside
     * the view's callback, before the caller's createSuccess runs.
     */
    public void createPopupWindowAsync(final Context context, final PopMessageBean data, @NonNull final CreatePopMessageCallback callback) {

        if(data == null || isDuplicateData(context, data)) {
            VelronoLog.e("huaice", "重复数据或者没有数据：" + (data == null));
            callback.createFail();
            return;
        }

        final BasePopMessageView popMessageView = PopMessageViewFactory.getPopMessageView(context, data);

        if(popMessageView == null) {
            callback.createFail();
            return;
        }

        popMessageView.updateViewAsync(data, new CreatePopMessageCallback() {
            @Override
            public void createSuccess() {
                cachePopMessage(context, data);
                hidePopMessageWindow();
                mPopMessageWindow = new PopMessagePopUp(popMessageView);
                callback.createSuccess();
            }

            @Override
            public void createFail() {
                callback.createFail();
            }
        });
    }

    private void cachePopMessage(@NonNull Context context, @NonNull PopMessageBean data) {
        VelronoPreference.saveString(context, mScope + KEY_POP_MESSAGE_ID     , data.getId());
        VelronoPreference.saveLong(context, mScope + KEY_POP_MESSAGE_STAMP   , data.getLastUpdateTime());
    }

    /**
     * A bean with an empty id is never a duplicate. Otherwise it is a duplicate when the stored id
     * is the same and the stored stamp is not older. For example, stored id "7" with stamp 100
     * blocks id "7" with stamp 100, but lets id "7" with stamp 101 through.
     */
    private boolean isDuplicateData(Context context, @NonNull PopMessageBean data) {
        if (TextUtils.isEmpty(data.getId())) {
            return false;
        }

        String oldId        = VelronoPreference.getString(context, mScope + KEY_POP_MESSAGE_ID, "");
        long oldStamp       = VelronoPreference.getLong(context, mScope + KEY_POP_MESSAGE_STAMP, 0);

        if (!TextUtils.isEmpty(oldId) && oldId.equals(data.getId()) && oldStamp >= data.getLastUpdateTime()) {
            return true;
        }

        return false;
    }

    /**
     * Has no effect until a window has been created.
     */
    public void setWindowWidthAndHeight(int width, int height) {
        if(mPopMessageWindow != null) {
            mPopMessageWindow.setWidth(width);
            mPopMessageWindow.setHeight(height);
        }
    }


    /**
     * Showing is blocked until this is called, and nothing shown here sets the flag back to false.
     */
    public void setActivityWindowHasFocus() {
        mActivityWindowHasFocus = true;
    }

    /**
     * Returns true whenever a created window is not already showing, even if showing it throws.
     * That exception is printed and swallowed.
     */
    public boolean showPopMessageWindow(@NonNull View anchor, int x, int y) {
        if(!mActivityWindowHasFocus) {
            return false;
        }

        if(hasPopMessageNeedShow()) {
            try{
                View view = mPopMessageWindow.getContentView();
                // A view that still has a parent cannot be added to a new window, so the content
                // view is detached from its old parent first.
                if(view!=null && view.getParent()!=null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                mPopMessageWindow.showAsDropDown(anchor, x, y);
            } catch (Exception e){
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    /**
     * Dismisses the window but keeps the reference, so hasPopMessageNeedShow becomes true again
     * and the same message can be shown later.
     */
    public void hidePopMessageWindow() {
        if(isPopMessageShowing()) {
            mPopMessageWindow.dismiss();
        }
    }

    /**
     * Clears the reference only when the window is currently showing; a window that was created
     * but not shown stays cached.
     */
    public void hideAndClearPopMessageWindow() {
        if(isPopMessageShowing()) {
            mPopMessageWindow.dismiss();
            mPopMessageWindow = null;
        }
    }

    public boolean hasPopMessageNeedShow() {
        return mPopMessageWindow != null && !mPopMessageWindow.isShowing();
    }

    public boolean isPopMessageShowing() {
        return  mPopMessageWindow != null && mPopMessageWindow.isShowing();
    }

    /**
     * The listener is attached to the current window's view only. A later create builds a new
     * view, so the listener has to be set again.
     */
    public void setOnClickListener(OnViewClickListener listener) {
        if(mPopMessageWindow != null
                && mPopMessageWindow.getContentView() instanceof BasePopMessageView) {
            (( BasePopMessageView)mPopMessageWindow.getContentView()).setBtnOnClickListener(listener);
        }
    }
}
