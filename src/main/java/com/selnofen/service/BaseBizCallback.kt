/*
 * Reports success with a response and a result, or failure with an error message.
 */
package com.selnofen.service

interface BaseBizCallback<T, K : BaseBizResult<*>> {
    fun onSucceed(response: T, bizResult: K)

    fun onFailed(errorMsg: String, bizResult: K)
}
