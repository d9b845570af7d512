/*
 * Holds an array of unfocused text colors, three indices into it for the normal, disabled and
 * selected states, and two fixed focus colors. turnUp and turnDown shift all three indices
 * together by one. Lookups clamp any out-of-range index to the ends of the array.
 */
package com.ralsadex.uicompat.sidebar;

/**
 * 字体颜色存储器。
 */
class ColorStore {
    /**
     * Stored by reference. setUnfocusedColors replaces the array but keeps the current indices.
     */
    private int[] colors;
    private int normalIndex;
    private int disabledIndex;
    private int selectedIndex;
    private int focusedColor;
    private int weakFocusedColor;

    ColorStore(int[] unfocusedColors, int normalColorIndex, int disabledColorIndex,
               int selectedColorIndex, int focusedColor, int weakFocusedColor) {
        this.colors = unfocusedColors;
        this.normalIndex = normalColorIndex;
        this.disabledIndex = disabledColorIndex;
        this.selectedIndex = selectedColorIndex;
        this.focusedColor = focusedColor;
        this.weakFocusedColor = weakFocusedColor;
    }

    void setUnfocusedColors(int[] colors) {
        this.colors = colors;
    }

    void setFocusedColor(int color) {
        this.focusedColor = color;
    }

    void setWeakFocusedColor(int color) {
        this.weakFocusedColor = color;
    }

    /**
     * Not bounded here: repeated calls can push the indices past the array, where getColor clamps
     * them.
     */
    void turnUp() {
        ++normalIndex;
        ++disabledIndex;
        ++selectedIndex;
    }

    void turnDown() {
        --normalIndex;
        --disabledIndex;
        --selectedIndex;
    }

    int normalColor() {
        return getColor(normalIndex);
    }

    int disabledColor() {
        return getColor(disabledIndex);
    }

    int selectedColor() {
        return getColor(selectedIndex);
    }

    /**
     * Example: with three colors and normalIndex raised to 3, normalColor returns colors[2]. An
     * empty array still throws ArrayIndexOutOfBoundsException.
     */
    private int getColor(int index) {
        if (index < 0) {
            // 颜色下发错误时，使用第一个颜色兜底
            return colors[0];
        } else if (index > colors.length - 1) {
            // 颜色下发错误时，使用最后一个颜色兜底
            return colors[colors.length - 1];
        }
        return colors[index];
    }

    int focusedColor() {
        return focusedColor;
    }

    int weakFocusedColor() {
        return weakFocusedColor;
    }
}
