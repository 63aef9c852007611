/*
 * Robolectric tests of WebViewActivity and InteractWebView. The intent usually comes from the home
 * screen's quiz button, so it carries the same extras a user's tap would. setUp points URL_SERVER
 * at a closed port, so the config call fails and the stored id stays 0. The connectivity service's
 * active network is saved so the offline test can go offline and come back online.
 */
package com.seltara.questionbank.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.seltara.questionbank.Config;
import com.seltara.questionbank.MainActivity;
import com.seltara.questionbank.MainActivityTest;
import com.seltara.questionbank.R;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The trailing 0 is the installation id, which stays 0 because the config call fails.
     */
    private static final String QUIZ_URL = "http://dev.example:12000/quiz/cms/answer/1/1.0/0";

    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        Config.URL_SERVER = MainActivityTest.closedPortUrl();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so offlineShowsNoDataAndRetriesOnceOnline can set the network to null and later
        // restore it.
        network = connectivity.getActiveNetworkInfo();
    }

    /** The intent that the home screen's quiz button sends. */
    private static Intent quizIntent() {
        // Launches MainActivity and returns the intent its quiz button starts, extras included.
        MainActivity main = MainActivityTest.launch();
        main.findViewById(R.id.button1).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent urlIntent(String url) {
        // A bare intent with only the URL extra, without the fullscreen flag.
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("WebViewActivity", url);
    }

    private static InteractWebView webView(WebViewActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    private static int visibility(WebViewActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Advances the paused main looper's clock and runs the delayed tasks that fall due within that
     * time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadsQuizUrlFullScreenAndHidesProgressWhenPageFinishes() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, quizIntent()).setup().get();
        InteractWebView webView = webView(activity);
        assertEquals(QUIZ_URL, shadowOf(webView).getLastLoadedUrl());
        // Mixed content is expected to be refused.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // The fullscreen intent from the quiz button hides the title bar.
        assertEquals(View.GONE, visibility(activity, R.id.lyt_title));
        // The progress bar shows until the page finishes, and the no-data image stays hidden.
        assertEquals(View.VISIBLE, visibility(activity, R.id.progressbar));
        assertEquals(View.GONE, visibility(activity, R.id.img_nodate));

        // Calling the client callback directly stands for the page finishing.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, QUIZ_URL);
        assertEquals(View.GONE, visibility(activity, R.id.progressbar));
    }

    @Test
    public void titleExtraOrPageTitleAndSchemes() {
        WebViewActivity titled = Robolectric.buildActivity(WebViewActivity.class,
                urlIntent("https://dev.example/page").putExtra("title", "Quiz")).setup().get();
        TextView title = titled.findViewById(R.id.title);
        // The title extra "Quiz" has to win over the page title "Page".
        shadowOf(webView(titled)).getWebChromeClient().onReceivedTitle(webView(titled), "Page");
        assertEquals("Quiz", title.getText().toString());
        assertEquals(View.VISIBLE, visibility(titled, R.id.lyt_title));

        WebViewActivity untitled = Robolectric.buildActivity(WebViewActivity.class,
                urlIntent("file:///sdcard/page.html").putExtra("hidetitle", true)).setup().get();
        shadowOf(webView(untitled)).getWebChromeClient().onReceivedTitle(webView(untitled), "Page");
        // Without a title extra the page title is shown, and hidetitle hides the bar.
        assertEquals("Page", ((TextView) untitled.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, visibility(untitled, R.id.lyt_title));
        // The file: URL is expected not to be loaded.
        assertNull(shadowOf(webView(untitled)).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsNoDataAndRetriesOnceOnline() {
        // A null active network means the device is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, quizIntent()).setup().get();
        ShadowWebView web = shadowOf(webView(activity));
        assertNull(web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(activity, R.id.progressbar));
        assertEquals(View.GONE, visibility(activity, R.id.img_nodate));
        // Within 2 s of looper time offline, the progress bar gives way to the no-data image.
        idleFor(2000);
        assertEquals(View.GONE, visibility(activity, R.id.progressbar));
        assertEquals(View.VISIBLE, visibility(activity, R.id.img_nodate));

        // Tapping the no-data image retries, showing progress again. Still offline, it falls back
        // to no-data after 2 s and loads nothing.
        activity.findViewById(R.id.img_nodate).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.progressbar));
        assertEquals(View.GONE, visibility(activity, R.id.img_nodate));
        idleFor(2000);
        assertEquals(View.VISIBLE, visibility(activity, R.id.img_nodate));
        assertNull(web.getLastLoadedUrl());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once online, a tap loads QUIZ_URL.
        activity.findViewById(R.id.img_nodate).performClick();
        assertEquals(QUIZ_URL, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(activity, R.id.progressbar));
        // With history present, a tap is expected to reload instead of loading again, which gives
        // 1 reload.
        web.pushEntryToHistory(QUIZ_URL);
        web.pushEntryToHistory(QUIZ_URL + "/next");
        activity.findViewById(R.id.img_nodate).performClick();
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void titleBarButtonsAndBackKey() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, quizIntent()).setup().get();
        ShadowWebView web = shadowOf(webView(activity));
        web.pushEntryToHistory(QUIZ_URL);
        web.pushEntryToHistory(QUIZ_URL + "/next");
        web.pushEntryToHistory(QUIZ_URL + "/last");

        // The refresh button reloads the page.
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(1, web.getReloadInvocations());
        // With three history entries, the back key and the back button each go back once, giving
        // 2, and the activity stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.findViewById(R.id.back).performClick();
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // Back pressed once more is expected to finish the activity.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        WebViewActivity closed = Robolectric.buildActivity(WebViewActivity.class, quizIntent()).setup().get();
        // Close finishes the activity whatever the history holds.
        closed.findViewById(R.id.close).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void pageGoesBackToMainThroughRegisteredInterface() {
        ActivityController<WebViewActivity> controller =
                Robolectric.buildActivity(WebViewActivity.class, quizIntent()).setup();
        WebViewActivity activity = controller.get();
        // The page-side object is registered under ControlJsInterface.JSNAME.
        ControlJsInterface page = (ControlJsInterface) shadowOf(webView(activity))
                .getJavascriptInterface(ControlJsInterface.JSNAME);
        // backToMain, called as a page would call it, finishes the activity.
        page.backToMain();
        assertTrue(activity.isFinishing());
        controller.destroy();
        // After destroy, the activity must no longer be registered with the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void listenerHearsPageFinished() {
        // A one-element array lets the anonymous listener count calls.
        int[] finished = {0};
        InteractWebView webView = new InteractWebView(RuntimeEnvironment.getApplication(), null,
                new InteractWebView.InteractwebviewListener() {
                    public void success(String data, String uri) {}
                    public void cancel() {}
                    public void resultError() {}
                    public void close() {}
                    public void PageFinished() { finished[0]++; }
                });
        // Makes the shadow fire the client's page callbacks when loadUrl is called.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl(QUIZ_URL);
        // Runs the posted callbacks, after which exactly one PageFinished is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, finished[0]);
    }
}
