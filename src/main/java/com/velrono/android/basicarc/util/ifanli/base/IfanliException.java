package com.velrono.android.basicarc.util.ifanli.base;

/** An app link that cannot be read or carried out. */
public class IfanliException extends Exception {

    public IfanliException(String message) {
        super(message);
    }
}
