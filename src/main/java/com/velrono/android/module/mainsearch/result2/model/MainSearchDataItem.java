package com.velrono.android.module.mainsearch.result2.model;

public class MainSearchDataItem {
}
