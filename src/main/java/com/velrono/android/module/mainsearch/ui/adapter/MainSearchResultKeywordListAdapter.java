package com.velrono.android.module.mainsearch.ui.adapter;

public class MainSearchResultKeywordListAdapter {
}
