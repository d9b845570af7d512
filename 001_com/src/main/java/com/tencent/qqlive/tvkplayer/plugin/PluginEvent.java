package com.tencent.qqlive.tvkplayer.plugin;

/**
 * What the ad request's answer tells the reports (event 10302, PLAYER_State_AdCgi_Response): the
 * length of the ads in it, and the error code of the answer (code, value: the names its readers
 * give it), "0" when it had none; its detail and the ads it lists (the quality report's timeline).
 */
public class PluginEvent {
    public long duration;
    public String code = "0";
    public String value = "0";
    public String detail;
    public java.util.ArrayList<FormatItem> formatList;
}
