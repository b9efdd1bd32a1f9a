/*
 * Chooses the pop-message view class from the bean's style code: style 1 gives a graphic view,
 * style 2 a bitmap view, and any other style, or a null context or bean, gives null.
 */
package com.velrono.android.basicarc.controller.popmessage;

import android.content.Context;

import com.velrono.android.basicarc.model.bean.PopMessageBean;
import com.velrono.android.basicarc.ui.view.popMessage.BasePopMessageView;
import com.velrono.android.basicarc.ui.view.popMessage.BitmapPopMessageView;
import com.velrono.android.basicarc.ui.view.popMessage.GraphicPopMessageView;

public class PopMessageViewFactory {

    /**
     * Callers must handle a null result, which includes an unknown style. The view comes back
     * unfilled; the controller fills it with updateView or updateViewAsync.
     */
    public static BasePopMessageView getPopMessageView(Context context, PopMessageBean data){
        if(data == null || context == null){
            return null;
        }
        int style = data.getStyle();
        switch(style){
            case 1:
                return new GraphicPopMessageView(context);
            case 2:
                return new BitmapPopMessageView(context);
        }
        return null;
    }
}
