// Replacement for the maker's commons library (com.ht.commons, not served): the base Application that
// keeps the app's context for the other commons parts.
package com.ht.commons;

import android.app.Application;
import android.content.Context;

public class AppInfo extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * Readies what the other commons parts need: the preference store over this app's preferences.
     */
    public void initialize() {
        PrefStore.instance = new PrefStore(this);
    }
}
