/*
 * Gson model of a long-video feed response. It holds a status, a channel id, a block list with an
 * offset and a has_more flag, search category info, manual blocks, and several extra and config
 * values kept as plain strings. Fields are named after their JSON keys, and the getters and
 * setters only read and write them.
 */
package com.ss.android.ott.uisdk.resp;

import com.google.gson.annotations.SerializedName;
import com.ss.android.ott.uisdk.bean.Block;
import com.ss.android.ott.uisdk.bean.SearchCategoryInfoBean;
import com.ss.android.ott.uisdk.bean.UISDKManualBlockBean;

import java.util.List;

public class LongVideoResponse {


    private BaseResp base_resp;
    private String channel_id;
    private boolean has_more;
    private SearchCategoryInfoBean search_category_info;
    private List<Block> block_list;
    /**
     * Gson creates the object through its default constructor, so -1 stays in place when the reply
     * has no offset, and a missing offset can be told apart from 0.
     */
    private int offset = -1;

    /**
     * These values start null and stay null when their keys are missing, and they are kept here as
     * strings without being parsed.
     */
    private String tv_server_extra = null;
    private String server_extra = null;
    private String stream_category = null;

    private String xg_tv_choose_category_list = null;
    private String uisdk_config = null;

    /**
     * Maps the JSON key manual_block_list onto a camel-case field, while every other field's name
     * is its key.
     */
    @SerializedName("manual_block_list")
    private List<UISDKManualBlockBean> manualBlockList = null;

    public BaseResp getBase_resp() {
        return base_resp;
    }

    public void setBase_resp(BaseResp base_resp) {
        this.base_resp = base_resp;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * The boolean getter uses the is prefix, so the accessor reads isHas_more.
     */
    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public SearchCategoryInfoBean getSearch_category_info() {
        return search_category_info;
    }

    public void setSearch_category_info(SearchCategoryInfoBean search_category_info) {
        this.search_category_info = search_category_info;
    }

    public List<Block> getBlock_list() {
        return block_list;
    }

    public void setBlock_list(List<Block> block_list) {
        this.block_list = block_list;
    }

    /**
     * Returns -1 when no offset was set or parsed.
     */
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getTv_server_extra() {
        return tv_server_extra;
    }

    public void setTv_server_extra(String tv_server_extra) {
        this.tv_server_extra = tv_server_extra;
    }

    public String getServer_extra() {
        return server_extra;
    }

    public void setServer_extra(String server_extra) {
        this.server_extra = server_extra;
    }

    public String getStream_category() {
        return stream_category;
    }

    public void setStream_category(String stream_category) {
        this.stream_category = stream_category;
    }

    public String getXg_tv_choose_category_list() {
        return xg_tv_choose_category_list;
    }

    public void setXg_tv_choose_category_list(String xg_tv_choose_category_list) {
        this.xg_tv_choose_category_list = xg_tv_choose_category_list;
    }

    public String getUisdk_config() {
        return uisdk_config;
    }

    public void setUisdk_config(String uisdk_config) {
        this.uisdk_config = uisdk_config;
    }

    public List<UISDKManualBlockBean> getManualBlockList() {
        return manualBlockList;
    }

    public void setManualBlockList(List<UISDKManualBlockBean> manualBlockList) {
        this.manualBlockList = manualBlockList;
    }
}
