package com.velrono.android.module.mainsearch.input.presenter;

public class MainSearchPrePresenter {
}
