package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's date value. */
public class DateInformation {
    public int year;
    public int month;
    public int day;
}
