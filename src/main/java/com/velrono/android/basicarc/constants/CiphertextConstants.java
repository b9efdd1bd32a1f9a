/*
 * Holds three encoded string constants, each split into two concatenated literals; Const inherits
 * them by implementing this interface.
 */
package com.velrono.android.basicarc.constants;

public interface CiphertextConstants {
    String TING_YUN_LICENSE_KEY = "hDQmGgSaZbnsOXMVSfdlJSGY3CIWNSdfXqhzf"+"+DZ41/WbBwkeJIdoA==";
    String JD_KEPLER_APP_KEY = "5mnlsL"+"+vIObA9j6nNfBbjUBR8gMW6HAsksn4xGennPvDsPijzWKowT==";
    String JD_KEPLER_KEY_SECRET = "NsuOqBN3qQfKewiGJyg1W"+"j9qjoPBm547/6A/dcI2+Q1KcNswnVWvdD==";
}
