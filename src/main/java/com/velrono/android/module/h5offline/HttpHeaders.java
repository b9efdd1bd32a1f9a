package com.velrono.android.module.h5offline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The header lines of a cached response, in file order. Names compare without case.
 */
final class HttpHeaders {

    private final List<String> mNamesAndValues;

    private HttpHeaders(List<String> namesAndValues) {
        mNamesAndValues = namesAndValues;
    }

    /** @return the last value of the header, or null */
    String get(String name) {
        for (int i = mNamesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(mNamesAndValues.get(i))) {
                return mNamesAndValues.get(i + 1);
            }
        }
        return null;
    }

    /** @return the number of header lines */
    int size() {
        return mNamesAndValues.size() / 2;
    }

    /** A repeated header keeps its last value. */
    Map<String, String> getHeaderMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < mNamesAndValues.size(); i += 2) {
            map.put(mNamesAndValues.get(i), mNamesAndValues.get(i + 1));
        }
        return map;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mNamesAndValues.size(); i += 2) {
            sb.append(mNamesAndValues.get(i)).append(": ").append(mNamesAndValues.get(i + 1)).append('\n');
        }
        return sb.toString();
    }

    static final class Builder {
        private final List<String> mNamesAndValues = new ArrayList<>();

        /** Adds a "name: value" line; a line without a colon is ignored. */
        Builder add(String line) {
            int index = line.indexOf(':');
            if (index > 0) {
                mNamesAndValues.add(line.substring(0, index).trim());
                mNamesAndValues.add(line.substring(index + 1).trim());
            }
            return this;
        }

        HttpHeaders build() {
            return new HttpHeaders(new ArrayList<>(mNamesAndValues));
        }
    }
}
