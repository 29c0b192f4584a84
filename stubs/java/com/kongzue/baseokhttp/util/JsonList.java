// Stand-in for BaseOkHttp's JsonList (not served): a JSON array view over org.json.
package com.kongzue.baseokhttp.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonList {
    private final JSONArray array;

    JsonList(JSONArray array) {
        this.array = array;
    }

    public int size() {
        return array.length();
    }

    public JsonMap getJsonMap(int index) {
        JSONObject object = array.optJSONObject(index);
        return new JsonMap(object != null ? object : new JSONObject());
    }

    public void add(int index, Object value) {
        try {
            // Shift the tail up by one, then put the value in the freed slot.
            for (int i = array.length(); i > index; i--) {
                array.put(i, array.opt(i - 1));
            }
            array.put(index, value);
        } catch (JSONException e) {
            // Only a NaN or infinite number is refused; it is left out.
        }
    }
}
