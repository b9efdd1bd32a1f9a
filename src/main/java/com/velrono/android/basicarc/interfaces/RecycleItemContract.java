package com.velrono.android.basicarc.interfaces;

public class RecycleItemContract {
}
