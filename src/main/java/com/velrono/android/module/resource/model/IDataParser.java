package com.velrono.android.module.resource.model;

import java.util.Map;

/**
 * Takes its sections of the business resource payload.
 */
public interface IDataParser {

    /** The payload keys this parser reads. */
    String[] getConcernedKey();

    /** @param values each concerned key found in the payload, with its JSON text */
    void handleConcernedValue(Map<String, String> values);
}
