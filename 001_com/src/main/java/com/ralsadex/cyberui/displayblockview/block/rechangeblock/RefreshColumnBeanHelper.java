/*
 * Moves resource lists in and out of a column's groups for the refresh block. All three public
 * methods skip groups with fewer than two items and walk the rest in list order. So the k-th list
 * returned by markEmpty belongs to the group that load refills with entry k, and update hands out
 * reply blocks in that same order.
 */
package com.ralsadex.cyberui.displayblockview.block.rechangeblock;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BaseTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;

import java.util.ArrayList;
import java.util.List;

public class RefreshColumnBeanHelper {

    private static final String TAG = "RefreshColumnBeanHelper";

    /**
     * Gives each group of two or more items the next n blocks of the reply, where n is its item
     * count. With group sizes 1, 3, 2, the first is skipped, the second gets blocks 0 to 2 and the
     * third gets blocks 3 and 4. The reply must hold at least that many blocks, or get throws
     * IndexOutOfBoundsException.
     */
    public static void update(ColumnsBlockBean blockBean, List<GroupItems> groupListOld,
            ColumnsTabBean columnsTab, BaseTabBean<?> orignalSubTab) {

        List<ColumnsBlockBean> noriginalColumnBlocks = columnsTab.blocks;
        int hasUpdate = 0;
        for (int i = 0; i < groupListOld.size(); i++) {

            GroupItems groupOld = groupListOld.get(i);
            if (groupOld.mItems.size() < 2) {
                continue;
            }

            List<List<BlockResourceBean>> newGroupData = new ArrayList<>();

            for (int j = 0; j < groupOld.mItems.size(); j++) {
                List<BlockResourceBean> blockResourceBean =
                        noriginalColumnBlocks.get(hasUpdate + j).getResourceBean();
                newGroupData.add(blockResourceBean);
            }

            // hasUpdate is still 0 only for the first group that takes blocks, so only that
            // group's data is copied into the second-level cache.
            if (hasUpdate == 0 && (blockBean.getColumnsTabBean() instanceof ColumnsTabBean) && (
                    (ColumnsTabBean) blockBean.getColumnsTabBean()).isSecondTab()) {
                // 第一列栏目的换一换，需要把数据置换为二级的数据
                changeSecondTabData(blockBean, newGroupData);
            }

            hasUpdate += groupOld.mItems.size();
            groupOld.changeBlockData(newGroupData, orignalSubTab);

        }

    }

    /**
     * Overwrites the cached resources for the current sub-tab id in dataResource, but only when
     * that id is already a key.
     */
    private static void changeSecondTabData(ColumnsBlockBean blockBean, List<List<BlockResourceBean>> newGroupData) {
        ColumnsTabBean columnsTab1 = (ColumnsTabBean)blockBean.getColumnsTabBean();
        if (blockBean.getSubTab() instanceof  ColumnsTabBean) {
            // 这里是二级栏目的数据发生摆换: 先拿到二级id
            int currentSubColumnId = blockBean.getSubTab().getId();
            if (columnsTab1.dataResource.containsKey(currentSubColumnId)) {
                columnsTab1.dataResource.put(currentSubColumnId, newGroupData);
            }

        }
    }

    /**
     * Returns each group's current resource lists, then replaces every item's data with a single
     * placeholder resource whose url is empty. It passes false where update and load use the
     * two-argument changeBlockData.
     */
    public static List<List<List<BlockResourceBean>>> markEmpty(List<GroupItems> groupListOld,
            ColumnsTabBean orignalSubTab) {

        List<List<List<BlockResourceBean>>> result = new ArrayList<>();

        for (int i = 0; i < groupListOld.size(); i++) {

            GroupItems group = groupListOld.get(i);
            if (group.mItems.size() < 2) {
                continue;
            }

            List<List<BlockResourceBean>> last = new ArrayList<>();
            List<List<BlockResourceBean>> update = new ArrayList<>();
            for (int j = 0; j < group.mItems.size(); j++) {

                List<BlockResourceBean> blockResourceBean = group.mItems.get(j).getResourceBean();
                last.add(blockResourceBean);
                List<BlockResourceBean> blockes = new ArrayList<>();
                BlockResourceBean blockResourceBean11 = new BlockResourceBean();
                blockResourceBean11.url = "";
                blockes.add(blockResourceBean11);
                update.add(blockes);
            }

            group.mItems.size();
            result.add(last);
            group.changeBlockData(update, orignalSubTab, false);

        }

        return result;

    }

    /**
     * Puts snapshot entry nn back into the nn-th group of two or more items; a null or empty
     * snapshot leaves the groups unchanged.
     */
    public static void load(List<GroupItems> groupListOld, BaseTabBean<?> orignalSubTab,
            List<List<List<BlockResourceBean>>> mLastSourceList) {

        if (mLastSourceList == null || mLastSourceList.size() == 0) {
            Logger.d(TAG, "load but last null return");
            return;
        }

        int n = groupListOld.size();
        int nn = 0;
        for (int i = 0; i < n; i++) {

            GroupItems group = groupListOld.get(i);
            if (group.mItems.size() < 2) {
                continue;
            }

            group.changeBlockData(mLastSourceList.get(nn), orignalSubTab);
            nn++;
        }

    }
}
