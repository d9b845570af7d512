package com.ss.android.ott.uisdk.widget;

/** A card whose focus border a channel's style can set: corner radius and border colors. */
public interface ConfigurableView {
    /** The gap between the card and its focus border, in pixels. */
    float getGapWidth();

    void setRoundRadius(int radius);

    void setBorderColor(int color);

    void setGradientColors(int startColor, int endColor);
}
