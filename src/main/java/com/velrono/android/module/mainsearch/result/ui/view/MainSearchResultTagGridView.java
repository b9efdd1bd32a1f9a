package com.velrono.android.module.mainsearch.result.ui.view;

public class MainSearchResultTagGridView {
}
