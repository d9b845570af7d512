package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's time value. */
public class TimeInformation {
    public int hour;
    public int minute;
    public int second;
}
