/*
 * Builds the four wheel themes once and hands them out by name. getInstance creates the single
 * repository on first use. The constructor pairs each WheelStore.THEMES name with page, frame and
 * spin drawables and with label and sector color lists, and getTheme searches that list in order.
 */
package com.soldevel.roulette;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * One theme per WheelStore.THEMES name.
 */
public class ContentRepository {
    private static ContentRepository instance = null;
    private LinkedList<Theme> themes = new LinkedList<>();

    ContentRepository() {
        // Colors are ARGB ints with full alpha. A one-entry text list colors every label alike,
        // and sector lists repeat around the wheel.
        themes.add(new Theme(WheelStore.THEMES[0], R.drawable.bg_truth, R.drawable.frame_truth, R.drawable.spin_truth,
                Arrays.asList(0xFFFFFFFF), Arrays.asList(0xFFC62828, 0xFF212121)));
        themes.add(new Theme(WheelStore.THEMES[1], R.drawable.bg_yes, R.drawable.frame_yes, R.drawable.spin_yes,
                Arrays.asList(0xFFFFFFFF), Arrays.asList(0xFF2E7D32, 0xFFD32F2F)));
        themes.add(new Theme(WheelStore.THEMES[2], R.drawable.bg_eat, R.drawable.frame_eat, R.drawable.spin_eat,
                Arrays.asList(0xFF3E2723), Arrays.asList(0xFFFFCA28, 0xFFFF8A65, 0xFFAED581)));
        themes.add(new Theme(WheelStore.THEMES[3], R.drawable.bg_magic, R.drawable.frame_magic, R.drawable.spin_magic,
                Arrays.asList(0xFFFFFFFF, 0xFF90CAF9), Arrays.asList(0xFF1A237E, 0xFF000000)));
    }

    public static ContentRepository getInstance() {
        if (instance == null) {
            instance = new ContentRepository();
        }
        return instance;
    }

    /**
     * Names match ignoring case; an unknown name gets the WheelStore.DEFAULT_THEME theme.
     */
    public Theme getTheme(String name) {
        for (Theme theme : themes) {
            if (theme.name.equalsIgnoreCase(name)) {
                return theme;
            }
        }
        // The fallback calls this method again with the default name, so that name must match one
        // of the four themes built above.
        return getTheme(WheelStore.DEFAULT_THEME);
    }
}
