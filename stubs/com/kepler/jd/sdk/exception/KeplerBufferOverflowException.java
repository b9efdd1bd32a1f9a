// Stand-in for the JD shopping SDK's (com.kepler.jd) error for a too long attached parameter.
package com.kepler.jd.sdk.exception;

public class KeplerBufferOverflowException extends Exception {
    public KeplerBufferOverflowException(String message) {
        super(message);
    }
}
