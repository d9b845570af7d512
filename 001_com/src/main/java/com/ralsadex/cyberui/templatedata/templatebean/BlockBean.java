/*
 * Models one tile of a grid-laid-out page: its cell rectangle in grid_xy, links to its owning tab,
 * sub-tab, page and group, and a BlockData payload. Screen geometry is derived on demand from
 * grid_xy and the owning tab's start offsets, block sizes and spacing. Payload getters delegate to
 * data and fall back to fixed defaults when it is null. Refresh logic can compare two instances by
 * modify time, display type and first resource URL. Data changes are pushed to the single
 * registered listener.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.util.Log;

import com.ralsadex.cyberui.middleware.Checkable;
import com.ralsadex.cyberui.middleware.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlockBean implements Serializable, Checkable {

    private static final long serialVersionUID = -3675198137850980344L;

    public int block_id = -1;
    /**
     * Inclusive cell coordinates in the order left, top, right, bottom; check rejects any negative
     * entry.
     */
    public int[] grid_xy = new int[]{0, 0, 0, 0};
    public int[] layout_xy = new int[]{0, 0, 0, 0};
    /**
     * A value of -1 means unset, and check then fails.
     */
    public long latest_time = -1;
    public BlockData data;
    private String last_vid;
    private String layout_signature = "";
    private int mColumn = 0;
    private int mPosition = 0;
    private String changcol = "0";//0:普通tab栏；1:可变栏；2:第二个可变栏

    private int mPorchIndex = 0;
    private boolean isLeftmostInPorch = false;
    private boolean isRightmostInPorch = false;

    protected GroupItems mGroupItem;
    public PageBean mPageBean;
    private BaseTabBean<?> subTab;
    public BaseTabBean<?> mTab;
    public boolean isLastRightDownPos = false;

    /**
     * Stores the caller's array itself, not a copy, so later edits to that array move this block;
     * setLayout_xy copies instead.
     */
    public void setGrid_xy(int[] grid_xy) {
        this.grid_xy = grid_xy;
    }

    /**
     * When the tab is a ColumnsTabBean the value is recomputed on every call and overwrites
     * whatever setChangcol stored; otherwise the stored value, default "0", is returned.
     */
    public String getChangcol() {
        if (getmTab() instanceof ColumnsTabBean) {
            ColumnsTabBean currentTab = (ColumnsTabBean) getmTab();
            changcol = currentTab.isRechangeColumn() ? (currentTab.isSecondTab() ? "2" : "1") : "0";
        }
        return changcol;
    }

    public void setChangcol(String changcol) {
        this.changcol = changcol;
    }

    public String getLast_vid() {
        return last_vid;
    }

    public void setLast_vid(String last_vid) {
        this.last_vid = last_vid;
    }

    public int getmPorchIndex() {
        return mPorchIndex;
    }

    public void setmPorchIndex(int mPorchIndex) {
        this.mPorchIndex = mPorchIndex;
    }

    public boolean isLeftmostInPorch() {
        return isLeftmostInPorch;
    }

    public void setLeftmostInPorch(boolean leftmostInPorch) {
        isLeftmostInPorch = leftmostInPorch;
    }

    public boolean isRightmostInPorch() {
        return isRightmostInPorch;
    }

    public void setRightmostInPorch(boolean rightmostInPorch) {
        isRightmostInPorch = rightmostInPorch;
    }

    public BlockData getData() {
        return data;
    }

    public void setData(BlockData data) {
        this.data = data;
    }

    /**
     * Only tests for a non-null payload; an empty resource list still counts as valid.
     */
    public boolean hasDataValid() {
        if (data != null) {
            return true;
        } else {
            return false;
        }
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public GroupItems getGroupItem() {
        return mGroupItem;
    }

    public void setmGroupItem(GroupItems group) {
        mGroupItem = group;
    }

    public int[] getLayout_xy() {
        return layout_xy;
    }

    /**
     * Copies the first four entries, so the caller keeps its own array; an array shorter than four
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setLayout_xy(int[] xy) {
        layout_xy = new int[]{xy[0], xy[1], xy[2], xy[3]};
    }

    public int getColumnsID() {
        if (mTab != null) {
            return mTab.getId();
        }
        return 0;
    }

    public PageBean getPageBean() {
        return mPageBean;
    }

    public void setPageBean(PageBean pageBean) {
        mPageBean = pageBean;
    }

    public int[] getRect() {
        return grid_xy;
    }

    @Override
    public String toString() {
        return "BlockBean: [" + block_id + "]";
    }

    /**
     * Coordinates are inclusive: grid_xy {2, 1, 4, 3} gives a height of 3 - 1 + 1 = 3 cells and a
     * width of 3.
     */
    public int getCellHeight() {
        return grid_xy[3] - grid_xy[1] + 1;
    }

    public int getCellWidth() {
        return grid_xy[2] - grid_xy[0] + 1;
    }

    public int getId() {
        return block_id;
    }

    public void setId(int id) {
        block_id = id;
    }

    /**
     * Each call builds a new BlockRect, so edits to it do not touch grid_xy until setBlockRect
     * stores a fresh array back.
     */
    public BlockRect getBlockRect() {
        return new BlockRect(grid_xy);
    }

    public void setBlockRect(BlockRect br) {
        grid_xy = br.toArray();
    }

    /**
     * Row-major index of the top-left cell: with grid_xy {2, 1, ...} and width 8 the result is 2 +
     * 1 * 8 = 10.
     */
    public int getIndex(int width) {
        return grid_xy[0] + grid_xy[1] * width;
    }

    /**
     * When data is null these payload getters return defaults: display type 0, control false, the
     * recommend strings "0" and a null resource list.
     */
    public int getDisplayType() {
        if (data != null) {
            return data.getDisplayType();
        }
        return 0;
    }

    public boolean isControl() {
        if (data != null) {
            return data.isControl();
        }
        return false;
    }

    public String getIsrecommend() {
        if (data != null) {
            return data.getIsrecommend();
        }
        return "0";
    }

    public String getRecommendtype() {
        if (data != null) {
            return data.getRecommendtype();
        }
        return "0";
    }

    public String getAlgo_type() {
        if (data != null) {
            return data.getAlgo_type();
        }
        return "0";
    }

    public String getSource_type() {
        if (data != null) {
            return data.getSource_type();
        }
        return "0";
    }

    public List<BlockResourceBean> getResourceBean() {
        if (data != null) {
            return data.getResource();
        }
        return null;
    }

    public BaseTabBean<?> getmTab() {
        return mTab;
    }

    public void setmTab(BaseTabBean<?> mTab) {
        this.mTab = mTab;
    }

    public BaseTabBean<?> getSubTab() {
        return subTab;
    }

    public void setSubTab(BaseTabBean<?> mSubTab) {
        this.subTab = mSubTab;
    }

    public long getModifyTime() {
        return latest_time;
    }

    public void setModifyTime(long time) {
        latest_time = time;
    }

    public String getLayout_signature() {
        return layout_signature;
    }

    public void setLayout_signature(String signature) {
        layout_signature = signature;
    }

    /**
     * True when modify times differ or the first resource URL differs, so a block with no URL
     * always counts as changed.
     */
    public boolean isChanged(BlockBean bBean) {
        if (bBean.getModifyTime() != getModifyTime()
                || isUrlChanged(bBean)) {
            return true;
        }
        return false;
    }

    public boolean isDisplayTypeChanged(BlockBean bBean) {
        if (bBean.getDisplayType() != getDisplayType()) {
            return true;
        }
        return false;
    }

    /**
     * A null payload counts as a change unless this block's own display type is already 0.
     */
    public boolean isDisplayTypeChanged(BlockData bData) {
        if (bData != null) {
            if (bData.getDisplayType() != getDisplayType()) {
                return true;
            }
            return false;
        }
        if (getDisplayType() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Compares case-insensitively; a null URL on this block always reports a change, and a null
     * URL on the other block does too when this one has a URL.
     */
    public boolean isUrlChanged(BlockBean bBean) {
        if (getUrl() != null) {
            if (getUrl().equalsIgnoreCase(bBean.getUrl())) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Reads only the first resource; an empty list or a null payload yields null.
     */
    public String getUrl() {
        if (getData() != null) {
            if (getData().getResource().size() > 0) {
                return getData().getResource().get(0).getUrl();
            }
            return null;
        }
        return null;
    }

    /**
     * Negative ids count as local, which includes the default -1.
     */
    public boolean isLocalBlock() {
        return getId() < 0;
    }

    public void setColumn(int t) {
        mColumn = t;
    }

    public int getColumn() {
        return mColumn;
    }

    /**
     * Type 71 is pinned to x = 0; otherwise x = startX + column * horizontal block size, e.g. 40 +
     * 2 * 100 = 240.
     */
    public int left() {
        // display type 71 spans the whole screen width
        if (getDisplayType() == 71) {
            return 0;
        } else {
            if (mTab == null)
                return 0;
            return (int) (mTab.getStartX() + grid_xy[0] * mTab.getBlockSizeHOnScreen());
        }
    }

    public int top() {
        if (mTab == null)
            return 0;
        return (int) (mTab.getStartY() + grid_xy[1] * mTab.getBlockSizeVOnScreen());
    }

    /**
     * left() and width() are summed before the cast, so any fractional part of the float width is
     * dropped.
     */
    public int right() {
        return (int) (left() + width());
    }

    public int bottom() {
        return (int) (top() + height());
    }

    public float width() {
        if (getDisplayType() == 71) {
            return 1920;
        } else {
            if (mTab == null)
                return 0;
            // Span times block size minus one gap, so adjacent tiles leave a spacing between them:
            // 3 cells of 100 with spacing 10 give 290.
            return (grid_xy[2] - grid_xy[0] + 1) * mTab.getBlockSizeHOnScreen() - mTab.getSpaceHOnScreen();
        }
    }

    /**
     * Type 71 uses a fixed 740 less the vertical spacing; without a tab every branch returns 0.
     */
    public float height() {
        if (getDisplayType() == 71) {
            if (mTab == null)
                return 0;
            return 740
                    - (getmTab().getLayoutType() == 3 ? mTab.getSpaceVOnScreen() : mTab.getSpaceVOnScreen());
        } else {
            if (mTab == null)
                return 0;
            // Type 45 whose first resource has titleOnFocus 1 gets 56 - 8 = 48 extra pixels, e.g.
            // 2 cells of 100 with spacing 10 give 238 instead of 190.
            if (getDisplayType() == 45 &&
                    getResourceBean() != null && !getResourceBean().isEmpty() && getResourceBean().get(0) != null && getResourceBean().get(0).getTitleOnFocus() == 1) {
                return (grid_xy[3] - grid_xy[1] + 1) * mTab.getBlockSizeVOnScreen() - (mTab.getSpaceVOnScreen()) + 56 - 8;
            }
            return (grid_xy[3] - grid_xy[1] + 1) * mTab.getBlockSizeVOnScreen() - mTab.getSpaceVOnScreen();
        }
    }

    /**
     * Package-visible; registerBlockDataChangedListener keeps it at one entry at most.
     */
    List<BlockDataChangedListener> mDataChangedListeners = new ArrayList<>();

    public interface BlockDataChangedListener {
        void onBlockDataChanged(BlockData bData);

        void onBlockDataChangedReport();
    }

    /**
     * Loops by index over the size read up front, skipping null entries; with no listener it only
     * logs the block id.
     */
    public void notifyBlockDataChanged(BlockData data) {
        if (mDataChangedListeners != null) {
            int size = mDataChangedListeners.size();
            if (size == 0) {
                Log.d("cyber.fresh", "no BlockDataChangedListener, blockid: " + getId());
                return;
            }
            for (int i = 0; i < size; i++) {
                BlockDataChangedListener listener = mDataChangedListeners.get(i);
                if (listener != null)
                    listener.onBlockDataChanged(data);
            }
        }
    }

    /**
     * Clears the list before adding, so registering replaces any earlier listener instead of
     * adding a second one.
     */
    public void registerBlockDataChangedListener(BlockDataChangedListener listener) {
        if (mDataChangedListeners != null) {
            mDataChangedListeners.clear();
            mDataChangedListeners.add(listener);
        }
    }

    /**
     * Removal relies on equals; an unregistered listener leaves the list unchanged.
     */
    public void unregisterBlockDataChangedListener(BlockDataChangedListener listener) {
        if (mDataChangedListeners != null) {
            mDataChangedListeners.remove(listener);
        }
    }

    /**
     * Same delivery rules as notifyBlockDataChanged but calls the report callback, logging through
     * Logger instead of Log when nobody listens.
     */
    public void notifyBlockDataChangedReport() {
        if (mDataChangedListeners != null) {
            int size = mDataChangedListeners.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    BlockDataChangedListener listener = mDataChangedListeners.get(i);
                    if (listener != null) {
                        listener.onBlockDataChangedReport();
                    }
                }
            } else {
                Logger.d("cyber.fresh", "no notifyBlockDataChangedReport, blockid: " + getId());
            }
        }
    }

    /**
     * A null grid_xy passes; only a non-null array of the wrong length or with negative entries
     * fails.
     */
    @Override
    public boolean check() {
        if (block_id == -1) {
            return false;
        }
        if (latest_time == -1) {
            return false;
        }
        if (grid_xy != null) {
            if (grid_xy.length != 4) {
                return false;
            }
            for (int v : grid_xy) {
                if (v < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String dumperrinfo() {
        return null;
    }

    public boolean isCanReport() {
        return canReport;
    }

    public void setCanReport(boolean canReport) {
        this.canReport = canReport;
    }

    /**
     * Defaults to true until setCanReport changes it.
     */
    private boolean canReport = true;

    /**
     * The base class returns the reference unchanged; ColumnsBlockBean resolves "#" keys instead.
     */
    public String getCornerImageUrlByRef(String refer) {
        return refer;
    }

    /**
     * Returns "" for a missing tab or any tab that is not a ColumnsTabBean.
     */
    public String getColumnType() {
        if (getmTab() != null && getmTab() instanceof ColumnsTabBean) {
            ColumnsTabBean columnsTabBean = (ColumnsTabBean) getmTab();
            return columnsTabBean.getColumn_type();
        }
        return "";
    }
}
