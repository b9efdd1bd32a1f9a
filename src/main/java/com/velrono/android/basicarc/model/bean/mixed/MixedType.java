package com.velrono.android.basicarc.model.bean.mixed;

/**
 * An element of a mixed list (brand, product, advertisement...); the code tells which.
 */
public interface MixedType {

    int getSFMixedType();
}
