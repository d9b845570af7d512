package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's 3D display formats. */
public enum EnTCL3DVideoDisplayFormat {
    EN_TCL_3D_NONE,
    EN_TCL_3D_SIDE_BY_SIDE,
    EN_TCL_3D_TOP_BOTTOM
}
