/*
 * Robolectric tests that start the app the way the launcher does and follow the installation id.
 * MainActivity's config call fetches the id from QuizServer, the id is stored through ShareUtils
 * under "installation_id", and both home buttons put it into the URL they open. Each test starts
 * its own QuizServer and points the static Config.URL_SERVER at it. Because ids are counted per
 * server, the first id handed out in every test is 1. The helpers launch, storedId, awaitMain and
 * closedPortUrl are also used by StartApp and WebViewActivityTest.
 */
package com.seltara.questionbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.seltara.questionbank.utils.ShareUtils;
import com.seltara.questionbank.webview.WebViewActivity;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private QuizServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, so tests never collide on a fixed port.
        server = new QuizServer(0);
        // This has to be set before launch(), because the config call reads the static URL when it
        // runs.
        Config.URL_SERVER = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
        // This undoes the trampoline io scheduler installed in
        // replyWithoutDataOrServerDownKeepsStoredId, so later tests get real io threads again.
        RxJavaPlugins.reset();
    }

    /** Starts the app as the launcher does: the launch intent that the manifest declares. */
    public static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when no launcher activity is declared, which
        // fails here. The assertion also pins the declared launcher to MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so onCreate's config call
        // has been started by the time this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static long storedId() {
        // Returns 0 while nothing is stored. getParam returns an Object, hence the cast to Long.
        return (Long) ShareUtils.getParam(QuestionBankApplication.getApplication(), "Long", "installation_id", 0L);
    }

    /** Lets the io thread answer, running what it hands to the main thread. */
    static void awaitMain(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 s. The paused main looper only runs tasks posted from
        // other threads when idle() is called, so each round idles it before checking the
        // condition again.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Expects the click to start WebViewActivity with the fullscreen extra set to true. Returns
     * the URL, which is carried in the extra named "WebViewActivity".
     */
    static String clickAndGetUrl(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("fullscreen", false));
        return started.getStringExtra("WebViewActivity");
    }

    @Test
    public void launcherStartsApplicationAndHomeScreen() {
        MainActivity activity = launch();
        // The static getter matching the activity's application shows that
        // QuestionBankApplication.onCreate ran as the manifest's application class.
        assertSame(activity.getApplication(), QuestionBankApplication.getApplication());
        assertEquals("Quiz", ((Button) activity.findViewById(R.id.button1)).getText().toString());
        assertEquals("History", ((Button) activity.findViewById(R.id.button2)).getText().toString());
    }

    @Test
    public void configStoresInstallationIdThatButtonsThenSend() throws Exception {
        MainActivity first = launch();
        // The first config call against a fresh QuizServer gets id 1.
        awaitMain(() -> storedId() == 1L);
        // The trailing 1 is the stored id and 1.0 is the app version. The host is expected to be
        // dev.example even though URL_SERVER points at the local server.
        assertEquals("http://dev.example:12000/quiz/cms/answer/1/1.0/1", clickAndGetUrl(first, R.id.button1));
        assertEquals("http://dev.example:12000/quiz/cms/history/1/1.0/1", clickAndGetUrl(first, R.id.button2));

        // the next start sends the stored id, so the server keeps it instead of handing out 2
        ShadowLog.clear();
        launch();
        // A single "accept" log is taken as the sign that the second launch's config reply has
        // been handled.
        awaitMain(() -> ShadowLog.getLogsForTag("accept").size() == 1);
        assertEquals(1L, storedId());
    }

    @Test
    public void replyWithoutDataOrServerDownKeepsStoredId() throws Exception {
        // A stored id of 7 lets the test see whether a failed reply overwrites it.
        ShareUtils.setParam(RuntimeEnvironment.getApplication(), "Long", "installation_id", 7L);

        // Nothing listens on this port, so the connection is refused.
        Config.URL_SERVER = closedPortUrl();
        launch();
        // A "tag" log is taken as the sign that the failure path has run.
        awaitMain(() -> !ShadowLog.getLogsForTag("tag").isEmpty());
        assertEquals(7L, storedId());

        // Answers every path with err_code 3 and no data object.
        HttpServer noData = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        noData.createContext("/", exchange -> {
            byte[] body = "{\"err_code\":3}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noData.start();
        try {
            Config.URL_SERVER = "http://localhost:" + noData.getAddress().getPort() + "/";
            // With trampoline, the io work runs synchronously on the calling thread, so one idle()
            // afterwards is enough and no polling is needed.
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
            ShadowLog.clear();
            launch();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(7L, storedId());
            // A reply without data is expected to leave the id alone without logging under "tag".
            assertTrue(ShadowLog.getLogsForTag("tag").isEmpty());
        } finally {
            noData.stop(0);
        }
    }

    public static String closedPortUrl() throws Exception {
        // Binds a free loopback port and closes it when the try block ends, so the returned URL
        // points at a port with no listener.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://localhost:" + socket.getLocalPort() + "/";
        }
    }
}
