/*
 * Models one column tab of the template: its inherited blocks, optional second-level subcolumns,
 * title data, focus images and event settings. createGroupItems first sorts the blocks into rank
 * order and numbers them, then packs them into GroupItems rows in mGroupList.
 * notifyBlockDataChanged later refills those rows from dataResource by tab id, so it has work to
 * do only after the groups exist. When subcolumn is non-empty the tab acts as a container, and
 * check, getBlockSizeVOnScreen and getStartY answer from the first subcolumn instead of from its
 * own blocks. As a Describable it reports clicks to one registered listener.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.util.Log;

import androidx.leanback.widget.ListRow;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.templatedata.beandesc.OnDescribableListener;
import com.ralsadex.cyberui.templatedata.util.ColumnsTabBeanUtil;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * columns类 与模版数据中的Columns结构一致
 */
public class ColumnsTabBean
        extends BaseTabBean<ColumnsBlockBean>
        implements ColumnsBlockBean.DataChangedListener, Describable {

    private static final String TAG = "cyber.ColumnsBean";
    private static final long serialVersionUID = 4411610091264458461L;
    /**
     * Stays -1 until set from data; getId returns it and check passes it to the block check.
     */
    private int column_id = -1;
    public String column_type = "";
    public boolean secondTab = true;
    private boolean isRechangeColumn = false;
    private int event_type = -1;//行为类型
    private TabTitleBean default_title; // 默认标题
    private Map<String, Map<String, String>> i18n_json; // 国际化
    /**
     * Keyed by tab id, like dataResource; notifyBlockDataChanged reads both with the same id and
     * skips every group if either map is null.
     */
    public Map<Integer, BaseTabBean<?>> dataResourceTab;
    /**
     * Per tab id, one resource list per block, taken in order by the groups after the first.
     */
    public Map<Integer, List<List<BlockResourceBean>>> dataResource;
    /**
     * A non-empty list makes isSecondTab true, which switches check and the screen metrics to
     * delegate to the first entry.
     */
    public List<ColumnsTabBean> subcolumn = new ArrayList<>(); //二级tab
    public TabTitleBean title;

    private String change_scene;

    private String last_vid;

    private String channelName;

    private boolean isHide = false;

    /**
     * Set through setDescribableListener; while null, click does nothing.
     */
    private OnDescribableListener describable;
    private int enableTitleImage = 0;
    private String onFocusImage, lostFocusImage, offFocusImage;
    private static final int TITLEINVISABLE = 1, TITLEVISIABLE = 0;
    public String mainKeyName;


    public List<ListRow> mListRows = new ArrayList<>();

    public String getColumn_type() {
        return column_type;
    }

    public void setColumn_type(String column_type) {
        this.column_type = column_type;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public boolean isHide() {
        return isHide;
    }

    /**
     * Returns the live list, so rows a caller adds become part of this tab's state.
     */
    public List<ListRow> getListRows() {
        return mListRows;
    }

    @Override
    public int getId() {
        return column_id;
    }

    /**
     * Replaces the contents of blocks in place and keeps the same list object. mblocks must be a
     * different list, because blocks is cleared before the copy.
     */
    public void changeBlockBean(List<ColumnsBlockBean> mblocks) {
        blocks.clear();
        blocks.addAll(mblocks);
    }


    @Override
    protected void calculateRank() {
        calculateRank(this.blocks);
    }

    /**
     * Sorts the given list in place with RankComparator, then numbers positions from 1 in sorted
     * order; three blocks get 1, 2 and 3. The rect and index values are only logged.
     */
    public void calculateRank(List<ColumnsBlockBean> calculateBlocks) {
        Collections.sort(calculateBlocks, new RankComparator());
        Log.v(TAG, "ranked columnsid:" + getId());
        int i = 1;
        for (BlockBean block : calculateBlocks) {
            block.setPosition(i++);
            Logger.v(TAG, "ranked beanid:" + block.getId() + " left:" + block.getRect()[0]
                    + " top:" + block.getRect()[1] + " index:" + block.getIndex(this.getColumn()));
        }
    }

    /**
     * Appends to mGroupList. A new GroupItems starts only when the current one reports
     * isAlignment() before the next block is added, and each block records the group it joined.
     * Packing stops right after the first block whose own tab has layout type 1, so any later
     * blocks get no group. Grid coordinates are filled in afterwards by TabBeanUtil.
     */
    @Override
    public void createGroupItems() {
        // sort blocks 排序
        calculateRank();

        GroupItems groupItems = new GroupItems(getColumn());
        mGroupList.add(groupItems);
        for (ColumnsBlockBean block : blocks) {
            boolean isFull = groupItems.isAlignment();
            if (isFull) {
                groupItems = new GroupItems(getColumn());
                mGroupList.add(groupItems);
            }
            block.setmGroupItem(groupItems);
            groupItems.AddItem(block);
            if (block.getmTab() != null && block.getmTab().getLayoutType() == 1)
                break;
        }
        TabBeanUtil.processGroupItemsGirdXY(this);
    }

    public Map<String, Map<String, String>> geti18n_json() {
        return i18n_json;
    }

    public TabTitleBean getTitle() {
        return title;
    }

    public TabTitleBean getDefaultTitle() {
        return default_title;
    }

    /**
     * No effect while title is null.
     */
    public void setTitleVisable(int visable) {
        if (title != null)
            title.setTitleVisiable(visable);
    }

    @Override
    public boolean check() {
        // Either the first subcolumn or this tab's own blocks are checked, never both.
        if (isSecondTab()) {
            if (subcolumn == null || subcolumn.size() == 0)
                return false;
            return subcolumn.get(0).check();
        } else
            return ColumnsTabBeanUtil.checkBlocks(blocks, row, column_id, getColumn(), getLayoutType());
    }

    /**
     * The result comes from subcolumn alone: true only for a non-null, non-empty list.
     */
    public boolean isSecondTab() {
        if (subcolumn != null && subcolumn.size() > 0)
            return true;
        else
            return false;
    }

    public void setSecondTab(boolean secondTab) {
        this.secondTab = secondTab;
    }

    public List<ColumnsTabBean> getSubcolumn() {
        return subcolumn;
    }

    public void setSubcolumn(List<ColumnsTabBean> subcolumn) {
        this.subcolumn = subcolumn;
    }

    /**
     * For a container tab, this method and getStartY answer from the first subcolumn.
     */
    @Override
    public float getBlockSizeVOnScreen() {
        if (isSecondTab())
            return subcolumn.get(0).getBlockSizeVOnScreen();
        return super.getBlockSizeVOnScreen();
    }

    @Override
    public int getStartY() {
        if (isSecondTab())
            return subcolumn.get(0).getStartY();
        return super.getStartY();
    }

    /**
     * Gives each group after the first a consecutive slice of dataResource.get(tabId), sized by
     * its item count. For example, groups 1 and 2 holding 3 and 2 blocks, with a resource list of
     * 5, get entries 0-2 and 3-4. A group whose slice would run past the end of the list is
     * skipped without advancing the index, so a later, smaller group can still take those entries.
     * Nothing happens with fewer than two groups, and group 0 never receives data here.
     */
    @Override
    public void notifyBlockDataChanged(int tabId) {
        Log.d(TAG, "notifyDataChange tabName "+tabId);
        if (mGroupList==null) {
            return;
        }
        if (mGroupList.size() <= 1) {
            return;
        }

        int blockDataIndex = 0;
        for (int i = 1; i < mGroupList.size(); i++) {
            GroupItems groupItems = mGroupList.get(i);
            if (groupItems == null || dataResourceTab == null || dataResource == null) {
                continue;
            }

            List<List<BlockResourceBean>> blockList = new ArrayList<>();
            int count = groupItems.getItemCount(); // blocK 的个数
            Log.d(TAG, "notifyDataChange GroupItems count " + count);
            List<List<BlockResourceBean>> blockResourceBeanListList = dataResource.get(tabId);
            BaseTabBean<?> blockResourceTab = dataResourceTab.get(tabId);
            if (blockResourceBeanListList!=null
                    && (blockResourceBeanListList.size() >= (blockDataIndex+count))) {
                for (int j = 0; j <count;j++){
                    blockList.add(blockResourceBeanListList.get(blockDataIndex+j));
                }
                blockDataIndex+=count;
                Log.d(TAG, "notifyDataChange GroupItems index " + blockDataIndex);
                groupItems.changeBlockData(blockList, blockResourceTab);
            }
        }
    }

    @Override
    public String description() {
        return ColumnsTabBeanUtil.getStringTitle(this);
    }

    /**
     * The action string is not consulted; the registered listener, if any, receives this tab.
     */
    @Override
    public void click(String action) {
        if(describable != null)
            describable.onExecute(this);
    }

    public void setDescribableListener(OnDescribableListener describable) {
        this.describable = describable;
    }

    public void setMainKeyName(String mainKeyName) {
        this.mainKeyName = mainKeyName;
    }

    public String getMainKeyName() {
        return mainKeyName;
    }

    /**
     * 获取Tab的行为类型(event_type)
     */
    public int getEvent_type() {
        return event_type;
    }

    /**
     * 设置Tab的行为类型(event_type)
     */
    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public void setIsRechangeColumn(boolean isRechangeColumn) {
        this.isRechangeColumn = isRechangeColumn;
    }

    public boolean isRechangeColumn() {
        return isRechangeColumn;
    }

    @Override
    public int getTabType() {
        return 2;
    }

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public String[] multiExplanation() {
        return new String[0];
    }

    public String getOffFocusImage() {
        return offFocusImage;
    }

    public void setOffFocusImage(String offFocusImage) {
        this.offFocusImage = offFocusImage;
    }

    public String getLostFocusImage() {
        return lostFocusImage;
    }

    public void setLostFocusImage(String lostFocusImage) {
        this.lostFocusImage = lostFocusImage;
    }

    public String getOnFocusImage() {
        return onFocusImage;
    }

    public void setOnFocusImage(String onFocusImage) {
        this.onFocusImage = onFocusImage;
    }

    public int getEnableTitleImage() {
        return enableTitleImage;
    }

    public void setEnableTitleImage(int enableTitleImage) {
        this.enableTitleImage = enableTitleImage;
    }

    private BlockActionBean titleActionUrl;

    public BlockActionBean getTitleActionUrl() {
        return titleActionUrl;
    }

    public void setTitleActionUrl(BlockActionBean titleActionUrl) {
        this.titleActionUrl = titleActionUrl;
    }

    public String getChange_scene() {
        return change_scene;
    }

    public void setChange_scene(String change_scene) {
        this.change_scene = change_scene;
    }

    public String getLast_vid() {
        return last_vid;
    }

    public void setLast_vid(String last_vid) {
        this.last_vid = last_vid;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
