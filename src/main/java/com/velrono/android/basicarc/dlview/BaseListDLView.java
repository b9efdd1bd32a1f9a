package com.velrono.android.basicarc.dlview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.velrono.android.basicarc.engine.layout.core.DLView;

/**
 * A dynamic layout shown as (part of) a list item: while attached, its visible area is the
 * list's area on screen, so its views report being displayed as the list scrolls them in.
 */
public class BaseListDLView extends DLView {

    public BaseListDLView(Context context) {
        this(context, null);
    }

    public BaseListDLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getConfig().setImageProvider(DLImageProvider.getInstance());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RecyclerView list = findList();
        if (list != null) {
            Rect rect = new Rect();
            if (list.getGlobalVisibleRect(rect)) {
                setVisibleRect(rect);
            }
        }
        setVisibleToUser(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        setVisibleToUser(false);
        super.onDetachedFromWindow();
    }

    private RecyclerView findList() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof RecyclerView) {
                return (RecyclerView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
