package com.velrono.android.application;

/**
 * Process-wide state flags shared between modules.
 */
public class FLGlobalVariables {

    /** How many sign-in flows are open now; above 0 while the user is signing in. */
    public static int isInLoginProcedure = 0;

    /** True while the main tab screen is in front. */
    public static boolean isInMainModule = false;
}
