package com.seltara.questionbank;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.QuizServer;

/**
 * The start: runs the app in its host, Robolectric, against the quiz stand-in from stubs/.
 * mvn -B -ntp test -Dtest=StartApp (not part of the test run: the name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        QuizServer server = new QuizServer(0);
        Config.URL_SERVER = server.url();
        System.out.println("quiz stand-in at " + Config.URL_SERVER);
        try {
            MainActivity home = MainActivityTest.launch();
            System.out.println("home screen: [" + ((Button) home.findViewById(R.id.button1)).getText()
                    + "] [" + ((Button) home.findViewById(R.id.button2)).getText() + "]");
            MainActivityTest.awaitMain(() -> MainActivityTest.storedId() != 0L);
            System.out.println("installation_id stored after the config call: "
                    + MainActivityTest.storedId());
        } finally {
            server.stop();
        }
    }
}
