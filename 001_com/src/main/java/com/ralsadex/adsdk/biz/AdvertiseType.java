/*
 * String codes naming ad material kinds: image, video, audio, text, text-image, two archive
 * variants and "EX".
 */
package com.ralsadex.adsdk.biz;

public final class AdvertiseType {

    public static final String IMAGE = "I";
    public static final String VIDEO = "V";
    public static final String VIDEO_ARCHIVE = "Z2";
    public static final String AUDIO = "A";
    public static final String IMAGE_ARCHIVE = "Z";
    public static final String TEXT_IMAGE = "TI";
    public static final String TEXT = "T";
    public static final String EX="EX";

}
