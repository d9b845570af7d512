/*
 * Holds one device card from the smart-home tab data: names, status, product id and control
 * streams. It also has two fields that the manager fills in after parsing: the action that all
 * cards of a category share, and the display block the card is bound to.
 */
package com.ralsadex.cyberui.displayblockview.JingDong;

import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import java.util.List;

public class Card {
    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;
    public static String TIP_OFFLINE = "离线";
    public static String TIP_ONLINE = "在线";

    private List<CardControl> card_control;

    private List<C_ImageUrl> c_image_url;

    private String card_name;

    private String room_name;

    private int status;

    private String puid;

    private String version;

    private int config_type;

    private int cid;

    private int feed_id;

    private int seq;

    private int product_id;

    private int create_time;

    /**
     * -1 means the card is unbound. JDResourceManager.pickupCard gives any card with a negative id
     * to a block that asks and writes that block's id here. cleanBlockIDs resets every card back
     * to -1.
     */
    private int blockid = -1;

    private BlockActionBean actionUrl;

    public List<CardControl> getCard_control() {
        return card_control;
    }

    public List<C_ImageUrl> getC_image_url() {
        return c_image_url;
    }

    public String getCardname() {
        return card_name;
    }

    public String getRoomname() {
        return room_name;
    }

    public int getState() {
        return status;
    }

    public int getProduct_id(){
        return product_id;
    }

    public void setActionurl(BlockActionBean bean) {
        actionUrl = bean;
    }

    public BlockActionBean getActionurl() {
        return actionUrl;
    }

    public void setBlockId(int blockId) {
        this.blockid = blockId;
    }

    public int getBlockId() {
        return this.blockid;
    }
}
