package com.velrono.android.module.login.ui;

public interface CommonLoginView {
}
