package com.soldevel.roulette;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the job tests: each test starts from a fresh app (Robolectric keeps static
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

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        return main;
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
}
