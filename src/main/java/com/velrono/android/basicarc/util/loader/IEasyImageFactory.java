package com.velrono.android.basicarc.util.loader;

/** Makes the image handlers a list row loads its pictures with. */
public interface IEasyImageFactory {
    IEasyImageHandler createImageHandler();
}
