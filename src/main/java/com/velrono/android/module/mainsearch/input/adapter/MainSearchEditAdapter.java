package com.velrono.android.module.mainsearch.input.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions shown while typing: each row is a suggested keyword with the typed text
 * marked; a row that has a title shows it as a tag, and tapping the tag searches the keyword
 * together with it.
 */
public class MainSearchEditAdapter extends BaseAdapter {

    private static final int KEYWORD_COLOR = Color.parseColor("#ff2f6a");

    private final Context mContext;
    private final List<SearchResultBean> mData = new ArrayList<>();
    private String mKeyWord;
    private OnSuggestWordClickListener mListener;

    public MainSearchEditAdapter(Context context) {
        mContext = context;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    public void updateListData(List<SearchResultBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void setOnSuggestWordClickListener(OnSuggestWordClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SearchResultBean getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = convertView instanceof Row ? (Row) convertView : new Row(mContext);
        final SearchResultBean bean = getItem(position);
        final String content = bean == null ? null : bean.getContent();
        row.mContent.setText(markKeyword(content));
        final String title = bean == null ? null : bean.getTitle();
        row.mTag.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        row.mTag.setText(title);
        row.mTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSuggestWordClick(content, title);
                }
            }
        });
        return row;
    }

    private CharSequence markKeyword(String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(mKeyWord)) {
            return content;
        }
        int start = content.indexOf(mKeyWord);
        if (start < 0) {
            return content;
        }
        SpannableString text = new SpannableString(content);
        text.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), start, start + mKeyWord.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    private static class Row extends LinearLayout {
        final TextView mContent;
        final TextView mTag;

        Row(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = Utils.dip2px(context, 12);
            setPadding(padding, padding, padding, padding);
            mContent = new TextView(context);
            mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mContent.setTextColor(Color.parseColor("#333333"));
            mContent.setSingleLine();
            addView(mContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            mTag = new TextView(context);
            mTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mTag.setTextColor(Color.parseColor("#666666"));
            addView(mTag);
        }
    }

    public interface OnSuggestWordClickListener {
        void onSuggestWordClick(CharSequence suggestWord1, CharSequence suggestWord2);
    }
}
