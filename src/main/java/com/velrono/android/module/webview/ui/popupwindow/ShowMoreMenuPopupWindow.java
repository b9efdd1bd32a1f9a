package com.velrono.android.module.webview.ui.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.webview.model.bean.JsTitleBean;
import com.velrono.android.module.webview.ui.adapter.OnItemClickListener;
import com.velrono.android.module.webview.ui.adapter.ShowMoreMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar's "more" menu: the page's extra title buttons in a list under the more button.
 */
public class ShowMoreMenuPopupWindow extends PopupWindow {

    private static final int MENU_WIDTH_DP = 140;

    private final Context mContext;
    private final ListView mListView;
    private final List<JsTitleBean.TitleItemBean> mItems = new ArrayList<>();
    private final ShowMoreMenuAdapter mAdapter;

    public ShowMoreMenuPopupWindow(Context context) {
        super(context);
        mContext = context;
        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        mAdapter = new ShowMoreMenuAdapter(context, mItems);
        mListView.setAdapter(mAdapter);
        setContentView(mListView);
    }

    public void updateView(List<JsTitleBean.TitleItemBean> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }

    /** A fixed-width, wrap-height menu that closes on an outside touch. */
    public void setDefaultPopupWindow() {
        setWidth(Utils.dip2px(mContext, MENU_WIDTH_DP));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setSelectedListListener(OnItemClickListener listener) {
        mAdapter.setSelectedListener(listener);
    }
}
