package com.soldevel.roulette;

import java.util.List;

/**
 * Look of a wheel: drawables for its page background, frame and spin button, plus label and sector
 * colors that repeat around the wheel. Null color lists keep the views' own colors.
 */
public class Theme {
    String name;
    int background;
    int frame;
    int spin;
    List<Integer> textColors;
    List<Integer> sectorColors;

    Theme(String name, int background, int frame, int spin, List<Integer> textColors, List<Integer> sectorColors) {
        this.name = name;
        this.background = background;
        this.frame = frame;
        this.spin = spin;
        this.textColors = textColors;
        this.sectorColors = sectorColors;
    }
}
