/*
 * Shows one category as a toggleable item, built like the attribute item but for
 * SuperfanCategoryBean. updateView sets the name and the selection state. A click reports the
 * category to the listener as selected or unselected and then flips the state. The enabled state
 * of the name text marks the selection.
 */
package com.velrono.android.basicarc.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.SuperfanCategoryBean;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 属于自定义控件-----> 继承 LinearLayout 超级返下拉gallery view布局
 *
 *
 */

public class SuperPopItemView extends LinearLayout {

    private LayoutInflater mInflater;
    private TextView mTvName;
    private SuperfanCategoryBean cat;
    /**
     * Set by updateView and flipped by clicks.
     */
    private boolean isSelected;
    private Context context;

    @SuppressLint("NewApi")
    public SuperPopItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    public SuperPopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public SuperPopItemView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    private void initLayout() {

        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.super_pop_grid_item, this);
        mTvName = (TextView) view.findViewById(R.id.tv_name);

        mTvName.setEnabled(false);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Without a listener a click changes nothing: neither the state nor the text.
                if (listener != null) {
                    if (isSelected) {
                        listener.onUnSelected(cat);
                        mTvName.setEnabled(false);
                    } else {
                        listener.onSelected(cat);
                        mTvName.setEnabled(true);
                    }
                    isSelected = !isSelected;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 更新
     *
     * @param info
     */
    public void updateView(SuperfanCategoryBean info, boolean isSelected) {
        // info must not be null because its name is read at once; the category is kept for later
        // clicks.
        cat = info;
        this.isSelected = isSelected;
        mTvName.setText(info.getName());
        if (this.isSelected) {
            mTvName.setEnabled(true);
        } else {
            mTvName.setEnabled(false);
        }
    }

    /**
     * Receives selection changes; clicks have no effect while it is null.
     */
    private OnCatSelectedListener listener;

    /**
     * cat 选中监听
     *
     *
     */
    public interface OnCatSelectedListener {
        public void onSelected(SuperfanCategoryBean cat);

        public void onUnSelected(SuperfanCategoryBean cat);
    }

    public void setOnCatSelectedListener(OnCatSelectedListener listener) {
        this.listener = listener;
    }

}
