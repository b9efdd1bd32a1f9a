package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * A user as the server answers it (read with gson): the user id and token.
 */
public class User implements Serializable {

    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
