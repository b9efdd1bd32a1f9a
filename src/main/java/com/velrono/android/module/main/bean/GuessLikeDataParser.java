/*
 * Turns a JSON string into a GuessLikeResponseBean with a Jackson streaming parser and never
 * returns null. A null input, or any exception while parsing, yields a new empty
 * GuessLikeResponseBean after the stack trace is printed.
 */
package com.velrono.android.module.main.bean;

import android.support.annotation.NonNull;

import com.velrono.android.basicarc.util.streamparser.StreamParserUtil;
import com.fasterxml.jackson.core.JsonParser;

public class GuessLikeDataParser {

    @NonNull
    public static GuessLikeResponseBean parseGuessLikeBean(String json) {
        GuessLikeResponseBean guessLikeBean = null;
        if (json != null) {
            try {
                JsonParser jsonParser = StreamParserUtil.getJsonFactory().createParser(json);
                // Moves the parser onto the root token before streamParseResponseBean reads from
                // it.
                jsonParser.nextToken();
                guessLikeBean = GuessLikeResponseBean.streamParseResponseBean(jsonParser);
            } catch (Exception e) {
                e.printStackTrace();
                guessLikeBean = null;
            }
        }

        if (guessLikeBean == null) {
            guessLikeBean = new GuessLikeResponseBean();
        }

        return guessLikeBean;
    }
}
