package com.velrono.android.basicarc.constants;

/**
 * Request codes of startActivityForResult calls, reached through Const (none is read through this
 * interface yet).
 */
public interface RequestCodeConstants {
}
