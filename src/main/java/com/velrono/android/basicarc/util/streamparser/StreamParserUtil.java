package com.velrono.android.basicarc.util.streamparser;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

/**
 * Shared pieces of the streaming JSON parsers.
 */
public class StreamParserUtil {

    private static final JsonFactory sJsonFactory = new JsonFactory();

    public static JsonFactory getJsonFactory() {
        return sJsonFactory;
    }

    /**
     * Skips the value of a field the parser does not know (a newer server field). The parser
     * stands on the value; an object or array is skipped whole.
     */
    public static void skipNewNameField(JsonParser parser) throws IOException {
        parser.skipChildren();
    }
}
