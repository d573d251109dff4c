/*
 * Drives the wheel page one step at a time and checks that the chosen text tracks the label under
 * the top pointer, including sectors that wrap past 360 degrees and turns with animations off.
 * Sound checks count the tick played on each change of selected sector and the end sound, and that
 * neither plays once sound is off. The last tests count spins through the ping counter: the rate
 * guide opens once at the configured ping count (after the first spin with no config), then an
 * interstitial shows only when ready and when the pings since the last show exceed the interval.
 */
package com.soldevel.roulette;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.SystemClock;

import com.ht.commons.AdManager;
import com.ht.commons.Analytics;
import com.ht.commons.PrefStore;
import com.ht.commons.rate.RateGuideActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ConcurrentModificationException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpinTest extends Harness {
    /** The label under the top pointer, worked out from the rotation alone. */
    static String labelUnderPointer(WheelView page) {
        // Each label owns 360 / n degrees; the pointer sits at 270, the rotation is taken off and
        // half a sector shifts to sector edges. Example with 8 labels (45 each) and rotation 1000:
        // 270 - 1000 - 22.5 = -752.5, Java's % keeps the sign giving -32.5, adding 360 and taking
        // % again gives 327.5, which is sector 7.
        double sector = 360.0 / page.labels.length;
        double angle = ((270 - page.rotatingLayout.getRotation() - sector / 2) % 360 + 360) % 360;
        return page.labels[(int) (angle / sector)].getText().toString();
    }

    @Test
    public void spinTurnsTheWheelAndTheChosenTextFollowsThePointer() {
        WheelView page = page(startMain(), currentId());
        long start = SystemClock.uptimeMillis();
        // The start time is taken before the click so the duration check below covers the whole
        // spin.
        page.spinButton.performClick();
        int steps = 0;
        int following = 0;
        for (; page.spinning; steps++) {
            step();
            if (labelUnderPointer(page).equals(page.chosenText.getText().toString())) {
                following++;
            }
            // A second press while the wheel is turning; every check below must still hold with
            // it.
            if (steps == 50) {
                page.spinButton.performClick();
            }
        }
        // Only a majority of steps must agree while moving; the exact match is checked once the
        // wheel rests.
        assertTrue(following > steps / 2);
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
        // At least two full turns and at least one second of spinning.
        assertTrue(page.rotatingLayout.getRotation() >= 720);
        assertEquals(labelUnderPointer(page), page.chosenText.getText().toString());
        // One spin counts one ping, even with the extra press.
        assertEquals(1, Analytics.getPingCount());

        // With animations off the turn ends at once: the text still follows the resting angle.
        ValueAnimator.setDurationScale(0);
        String before = labelUnderPointer(page);
        // Turns again until the resting label differs, so the check is made against a new position
        // and not the old text.
        do {
            turn(page);
        } while (labelUnderPointer(page).equals(before));
        assertEquals(labelUnderPointer(page), page.chosenText.getText().toString());
    }

    @Test
    public void aTwoItemSectorThatWrapsPast360HoldsThePointer() {
        WheelEntry yesNo = addPreset("Yes or No?");
        WheelPrefs.setWheelDataId(yesNo.id);
        WheelView page = page(startMain(), yesNo.id);
        // With two labels each sector is 180 degrees; rotation 300 gives 270 - 300 - 90 = -120,
        // normalized to 240, which is sector 1, "No".
        page.rotatingLayout.setRotation(300);
        page.updateSelection();
        assertEquals("No", page.chosenText.getText().toString());
    }

    /** Waits for the sound threads; a read that meets a thread's write is read again. */
    static void awaitPlaybacks(ShadowSoundPool pool, int sound, int count) throws InterruptedException {
        int played = 0;
        // Polls every 5 ms, up to 400 times (about two seconds), stopping once the count is
        // reached; the assert demands the exact count, so an extra play also fails.
        for (int i = 0; i < 400 && played < count; i++) {
            Thread.sleep(5);
            try {
                played = pool.getResourcePlaybacks(sound).size();
            } catch (ConcurrentModificationException e) {
                played = 0;
            }
        }
        assertEquals(count, played);
    }

    @Test
    public void eachSectorChangeTicksAndTheEndSoundsOnlyWhileSoundIsOn() throws Exception {
        MainActivity main = startMain();
        WheelView page = page(main, currentId());
        ShadowSoundPool pool = shadowOf(main.soundPlayer.soundPool);
        page.spinButton.performClick();
        int changes = 0;
        while (page.spinning) {
            int before = page.selectedIndex;
            step();
            if (page.selectedIndex != before) {
                // After each change of selected sector the spinning sound must have played exactly
                // as many times as changes so far.
                awaitPlaybacks(pool, R.raw.spinning, ++changes);
            }
        }
        awaitPlaybacks(pool, R.raw.spinend, 1);
        // More than three changes, so the per-change tick was really exercised.
        assertTrue(changes > 3);

        pool.clearPlayed();
        WheelPrefs.setSoundOn(false);
        turn(page);
        // Gives any sound thread 300 ms to play before checking that nothing did.
        Thread.sleep(300);
        assertFalse(pool.wasResourcePlayed(R.raw.spinning) || pool.wasResourcePlayed(R.raw.spinend));
    }

    @Test
    public void afterSpinsTheRateGuideOpensOnceThenTheInterstitialKeepsItsInterval() throws Exception {
        // The rate guide opens at ping 2, and an interstitial needs more than one ping since the
        // last show.
        cacheConfig("{\"Data\": {\"PingCount\": 2, \"PopUpNextInterval\": 1}}");
        MainActivity main = startMain();
        WheelView page = page(main, currentId());
        ShadowActivity shadow = shadowOf(main);
        turn(page);
        assertNull(shadow.getNextStartedActivity());
        turn(page);
        Intent guide = shadow.getNextStartedActivity();
        assertEquals(RateGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The mail details for the guide's feedback button come from the app as extras.
        assertEquals("feedback@roulette.example", guide.getStringExtra("EXTRA_EMAIL"));
        assertEquals("Android Roulette", guide.getStringExtra("EXTRA_SUBJECT"));
        assertEquals("Feedback to SpinWorks", guide.getStringExtra("EXTRA_BODY"));

        turn(page); // ping 3: the guide never again, and no interstitial is ready
        assertNull(shadow.getNextStartedActivity());
        assertEquals(0, PrefStore.getInstance().getInt("last_interstitial_show_count", 0));
        // The NEXT placement is marked ready again before each turn that may show it.
        AdManager.getInstance().setReady("NEXT");
        turn(page); // ping 4: 4 - 0 > 1
        assertEquals(4, PrefStore.getInstance().getInt("last_interstitial_show_count", 0));
        AdManager.getInstance().setReady("NEXT");
        turn(page); // ping 5: 5 - 4 is not past the interval
        assertEquals(4, PrefStore.getInstance().getInt("last_interstitial_show_count", 0));
        turn(page); // ping 6: past it again
        assertEquals(6, PrefStore.getInstance().getInt("last_interstitial_show_count", 0));
    }

    @Test
    public void withNoCachedConfigTheRateGuideOpensAfterTheFirstSpin() {
        MainActivity main = startMain();
        turn(page(main, currentId()));
        // With no cached config the app's own threshold applies, and a single spin reaches it.
        assertEquals(RateGuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
