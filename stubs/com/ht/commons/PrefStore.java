// Replacement for the maker's commons library (com.ht.commons, not served): typed values in the app's
// SharedPreferences. AppInfo.initialize opens it.
package com.ht.commons;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
    static PrefStore instance;
    private SharedPreferences prefs;

    PrefStore(Context context) {
        prefs = context.getSharedPreferences("commons", Context.MODE_PRIVATE);
    }

    public static PrefStore getInstance() {
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
