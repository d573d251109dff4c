// Replacement for the maker's commons library (com.ht.commons, not served): remembers the activity
// that registered last.
package com.ht.commons;

import android.app.Activity;

public class ActivityHelper {
    private static ActivityHelper instance;
    Activity activity;

    public static ActivityHelper getInstance() {
        if (instance == null) {
            instance = new ActivityHelper();
        }
        return instance;
    }

    public void register(Activity activity) {
        this.activity = activity;
    }
}
