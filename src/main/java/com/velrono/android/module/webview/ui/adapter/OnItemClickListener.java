package com.velrono.android.module.webview.ui.adapter;

import com.velrono.android.module.webview.model.bean.JsTitleBean;

/**
 * Told which item of the more-menu was picked.
 */
public interface OnItemClickListener {

    void onItemClick(JsTitleBean.TitleItemBean bean);
}
