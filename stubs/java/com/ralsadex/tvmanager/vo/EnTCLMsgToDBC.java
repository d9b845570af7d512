package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's messages to the backlight control. */
public enum EnTCLMsgToDBC {
    EN_TCL_DBC_GRAPHIC
}
