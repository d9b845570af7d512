/*
 * Serializable holder for the intellect-play configuration: switches and boot modes for cold-boot,
 * STR and speaker starts, a priority, a resume window, a count limit, waiting times, an error code
 * and a list of package/action pairs. Field names use underscores that match their getters and
 * setters. generateBean builds a fixed default instance, and isSwitch folds the cold-boot and STR
 * switches into one flag.
 */
package com.ralsadex.cyberui.intellectplay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IntellectPlayConfigBean implements Serializable {
    /**
     * Values for priority; generateBean uses TYPE_PRIORITY_PLAY.
     */
    public static final int TYPE_PRIORITY_TV = 1;
    public static final int TYPE_PRIORITY_PLAY = 2;
    /**
     * Values for the boot-mode fields; generateBean sets str_boot to TYPE_DIRECT.
     */
    public static final int TYPE_DIALOG = 1;
    public static final int TYPE_DIRECT = 2;
    /**
     * Names of system property keys; this class does not read them itself.
     */
    public static final String COLD_BOOT_FLAG = "sys.cyberui.intellectplay.boot";
    public static final String INTELLECT_PLAY_SWITCH_FLAG = "persist.sys.cyberui.intellplay";

    private int priority;
    private int str_boot;
    private boolean str_switch;
    private boolean cold_switch;
    private int cold_boot;
    private boolean speaker_switch;
    private int speaker_boot;
    private int resume_hours;

    private int max_count;

    /**
     * Stays null on a bean built with the no-argument constructor until setAction_list is called.
     */
    private List<PackageAction> action_list;

    private int waiting_seconds;
    private int network_waiting_seconds;
    private int error_code;

    public IntellectPlayConfigBean() {
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getStr_boot() {
        return str_boot;
    }

    public void setStr_boot(int str_boot) {
        this.str_boot = str_boot;
    }

    public boolean isStr_switch() {
        return str_switch;
    }

    public void setStr_switch(boolean str_switch) {
        this.str_switch = str_switch;
    }

    public boolean isCold_switch() {
        return cold_switch;
    }

    public void setCold_switch(boolean cold_switch) {
        this.cold_switch = cold_switch;
    }

    public int getCold_boot() {
        return cold_boot;
    }

    public void setCold_boot(int cold_boot) {
        this.cold_boot = cold_boot;
    }

    public boolean isSpeaker_switch() {
        return speaker_switch;
    }

    public void setSpeaker_switch(boolean speaker_switch) {
        this.speaker_switch = speaker_switch;
    }

    public int getSpeaker_boot() {
        return speaker_boot;
    }

    public void setSpeaker_boot(int speaker_boot) {
        this.speaker_boot = speaker_boot;
    }

    public int getResume_hours() {
        return resume_hours;
    }

    public void setResume_hours(int resume_hours) {
        this.resume_hours = resume_hours;
    }

    public int getMax_count() {
        return max_count;
    }

    public void setMax_count(int max_count) {
        this.max_count = max_count;
    }

    public List<PackageAction> getAction_list() {
        return action_list;
    }

    public void setAction_list(List<PackageAction> action_list) {
        this.action_list = action_list;
    }

    public int getWaiting_seconds() {
        return waiting_seconds;
    }

    public void setWaiting_seconds(int waiting_seconds) {
        this.waiting_seconds = waiting_seconds;
    }

    public int getNetwork_waiting_seconds() {
        return network_waiting_seconds;
    }

    public void setNetwork_waiting_seconds(int network_waiting_seconds) {
        this.network_waiting_seconds = network_waiting_seconds;
    }

    /**
     * True when either the cold-boot or the STR switch is on. The speaker switch is not
     * considered, so a bean with only speaker_switch set returns false.
     */
    public boolean isSwitch() {
        return cold_switch || str_switch;
    }

    /**
     * Leaves out action_list and error_code, so logged output does not show the package actions or
     * an error.
     */
    @Override
    public String toString() {
        return "IntellectPlayConfigBean{" +
                "priority=" + priority +
                ", str_boot=" + str_boot +
                ", str_switch=" + str_switch +
                ", cold_switch=" + cold_switch +
                ", cold_boot=" + cold_boot +
                ", speaker_switch=" + speaker_switch +
                ", speaker_boot=" + speaker_boot +
                ", resume_hours=" + resume_hours +
                ", max_count=" + max_count +
                ", waiting_seconds=" + waiting_seconds +
                ", network_waiting_seconds=" + network_waiting_seconds +
                '}';
    }

    /**
     * Builds a default configuration: cold-boot and STR switches on, max_count 3, resume_hours
     * 500, str_boot TYPE_DIRECT, priority TYPE_PRIORITY_PLAY, waiting_seconds 5 and three
     * package/action pairs. Fields it does not set keep Java defaults, so cold_boot, speaker_boot,
     * network_waiting_seconds and error_code are 0 and speaker_switch is false.
     */
    public static IntellectPlayConfigBean generateBean() {
        IntellectPlayConfigBean bean = new IntellectPlayConfigBean();
        bean.setCold_switch(true);
        bean.setMax_count(3);

        List<PackageAction> packageActionList = new ArrayList<>();
        packageActionList.add(new PackageAction("com.ralsadex.vod", "com.ralsadex.vod.action.history.detail"));
        packageActionList.add(new PackageAction("com.hunantv.market", "com.mgtv.playhistory.from.tc"));
        packageActionList.add(new PackageAction("com.ralsadex.qiyiguo", "com.ralsadex.qiyiguo.action.ACTION_PLAYVIDEO"));

        bean.setAction_list(packageActionList);
        bean.setResume_hours(500);
        bean.setStr_switch(true);
        bean.setStr_boot(TYPE_DIRECT);
        bean.setPriority(TYPE_PRIORITY_PLAY);
        bean.setWaiting_seconds(5);
        return bean;
    }

    /**
     * One entry of action_list, pairing a package name with an action string. Both are null when
     * it is built with the no-argument constructor.
     */
    public static class PackageAction implements Serializable {
        private String packageName;
        private String action;

        public PackageAction() {
        }

        public PackageAction(String packageName, String action) {
            this.packageName = packageName;
            this.action = action;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }


}
