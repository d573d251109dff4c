package com.soldevel.roulette;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: each test starts from a fresh app (Robolectric keeps static
 * singletons between tests, so the wheel list is dropped) and taps through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    @Before
    public void dropLoadedWheels() throws Exception {
        Field instance = WheelDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ActivityController<MainActivity> mainController;

    MainActivity startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup().visible();
        idle();
        return mainController.get();
    }

    /** Main comes to the front again, as after the screen it opened closes. */
    void backToMain() {
        mainController.pause().resume();
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Builds and shows the activity that from started last, which must be of the given type. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return next;
    }

    static ChooseWheelActivity openChooser(MainActivity main) {
        click(main, R.id.chooseWheelRelativeLayout);
        return follow(main, ChooseWheelActivity.class);
    }

    static NewWheelActivity openNewWheel(MainActivity main) {
        click(main, R.id.add);
        return follow(main, NewWheelActivity.class);
    }

    /** Taps a button of the dialog shown last. */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** The pager's page for a wheel id, or null when it has none. */
    static WheelView page(MainActivity main, int wheelId) {
        ViewGroup pager = main.findViewById(R.id.in_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof WheelView && ((WheelView) child).wheel.id == wheelId) {
                return (WheelView) child;
            }
        }
        return null;
    }

    static int currentId() {
        return WheelPrefs.getWheelDataId();
    }

    /**
     * One step of 5 ms on the main looper. While a wheel turns, its refresh task reposts itself at
     * the current time, so idling would never end: time moves on by hand instead.
     */
    static void step() {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 5);
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** Taps spin and steps until the turn ends. */
    static void turn(WheelView page) {
        page.spinButton.performClick();
        while (page.spinning) {
            step();
        }
        idle();
    }

    /** Adds a wheel made from a preset, as the editor's save does. */
    static WheelEntry addPreset(String theme) {
        WheelEntry entry = new WheelEntry(WheelPrefs.nextNewWheelDataId(), ContentRepository.getInstance().getTheme(theme),
                WheelStore.getInstance().getWheelByTheme(theme));
        WheelDataManager.getInstance().addWheel(entry);
        return entry;
    }

    /** Stores a cached config and runs the app's start steps again, which read it. */
    static void cacheConfig(String json) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "conf.bs").toPath(), json.getBytes(StandardCharsets.UTF_8));
        app.onCreate();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the drawable came from the resource (drawables of one resource share their state). */
    static boolean isResource(Drawable drawable, int resId) {
        return drawable != null && drawable.getConstantState() == RuntimeEnvironment.getApplication().getDrawable(resId).getConstantState();
    }

    /** What reached Answers, as its stand-in logs each event: the name, then the attributes. */
    static List<String> answered() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            events.add(item.msg);
        }
        return events;
    }

    /** Lets background work of the real SDKs finish and reach the main looper. */
    static void waitForSdks(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
