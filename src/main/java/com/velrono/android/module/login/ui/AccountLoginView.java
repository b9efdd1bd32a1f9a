package com.velrono.android.module.login.ui;

public class AccountLoginView {
}
