/*
 * Narrows BaseBizCallback so the result type is always BizResult.
 */
package com.selnofen.service

interface BizCallback<T> : BaseBizCallback<T, BizResult>
