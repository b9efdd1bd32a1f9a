package com.velrono.android.module.mainsearch.result.ui.view.filter;

public class MainSearchFilterItemLayoutManager {
}
