/*
 * Plain holder for the ids of a focused item: template, tab, block, resource, topic and topic
 * resource, each starting at 0, plus a package and activity name with fixed defaults. toSerialize
 * joins only the six ids, in that order, with underscores; the two names are not part of it.
 */
package com.ralsadex.cyberui.middleware.Tkey;

public class TkeyContentUnit {
    private int template_id = DEFAULT_ID;

    private int tab_id = DEFAULT_ID;

    private int block_id = DEFAULT_ID;

    private int res_id = DEFAULT_ID;

    private int topic_id = DEFAULT_ID;

    private int topic_res_id = DEFAULT_ID;

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public int getTab_id() {
        return tab_id;
    }

    public void setTab_id(int tab_id) {
        this.tab_id = tab_id;
    }

    public int getBlock_id() {
        return block_id;
    }

    public void setBlock_id(int block_id) {
        this.block_id = block_id;
    }

    public int getRes_id() {
        return res_id;
    }

    public void setRes_id(int res_id) {
        this.res_id = res_id;
    }

    /**
     * Read by the field initializers above; as a compile-time constant it is in place before any
     * instance exists.
     */
    private final static int DEFAULT_ID = 0;

    public TkeyContentUnit() {

    }

    private String package_name = "com.ralsadex.cyberui";

    private String activity_name = "com.ralsadex.cyberui.MainActivity";

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public int getTopic_res_id() {
        return topic_res_id;
    }

    public void setTopic_res_id(int topic_res_id) {
        this.topic_res_id = topic_res_id;
    }

    public String toSerialize() {
        // Example: template 12, tab 3, block 5, res 7 and the rest left at 0 give "12_3_5_7_0_0";
        // a negative id adds its minus sign, as in "-1_0_0_0_0_0".
        return String.valueOf(template_id) + '_' + String.valueOf(tab_id)
                + '_' + String.valueOf(block_id) + '_' + String.valueOf(res_id) + '_'
                + String.valueOf(topic_id) + '_' + String.valueOf(topic_res_id);
    }

}
