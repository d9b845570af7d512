/*
 * Each constant carries its playback rate as a float multiplier, read through getSpeedValue;
 * SPEED_100 is normal speed.
 */
package com.ss.android.ott.ottplayersdk;

/** The playback speeds the Player offers. */
public enum VideoSpeed {
    SPEED_075(0.75f), SPEED_100(1f), SPEED_125(1.25f), SPEED_150(1.5f), SPEED_200(2f);

    private final float speedValue;

    VideoSpeed(float speedValue) {
        this.speedValue = speedValue;
    }

    public float getSpeedValue() {
        return speedValue;
    }
}
