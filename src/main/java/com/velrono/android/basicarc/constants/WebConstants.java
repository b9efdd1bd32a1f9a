package com.velrono.android.basicarc.constants;

/**
 * Links of web pages the app opens.
 */
public interface WebConstants {
    /**
     * The brand-sale favourites page; its url parameter is left open so an encoded query
     * ("?pos=1") can be appended.
     */
    String IFANLI_FAVORITE = "velrono://app.example/app/show/web?url=http%3A%2F%2Fm.superfan.example%2Fsf%2Ffavorite.htm";
}
