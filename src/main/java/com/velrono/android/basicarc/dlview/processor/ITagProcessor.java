package com.velrono.android.basicarc.dlview.processor;

public interface ITagProcessor {
}
