/*
 * Fixed build constants for Qigsaw split loading: the mode switch, the names of the dynamic
 * features, the build id, the default split info version and the app version name.
 */
package com.ralsadex.cyberui;

final public class QigsawConfig {
    //qigsaw info
    public static final boolean QIGSAW_MODE = Boolean.parseBoolean("true");
    public static final String[] DYNAMIC_FEATURES = new String[] { "subscriber", "cyber_subject_13", "cyber_subject_12", "globalhistory", "empty", "cyber_subject_9", "cyber_subject_8", "cyber_subject_7", "cyber_subject_6", "cyber_subject_5", "application", "cyber_subject_4", "cyber_subject_3", "cyber_subject_2", "cyber_subject_1", "recents"};;
    public static final String QIGSAW_ID = "7.5.00.7902.21d2a11_21d2a11";
    public static final String DEFAULT_SPLIT_INFO_VERSION = "1.0.1";
    public static final String VERSION_NAME = "7.5.00.7902.21d2a11";
}
