package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's video windows. */
public enum EnTCLWindow {
    EN_TCL_MAIN
}
