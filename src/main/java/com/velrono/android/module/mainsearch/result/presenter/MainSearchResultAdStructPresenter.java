package com.velrono.android.module.mainsearch.result.presenter;

public class MainSearchResultAdStructPresenter {
}
