package com.velrono.android.module.mainsearch.input.adapter;

public class MainSearchEditAdapter {
}
