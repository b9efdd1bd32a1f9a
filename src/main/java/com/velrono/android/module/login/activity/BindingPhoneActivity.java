package com.velrono.android.module.login.activity;

public class BindingPhoneActivity {
}
