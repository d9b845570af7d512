package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's channel service types. */
public enum EnTCLMemberServiceType {
    EN_TCL_ATV,
    EN_TCL_DTV
}
