// Stand-in for BaseOkHttp's JsonMap (not served): a JSON object view over org.json.
package com.kongzue.baseokhttp.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMap {
    private final JSONObject json;

    public JsonMap(String text) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(text);
        } catch (Exception e) {
            // Malformed or null text gives an empty map.
            parsed = new JSONObject();
        }
        json = parsed;
    }

    JsonMap(JSONObject json) {
        this.json = json;
    }

    public String getString(String key) {
        Object value = json.opt(key);
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    public int getInt(String key) {
        return json.optInt(key);
    }

    public JsonList getList(String key) {
        JSONArray array = json.optJSONArray(key);
        return new JsonList(array != null ? array : new JSONArray());
    }

    public JsonMap getJsonMap(String key) {
        JSONObject object = json.optJSONObject(key);
        return new JsonMap(object != null ? object : new JSONObject());
    }

    public JsonMap set(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // Only a NaN or infinite number is refused; it is left out.
        }
        return this;
    }
}
