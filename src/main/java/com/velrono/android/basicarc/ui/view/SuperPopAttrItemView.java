/*
 * Shows one attribute option as a toggleable item. updateView sets its text and selection state,
 * and each click reports the item to the listener as selected or unselected before flipping that
 * state. The enabled state of the name text gives the selected look: enabled means selected.
 */
package com.velrono.android.basicarc.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.AttributeBean.AttributeItem;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 属于自定义控件-----> 继承 LinearLayout 超级返下拉gallery view布局
 * 
 *
 */

public class SuperPopAttrItemView extends LinearLayout {

    private LayoutInflater mInflater;
    private TextView mTvName;
    private AttributeItem cat;
    /**
     * Current selection, set by updateView and flipped on each click.
     */
    private boolean isSelected;
    private Context context;

    @SuppressLint("NewApi")
    public SuperPopAttrItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    public SuperPopAttrItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public SuperPopAttrItemView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    private void initLayout() {

        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.super_pop_grid_item, this);
        mTvName = (TextView) view.findViewById(R.id.tv_name);

        // The item looks unselected until updateView says otherwise.
        mTvName.setEnabled(false);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The listener hears about the change before the state flips; the state and the
                // text change even when no listener is set.
                if (isSelected) {
                    if (listener != null) {
                        listener.onUnSelected(cat);
                    }
                    mTvName.setEnabled(false);
                } else {
                    if (listener != null) {
                        listener.onSelected(cat);
                    }
                    mTvName.setEnabled(true);
                }
                isSelected = !isSelected;
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 更新
     * 
     * @param info
     */
    public void updateView(AttributeItem info, boolean isSelected) {
        // info must not be null because its name is read directly; the item is kept so later
        // clicks can report it.
        cat = info;
        this.isSelected = isSelected;
        mTvName.setText(info.name);
        if (this.isSelected) {
            mTvName.setEnabled(true);
        } else {
            mTvName.setEnabled(false);
        }
    }

    /**
     * Receives selection changes and may be null.
     */
    private OnAttrSelectedListener listener;

    /**
     * cat 选中监听
     * 
     *
     */
    public interface OnAttrSelectedListener {
        public void onSelected(AttributeItem cat);

        public void onUnSelected(AttributeItem cat);
    }

    public void setOnAttrSelectedListener(OnAttrSelectedListener listener) {
        this.listener = listener;
    }

}
