package com.soldevel.roulette;

import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PagerTest extends Harness {
    /**
     * Settles on the page as a swipe does. The pager scrolls in its draw pass, and Robolectric
     * draws no frames, so the test runs that pass.
     */
    static void swipeTo(MainActivity main, int page) {
        ViewPager pager = main.findViewById(R.id.in_viewpager);
        pager.setCurrentItem(page);
        for (int i = 0; i < 100; i++) {
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 16);
            pager.computeScroll();
        }
        idle();
    }

    static int lightDotLeft(MainActivity main) {
        return main.findViewById(R.id.iv_light_dots).getLeft();
    }

    @Test
    public void swipingStoresThePagesWheelShowsItsTitleAndMovesTheLightDot() {
        WheelEntry second = addPreset("Yes or No?");
        addPreset("What Do We Eat?");
        MainActivity main = startMain();
        swipeTo(main, 1);
        assertEquals(second.id, currentId());
        assertEquals("Yes or No?", text(main, R.id.title));
        LinearLayout dots = main.findViewById(R.id.in_ll);
        assertEquals(dots.getChildAt(1).getLeft(), lightDotLeft(main));

        // Dragging back a quarter page from the last of three wheels moves the light dot a
        // quarter of the way toward the previous dot.
        swipeTo(main, 2);
        ViewPager pager = main.findViewById(R.id.in_viewpager);
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() / 4f);
        int last = dots.getChildAt(2).getLeft();
        int previous = dots.getChildAt(1).getLeft();
        RelativeLayout.LayoutParams light = (RelativeLayout.LayoutParams) main.findViewById(R.id.iv_light_dots).getLayoutParams();
        assertEquals(last + (previous - last) / 4, light.leftMargin);
        pager.endFakeDrag();
    }

    @Test
    public void withMoreWheelsThanDotsTheMiddlePagesShareTheMiddleDot() {
        for (int i = 0; i < 6; i++) {
            addPreset(WheelStore.THEMES[i % 4]);
        }
        MainActivity main = startMain();
        LinearLayout dots = main.findViewById(R.id.in_ll);
        assertEquals(5, dots.getChildCount());
        int[] dotOfPage = {0, 1, 2, 2, 2, 3, 4};
        for (int page = 6; page >= 0; page--) {
            swipeTo(main, page);
            assertEquals(dots.getChildAt(dotOfPage[page]).getLeft(), lightDotLeft(main));
        }
    }
}
