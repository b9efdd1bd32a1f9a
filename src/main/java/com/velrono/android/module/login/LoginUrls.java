package com.velrono.android.module.login;

/**
 * Default app links of the agreements shown on the sign-in and registration pages, used when the
 * server config names none. They open the agreement pages bundled with the app in the in-app
 * browser.
 */
public final class LoginUrls {

    private LoginUrls() {
    }

    private static final String SHOW_WEB = "velrono://m.shop-host.example/app/show/web?url=";

    public static final String REGISTER_AGREEMENT = SHOW_WEB
            + "file%3A%2F%2F%2Fandroid_asset%2FprivacyAgreement%2Fregister_agreement.html";
    public static final String DEFAULT_USER_POLICY = REGISTER_AGREEMENT;
    public static final String DEFAULT_PRIVACY_POLICY = SHOW_WEB
            + "file%3A%2F%2F%2Fandroid_asset%2FprivacyAgreement%2Fprivacy_agreement_detail.html";
}
