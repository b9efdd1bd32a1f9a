/*
 * Pairs a name with a value, both public mutable fields set by the constructor.
 */
package com.velrono.android.basicarc.engine.layout.core;

import android.support.annotation.NonNull;

public class DLViewValue {

    public String name;
    public String value;

    public DLViewValue(@NonNull String name,@NonNull String value) {
        this.name = name;
        this.value = value;
    }
}
