/*
 * Runs once at application start to wire up process-wide services. It routes every Analytics event
 * to both Firebase Analytics and Answers. It then starts Crashlytics, logging and remote
 * configuration, followed by Flurry, Firebase and the MoPub SDK. MoPub is configured with the same
 * RemoteConfig banner id the activities use, so RemoteConfig is initialized before that call.
 * fetchFcmToken asks Firebase for the instance id in the background and logs an event only when
 * the request succeeds.
 */
package com.soldevel.roulette;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ht.commons.AppInfo;
import com.ht.commons.Analytics;
import com.ht.commons.Logger;
import com.ht.commons.RemoteConfig;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

public class RouletteApplication extends AppInfo {
    /**
     * Created the first time an event arrives and reused for every later event.
     */
    private FirebaseAnalytics analytics;

    /**
     * The listener does nothing when MoPub finishes initializing.
     */
    private SdkInitializationListener createSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
            }
        };
    }

    void fetchFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // A failed request logs no event.
                if (!task.isSuccessful()) {
                    return;
                }

                task.getResult().getToken();
                Analytics.logEvent("FCM_Token_Generated");
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Forward every analytics event to Firebase and Answers
        Analytics.setEventListener(new Analytics.EventListener() {
            @Override
            public void onEvent(String name, Map<String, String> values) {
                // Each value is copied as a string parameter; an event with no values sends an
                // empty bundle.
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }

                if (analytics == null) {
                    analytics = FirebaseAnalytics.getInstance(getContext());
                }

                analytics.logEvent(name, bundle);

                // The same event name and attributes are also sent to Answers as a custom event.
                CustomEvent ce = new CustomEvent(name);
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    ce.putCustomAttribute(entry.getKey(), entry.getValue());
                }
                Answers.getInstance().logCustom(ce);
            }
        });

        Fabric.with(this, new Crashlytics());
        Logger.init(false, getPackageName());
        Logger.log("Application has initialized");

        // Initialized before the MoPub setup at the end of this method, which reads the banner id
        // from this configuration.
        RemoteConfig.getInstance().init(getContext(), "conf.bs",
                "https://config.example/app/app-1.1.bs");

        initialize();

        new FlurryAgent.Builder().withLogEnabled(false).build(this, "FLURRY_API_KEY");
        // Firebase is initialized before fetchFcmToken because the instance-id request needs an
        // initialized Firebase app.
        FirebaseApp.initializeApp(this);
        fetchFcmToken();

        // The SDK gets the banner id from remote configuration, debug-level logging, and
        // legitimate interest turned off.
        MoPub.initializeSdk(this, new SdkConfiguration.Builder(RemoteConfig.getInstance().getString("", new String[]{"Data", "MopubBannerID"})).withLogLevel(MoPubLog.LogLevel.DEBUG).withLegitimateInterestAllowed(false).build(), createSdkListener());
    }
}
