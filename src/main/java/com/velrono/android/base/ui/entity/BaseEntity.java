package com.velrono.android.base.ui.entity;

import java.io.Serializable;

/**
 * Base of the data a UI view shows; subclasses compare by content (equals) so a view can skip
 * showing the same data again.
 */
public abstract class BaseEntity implements Serializable {
}
