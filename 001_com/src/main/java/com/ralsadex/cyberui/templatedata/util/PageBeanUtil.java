/*
 * Keeps a page's backing row list (mListRows) and its on-screen leanback adapter (pageadapter) in
 * step as column rows are appended, inserted, removed or cut off, and works out the page's title
 * text and display type. Most row methods change mListRows first and then apply the same index
 * range to pageadapter, so both must hold the same rows in the same order for the indices to line
 * up. Inserting rows also renumbers the column position stored on each row's first tab bean, and
 * moves the flow-list insert position and mColumnsPosition. The static synchronized methods share
 * one lock on the class; the title, flow and layout helpers do not take it.
 */
package com.ralsadex.cyberui.templatedata.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.InfiniteArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BaseTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.FlowListBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabTitleBean;

import java.util.ArrayList;
import java.util.List;

public class PageBeanUtil {
    private static final String TAG = "cyber.PageBeanUtil";
    public static final String VIP_MAINKEYTABNAME = "vip";

    /**
     * Appends the list rows that are not yet in the page adapter.
     */
    public static synchronized void notifydatachanged(PageBean pageBean) {
        Log.v(TAG, "notifydatachanged");
        ArrayObjectAdapter pageadapter = pageBean.pageadapter;
        List<ListRow> mListRows = pageBean.mListRows;

        int startindex = 0, endindex = 0;
        if (pageadapter != null) {
            startindex = pageadapter.size();
        }
        if (mListRows != null) {
            endindex = mListRows.size();
        }
        if (pageadapter != null && mListRows != null) {
            Log.v(TAG,"startindex:"+startindex+",,,endindex:"+endindex);
            // Treats the adapter as holding a leading part of mListRows: with 3 rows shown and 5
            // in the list, rows 3 and 4 are appended. An adapter that is already as long or longer
            // gets nothing added, and a null list or adapter skips this step.
            if (startindex < endindex) {
                try {
                    pageadapter.addAll(pageadapter.size(), mListRows.subList(startindex, endindex));
                } catch (Exception e) {
                    Logger.e(TAG, Logger.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Tells the item adapter of each row in [startPos, startPos+count), clipped to the list, that
     * all its items changed, so rows already shown redraw their content without being rebuilt.
     */
    public static synchronized void notifydatachanged(int startPos,int count,PageBean pageBean){
        List<ListRow> mListRows = pageBean.mListRows;

        if(mListRows == null) return;
        int totalCount = mListRows.size();

        if(startPos >= totalCount){
            Log.i(TAG,"invalid startPos");
            return;
        }

        ListRow mRow;
        ArrayObjectAdapter mItemArrayAdapter;
        // Clips the range at the list end: with 10 rows, startPos 8 and count 5, endpos is 10, so
        // two rows are notified.
        int endpos = startPos + Math.min(totalCount-startPos,count);

        // A negative startPos, or a count of zero or less, ends the call here.
        if(!(startPos >= 0 && endpos -startPos > 0)){
            return;
        }
        Log.i(TAG,"totalCount: "+totalCount +" --- startPos :"+startPos +" --- count:"+(endpos-startPos));
        for(int i = startPos; i < endpos;i++){
            try{
                mRow = mListRows.get(i);
                if(mRow != null){
                    // A row adapter that is not an ArrayObjectAdapter throws on this cast; the
                    // catch then returns, so later rows in the range are not notified.
                    mItemArrayAdapter = (ArrayObjectAdapter) mRow.getAdapter();
                    Log.i(TAG," item notifyArrayItemRangeChanged : "+i );
                    if(mItemArrayAdapter != null && mItemArrayAdapter.size() > 0){
                        Log.i(TAG,"item arrayAdapter.size == "+mItemArrayAdapter.size());
                        // Infinite adapters are skipped and get no full-range change notice.
                        if(!(mItemArrayAdapter instanceof InfiniteArrayObjectAdapter)){
                            mItemArrayAdapter.notifyArrayItemRangeChanged(0,mItemArrayAdapter.size());
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Inserts columns into the list rows and the page adapter.
     */
    public static synchronized void insertColumn(List<ListRow> rows, PageBean pageBean) {
        List<ListRow> mListRows = pageBean.mListRows;
        ArrayObjectAdapter pageadapter = pageBean.pageadapter;

        if (mListRows == null || rows == null || rows.isEmpty()) {
            return;
        }
        // The insert point is chosen by row id. The batch goes before the first existing row whose
        // id is larger than the id of the batch's first row: ids 1,2,5 with a new first id of 3
        // give index 2.
        int index = -1;
        int size = mListRows.size();
        long id = rows.get(0).getId();
        ListRow mRow;
        for (int i = 0; i < size; i++) {
            mRow = mListRows.get(i);
            Log.v(TAG, "mRow.getId(): " + mRow.getId() + " ,rows.get(0).getId(): " + id);
            if (mRow.getId() > id) {
                index = i;
                Log.v(TAG, "find out index : " + index);
                break;
            } else if (i == size - 1 && id == mRow.getId() + 1) {
                index = size;
                Log.v(TAG, "find out index : " + index);
            }
        }
        Log.v(TAG, "insertColumn, init index: " + index);
        if (index < 0) {
            return;
        }

        try {
            // Positions are renumbered before the insert, while index still points at the existing
            // row the batch will push down; after addAll that index would hold the first inserted
            // row instead.
            updateColumnPosition(index,size,rows,mListRows,pageBean);
            mListRows.addAll(index, rows);
            if (pageadapter != null) {
                // Uses the same index as mListRows, so the adapter must mirror the list up to this
                // point.
                pageadapter.addAll(index, rows);
            }
			// The flow-list insert point moves down by the batch size so that clearFlowData still
			// cuts where the flow rows begin: 12 with 3 new rows becomes 15.
			if (pageBean.getFlowListBean() != null) {
                int currentRowPosition = pageBean.getFlowListBean().getInsertRowPos();
                int rowsSize = rows.size();
                int newPosition = currentRowPosition + rowsSize;
                Log.d(TAG, "insertColumn: FlowListBean currentRowPosition " + currentRowPosition +
                        ", rowsSize " + rowsSize + ",newPosition " + newPosition);
                pageBean.getFlowListBean().setInsertRowPos(newPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Works out the column position the inserted rows start from.
    private static void updateColumnPosition(int index, int size, List<ListRow> rows,List<ListRow> listRows,PageBean pageBean){
        GroupItems groupItems;
        BaseTabBean columnsTabBean;
        // The position the first new row will take; it stays 0 when the neighbouring row has no
        // tab bean to read.
        int positionBegin = 0;
        int tabId = 0;

        // Appending continues after the last row's column, so a last position of 6 makes the batch
        // start at 7.
        if(index == size){

            int lastIndex = size -1;

            if(!(listRows.get(lastIndex) != null &&
                    listRows.get(lastIndex).getAdapter() != null &&
                    listRows.get(lastIndex).getAdapter().size() > 0 &&
                    listRows.get(lastIndex).getAdapter().get(0) instanceof GroupItems)){
                positionBegin = 0;
            }else {
                groupItems = (GroupItems) listRows.get(lastIndex).getAdapter().get(0);
                if(groupItems.mItems != null && groupItems.mItems.size() > 0 && groupItems.mItems.get(0) != null
                        && (columnsTabBean = groupItems.mItems.get(0).getmTab()) != null){
                    Log.d(TAG, "updateColumnPosition: size position " + groupItems.mItems.get(0).getmTab().getPosition());
                    positionBegin = columnsTabBean.getPosition() + 1;
                }
            }
        }else if(listRows.get(index) == null ||
                listRows.get(index).getAdapter() == null ||
                listRows.get(index).getAdapter().size() <= 0){
            positionBegin = 0;
        }else{
            // When inserting before an existing row, the batch takes that row's position, and
            // updateColumnPositionReal then moves that row and the ones after it further on. A
            // flow group row has no tab bean, so the page's running mColumnsPosition is used
            // instead.
            Object item = listRows.get(index).getAdapter().get(0);
            if(item instanceof GroupItems){
                groupItems = (GroupItems) listRows.get(index).getAdapter().get(0);
                Log.d(TAG, "updateColumnPosition: groupItems " + groupItems);
                if(groupItems.mItems != null && groupItems.mItems.size()>0 && groupItems.mItems.get(0) != null){
                    BaseTabBean colsTabBean = groupItems.mItems.get(0).getmTab();
                    Log.d(TAG, "updateColumnPosition: tabBean " + colsTabBean);
                    if(colsTabBean != null){
                        Log.d(TAG, "updateColumnPosition: index position " + groupItems.mItems.get(0).getmTab().getPosition());
                        Log.d(TAG, "updateColumnPosition: index column id " + groupItems.mItems.get(0).getmTab().getId());
                        positionBegin = colsTabBean.getPosition();
                    }
                }
            } else if (item instanceof FlowListBean.FlowGroup) {
                Log.d(TAG, "updateColumnPosition: pageBean.mColumnsPosition  " + pageBean.mColumnsPosition);
                positionBegin = pageBean.mColumnsPosition;
            }
        }

        // Renumbering runs only when the first new row has a GroupItems with a tab bean. Its id
        // seeds tabId, so that first row keeps positionBegin instead of moving it up by one.
        if(rows.get(0) != null &&
                rows.get(0).getAdapter() != null &&
                rows.get(0).getAdapter().size() > 0 &&
                rows.get(0).getAdapter().get(0) instanceof GroupItems){
            groupItems = (GroupItems)rows.get(0).getAdapter().get(0);
            if(groupItems.mItems != null && groupItems.mItems.size() > 0 &&
                    groupItems.mItems.get(0) != null){
                if((columnsTabBean = groupItems.mItems.get(0).getmTab()) != null){
                    tabId = columnsTabBean.getId();
                    updateColumnPositionReal(index,size,tabId,positionBegin,rows,listRows,pageBean);
                }

            }
        }
    }

    // Renumbers the inserted rows and the rows after them; a new column id starts the next position.
    private static void updateColumnPositionReal(int index,int size,int tabId,int positionBegin,List<ListRow> rows,List<ListRow> listRows,PageBean pageBean){
        GroupItems groupItems;
        BaseTabBean columnsTabBean;

        // Rows of one column share a position, and each change of tab id moves on to the next
        // position. With positionBegin 4 and tab ids 7,7,8, the new rows get 4,4,5.
        for(ListRow rw:rows){
            // Null rows and rows without a tab bean keep their old position and leave tabId
            // unchanged.
            if(rw == null) continue;
            if(rw.getAdapter() != null && rw.getAdapter().size()>0 && rw.getAdapter().get(0) instanceof GroupItems){
                groupItems = (GroupItems)rw.getAdapter().get(0);
                if(groupItems.mItems != null && groupItems.mItems.size() > 0 &&
                        groupItems.mItems.get(0) != null){
                    if((columnsTabBean = groupItems.mItems.get(0).getmTab()) != null){
                        Log.d(TAG, "updateColumnPosition: rows column id " + columnsTabBean.getId() + ",currentColumnId " + tabId);
                        if(tabId != columnsTabBean.getId()){
                            positionBegin +=1;
                            tabId = columnsTabBean.getId();
                        }

                        columnsTabBean.setPosition(positionBegin);
                        Log.d(TAG, "updateColumnPosition: rows position " + columnsTabBean.getPosition());
                    }

                }
            }
        }

        Log.d(TAG, "updateColumnPosition: index " + index + ",size " + size);
        // The existing rows from index onward are still at their old indices, because the insert
        // has not happened yet. Continuing the count from the new rows keeps positions rising in
        // order; in the example, a following row with tab id 9 gets 6.
        if(index < size){
            for(int i = index;i < size;i++){
                //没有数据
                if(listRows.get(i) == null ||
                        listRows.get(i).getAdapter() == null ||
                        listRows.get(i).getAdapter().size() <= 0){
                    continue;
                }
                if(!(listRows.get(i).getAdapter().get(0) instanceof GroupItems)) continue;

                groupItems = (GroupItems)listRows.get(i).getAdapter().get(0);
                if(groupItems.mItems == null
                        || groupItems.mItems.size() <= 0
                        || groupItems.mItems.get(0) == null){
                    continue;
                }else {
                    if((columnsTabBean = groupItems.mItems.get(0).getmTab()) != null){
                        Log.d(TAG, "updateColumnPosition: position before " + columnsTabBean.getPosition());
                        Log.d(TAG, "updateColumnPosition: column id " + columnsTabBean.getId() + ",currentColumnId " + tabId);
                        if(tabId != columnsTabBean.getId()){
                            positionBegin +=1;
                            tabId = columnsTabBean.getId();
                        }

                        columnsTabBean.setPosition(positionBegin);
                        Log.d(TAG, "updateColumnPosition: position after " + (columnsTabBean.getPosition()));
                    }

                }
            }
            // mColumnsPosition becomes one past the last position given out, 7 in the example. An
            // append, where index equals size, leaves it unchanged.
            positionBegin += 1;
            pageBean.mColumnsPosition = positionBegin;
        }

    }

    /**
     * Removes columns from the list rows and the page adapter.
     */
    public static synchronized void deleteColumn(List<ListRow> rows, PageBean pageBean) {
        List<ListRow> mListRows = pageBean.mListRows;
        ArrayObjectAdapter pageadapter = pageBean.pageadapter;
        Log.v(TAG, "deleteColumn");
        if (mListRows == null || rows == null || rows.isEmpty()) {
            return;
        }

        try {
            // indexOf and removeAll match rows by equals. The adapter side removes rows.size()
            // items starting at the first row's index, so the batch must be contiguous in both and
            // start with rows.get(0). If the first row is not in the list, the call ends with
            // nothing removed.
            int index = mListRows.indexOf(rows.get(0));
            Log.v(TAG, "deleteColumn, index: " + index);
            if (index < 0) {
                return;
            }
            mListRows.removeAll(rows);
            if (pageadapter != null) {
                pageadapter.removeItems(index, rows.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every row from startPos to the end of the page and resets the page's paging and
     * special-row state, so loading can start again from that point.
     */
    public static synchronized void cleanColumnsRows(int startPos, PageBean pageBean) {

        List<ListRow> mListRows = pageBean.mListRows;
        ArrayObjectAdapter pageadapter = pageBean.pageadapter;

        int totalCount = 0;
        // A startPos outside [0, size) returns with no change, so an empty list is never touched.
        if(mListRows != null && startPos < mListRows.size() && startPos >= 0){
            totalCount = mListRows.size();
        }else {
            return;
        }
        int removeSatrt = startPos;

        // For example, 20 rows with startPos 5 removes 15 rows from both the list and the adapter.
        int removeColumnCount = totalCount - removeSatrt;

        Log.i(TAG,"cleanColumnsRows: startPos == "+startPos);

        try {
            mListRows.removeAll(mListRows.subList(removeSatrt, mListRows.size()));
            if (pageadapter != null) {
                Log.i(TAG,"removeSatrt == "+removeSatrt + " removeColumnCount == "+removeColumnCount);
                int mRes = pageadapter.removeItems(removeSatrt, removeColumnCount);

                Log.i(TAG," notifydatachanged mRes == "+mRes);
                // The reset below runs only when an adapter is attached. Request indices go back
                // to 0, the history, favourite and application row indices go to -1, and mHasNext
                // goes to true.
                pageBean.mColumnsCount = mListRows.size();
                pageBean.mColumnsPosition = 1;
                pageBean.mTabRequestIndex = 0;
                pageBean.mTabRecomRequestIndex = 0;
                pageBean.myHistoryListRowIndex = -1;
                pageBean.myFavListRowIndex = -1;
                pageBean.myApplicatioinListRowIndex = -1;
                pageBean.historyListRow = null;
                pageBean.FavListRow = null;
                pageBean.ApplicationListRow = null;
                pageBean.mHasNext = true;
                pageBean.mFlowListBean = null;
                pageBean.mRecommendColumns = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back in order: the speech title, then the tab title's string value, then the default
     * tab title's string value. Each step runs only while the result is null or empty, and the
     * result can still be null or empty at the end.
     */
    public static String getMainTitle(PageBean page){
        String speechtitle = page.getSpeechTitle();
        if(speechtitle == null || "".equals(speechtitle)){
            TabTitleBean titlebean = page.getTabTitleBean();
            if(titlebean != null ){
                speechtitle = titlebean.getStringValue();
            }
        }
        if(speechtitle == null || "".equals(speechtitle)){
            TabTitleBean titlebean = page.getDefaultTabTitleBean();
            if(titlebean != null ){
                speechtitle = titlebean.getStringValue();
            }
        }
        return speechtitle;
    }

    /**
     * Sums the list-row counts of every hideable column currently marked hidden. A null hideable
     * list gives 0.
     */
    public static int getHideListRowCount(PageBean page){
        int hidecount = 0;
        if(page.hideableColumnsTabBeans != null){
            for(ColumnsTabBean hideabletab : page.hideableColumnsTabBeans){
                if(hideabletab.isHide()){
                    hidecount+=hideabletab.getListRows().size();
                }
            }
        }
        return hidecount;
    }

    /**
     * Chooses the title text: the tab title's string value, else the default title's raw value but
     * only when its display type is "text", else the main key tab name.
     */
    public static String getTitleString(PageBean pageBean){
        String content = null;
        if(pageBean.getTabTitleBean() != null){
            content = pageBean.getTabTitleBean().getStringValue();
        }
        if(TextUtils.isEmpty(content)){
            if(pageBean.getDefaultTabTitleBean() != null){
                TabTitleBean layoutdefaulttitle = pageBean.getDefaultTabTitleBean();
                if(layoutdefaulttitle != null && "text".equals(layoutdefaulttitle.getDisplayType())){
                    content = layoutdefaulttitle.getValue();
                }
            }
        }
        if(TextUtils.isEmpty(content)){
            content = pageBean.getMainKeyTabName();
        }
        return content;
    }
    /**
     * Uses the same fallback as getTitleString and returns the display type of the source that
     * gave the text. When no text is found, the result is "text", even if a tab title bean with
     * another type exists.
     */
    public static String getDisplayType(PageBean pageBean){
        String displaytype = "text";
        String content = null;
        if(pageBean.getTabTitleBean() != null){
            content = pageBean.getTabTitleBean().getStringValue();
            displaytype = pageBean.getTabTitleBean().getDisplayType();
        }
        if(TextUtils.isEmpty(content)){
            if(pageBean.getDefaultTabTitleBean() != null){
                TabTitleBean layoutdefaulttitle = pageBean.getDefaultTabTitleBean();
                if(layoutdefaulttitle != null && "text".equals(layoutdefaulttitle.getDisplayType())){
                    content = layoutdefaulttitle.getValue();
                    displaytype = layoutdefaulttitle.getDisplayType();
                }
            }
        }
        if(TextUtils.isEmpty(content)){
            displaytype = "text";
        }
        return displaytype;
    }

    /**
     * Removes the flow-list rows, which run from the flow bean's insert position to the end of the
     * page, from both the row list and the adapter, then drops the flow bean. The list is replaced
     * by a new copy of the leading rows instead of being trimmed in place. The insert position
     * must not exceed the row count, and pageadapter must be non-null.
     */
    public static void clearFlowData(PageBean pageBean) {
        FlowListBean flowDataList = pageBean.getFlowListBean();
        if (flowDataList == null) {
            return;
        }

        List<ListRow> listRows = pageBean.getListRows();
        int startPos = flowDataList.getInsertRowPos();
        // For example, 18 rows with an insert position of 12 keeps 12 rows and removes 6.
        int count = listRows.size() - startPos;

        Logger.d(TAG, "clearFlowData startPos:"+startPos+" count:"+count);
        pageBean.setListRows(new ArrayList<ListRow>(listRows.subList(0, startPos)));

        // update arrayAdapter
        pageBean.pageadapter.removeItems(startPos, count);

        pageBean.setFlowListBean(null);
    }

    /**
     * Swaps the first displayCount adapter items for the first available rows of the list. Returns
     * false when either step throws, for example when available exceeds the row count; by then the
     * removal may already have happened.
     */
    public static boolean changeLayout(PageBean pageBean, int displayCount, int available) {
        ArrayObjectAdapter arrayAdapter = pageBean.pageadapter;
        try {
            arrayAdapter.removeItems(0, displayCount);
            arrayAdapter.addAll(0, pageBean.getListRows().subList(0, available));
        } catch(Exception e) {
            Log.d(TAG, "-- single changeLayout error: "+e.getMessage());
            return false;
        }
        return true;
    }

}
