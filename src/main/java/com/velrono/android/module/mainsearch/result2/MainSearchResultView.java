package com.velrono.android.module.mainsearch.result2;

public class MainSearchResultView {
}
