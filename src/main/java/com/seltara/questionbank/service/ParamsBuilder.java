/*
 * Collects request parameters, starting with app and device details, lets callers add or override
 * values by key, and turns them into a JSON request body. Values live in an insertion-ordered map
 * until build() flattens list values into repeated keys, and getRequestBody() serializes that
 * result with Gson.
 */
package com.seltara.questionbank.service;

import android.location.Location;

import com.google.gson.Gson;
import com.seltara.questionbank.QuestionBankApplication;
import com.seltara.questionbank.utils.AppUtil;
import com.seltara.questionbank.utils.PhoNetInfo;
import com.seltara.questionbank.utils.ShareUtils;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ParamsBuilder {
    private static final int PUSHTYPE_GETUI = 1;
    private static final int PUSHTYPE_XIAOMI = 2;

    private LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    /**
     * Fills the default fields; a later add with the same key replaces the value. Latitude and
     * longitude are added only when a location is available.
     */
    public ParamsBuilder() {
        params.put("os_type", 1);
        params.put("app_key", "YOUR_APP_KEY");
        params.put("app_version", PhoNetInfo.getAppVersion(QuestionBankApplication.getApplication()));
        params.put("installation_id", ShareUtils.getParam(QuestionBankApplication.getApplication(), "Long", "installation_id", 0L));
        params.put("channel", PhoNetInfo.getMarketId(QuestionBankApplication.getApplication()));
        params.put("mac_address", PhoNetInfo.getLocalMacAddress(QuestionBankApplication.getApplication()));
        params.put("os_version", PhoNetInfo.getOsVersion());
        params.put("device_id", PhoNetInfo.getAndroidId(QuestionBankApplication.getApplication()));
        params.put("imei", PhoNetInfo.getImei(QuestionBankApplication.getApplication()));
        params.put("carrier", PhoNetInfo.getCarrier(QuestionBankApplication.getApplication()));
        // push_type is 2 on MIUI devices and 1 otherwise.
        if (AppUtil.isMIUI())
            params.put("push_type", PUSHTYPE_XIAOMI);
        else
            params.put("push_type", PUSHTYPE_GETUI);
        params.put("push_token", "123");
        Location location = PhoNetInfo.getLocation(QuestionBankApplication.getApplication());
        if (location != null) {
            params.put("latitude", location.getLatitude());
            params.put("longitude", location.getLongitude());
        }
    }

    public ParamsBuilder add(String key, String value) {
        // Null is stored as "", so the key is still sent.
        value = value == null ? "" : value;
        params.put(key, value);
        return this;
    }

    public ParamsBuilder add(String key, int value) {
        params.put(key, value);
        return this;
    }

    public ParamsBuilder add(String key, long value) {
        params.put(key, value);
        return this;
    }

    public ParamsBuilder add(String key, boolean value) {
        params.put(key, value);
        return this;
    }

    /**
     * The parameter shadows the field, hence this.params; the list is kept whole here and only
     * expanded in build().
     */
    public ParamsBuilder addAll(String key, List params) {
        this.params.put(key, params);
        return this;
    }

    public ParamsBuilder add(String key, double value) {
        params.put(key, value);
        return this;
    }

    public ParamsBuilder addAll(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * Returns an identity-keyed map so one name can appear several times; its iteration order is
     * unspecified, so the insertion order of params is not kept. An empty list contributes no
     * entry at all.
     */
    public IdentityHashMap<String, Object> build() {
        IdentityHashMap<String, Object> map = new IdentityHashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof List) {
                // distinct key instances so each list item becomes its own entry
                List valueList = (List) entry.getValue();
                for (Object value : valueList) {
                    // Example: addAll("ids", [3, 7]) yields two entries, "ids"→3 and "ids"→7,
                    // because each new String is a different key object.
                    map.put(new String(entry.getKey()), value);
                }
            } else {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * Gson writes every map entry as a JSON member, so a list key appears once per item in the
     * body.
     */
    public RequestBody getRequestBody() {
        Gson gson = new Gson();
        String json = gson.toJson(build());
        return RequestBody.create(MediaType.parse("application/json"), json);
    }
}
