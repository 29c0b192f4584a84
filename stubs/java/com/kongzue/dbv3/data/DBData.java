// Stand-in for DBV3's DBData (not served): one row as key/value pairs.
package com.kongzue.dbv3.data;

import java.util.LinkedHashMap;

public class DBData extends LinkedHashMap<String, Object> {

    public DBData set(String key, Object value) {
        put(key, value);
        return this;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? "" : value.toString();
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
