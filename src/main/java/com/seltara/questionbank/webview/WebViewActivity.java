/*
 * Hosts an InteractWebView in a screen with a title bar, a progress bar and a no-data view, and
 * loads a URL passed in the launching intent. onCreate reads the extras, and init wires the views
 * and replaces the WebView's own clients with this activity's, so progress, title and no-data
 * state are driven here. Loading, refreshing and retrying share one rule: with a network, load or
 * reload; without one, show the progress bar and after 2000 ms swap it for the no-data view
 * through mShowNoDataRunnable. The activity registers on EventBus and finishes when the page's
 * bridge posts EVENT_BACK_TO_MAIN.
 */
package com.seltara.questionbank.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltara.questionbank.R;
import com.seltara.questionbank.base.StatusActivity;
import com.seltara.questionbank.event.EventMessage;
import com.seltara.questionbank.event.QuestionEvent;
import com.seltara.questionbank.utils.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebViewActivity extends StatusActivity {

    /** 同时作为跳转 url 的 extra 键 */
    public static final String TAG = "WebViewActivity";
    private String mUrl;
    private String mTitle;
    private String mImgUrl;
    private String mDesc;
    private Context mCtx;
    private InteractWebView mWebView;

    private View mImg_nodata;
    private ProgressBar mProgressBar;
    private View mRootView;
    private Handler mHandler;
    private ShowNoDataRunnable mShowNoDataRunnable;
    /**
     * Posted on mHandler 2000 ms after an offline attempt. One shared instance lets onDestroy
     * cancel every pending post at once.
     */
    class ShowNoDataRunnable implements Runnable{

        @Override
        public void run(){
            showNoData();
        }
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith("http:") || url.startsWith("https:");
    }

    /**
     * Any string that is not http: or https:, including null, counts as a deep link.
     */
    public static boolean isDeepLink(String url) {
        return !isHttpUrl(url);
    }

    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i(TAG, "TITLE=" + title);
            // A page title fills the title bar only when the intent supplied none. For example, a
            // null or empty TITLE extra lets the page's own title show.
            if (TextUtils.isEmpty(mTitle)) {
                ((TextView) mRootView.findViewById(R.id.title)).setText(title);
            }

        }
    };


    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hiding the no-data view as soon as a load starts clears it after a successful retry.
            mImg_nodata.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The progress bar is hidden when the page finishes, whether a retry or a refresh
            // showed it.
            mProgressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, url);
            // Returning false keeps all navigation inside this WebView.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so delayed no-data posts run on the UI thread.
        mHandler = new Handler();
        mRootView = View.inflate(this, R.layout.activity_webview_stars, null);
        setContentView(mRootView);
        mCtx = this;

        mUrl = getIntent().getStringExtra(TAG);
        mTitle = getIntent().getStringExtra(TITLE);
        // The image URL and description are read only when the share flag is set; otherwise they
        // stay null.
        boolean showShare = getIntent().getBooleanExtra(SHOW_SHARE, false);
        boolean fullscreen = getIntent().getBooleanExtra(FULLSCREEN, false);
        boolean hidetitle = getIntent().getBooleanExtra(HIDETITLE, false);
        if (showShare) {
            mImgUrl = getIntent().getStringExtra(IMGURL);
            mDesc = getIntent().getStringExtra(DESC);
        }
        init(mTitle, mUrl, showShare, fullscreen, hidetitle);
        EventBus.getDefault().register(this);
    }

    private void init(String title, String url, boolean showShare, boolean fullscreen, boolean hidetitle) {
        mShowNoDataRunnable = new ShowNoDataRunnable();
        ((TextView) mRootView.findViewById(R.id.title)).setText(title);
        mProgressBar = mRootView.findViewById(R.id.progressbar);
        mImg_nodata = mRootView.findViewById(R.id.img_nodate);
        // Tapping the no-data view retries. With history, the current page is reloaded; otherwise
        // the initial mUrl is loaded again. Offline, it repeats the progress-then-no-data cycle,
        // and refresh uses the same logic.
        mImg_nodata.setOnClickListener(v -> {
            if (NetworkIsUseable()) {
                mProgressBar.setVisibility(View.VISIBLE);
                if (mWebView.canGoBack()) {
                    mWebView.reload();
                } else {
                    loadHttpUrl(mUrl);
                }
            } else {
                showProgress();
                mHandler.postDelayed(mShowNoDataRunnable, 2000);
            }

        });


        mRootView.findViewById(R.id.close).setOnClickListener(v -> finish());
        mRootView.findViewById(R.id.back).setOnClickListener(v -> back());
        mRootView.findViewById(R.id.refresh).setOnClickListener(v -> refresh());


        mWebView = mRootView.findViewById(R.id.webview);
        mWebView.setActivity(this);
        // These replace the clients InteractWebView installed in its init, so its page-finished
        // and error listeners no longer receive callbacks.
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // Third-party cookies can be enabled per WebView only from API 21 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        setUrl(url);

        // Both flags have the same effect here: the title bar is hidden.
        if (fullscreen) {
            mRootView.findViewById(R.id.lyt_title).setVisibility(View.GONE);
        }
        if (hidetitle) {
            mRootView.findViewById(R.id.lyt_title).setVisibility(View.GONE);
        }
    }

    public void setUrl(String url) {
        if (NetworkIsUseable()) {
            loadHttpUrl(url);
        } else {
            showProgress();
            mHandler.postDelayed(mShowNoDataRunnable, 2000);
        }
    }

    /**
     * Only http: and https: URLs are loaded. Anything else, such as a custom scheme, is only
     * logged, and the page stays as it is.
     */
    private void loadHttpUrl(String url) {
        if (isHttpUrl(url)) {
            mWebView.loadUrl(url);
        } else {
            Log.i(TAG, "not a web url: " + url);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        setResult(Activity.RESULT_OK);
        // The WebView is detached from its parent before destroy; if it has no parent, it is
        // neither removed nor destroyed.
        if (mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
        EventBus.getDefault().unregister(this);
        // Cancels any pending no-data post so showNoData does not run against a destroyed
        // activity.
        mHandler.removeCallbacks(mShowNoDataRunnable);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back in WebView history; only when there is none does the
        // activity handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack()) {
            if (goBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showProgress() {
        mImg_nodata.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void showNoData() {
        mProgressBar.setVisibility(View.GONE);
        mImg_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Treats the device as online when the active network exists and reports itself available; a
     * missing ConnectivityManager counts as offline.
     */
    public boolean NetworkIsUseable() {
        ConnectivityManager cManager = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager == null) return false;
        NetworkInfo info = cManager.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }

    public boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Bound to the title bar back button: steps back in history, or finishes the activity when the
     * page has none.
     */
    protected void back() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ((Activity) mCtx).finish();
        }
    }

    private void refresh() {
        if (NetworkIsUseable()) {
            mProgressBar.setVisibility(View.VISIBLE);
            if (mWebView.canGoBack()) {
                mWebView.reload();
            } else {
                loadHttpUrl(mUrl);
            }
        } else {
            showProgress();
            // Each offline attempt posts the same runnable again, so several quick taps can queue
            // several no-data calls.
            mHandler.postDelayed(mShowNoDataRunnable, 2000);
        }
    }

    /**
     * @param message 来自webview的事件消息
     */
    @Subscribe
    public void onEventFromH5(EventMessage message) {
        switch (message.mCode) {
            // H5 请求退出页面
            case QuestionEvent.EVENT_BACK_TO_MAIN:
                finish();
                break;
        }
    }

    /** 显示分享按钮 */
    public static final String SHOW_SHARE = "show_share";
    /** 标题 */
    public static final String TITLE = "title";
    /** 分享标题图标 */
    public static final String IMGURL = "img_url";
    /** 分享标题内容 */
    public static final String DESC = "desc";
    /** 隐藏标题 */
    public static final String FULLSCREEN = "fullscreen";
    public static final String HIDETITLE = "hidetitle";

}
