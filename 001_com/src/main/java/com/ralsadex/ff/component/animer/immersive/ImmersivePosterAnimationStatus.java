/*
 * Records in a two-bit mask whether a background and people posters have arrived. Drawing needs
 * only the background bit, animation needs both, and reset clears both.
 */
package com.ralsadex.ff.component.animer.immersive;

class ImmersivePosterAnimationStatus {
    private final static int MASK_BACKGROUND = 0b1;
    private final static int MASK_PEOPLE = 0b10;

    private int status = 0;

    public void addBackgroundStatus() {
        status |= MASK_BACKGROUND;
    }

    public void addPeopleStatus() {
        status |= MASK_PEOPLE;
    }

    public boolean isCanDraw() {
        return (status & MASK_BACKGROUND) != 0;
    }

    public boolean isCanAnim() {
        return (status & MASK_BACKGROUND) != 0 && (status & MASK_PEOPLE) != 0;
    }

    public void reset() {
        status = 0;
    }

}
