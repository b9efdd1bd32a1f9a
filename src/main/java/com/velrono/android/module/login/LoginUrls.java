package com.velrono.android.module.login;

/**
 * Default app links of the agreements shown on the sign-in and registration pages, used when the
 * server config names none. They open the bundled agreement pages.
 */
public final class LoginUrls {

    private LoginUrls() {
    }

    public static final String REGISTER_AGREEMENT = "velrono://m.shop-host.example/app/show/native?name=register_agreement";
    public static final String DEFAULT_USER_POLICY = "velrono://m.shop-host.example/app/show/native?name=register_agreement";
    public static final String DEFAULT_PRIVACY_POLICY = "velrono://m.shop-host.example/app/show/native?name=privacy_agreement";
}
