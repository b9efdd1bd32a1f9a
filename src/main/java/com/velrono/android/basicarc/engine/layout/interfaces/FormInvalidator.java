package com.velrono.android.basicarc.engine.layout.interfaces;

import com.velrono.android.basicarc.engine.layout.core.DLView;

/**
 * A form field of a template: checks its value before a submit, reporting what is wrong.
 */
public interface FormInvalidator {

    /** True when the value passes the field's rules. */
    boolean invalid(DLView rootView);
}
