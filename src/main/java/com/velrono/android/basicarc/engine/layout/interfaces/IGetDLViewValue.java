package com.velrono.android.basicarc.engine.layout.interfaces;

public interface IGetDLViewValue {
}
