// Replacement for the maker's commons library (com.ht.commons, not served): hands every event to the
// app's listener, keeps the ping count and the rate-guide flag, and opens the store page.
package com.ht.commons;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    public interface EventListener {
        void onEvent(String name, Map<String, String> values);
    }

    private static EventListener listener;

    public static void setEventListener(EventListener eventListener) {
        listener = eventListener;
    }

    /**
     * keyValues holds keys and values in turn.
     */
    public static void logEvent(String name, String... keyValues) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        logEvent(name, values);
    }

    public static void logEvent(String name, Map<String, String> values) {
        if (listener != null) {
            listener.onEvent(name, values);
        }
    }

    public static void logEventWithParams(String name, Map<String, String> values) {
        logEvent(name, values);
    }

    public static int getPingCount() {
        return PrefStore.getInstance().getInt("commons_ping_count", 0);
    }

    public static void incrementPingCount() {
        PrefStore.getInstance().putInt("commons_ping_count", getPingCount() + 1);
    }

    public static boolean isRateGuideShown() {
        return PrefStore.getInstance().getBoolean("commons_rate_guide_shown", false);
    }

    public static void setRateGuideShown() {
        PrefStore.getInstance().putBoolean("commons_rate_guide_shown", true);
    }

    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
