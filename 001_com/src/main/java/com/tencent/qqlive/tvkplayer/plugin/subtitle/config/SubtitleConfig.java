package com.tencent.qqlive.tvkplayer.plugin.subtitle.config;

/**
 * How subtitles are laid out: the sizes SubtitleConfigFactory sets for the screen, and what the
 * subtitle view scales by the video's width against referenceWidth (per language group: the text
 * size and the characters a line holds; the margins under and beside the text).
 */
public class SubtitleConfig {
    public int screenWidth;
    public int textSize;
    public int padding;
    public int lineSpacing;
    public int shadowOffset;
    public int bottomMargin;
    public int bgAlpha;
    public int textAlpha;
    public int maxTextWidth;
    public int topMargin;
    public int leftMargin;
    public int rightMargin;

    /** The screen width the sizes below are given for. */
    public int referenceWidth = 1920;
    /** Characters a line holds, by the language groups of the view's getLanguageCode (2: Thai). */
    public int lang1MaxChars = 24;
    public int lang2MaxChars = 40;
    public int lang3MaxChars = 40;
    /** Text sizes in sp for the same groups, the view's sizes before any scaling. */
    public int lang1TextSize = 14;
    public int lang2TextSize = 13;
    public int lang3TextSize = 13;
    /** Margins in dp under and beside the text, as the view first lays it out. */
    public float bottomMarginFactor = 19;
    public float sideMarginFactor = 100;
}
