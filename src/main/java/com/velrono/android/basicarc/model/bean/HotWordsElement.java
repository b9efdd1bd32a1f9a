package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.ui.view.SimpleMarqueeView;

import java.io.Serializable;

/**
 * A hot search word: the words and the action a tap runs. The search headers roll through them,
 * showing the words.
 */
public class HotWordsElement implements Serializable, SimpleMarqueeView.IMarqueeData {

    private String content;
    private SuperfanActionBean action;

    public String getContent() {
        return content;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    @Override
    public String getText() {
        return content;
    }
}
