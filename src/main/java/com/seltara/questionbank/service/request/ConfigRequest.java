/*
 * Retrofit interface that POSTs a JSON body to the config endpoint and emits the parsed RspConfig
 * through an RxJava Observable.
 */
package com.seltara.questionbank.service.request;

import com.seltara.questionbank.service.response.RspConfig;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ConfigRequest {

    @POST("/quiz/cms/v1.0/config")
    Observable<RspConfig> getConfig(@Body RequestBody request);
}
