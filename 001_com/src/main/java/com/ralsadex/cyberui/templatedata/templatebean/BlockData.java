/*
 * Serializable payload of one block: its id, description, display type, control flag, resource
 * list and modify time, plus four recommendation strings. The resource list can be copied into
 * mOriginalResources to keep a snapshot of the current contents, and validation is handed to
 * BlockDataUtil.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import com.ralsadex.cyberui.middleware.Checkable;
import com.ralsadex.cyberui.templatedata.util.BlockDataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlockData implements Serializable, Checkable {

    private static final String TAG = "cyber.BlockData";
    private static final long serialVersionUID = -6032016577146873397L;
    public int block_id = -1;
    public String desc;
    public int display_type;
    public boolean control;
    /**
     * Initialised empty so that getResource returns a list, not null, until setResources replaces
     * it.
     */
    public List<BlockResourceBean> resources = new ArrayList<>();
    /**
     * Snapshot of resources taken by SnapshotResource.
     */
    public List<BlockResourceBean> mOriginalResources = new ArrayList<>(10);
    /**
     * Default -1 until a modify time is set.
     */
    public long latest_time = -1;
    //推荐算法字段
    public String isrecommend = "";
    public String recommendtype = "";
    public String algo_type = "";
    public String source_type = "";

    @Override
    public String dumperrinfo() {
        return null;
    }

    @Override
    public String toString() {
        return "blockid =" + block_id + "; desc =" + desc;
    }

    @Override
    public boolean check() {
        return BlockDataUtil.check(this);
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return block_id;
    }

    public void setId(int id) {
        block_id = id;
    }

    public int getDisplayType() {
        return display_type;
    }

    public void setDisplayType(int dtype) {
        display_type = dtype;
    }

    public boolean isControl() {
        return control;
    }

    public List<BlockResourceBean> getResource() {
        return resources;
    }

    public List<BlockResourceBean> getOriginalResource() {
        return mOriginalResources;
    }

    /**
     * Plain static strings, not constants, so any code can reassign them.
     */
    public static class LocalType {
        public static String history = "history";
        public static String movie = "movie";
        public static String search = "search";
    }

    /**
     * Copies the current entries into the snapshot list; later add or remove calls on resources do
     * not reach the snapshot, though both lists share the same element objects.
     */
    public void SnapshotResource() {
        if (mOriginalResources != null) {
            mOriginalResources.clear();
            mOriginalResources.addAll(resources);
        }
    }
    /**
     * Swaps the list reference without touching the snapshot, so the two can diverge until
     * SnapshotResource runs again.
     */
    public void setResources(List<BlockResourceBean> resources){
        this.resources = resources;
    }
    public long getModifyTime() {
        return latest_time;
    }

    public void setModifyTime(long time) {
        latest_time = time;
    }

    public String getIsrecommend() {
        return isrecommend;
    }

    public String getRecommendtype() {
        return recommendtype;
    }

    public String getAlgo_type() {
        return algo_type;
    }

    public String getSource_type() {
        return source_type;
    }
}
