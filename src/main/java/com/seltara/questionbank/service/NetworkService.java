/*
 * Lazily builds and caches one Retrofit instance that parses JSON with Gson and returns RxJava 2
 * call results, using the HTTP client from genericClient().
 */
package com.seltara.questionbank.service;

import android.text.TextUtils;

import com.seltara.questionbank.Config;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkService extends BaseRetrofit {

    private static String mBaseUrl;
    private static Retrofit mRetrofit;

    public static Retrofit get() {
        // Rebuilds when the server address in Config differs from the one the cached instance was
        // made with, so callers get an instance for the current URL.
        if (mRetrofit == null || !TextUtils.equals(mBaseUrl, Config.URL_SERVER)) {
            mBaseUrl = Config.URL_SERVER;
            mRetrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(Config.URL_SERVER)
                    .client(genericClient())
                    .build();
        }
        return mRetrofit;
    }
}
