package com.seltara.questionbank.service;

import okhttp3.OkHttpClient;

/**
 * Holds the HTTP client that every Retrofit of the app uses.
 */
public class BaseRetrofit {
    private static final OkHttpClient sClient = new OkHttpClient();

    public static OkHttpClient genericClient() {
        return sClient;
    }
}
