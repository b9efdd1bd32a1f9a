package com.velrono.android.basicarc.toutiao.bean;

/**
 * The answer of the ad platform's access-token request (VelronoApi.getTTAccessToken), read by
 * Gson from the reply as it is. No caller reads a field of it yet.
 */
public class TTAccessTokenBean {
}
