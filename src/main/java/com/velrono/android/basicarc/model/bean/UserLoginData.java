package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * The account and password last used to sign in, kept to fill the sign-in form.
 */
public class UserLoginData implements Serializable {

    private final String account;
    private final String password;

    public UserLoginData(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
