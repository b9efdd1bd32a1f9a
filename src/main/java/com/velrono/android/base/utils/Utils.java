package com.velrono.android.base.utils;

public class Utils {

    private Utils() {
    }

    /** Fails fast on a missing required value. */
    public static <T> T assertNotNull(T object) {
        if (object == null) {
            throw new NullPointerException("required value is null");
        }
        return object;
    }

    /**
     * The value as a JavaScript string literal in single quotes, with quotes, backslashes and line
     * breaks escaped; null gives the literal null.
     */
    public static String generateJsParamStr(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 2).append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }
}
