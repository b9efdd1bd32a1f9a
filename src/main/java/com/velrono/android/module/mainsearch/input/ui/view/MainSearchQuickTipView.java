package com.velrono.android.module.mainsearch.input.ui.view;

public class MainSearchQuickTipView {
}
