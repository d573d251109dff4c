/*
 * First launch shows the seeded Magic 8 Ball wheel: the application is RouletteApplication, the
 * title reads Magic 8 Ball, and the current page has eight labels matching the store's items for
 * that theme in order.
 */
package com.soldevel.roulette;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends Harness {
    @Test
    public void firstStartShowsTheSeededMagic8BallWheel() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RouletteApplication);
        MainActivity main = startMain();

        assertEquals("Magic 8 Ball", ((TextView) main.findViewById(R.id.title)).getText().toString());
        WheelView page = page(main, currentId());
        List<String> items = WheelStore.getInstance().getWheelByTheme("Magic 8 Ball").items;
        assertEquals(8, page.labels.length);
        // The loop runs over the store's items, so the count of eight is checked separately above.
        for (int i = 0; i < items.size(); i++) {
            assertEquals(items.get(i), page.labels[i].getText().toString());
        }
    }
}
