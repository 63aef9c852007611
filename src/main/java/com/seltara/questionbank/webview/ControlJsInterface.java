/*
 * Declares the single bridge method that page JavaScript calls to leave.
 */
package com.seltara.questionbank.webview;

import android.webkit.JavascriptInterface;

public interface ControlJsInterface {

    /**
     * 注册到网页 js 中的接口名
     */
    String JSNAME = "qbInterface";

    @JavascriptInterface
    void backToMain();
}
