package com.velrono.android.module.ad.model.bean;

public class FLIndexActivity {
}
