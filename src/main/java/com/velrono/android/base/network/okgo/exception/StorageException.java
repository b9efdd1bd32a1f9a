package com.velrono.android.base.network.okgo.exception;

/**
 * The download could not be written to storage.
 */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }
}
