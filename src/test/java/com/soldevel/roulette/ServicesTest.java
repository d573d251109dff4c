/*
 * Runs the app's start steps against a cached remote config and checks what reaches the outside
 * services. The banner unit read from Data.MopubBannerID must reach the MoPub SDK and the banner
 * on each of the four screens; each failed banner load is reported once as an event, and
 * destroying a screen releases its banner. A theme pick must be reported with its theme as a
 * parameter, and the application must hold the same FirebaseAnalytics instance the library hands
 * out.
 */
package com.soldevel.roulette;

import android.app.Activity;
import android.app.Application;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ht.commons.RemoteConfig;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ServicesTest extends Harness {
    /**
     * The config JSON written to the cache before the app starts; "unit-7" is the value looked for
     * in every check below.
     */
    static final String CONFIG = "{\"Data\": {\"MopubBannerID\": \"unit-7\"}}";

    /**
     * Scans the log items Robolectric captured for one tag and returns true on the first message
     * that contains the text; a tag with no items gives false.
     */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theStartStepsRunWithTheCachedConfig() throws Exception {
        cacheConfig(CONFIG);
        // The default is the empty string, so getting "unit-7" shows the cached file was actually
        // read along the Data, MopubBannerID path.
        assertEquals("unit-7", RemoteConfig.getInstance().getString("", new String[]{"Data", "MopubBannerID"}));
        assertTrue(logged("Fabric", "Crashlytics"));
        assertTrue(logged("com.soldevel.roulette", "Application has initialized"));
        assertTrue(logged("MoPub", "SDK initialize has been called with ad unit: unit-7"));
        waitForSdks(3);
        assertTrue(MoPub.isSdkInitialized());
        // Start must not report a generated FCM token in this run.
        assertFalse(answered().toString().contains("FCM_Token_Generated"));
    }

    @Test
    public void everyBannerGetsTheConfiguredUnitAndLogsItsFailedLoad() throws Exception {
        cacheConfig(CONFIG);
        MainActivity main = startMain();
        Activity chooser = openChooser(main);
        Activity picker = openNewWheel(main);
        click(picker, R.id.createNew);
        Activity editor = follow(picker, WheelContentActivity.class);
        for (Activity screen : new Activity[]{main, chooser, picker, editor}) {
            assertEquals("unit-7", ((MoPubView) screen.findViewById(R.id.adView)).getAdUnitId());
        }
        // Banner failures arrive later than the screens open, so this waits one round at a time,
        // up to 20 rounds, and stops early once four failures (one per screen) are counted.
        for (int i = 0; i < 20 && Collections.frequency(answered(), "MoPub_Banner_Failed {}") < 4; i++) {
            waitForSdks(1);
        }
        // Exactly four: a screen whose banner reported twice, or not at all, fails here.
        assertEquals(4, Collections.frequency(answered(), "MoPub_Banner_Failed {}"));
        for (Activity screen : new Activity[]{main, chooser, picker, editor}) {
            // Destroying each screen must leave its banner without an ad view controller.
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
            assertNull(((MoPubView) screen.findViewById(R.id.adView)).getAdViewController());
        }
    }

    @Test
    public void aThemePickReachesFirebaseAndAnswersWithItsParameter() throws Exception {
        Activity picker = openNewWheel(startMain());
        click(picker, R.id.createNew);
        click(follow(picker, WheelContentActivity.class), R.id.themeFood);
        assertTrue(answered().contains("WheelContentActivity_Theme_Clicked {theme=What Do We Eat?}"));
        Application app = RuntimeEnvironment.getApplication();
        // The field is private, so it is read by reflection to compare it with the instance
        // FirebaseAnalytics.getInstance gives for the same application.
        Field analytics = RouletteApplication.class.getDeclaredField("analytics");
        analytics.setAccessible(true);
        assertSame(FirebaseAnalytics.getInstance(app), analytics.get(app));
    }
}
