package com.velrono.android.basicarc.engine.layout.interfaces;

import com.velrono.android.basicarc.engine.layout.core.DLViewValue;

/**
 * A template view with a value to submit (input text, switch state), or null when it has none.
 */
public interface IGetDLViewValue {

    DLViewValue getValue();
}
