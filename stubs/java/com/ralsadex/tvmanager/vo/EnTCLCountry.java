package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's countries. */
public enum EnTCLCountry {
    EN_TCL_CHINA,
    EN_TCL_SOUTHKOREA,
    EN_TCL_OTHERS
}
