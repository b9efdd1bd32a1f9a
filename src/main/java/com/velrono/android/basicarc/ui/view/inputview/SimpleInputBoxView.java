/*
 * Concrete input box whose right slot is a send label. The label is unclickable in #999999 while
 * the field is empty and becomes clickable in #333333 once text exists. A click hides the box,
 * reports the text to an OnSendListener and clears the field.
 */
package com.velrono.android.basicarc.ui.view.inputview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SimpleInputBoxView extends BaseInputBoxView {

    /**
     * Assigned from getRightContentView during the base constructor; it has no initializer, so the
     * value set there survives.
     */
    private TextView mSendView;

    public SimpleInputBoxView(Context context) {
        super(context);
    }

    public SimpleInputBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleInputBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getRightContentView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(14);
        textView.setClickable(false);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setText(R.string.comment_send_text);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textView.setPadding(0, Utils.dip2px(9.0f), 0, Utils.dip2px(9.0f));
        textView.setLayoutParams(layoutParams);
        mSendView = textView;
        return mSendView;
    }

    /**
     * Runs after the base trimming so the label state reflects the final text, including the empty
     * text left after a send clears the field.
     */
    @Override
    protected void doTextChanged(CharSequence s, int start, int count) {
        super.doTextChanged(s, start, count);
        if (getEtText().length() > 0) {
            mSendView.setClickable(true);
            mSendView.setTextColor(Color.parseColor("#333333"));
        } else {
            mSendView.setClickable(false);
            mSendView.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * setOnClickListener makes the label clickable, so clickability is turned off again when the
     * field is empty.
     */
    public void setSendOnClickListener(final OnSendListener onSendListener) {
        mSendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Unregisters the layout listener and hides first, so the keyboard closing
                // afterwards does not also report a cancel.
                removeKeyBoardChangeListener();
                setVisibility(GONE);
                if (onSendListener != null) {
                    onSendListener.onSendClick(v, getEtText().toString());
                }
                // Cleared after the callback has read the text; this change runs doTextChanged and
                // greys the label again.
                mEditText.setText(null);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (TextUtils.isEmpty(getEtText())) {
            mSendView.setClickable(false);
        }
    }

    public interface OnSendListener {
        void onSendClick(View view, String text);
    }
}
