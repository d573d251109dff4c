// Stand-in for the commons library's interstitial ad service: no ads are served here. A placement is
// ready only after a test's own setReady call; showing it reports it shown and uses it up.
package com.ht.commons;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class AdManager {
    public interface OnShownListener {
        void onShown();
    }

    private static AdManager instance;
    private Set<String> ready = new HashSet<>();

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setReady(String placement) {
        ready.add(placement);
    }

    public boolean isReady(String placement) {
        return ready.contains(placement);
    }

    public void show(String placement, Activity activity, OnShownListener listener) {
        if (ready.remove(placement)) {
            listener.onShown();
        }
    }
}
