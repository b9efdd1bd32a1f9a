package com.velrono.android.base.general.util;

import java.util.LinkedHashMap;

/**
 * Request parameters by name, kept in the order they were put (for signing and sending).
 */
public class ParameterList extends LinkedHashMap<String, String> {
}
