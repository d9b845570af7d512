package com.ss.ttvideoengine;

/** Stand-in for TTVideoEngine's Resolution: the definitions, lowest first. */
public enum Resolution {
    Undefine("", -1),
    Standard("360p", 0),
    High("480p", 1),
    H_High("540p", 2),
    SuperHigh("720p", 3),
    ExtremelyHigh("1080p", 4),
    TwoK("2k", 5),
    FourK("4k", 6);

    private final String definition;
    private final int index;

    Resolution(String definition, int index) {
        this.definition = definition;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** The definition name, such as "720p"; the type (video or audio) doesn't change it here. */
    public String toString(int type) {
        return definition;
    }
}
