/*
 * Serializable in-memory store that maps an integer id to a list of block beans and, in a separate
 * map, to an array of block data. A lookup returns null for an id that was never put, and putting
 * an existing id replaces its earlier value.
 */
package com.ralsadex.cyberui.corepage.data.po;

import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlocksCache implements Serializable {
    private Map<Integer, List<BlockBean>> blocks = new HashMap<>();
    /**
     * This map is keyed independently of blocks, so an id may have beans without data, or data
     * without beans.
     */
    private Map<Integer, BlockData[]> dates = new HashMap<>();

    public List<BlockBean> findBlockBean(int id) {
        return this.blocks.get(id);
    }

    public BlockData[] findBlockData(int id) {
        return this.dates.get(id);
    }


    public void putBlockBean(int id, List<BlockBean> blockBean) {
        blocks.put(id, blockBean);
    }

    public void putBlockData(int id, BlockData[] datas) {
        dates.put(id, datas);
    }

}
