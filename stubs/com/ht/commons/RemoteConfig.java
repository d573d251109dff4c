// Replacement for the maker's commons library (com.ht.commons, not served): a JSON config read by key
// path. The config server is not here, so init reads only the cached copy and fetches nothing.
package com.ht.commons;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class RemoteConfig {
    private static RemoteConfig instance;
    private JSONObject config = new JSONObject();

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /**
     * Reads cacheFileName in the app's files dir when it exists; otherwise every read gives its default.
     */
    public void init(Context context, String cacheFileName, String url) {
        config = new JSONObject();
        File file = new File(context.getFilesDir(), cacheFileName);
        if (!file.exists()) {
            return;
        }
        try {
            Scanner scanner = new Scanner(file, "UTF-8").useDelimiter("\\A");
            config = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            scanner.close();
        } catch (FileNotFoundException | JSONException e) {
            Logger.log("RemoteConfig: unreadable cache " + e);
        }
    }

    private Object find(String[] path) {
        Object node = config;
        for (String key : path) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node;
    }

    public String getString(String defaultValue, String[] path) {
        Object value = find(path);
        return value == null ? defaultValue : value.toString();
    }

    public int getInt(int defaultValue, String[] path) {
        Object value = find(path);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }
}
