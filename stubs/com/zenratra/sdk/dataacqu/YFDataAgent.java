/*
 * Builds each record as an ordered JSON object with its type, the last login account if one was
 * set, any event, then the properties, and logs it; JSON strings that fail to parse are logged as
 * errors.
 */
package com.zenratra.sdk.dataacqu;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the maker's analytics (EAS) agent. It builds each record as JSON and logs it (tag
 * "YFDataAgent"), as the collector's server isn't here.
 */
public class YFDataAgent {

    private static final String TAG = "YFDataAgent";
    private static JSONObject sAccount;

    public static void trackEvents(String event, Map<String, Object> properties) {
        JSONObject record = record("track");
        record.put("event", event);
        send(record, properties);
    }

    public static void trackUserSet(Map<String, Object> properties) {
        send(record("user_set"), properties);
    }

    public static void trackUserSet(String json) {
        userRecord("user_set", json);
    }

    public static void trackUserAdd(String json) {
        userRecord("user_add", json);
    }

    public static void trackUserSetOnce(String json) {
        userRecord("user_setOnce", json);
    }

    public static void setLoginAccount(String type, String name) {
        JSONObject account = new JSONObject();
        account.put("type", type);
        account.put("name", name);
        sAccount = account;
    }

    private static void userRecord(String kind, String json) {
        try {
            send(record(kind), JSON.parseObject(json));
        } catch (JSONException e) {
            Log.e(TAG, kind + ": not JSON: " + json);
        }
    }

    private static void send(JSONObject record, Object properties) {
        record.put("properties", properties);
        Log.i(TAG, record.toJSONString());
    }

    private static JSONObject record(String kind) {
        JSONObject record = new JSONObject(true);
        record.put("type", kind);
        if (sAccount != null) {
            record.put("account", sAccount);
        }
        return record;
    }
}
