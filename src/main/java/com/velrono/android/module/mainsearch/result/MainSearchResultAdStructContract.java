package com.velrono.android.module.mainsearch.result;

public interface MainSearchResultAdStructContract {
}
