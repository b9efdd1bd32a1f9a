package com.velrono.android.module.superfan.search.input.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.superfan.search.input.model.bean.SFSearchAssociationBean;

/**
 * A suggested word row: the typed words are marked in it; a click hands the word and its data to
 * the listener.
 */
public class SFSearchInputAssociationView extends TextView {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#ff2f6a");

    public interface OnAssociationClickListener {
        void onAssociationClick(String keyword, String data);
    }

    private SFSearchAssociationBean.AssociationElement mElement;
    private OnAssociationClickListener mClickListener;

    public SFSearchInputAssociationView(Context context) {
        super(context);
        int padding = Utils.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.parseColor("#333333"));
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null && mElement != null) {
                    mClickListener.onAssociationClick(mElement.getKeyword(), mElement.getData());
                }
            }
        });
    }

    public void updateData(String keyWords, SFSearchAssociationBean.AssociationElement element) {
        mElement = element;
        String word = element == null ? null : element.getKeyword();
        if (TextUtils.isEmpty(word)) {
            setText(null);
            return;
        }
        SpannableString text = new SpannableString(word);
        int start = TextUtils.isEmpty(keyWords) ? -1 : word.indexOf(keyWords);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + keyWords.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    public void setClickListener(OnAssociationClickListener listener) {
        mClickListener = listener;
    }
}
