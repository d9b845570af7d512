/*
 * Holds one poster bitmap and its zoom alignment code, and works out the pivot point that
 * PeopleImmersiveAnimationView scales it around.
 */
package com.ralsadex.ff.component.animer.immersive;

import android.graphics.Bitmap;

class PeoplePoster {

    public static final int SCALE_ALIGN_LEFT = 0;
    public static final int SCALE_ALIGN_RIGHT = 1;
    public static final int SCALE_ALIGN_CENTER = 2;

    private Bitmap bitmap;
    private int scaleAlign;
    /**
     * -1 means not yet computed: getX and getY fill these in on their first call and reuse the
     * stored values afterwards.
     */
    private float x = -1;
    private float y = -1;

    private PeoplePoster() {}

    public static PeoplePoster createScalePeoplePoster(Bitmap bitmap, int scaleAlign) {
        PeoplePoster peoplePoster = new PeoplePoster();
        peoplePoster.bitmap = bitmap;
        peoplePoster.scaleAlign = scaleAlign;
        return peoplePoster;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getScaleAlign() {
        return this.scaleAlign;
    }

    /**
     * Left alignment pivots at x 0, right at the bitmap width, and any other code at half the
     * width, rounded down by the shift; for example, width 301 gives 150.
     */
    public float getX() {
        if(x == -1) {
            if(scaleAlign == SCALE_ALIGN_LEFT) {
                x = 0;
            } else if (scaleAlign == SCALE_ALIGN_RIGHT) {
                x = bitmap.getWidth();
            } else {
                x = bitmap.getWidth() >> 1;
            }
        }
        return x;
    }

    public float getY() {
        if(y == -1) {
            // The vertical pivot is always half the height, whatever the alignment.
            y = bitmap.getHeight() >> 1;
        }
        return y;
    }
}
