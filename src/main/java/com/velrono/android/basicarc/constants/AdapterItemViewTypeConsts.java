package com.velrono.android.basicarc.constants;

/**
 * View types of the list adapters, reached through Const (none is read through this interface
 * yet).
 */
public interface AdapterItemViewTypeConsts {
}
