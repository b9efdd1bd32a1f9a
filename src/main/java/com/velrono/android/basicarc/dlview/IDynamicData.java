package com.velrono.android.basicarc.dlview;

public interface IDynamicData {
}
