/*
 * Callback that receives either a typed successful response or the failure's Throwable.
 */
package com.seltara.questionbank.service.response;

public interface ResponseListener<T> {

    void onSuccess(T response);

    void onFail(Throwable throwable);
}
