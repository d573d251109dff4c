/*
 * Opens settings from the main screen and checks each control: the sound button flips the stored
 * sound setting and swaps its icon, rate starts a view intent on the market page for this package,
 * feedback is hidden yet still logs its click, and back finishes the screen.
 */
package com.soldevel.roulette;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends Harness {
    @Test
    public void settingsToggleTheSoundOpenTheStorePageAndClose() {
        MainActivity main = startMain();
        click(main, R.id.settings);
        SettingsActivity settings = follow(main, SettingsActivity.class);
        ImageView sound = settings.findViewById(R.id.sound);
        // Sound starts on, so the first click must turn it off both in WheelPrefs and on the icon.
        assertTrue(isResource(sound.getDrawable(), R.drawable.settings_sound_on));
        click(settings, R.id.sound);
        assertFalse(WheelPrefs.isSoundOn());
        assertTrue(isResource(sound.getDrawable(), R.drawable.settings_sound_off));

        click(settings, R.id.rate);
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market URI is built from the package name, com.soldevel.roulette here.
        assertEquals("market://details?id=com.soldevel.roulette", store.getDataString());

        // The feedback control is invisible, yet a click on it must still log
        // Settings_Feedback_Clicked.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.feedback).getVisibility());
        click(settings, R.id.feedback);
        assertTrue(answered().contains("Settings_Feedback_Clicked {}"));
        click(settings, R.id.back);
        assertTrue(settings.isFinishing());
    }
}
