package com.ss.android.ott.uisdk.bean;

import java.io.Serializable;

/** How a channel's cards look: grey mode, corner radius, focus and border colors. */
public class ChannelUiConf implements Serializable {
    public boolean needGrey;
    public float cardRound;
    public String cardFocusColor;
    public String cardBoxStartColor;
    public String cardBoxEndColor;
    public boolean isUseTicketPlayUi;
    public int orientation;
}
