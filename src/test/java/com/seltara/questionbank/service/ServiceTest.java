/*
 * Tests the request body that ParamsBuilder produces and NetworkService's Retrofit cache. body()
 * serializes the builder's RequestBody and parses it as JSON. entries() counts duplicate keys in
 * the IdentityHashMap that build() returns. Settings changed here are static or stored in
 * preferences, so each test sets the values it relies on.
 */
package com.seltara.questionbank.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seltara.questionbank.Config;
import com.seltara.questionbank.utils.ShareUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Writes the RequestBody into an okio Buffer and parses the UTF-8 text. getAsJsonObject throws
     * if the body is not a JSON object.
     */
    private static JsonObject body(ParamsBuilder builder) throws Exception {
        Buffer buffer = new Buffer();
        builder.getRequestBody().writeTo(buffer);
        return new JsonParser().parse(buffer.readUtf8()).getAsJsonObject();
    }

    /**
     * An IdentityHashMap can hold several equal but distinct String keys, so keys are matched with
     * equals and counted. For example, addAll("ids", [3, 4]) gives 2.
     */
    private static int entries(IdentityHashMap<String, Object> map, String key) {
        int count = 0;
        for (String name : map.keySet()) {
            count += name.equals(key) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void bodyCarriesDeviceFieldsAndLocationOnlyWhenKnown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A stored id of 5 must show up in the body as installation_id.
        ShareUtils.setParam(app, "Long", "installation_id", 5L);
        JsonObject body = body(new ParamsBuilder());
        // Every one of these keys must be present, even when the device refuses a value and
        // PhoNetInfo returns "".
        for (String key : Arrays.asList("os_type", "app_key", "app_version", "installation_id", "channel",
                "mac_address", "os_version", "device_id", "imei", "carrier", "push_type", "push_token")) {
            assertTrue(key, body.has(key));
        }
        assertEquals("1.0", body.get("app_version").getAsString());
        assertEquals(5L, body.get("installation_id").getAsLong());
        // "official" is the value expected from the CHANNEL meta-data that PhoNetInfo.getMarketId
        // reads.
        assertEquals("official", body.get("channel").getAsString());
        assertEquals(Build.VERSION.RELEASE, body.get("os_version").getAsString());
        assertEquals(1, body.get("push_type").getAsInt());
        // No location permission is granted yet, so getLocation returns null and the body carries
        // no coordinates.
        assertFalse(body.has("latitude") || body.has("longitude"));

        // Fine location alone is enough, since PhoNetInfo accepts either fine or coarse
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        // The simulated fix becomes the GPS provider's last known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // A non-empty ro.miui.ui.version.name makes AppUtil.isMIUI true, and push_type is expected
        // to switch from 1 to 2.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        body = body(new ParamsBuilder());
        assertEquals(31.5, body.get("latitude").getAsDouble(), 0);
        assertEquals(121.25, body.get("longitude").getAsDouble(), 0);
        assertEquals(2, body.get("push_type").getAsInt());
    }

    @Test
    public void addRules() throws Exception {
        ParamsBuilder builder = new ParamsBuilder()
                .addAll("ids", Arrays.asList(3, 4))
                .addAll("none", Collections.emptyList())
                .add("name", (String) null)
                .add("app_key", "first")
                .add("app_key", "second")
                .add("os_type", 9);
        // The addAll(Map) call comes after add("os_type", 9), so the body should carry 7.
        Map<String, Object> more = Collections.singletonMap("os_type", (Object) 7);
        builder.addAll(more);

        IdentityHashMap<String, Object> built = builder.build();
        // A list expands into one entry per element under the same name, and an empty list adds no
        // entry.
        assertEquals(2, entries(built, "ids"));
        assertEquals(0, entries(built, "none"));
        JsonObject body = body(builder);
        // A null value is sent as "".
        assertEquals("", body.get("name").getAsString());
        // When the same key is added twice, the body keeps the later value.
        assertEquals("second", body.get("app_key").getAsString());
        assertEquals(7, body.get("os_type").getAsInt());
    }

    @Test
    public void retrofitRebuiltOnlyWhenServerChanges() {
        Config.URL_SERVER = "http://localhost:1/";
        Retrofit first = NetworkService.get();
        // NetworkService.get hands back the same Retrofit while URL_SERVER is unchanged.
        assertSame(first, NetworkService.get());
        Config.URL_SERVER = "http://localhost:2/";
        // After URL_SERVER changes, a new Retrofit is built with the new base URL.
        Retrofit second = NetworkService.get();
        assertNotSame(first, second);
        assertEquals("http://localhost:2/", second.baseUrl().toString());
    }
}
