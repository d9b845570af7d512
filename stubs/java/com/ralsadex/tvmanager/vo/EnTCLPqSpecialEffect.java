package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's picture special effects. */
public enum EnTCLPqSpecialEffect {
    EN_PQ_EFFECT_SMALL_WINDOW_STATUS
}
