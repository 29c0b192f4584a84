/*
 * Wraps one SharedPreferences file: newSharedPreferences opens it in private mode, the put methods
 * write through apply, and the getters return fixed defaults for missing keys.
 */
package com.fenlalor.tv.Tool.SharedPreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class UaoanSharedPreferences {

    private SharedPreferences shared;

    public void newSharedPreferences(Activity activity, String name) {
        // Must run before any other method, since until then shared is null and every call throws.
        shared = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setPutString(String Key, String parameter) {
        // apply changes the in-memory values at once and writes to disk in the background.
        shared.edit().putString(Key, parameter).apply();
    }

    public void setPutInt(String Key, int parameter) {
        shared.edit().putInt(Key, parameter).apply();
    }

    public void setPutBoolean(String Key, boolean parameter) {
        shared.edit().putBoolean(Key, parameter).apply();
    }
    public void setPutLong(String Key, Long parameter) {
        // parameter is unboxed, so a null Long throws NullPointerException.
        shared.edit().putLong(Key, parameter).apply();
    }
    public String getString(String Key) {
        // Missing keys return "fenlalor", not null; use isContains to tell absent from stored.
        return shared.getString(Key, "fenlalor");
    }

    public int getInt(String Key) {
        // A missing key reads as 1, the same as a stored 1.
        return shared.getInt(Key, 1);
    }

    public boolean getBoolean(String Key) {
        return shared.getBoolean(Key, false);
    }
    public Long getLong(String Key) {
        // A missing key reads as 1823.
        return shared.getLong(Key, 1823);
    }

    public void setDeleString(String Key) {
        shared.edit().remove(Key).apply();
    }
    /**
     * Key is ignored: every entry in the file is cleared.
     */
    public void setAllDeleString(String Key) {
        SharedPreferences.Editor editor = shared.edit();
        editor.clear();
                editor.apply();
    }

    public boolean isContains(String Key) {

        return shared.contains(Key);

    }
}
