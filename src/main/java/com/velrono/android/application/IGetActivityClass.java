package com.velrono.android.application;


/**
 * Answers which activity classes play the app's fixed roles; each flavour of the application
 * sets its own in doOnCreateBefore (VelronoApplication.mIGetActivityClass).
 */
public interface IGetActivityClass {

    /** The main screen with the tabs. */
    Class<?> getMainTabActivity();

    /** The settings ("more") screen. */
    Class<?> getOptionActivity();
}
