/*
 * A WebView subclass that configures itself when it is built, for JavaScript-driven pages, and
 * exposes a bridge object to page script under ControlJsInterface.JSNAME. Every constructor ends
 * in init, which registers the bridge, sets web settings and cookie handling, consumes long
 * presses and installs its own WebViewClient. That client forwards page-finished and load-error
 * callbacks to optional listeners, but only while it remains the installed client; a host that
 * calls setWebViewClient replaces it. When page script calls backToMain, the bridge posts an
 * EventBus message instead of acting on any screen directly.
 */
package com.seltara.questionbank.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltara.questionbank.event.EventMessage;
import com.seltara.questionbank.event.QuestionEvent;
import com.seltara.questionbank.utils.Log;

import org.greenrobot.eventbus.EventBus;

public class InteractWebView extends WebView {
    private static final String TAG = "InteractWebView";
    private Context mContext;

    OnReceivedErrorListener mOnReceivedErrorListener;
    /**
     * Relays callbacks to listener and mOnReceivedErrorListener, checking each for null because
     * either may be unset.
     */
    WebViewClient mWebviewclient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) {
                listener.PageFinished();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if(mOnReceivedErrorListener != null){
                mOnReceivedErrorListener.onReceivedError(view, request, error);
            };
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if(mOnReceivedErrorListener != null){
                mOnReceivedErrorListener.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every URL itself; the override only logs it.
            Log.i(TAG, "load url = " + url);
            return false;
        }
    };

    public InteractWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public InteractWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Builds through the one-argument constructor, so init has already run before listener is
     * stored.
     */
    public InteractWebView(Context context, View anchorView, InteractwebviewListener listener) {
        this(context);
        this.listener = listener;
    }

    // 供 H5 调用的回调，通知页面退出
    private ControlJsInterface mControlJsInterface = new ControlJsInterface() {
        @JavascriptInterface
        @Override
        public void backToMain() {
            // WebView calls bridge methods off the UI thread. Posting an event lets subscribers
            // such as WebViewActivity react to the exit request.
            EventBus.getDefault().post(new EventMessage<>(QuestionEvent.EVENT_BACK_TO_MAIN));
        }
    };

    @SuppressLint("JavascriptInterface")
    private void init() {
        //首先添加与js的映射关系
        this.addJavascriptInterface(mControlJsInterface, ControlJsInterface.JSNAME);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许JavaScript开启windows
        getSettings().setAllowFileAccess(true);
        getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheEnabled(true);

        getSettings().setSaveFormData(true);// 保存表单数据
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setUseWideViewPort(true);
        getSettings().setBlockNetworkImage(false);
        setWebChromeClient(new WebChromeClient());
        // Mixed-content mode and per-WebView third-party cookies exist only from API 21, so older
        // devices just enable cookies globally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //https 页面不加载混合内容
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        } else {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            Log.d(TAG, "cookieManager.acceptCookie() " + cookieManager.acceptCookie());
        }

        // Returning true for every long press stops the WebView's default long-press handling,
        // such as text selection, from starting.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        setWebViewClient(mWebviewclient);
        // Download requests are received and ignored, so links to files produce no action.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });

    }


    /**
     * Overwrites mContext, which the constructors set from their context argument.
     */
    public void setActivity(Activity activity) {
        mContext = activity;
    }

    public interface InteractwebviewListener {

        void success(String data, String uri);

        void cancel();

        void resultError();

        void close();

        void PageFinished();
    }

    /**
     * Receives network-level failures and HTTP error responses, each after the base WebViewClient
     * handling has run.
     */
    public interface OnReceivedErrorListener {
        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }

    private InteractwebviewListener listener;

}
