package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's set-source callback messages. */
public enum EnTCLCallBackSetSourceMsg {
    EN_TCL_SET_SOURCE_START,
    EN_TCL_SET_SOURCE_END_SUCCEED,
    EN_TCL_SET_SOURCE_END_FAILED
}
