/*
 * Tests ShareUtils and the app's Log wrapper. ShareUtils is checked for a round trip of each of
 * its five type names, single and full clearing, and calls with a null Context. Log is checked for
 * writing only while Config.SHOW_TOAST_AND_LOGS is true. The flag is static, so it is restored in
 * finally for the other tests.
 */
package com.seltara.questionbank.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seltara.questionbank.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void shareUtilsRoundTripsEachTypeAndClears() {
        Context context = RuntimeEnvironment.getApplication();
        ShareUtils.setParam(context, "String", "s", "text");
        ShareUtils.setParam(context, "Integer", "i", 3);
        ShareUtils.setParam(context, "Boolean", "b", true);
        ShareUtils.setParam(context, "Float", "f", 1.5f);
        // 1L << 40 is 1099511627776, which is beyond int range, so the value only reads back
        // intact if it is stored as a long.
        ShareUtils.setParam(context, "Long", "l", 1L << 40);
        assertEquals("text", ShareUtils.getParam(context, "String", "s", ""));
        assertEquals(3, ShareUtils.getParam(context, "Integer", "i", 0));
        assertEquals(true, ShareUtils.getParam(context, "Boolean", "b", false));
        assertEquals(1.5f, ShareUtils.getParam(context, "Float", "f", 0f));
        assertEquals(1L << 40, ShareUtils.getParam(context, "Long", "l", 0L));
        // An unset key returns the caller's default, here 9.
        assertEquals(9L, ShareUtils.getParam(context, "Long", "unset", 9L));

        // clearSingle removes only "s", and "i" keeps its 3.
        ShareUtils.clearSingle(context, "s");
        assertEquals("gone", ShareUtils.getParam(context, "String", "s", "gone"));
        assertEquals(3, ShareUtils.getParam(context, "Integer", "i", 0));
        ShareUtils.clear(context);
        assertEquals(0, ShareUtils.getParam(context, "Integer", "i", 0));

        // With a null Context, set stores nothing and get returns null instead of the default. The
        // read right after shows that no 4 was written.
        ShareUtils.setParam(null, "Integer", "i", 4);
        assertNull(ShareUtils.getParam(null, "Integer", "i", 0));
        assertEquals(0, ShareUtils.getParam(context, "Integer", "i", 0));
    }

    @Test
    public void logWritesOnlyWhenSwitchedOn() {
        try {
            Config.SHOW_TOAST_AND_LOGS = false;
            // While the switch is off, the error log must not reach Android's log at all.
            Log.e("quiet", "dropped");
            assertTrue(ShadowLog.getLogsForTag("quiet").isEmpty());
            Config.SHOW_TOAST_AND_LOGS = true;
            Log.w("loud", "kept");
            // A null tag is expected to be logged under "".
            Log.d((Object) null, "untagged");
            assertEquals("kept", ShadowLog.getLogsForTag("loud").get(0).msg);
            assertEquals("untagged", ShadowLog.getLogsForTag("").get(0).msg);
        } finally {
            Config.SHOW_TOAST_AND_LOGS = true;
        }
    }
}
