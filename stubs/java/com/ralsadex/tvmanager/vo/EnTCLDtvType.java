package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's digital TV standards. */
public enum EnTCLDtvType {
    EN_TCL_DTMB,
    EN_TCL_DVBC,
    EN_TCL_DVBT,
    EN_TCL_DVBT2,
    EN_TCL_DVBS,
    EN_TCL_ISDB,
    EN_TCL_ISDB_C,
    EN_TCL_CQAM,
    EN_TCL_ATSC
}
