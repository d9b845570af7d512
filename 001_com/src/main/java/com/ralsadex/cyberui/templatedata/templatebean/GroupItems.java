/*
 * Holds the blocks of one row in a lane-based grid and tracks, for each lane (column), how many
 * cells high the blocks stacked in it reach. AddItem adds each block's cell height to every lane
 * its rect spans and flags the group as aligned once all lanes reach the same height.
 * updateMaxAnchorLane then records the tallest lane. The group can hold its Leanback ListRow and
 * the adapter that holds all groups; clearReportFlag walks that adapter. changeBlockData pushes
 * new resource lists, by position, into existing ColumnsBlockBean items.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.util.Log;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.InfiniteArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import java.util.ArrayList;
import java.util.List;

public class GroupItems {
    private static final String TAG = "GroupItems";
    public List<BlockBean> mItems = new ArrayList();
    ArrayObjectAdapter listrowadapter;
    private boolean mAlignment = false;
    private int mColumn = 0;
    private ListRow mListRow = null;
    private int mMaxAnchorLane = 0;
    private int mMaxHeight = 0;
    private int mMaxWidth = 0;
    public int groupItemstype = 0;
    /**
     * One entry per column; each entry's anchorLane is the sum of the cell heights of the blocks
     * added across that lane.
     */
    private LaneInfo[] mLaneInfo = null;

    public int getmColumn() {
        return this.mColumn;
    }

    /**
     * Replaces the lane array with fresh zeroed entries, so accumulated lane heights are discarded
     * while mItems is left as is.
     */
    public void setColumn(int column) {
        this.mColumn = column;
        this.mLaneInfo = new LaneInfo[column];
        for (int idx = 0; idx < column; idx++) {
            this.mLaneInfo[idx] = new LaneInfo();
        }
    }

    public ListRow getListRow() {
        return this.mListRow;
    }

    public void setListRow(ListRow listRow) {
        this.mListRow = listRow;
    }

    /**
     * Copies the given beans in order after clearing; if the list is null, size() throws, the
     * exception is printed and the group stays empty.
     */
    public void changeBlockBean(List<ColumnsBlockBean> listResouceBlockBean) {
        this.mItems.clear();
        try {
            for (int i = 0; i < listResouceBlockBean.size(); i++) {
                this.mItems.add(listResouceBlockBean.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGroupItemsType(int groupItemstype) {
        this.groupItemstype = groupItemstype;
    }

    public int getgroupItemstype() {
        return this.groupItemstype;
    }

    public int getmMaxWidth() {
        return this.mMaxWidth;
    }

    public void setmMaxWidth(int mMaxWidth) {
        this.mMaxWidth = mMaxWidth;
    }

    public int getmMaxHeight() {
        return this.mMaxHeight;
    }

    public void setmMaxHeight(int mMaxHeight) {
        this.mMaxHeight = mMaxHeight;
    }

    public int getMaxAnchorLane() {
        return this.mMaxAnchorLane;
    }

    /**
     * Same lane setup as setColumn; a column count of 0 gives an empty lane array.
     */
    public GroupItems(int column) {
        this.mLaneInfo = null;
        this.mLaneInfo = new LaneInfo[column];
        this.mColumn = column;
        for (int idx = 0; idx < column; idx++) {
            this.mLaneInfo[idx] = new LaneInfo();
        }
    }

    public void clearItems() {
        List<BlockBean> list = this.mItems;
        if (list != null) {
            list.clear();
        }
    }

    public void addTitleItem(BlockBean titleBlock) {
        this.mItems.add(titleBlock);
    }

    /**
     * A first block as wide as all columns is treated as a full-width header: the group is marked
     * aligned and its height becomes the max anchor directly, without touching lanes. Example: 4
     * columns and a first block of width 4 and height 2 gives aligned and mMaxAnchorLane 2.
     */
    public void AddItem(BlockBean block) {
        if (this.mItems.size() == 0 && block.getCellWidth() == this.mColumn) {
            this.mAlignment = true;
            this.mItems.add(block);
            this.mMaxAnchorLane = block.getCellHeight();
            return;
        }
        this.mItems.add(block);
        // Rect entries 0 and 2 are the first and last lane, inclusive, and must lie in
        // 0..mColumn-1 or the array index throws. Example: rect starting at 1 and ending at 2 with
        // height 3 adds 3 to lanes 1 and 2.
        int startlane = block.getRect()[0];
        int endlane = block.getRect()[2];
        int height = block.getCellHeight();
        for (int lane = startlane; lane <= endlane; lane++) {
            LaneInfo[] laneInfoArr = this.mLaneInfo;
            laneInfoArr[lane].anchorLane = laneInfoArr[lane].anchorLane + height;
        }
        // The group is aligned when every lane has reached the same height
        LaneInfo[] laneInfoArr2 = this.mLaneInfo;
        // While lane 0 is still 0 the check is skipped and the previous alignment value stands.
        // Example: lanes {2,2,1} stop at lane 2 with false; {2,2,2} end with true.
        if (laneInfoArr2 != null && laneInfoArr2.length > 0 && laneInfoArr2[0].anchorLane != 0) {
            for (int lane2 = 1; lane2 < this.mLaneInfo.length; lane2++) {
                if (this.mLaneInfo[0].anchorLane != this.mLaneInfo[lane2].anchorLane) {
                    this.mAlignment = false;
                    return;
                }
                this.mAlignment = true;
            }
        }
    }

    /**
     * Only ever raises mMaxAnchorLane, never lowers it. Example: lanes {3,5,4} with a previous max
     * of 2 give 5.
     */
    public void updateMaxAnchorLane() {
        int idx = 0;
        while (true) {
            LaneInfo[] laneInfoArr = this.mLaneInfo;
            if (idx < laneInfoArr.length) {
                if (laneInfoArr[idx].anchorLane > this.mMaxAnchorLane) {
                    this.mMaxAnchorLane = this.mLaneInfo[idx].anchorLane;
                }
                idx++;
            } else {
                return;
            }
        }
    }

    public int getItemCount() {
        return this.mItems.size();
    }

    public boolean isAlignment() {
        return this.mAlignment;
    }

    public void setadapter(ArrayObjectAdapter adapter) {
        this.listrowadapter = adapter;
    }

    public void changeBlockData(List<List<BlockResourceBean>> listResource, BaseTabBean<?> tab) {
        changeBlockData(listResource, tab, true);
    }

    /**
     * needReport decides whether each block also gets notifyBlockDataChangedReport; the
     * two-argument overload passes true.
     */
    public void changeBlockData(List<List<BlockResourceBean>> listResource, BaseTabBean<?> tab, boolean needReport) {
        List<BlockBean> list = this.mItems;
        // Updates happen in place only when the counts match and the first item is a
        // ColumnsBlockBean. Every item is then cast; the log reads the first element of a
        // non-empty inner list.
        if (list != null && !list.isEmpty() && list.size() == listResource.size() && (this.mItems.get(0) instanceof ColumnsBlockBean)) {
            int size = listResource.size();
            Log.v(TAG, "changeBlockData size " + size);
            // Positional mapping: resource list i goes to item i.
            for (int i = 0; i < size; i++) {
                ColumnsBlockBean blockBean = (ColumnsBlockBean) this.mItems.get(i);
                blockBean.setResources(listResource.get(i));
                blockBean.setSubTab(tab);
                Log.v(TAG, "after changeBlockData blockBean.data.getResource() "
                        + (listResource.get(i).isEmpty() ? null : listResource.get(i).get(0).getUrl()));
                blockBean.notifyBlockDataChanged(null);
                if (needReport) {
                    blockBean.notifyBlockDataChangedReport();
                }
            }
        }
    }

    /**
     * Re-enables reporting on every block of every group in the shared adapter, not just this
     * group. For an InfiniteArrayObjectAdapter only the first realDataSize() entries are visited.
     * Each entry is cast to GroupItems, so the adapter must hold only groups.
     */
    public void clearReportFlag() {
        if (this.listrowadapter != null) {
            int mSize = this.listrowadapter.size();
            ArrayObjectAdapter arrayObjectAdapter = this.listrowadapter;
            if (arrayObjectAdapter instanceof InfiniteArrayObjectAdapter) {
                mSize = ((InfiniteArrayObjectAdapter) arrayObjectAdapter).realDataSize();
            }
            for (int i = 0; i < mSize; i++) {
                GroupItems mGroup = (GroupItems) this.listrowadapter.get(i);
                for (BlockBean bean : mGroup.mItems) {
                    bean.setCanReport(true);
                }
            }
        }
    }

    /**
     * Groups match on column count, max width, max height and item count, then on mutual
     * containsAll. Order is ignored, so [a,a,b] and [a,b,b] compare equal. Lane heights and
     * alignment are not compared.
     */
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GroupItems newGroup = (GroupItems) obj;
        if (newGroup.getmColumn() != getmColumn()) {
            return false;
        }
        if (newGroup.getmMaxWidth() != getmMaxWidth()) {
            return false;
        }
        if (newGroup.getmMaxHeight() != getmMaxHeight()) {
            return false;
        }
        if (newGroup.getItemCount() != getItemCount()) {
            return false;
        }
        return this.mItems.containsAll(((GroupItems) obj).mItems) && newGroup.mItems.containsAll(this.mItems);
    }

    public static class LaneInfo {
        public static final int NO_LANE = -1;
        public int startLane = 0;
        public int anchorLane = 0;

        /**
         * Overwrites both lane fields at once.
         */
        public void set(int start, int anchor) {
            this.startLane = start;
            this.anchorLane = anchor;
        }
    }
}
