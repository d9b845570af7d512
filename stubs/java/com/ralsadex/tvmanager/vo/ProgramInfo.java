package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's channel program value. */
public class ProgramInfo {
    public int number;
    public EnTCLMemberServiceType serviceType;
}
