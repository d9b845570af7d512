/*
 * Accumulates pages of flow resources for one list and turns each page into Leanback ListRows of
 * three items each. mergeNewResponse is called once per fetched page. On success it appends the
 * resources, updates the title, paging and total counters, and asks buildListRow for rows, adding
 * a header row only for the first successful page. Each row wraps one FlowGroup whose default
 * expanded slot is chosen at random, avoiding the slot picked by the previous call anywhere in the
 * process. rowIndex and nextPageNo keep counting across merges on the same instance.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import androidx.leanback.WrapperHeaderItem;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PresenterSelector;

import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.templatedata.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FlowListBean {
    private static final String TAG = "FlowListBean";

    /**
     * Static, so the no-repeat rule spans every FlowListBean in the process; the starting value -1
     * lets the first pick be any slot.
     */
    private static int sLastDefaultExpendIndex = -1;// 上一个默认展开的位置

    private String columnTitle;

    private int insertRowPos;

    /**
     * Number of successful merges so far; while it is 0, the next successful merge gets the header
     * row.
     */
    private int nextPageNo = 0;

    private boolean hasNext;

    /**
     * Running row number across all pages, given to each FlowGroup in turn.
     */
    private int rowIndex;

    /**
     * Sum of total_size over successful responses, not a count of the resources held.
     */
    private int totalSize;

    private List<ResourceBean> resources = new ArrayList<>();

    public int getInsertRowPos() {
        return insertRowPos;
    }

    public void setInsertRowPos(int insertRowPos) {
        this.insertRowPos = insertRowPos;
    }

    public String getColumnTitle() {
        return columnTitle;
    }

    public boolean getHasNext() {
        return hasNext;
    }

    public void setHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getNextPageNo() {
        return nextPageNo;
    }

    public int getTotalSize() {
        return totalSize;
    }

    @Override
    public String toString() {
        return "FlowListBean{" +
                "columnTitle='" + columnTitle + '\'' +
                ", pageNo=" + nextPageNo +
                ", hasNext=" + hasNext +
                ", totalSize=" + totalSize +
                ", resources=" + resources +
                '}';
    }

    // 每个分组
    public static class FlowGroup {
        /**
         * One row's data: three resources, the slot 0 to 2 shown expanded by default, and a
         * canExposed flag that starts true.
         */
        private List<FlowResourceBean> groups;
        private int defaultExpendIndex; // 默认展开的pos 0，1，2
        private PageBean pageBean;
        private String columnTitle;
        private int rowIndex;
        boolean canExposed = true;

        public FlowGroup(PageBean pageBean, List<FlowResourceBean> groups, String columnTitle, int rowIndex) {
            this.groups = groups;
            this.pageBean = pageBean;
            this.columnTitle = columnTitle;
            this.rowIndex = rowIndex;
        }

        public List<FlowResourceBean> getGroups() {
            return groups;
        }

        public int getDefaultExpendIndex() {
            return defaultExpendIndex;
        }

        public void setDefaultExpendIndex(int defaultExpendIndex) {
            this.defaultExpendIndex = defaultExpendIndex;
        }

        public PageBean getPageBean() {
            return pageBean;
        }

        public String getColumnTitle() {
            return columnTitle;
        }

        public int getRowIndex() {
            return rowIndex;
        }

        public boolean isCanExposed() {
            return canExposed;
        }

        public void setCanExposed(boolean canExposed) {
            this.canExposed = canExposed;
        }

        @Override
        public String toString() {
            return "FlowGroup{" +
                    "groups=" + groups +
                    " canExposed=" + canExposed +
                    '}';
        }
    }

    private List<FlowGroup> flowGroups = new ArrayList<>();

    public FlowListBean(int insertRowPos) {
        this.insertRowPos = insertRowPos;
    }

    /**
     * 组装数据 + 列表顶部header组装
     */
    public List<ListRow> mergeNewResponse(PageBean pageBean, FlowListResponse newResponse, PresenterSelector presenterSelector) {
        Log.v(TAG, "mergeNewResponse response = " + newResponse);
        List<ListRow> rows = null;
        if (newResponse.getErrorCode() == 1000) {
            List<FlowResourceBean> newResources = newResponse.getResources();

            this.resources.addAll(newResources);

            this.columnTitle = TextUtils.isEmpty(newResponse.getColumnTitle())
                    ? this.columnTitle : newResponse.getColumnTitle();
            this.hasNext = newResponse.getHasNext();
            this.totalSize += newResponse.getTotalSize();

            // 只取3的整数倍的数据
            rows = buildListRow(pageBean, newResources, presenterSelector, nextPageNo == 0);
            this.nextPageNo++;
        }
        return rows;
    }

    /**
     * Drops the trailing size % 3 resources from the rows. For example, 8 resources give cutNum 2
     * and two rows of 3, while all 8 stay in resources. The sublists are views of the local copy,
     * not of the caller's list.
     */
    private List<ListRow> buildListRow(PageBean pageBean, List<FlowResourceBean> sourceDatas, PresenterSelector presenterSelector,
                                       boolean isTestHeaderRow) {
        int cutNum = sourceDatas.size() % 3;
        Log.v(TAG, "buildListRow offset = " + cutNum);
        List<FlowResourceBean> beanList = cutNum == 0 ? new ArrayList<>(sourceDatas) : new ArrayList<>(sourceDatas.subList(0, sourceDatas.size() - cutNum));
        int beanCount = beanList.size();
        Log.v(TAG, "buildListRow beanList size = " + beanCount + " isFirst = " + isTestHeaderRow);

        List<ListRow> newRows = new ArrayList<>();
        for (int i = 3; i <= beanCount; i += 3) {
            Log.v(TAG, "enter i = " + i);
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenterSelector);
            List<FlowResourceBean> subBeanList = beanList.subList(i - 3, i);
            FlowGroup flowGroup = new FlowGroup(pageBean, subBeanList, columnTitle, rowIndex++);
            flowGroup.setDefaultExpendIndex(getRandomExpendIndex());
            flowGroups.add(flowGroup);

            // This local list shadows the field and holds the single FlowGroup of this row's
            // adapter.
            ArrayList<FlowGroup> flowGroups = new ArrayList<>();
            flowGroups.add(flowGroup);
            adapter.setItems(flowGroups, null);
            String tabName = pageBean.getMainKeyTabName();
            // 只有第一次才需要构造header数据
            if (isTestHeaderRow && i == 3) {
                WrapperHeaderItem headerItem_VOD = new WrapperHeaderItem(-1000L, columnTitle);
                Log.v(TAG, "headerItem columnTitle = " + columnTitle);
                headerItem_VOD.setTextTypeFace("SourceHanSerifCN-Heavy");
                headerItem_VOD.setTextSize(56);
                headerItem_VOD.setGradientColor(Color.parseColor("#E6ffffff"), Color.parseColor("#E6ffffff"));
                headerItem_VOD.setTextColor(TextUtils.equals("vip", tabName)
                                ? ResourceManager.getInstance().getColor(R.color.column_vip_color)
                                : ResourceManager.getInstance().getColor(R.color.tab_normal_color_start));
                newRows.add(new ListRow(-1000L, headerItem_VOD, adapter));
            } else {
                newRows.add(new ListRow(null, adapter));
            }
        }

        return newRows;
    }

    /**
     * Draws from 0 to 2 until the value differs from the last pick, so two consecutive calls never
     * return the same slot. Once a previous pick exists, each draw succeeds with probability 2/3.
     */
    public static int getRandomExpendIndex() {
        int newDefaultExpendIndex = 0;
        Random rand = new Random();
        while (true) {
            int index = rand.nextInt(3);
            if (sLastDefaultExpendIndex != index) {
                newDefaultExpendIndex = index;
                sLastDefaultExpendIndex = index;
                break;
            }
        }
        return newDefaultExpendIndex;
    }
}
