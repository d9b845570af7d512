/*
 * Brings three hideable rows of a launcher page up to date after their data changes: the
 * installed-apps row and the video history and favorite rows. notifyColumnDataChanged takes a
 * flag, handles "4" (apps) itself and passes "2" and "3" to notifyDataChange. A row missing from
 * the page's shown rows is inserted at a position that one of the three column-index helpers
 * derives from its template index, while a shown row has its blocks rebuilt in place. Block sets
 * are filled on the calling thread from copies of the row's template blocks, and changes to the
 * page adapter and the page bean's row list are posted to the given Handler.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.LauncherModel;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.application.entity.AllAppsList;
import com.ralsadex.cyberui.historydb.operate.impl.VideoFavoriteOperateImpl;
import com.ralsadex.cyberui.historydb.operate.impl.VideoHistoryOperateImpl;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.ColumnsBlockBeanUtil;
import com.ralsadex.cyberui.view.MyAppsBlockSet;
import com.ralsadex.cyberui.view.VideoHistoryBlockSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and TAG; the constructor keeps no state.
 */
public class ColumnsNotifyDataChange {

    private static String TAG = "cyber." + "Model-" + "ColumnsNotifyDataChange";

    public ColumnsNotifyDataChange() {
    }

    /**
     * Entry point for a data change: flag "4" refreshes the apps row here, "2" and "3" go to
     * notifyDataChange, and any other flag does nothing. Everything before the posted runnables
     * runs on the caller's thread, while in this flow the row list and page adapter are changed
     * only inside runnables run by duiwei.
     */
    public static void notifyColumnDataChanged(String flag,Context context,PageBean pagebean, Handler duiwei){
        final PageBean pageBean = pagebean;
        // The page bean's list of shown rows; positions in it are the positions the UI uses, and
        // indexOf on it tells whether a row is currently shown.
        final List<ListRow> listRowList = pagebean.getListRows();
        LauncherModel model  = LauncherApp.getInstance().getLauncherModel();


        if (TextUtils.equals(flag,"4")){//update appllist
            // -1 when the apps row is not in the shown list, which includes the page bean holding
            // no apps row at all, as long as the list holds no null entry.
            final  int applicationflag =  listRowList.indexOf(pageBean.getApplicationListRow());
            final ArrayObjectAdapter pageadapter = pageBean.getPageAdapter();
            // The model's shared apps block set when there is one, so the clear and refill below
            // change state the model also holds; otherwise a new set the model never sees.
            final MyAppsBlockSet set = getAppBlockSet(model);
            // Two app sources are used: listApps from AppDBDataUtils fills the blocks, while the
            // observer's list alone decides whether the row is removed.
            List listApps = AppDBDataUtils.getApps(context);
            final AllAppsList allAppsList = AppObserverManager.getInstance().getAllAppsList();
            List AllAppsLists = allAppsList.getList(0,true);
            Log.d(TAG, "listApps.size()=" + listApps.size() +", AllAppsLists.size()=" + AllAppsLists.size() +", applicationflag=" + applicationflag);
            // The row is removed only when the observer reports no apps and the row is currently
            // shown; the same row object is taken out of both the row list and the page adapter so
            // the two stay aligned.
            if ((AllAppsLists.size() <= 0) && (applicationflag != -1)){
                duiwei.post(new Runnable() {
                    @Override
                    public void run() {
                        listRowList.remove(pageBean.getApplicationListRow());
                        pageadapter.remove(pageBean.getApplicationListRow());
                    }
                });
                Log.d(TAG, "..culumnIndex.." + pageBean.getMyApplicatioinListRowIndex() + "vv");

            }else if ((listApps.size() >= 0) && (applicationflag == -1)){

                Log.d(TAG, "getMyApplicationColumnIndex.." + applicationflag + "...mListRows.size().."+listRowList.size());
                // Template index of the apps row, lowered by one for each created history or
                // favorite row that sits before it in the template but is not shown.
                int applicationcolumnIndex = getApplicationcolumnIndex(pageBean,pageBean.getMyApplicatioinListRowIndex(),listRowList);
                Log.d(TAG, "listRowIndex...===MyApplication ====" + applicationcolumnIndex);

                final int listRowFlagIndex;
                // Positions outside 1..size, including 0 and negatives, fall back to size, which
                // appends. Example: with 3 shown rows a computed 2 is kept, while 4 or 0 both
                // become 3.
                if((applicationcolumnIndex <= listRowList.size())&&(applicationcolumnIndex >0)) {
                    listRowFlagIndex = applicationcolumnIndex;
                }else{
                    listRowFlagIndex = listRowList.size();
                }

                Log.d(TAG,"listRowFlagIndex.." + listRowFlagIndex +"..." );

                // With no apps row in the page bean there is nothing to insert, so the method
                // returns before the block set is touched or anything is posted.
                final ListRow ListRowset = pageBean.getApplicationListRow();
                if (ListRowset == null) {
                    return;
                }
                final ArrayObjectAdapter obset =
                        (ArrayObjectAdapter) ListRowset.getAdapter();
                // The row's adapter holds one GroupItems at position 0, whose mItems are the
                // template blocks used as the pattern for the rebuild.
                final GroupItems groupitemset = (GroupItems) obset.get(0);
                List<ColumnsBlockBean> mItemsblock = (List) groupitemset.mItems;
                // The set is cleared first so blocks from an earlier refresh are not kept; the app
                // list and block count are set before add and update are called.
                set.clearBlockBean();
                set.setAllApplication(listApps);
                set.setApplicationCount(mItemsblock.size());

                for (int i = 0; i < mItemsblock.size(); i++) {
                    ColumnsBlockBean block = mItemsblock.get(i);
                    // Each block reaches the set as a copy from deepCloneBean with the page bean
                    // attached, not as the row's own object.
                    ColumnsBlockBean blockCopy = ColumnsBlockBeanUtil.deepCloneBean(true, block);
                    blockCopy.setPageBean(pageBean);
                    set.add(blockCopy);
                }
                // update runs once, after every copy has been added.
                set.update();
                Log.d(TAG + "jdoe...........1", "mItemsblock.size()..." + mItemsblock.size());
                duiwei.post(new Runnable() {
                @Override
                public void run() {
                    // The new blocks are swapped into the same GroupItems, and replace at position
                    // 0 makes the row's ArrayObjectAdapter notify its observers so the row
                    // redraws.
                    groupitemset.changeBlockBean(set.getBlockBean());
                    obset.replace(0,groupitemset);
                    // Insert into the page adapter at the target position when it lies inside it,
                    // otherwise append. An empty page adapter is left unchanged here, while the
                    // row list below still receives the row.
                    if(listRowFlagIndex < pageadapter.size()){
                        pageadapter.add(listRowFlagIndex, ListRowset);
                    } else if (listRowFlagIndex >= pageadapter.size()&&pageadapter.size()!=0) {
                        Log.d(TAG, "listRowFlagIndex == pageadapter.size()=========" + pageadapter.size());
                        pageadapter.add(ListRowset);
                        // After appending, the last item is flagged as changed so it is rebound.
                        pageadapter.notifyArrayItemRangeChanged(pageadapter.size() - 1, 1);
                    }
                    // The row list gets the row at the same target position as the adapter; at
                    // size this is an append.
                    listRowList.add(listRowFlagIndex, ListRowset);
                }
                });
                // The row taken from the page bean above is written back to the same field.
                pageBean.setApplicationListRow(ListRowset);
            }else if (listApps.size() >= 0){//update data
                Log.d(TAG, "..pagebean.getMyApplicationListRowIndex().." + pageBean.getMyApplicatioinListRowIndex());

                // The shown apps row, found at its UI position.
                final ListRow row = listRowList.get(applicationflag);
                final ArrayObjectAdapter ob =
                        (ArrayObjectAdapter) row.getAdapter();
                final GroupItems groupitems = (GroupItems) ob.get(0);
                List<ColumnsBlockBean> mItemsblock = (List) groupitems.mItems;

                List HisAppsLists = listApps;
                Log.d(TAG, "HisAppsLists.size()=" + HisAppsLists.size());

                set.clearBlockBean();
                // Cleared and resized before ifChangedApps runs; the block count comes from the
                // row's template blocks.
                set.setApplicationCount(mItemsblock.size());
                // ifChangedApps runs before setAllApplication, so it is given the new list while
                // the set still holds whatever list was stored in it earlier.
                Boolean changFlag = set.ifChangedApps(context, HisAppsLists);
                set.setAllApplication(HisAppsLists);
                Log.d(TAG,"changFlag" + changFlag );
                // With no change, nothing is posted and the row keeps its blocks, though the
                // shared set has been cleared and now holds the new app list.
                if(changFlag) {
                    Log.d(TAG, "mItemsblock.size()=" + mItemsblock.size());
                    for (int i = 0; i < mItemsblock.size(); i++) {
                        ColumnsBlockBean block = mItemsblock.get(i);
                        ColumnsBlockBean blockCopy = ColumnsBlockBeanUtil.deepCloneBean(true,block);
                        blockCopy.setPageBean(pageBean);
                        set.add(blockCopy);
                        Log.d(TAG, "block.getBlockRect().toString()=" + block.getBlockRect().toString());
                    }
                    set.update();
                    Log.d(TAG, "set.update();");
                    duiwei.post(new Runnable() {
                        @Override
                        public void run() {
                            groupitems.changeBlockBean(set.getBlockBean());
                            ob.replace(0, groupitems);

                        }
                    });
                    // Only reached after a rebuild; the shown row is stored in the page bean as
                    // the apps row.
                    pageBean.setApplicationListRow(row);
                }
            }
        }else if(TextUtils.equals(flag,"3") || TextUtils.equals(flag,"2")){
            // Flags "2" and "3" are the history and favorite rows, both handled by
            // notifyDataChange.
            notifyDataChange(flag,context,pageBean, duiwei);
        }
    }

    /**
     * Refreshes the history column ("2") or the favorite column (any other flag) of the page.
     */
    public static void notifyDataChange(String columnFlag, Context context,PageBean pagebean, Handler duiwei){
        // Works like the apps branch for the history or favorite row: a hidden row is reinserted
        // at a derived position and a shown row has its blocks rebuilt in place. Nothing is
        // changed when the DB query returns null.
        Log.d(TAG,"notifyDataChange columnFlag is:" + columnFlag);
        // A new set on each call rather than the model's videoHistoryblockset, so filling it
        // touches no state shared with the model.
        VideoHistoryBlockSet videoset = new VideoHistoryBlockSet(ContextUtil.getContext());

        final PageBean pageBean = pagebean;
        final ArrayObjectAdapter pageadapter = pageBean.getPageAdapter();
        final List<ListRow> listRowList = pageBean.getListRows();
        List<ColumnsBlockBean> lisBlocks = new ArrayList<>();
        final int listRowIndex; //the template index of the column
        final ListRow listRow;//the row that needs a UI refresh

        // The current tab mode is passed to whichever DB query runs below.
        String currentTabMode = CA.of(ModeChangeApi.class)
            .getModeStateManagerApi().getTabMode();

        List videoListInDB;
        // Only "2" selects history; "3" and any other value select the favorite row, index and
        // query.
        if(columnFlag.equalsIgnoreCase("2")){
            listRowIndex = pageBean.getMyHistoryListRowIndex();
            listRow = pageBean.getHistoryListRow();
            videoListInDB = new VideoHistoryOperateImpl().queryOnlyVideoHistoryWithMode(context, null, currentTabMode);
        }else {
            listRowIndex = pageBean.getMyFavListRowIndex();
            listRow = pageBean.getFavListRow();
            videoListInDB = new VideoFavoriteOperateImpl().queryOnlyVideoFavoriteWithMode(context, null, currentTabMode);
        }
        // -1 when the row is not shown. A null listRow also gives -1 unless the list holds a null,
        // so it reaches the next branch, whose null check skips it.
        final int needChangeListRowIndex = listRowList.indexOf(listRow);
        /*
            listRowIndex:  the template index of the column
            listRow: the column's list row kept in the page bean
            needChangeListRowIndex:   the position of that row in the shown row list, -1 if not shown
         */
        Log.i(TAG,"notifyDataChange: listRowIndex is:" + listRowIndex + ",historyFlag is:" + needChangeListRowIndex);


        if ((videoListInDB != null) &&(videoListInDB.size() < 0 ) &&(needChangeListRowIndex != -1)){
            Log.d(TAG, "mListRows.listRowFlagIndexlistRowFlagIndex..." + listRowList.size());
            final ListRow needChangeListRow = listRow;
            duiwei.post(new Runnable() {
                @Override
                public void run() {
                    listRowList.remove(needChangeListRow);
                    Log.d(TAG, "mListRows.." + listRowList.size());
                    pageadapter.remove(needChangeListRow);
                }
            });
            Log.d(TAG, "..culumnIndex.." + needChangeListRowIndex + "vv");
        }else if ((videoListInDB != null) && (needChangeListRowIndex == -1)){
            Log.d(TAG, "getMyHistoryColumnIndex.." + listRowIndex + "...");
            int historycolumnIndex;
            if(columnFlag.equalsIgnoreCase("2")){
                historycolumnIndex = getHistorycolumnIndex(pageBean,listRowIndex,listRowList);
            }else{
                historycolumnIndex = getFavcolumnIndex(pageBean,listRowIndex,listRowList);
            }

            Log.d(TAG, "listRowIndex...======" + historycolumnIndex);
            final int listRowFlagIndex;
            // Same clamp as the apps branch: anything outside 1..size appends. Example: 5 shown
            // rows and a computed 7 give 5.
            if((historycolumnIndex <= listRowList.size())&&(historycolumnIndex >0)) {
                listRowFlagIndex = historycolumnIndex;
            }else{
                listRowFlagIndex = listRowList.size();
            }
            Log.d(TAG, "listRowFlagIndex............" + listRowFlagIndex);

            if(listRow != null){
                final ArrayObjectAdapter obset =
                        (ArrayObjectAdapter) listRow.getAdapter();
                final GroupItems groupitemset = (GroupItems) obset.get(0);
                List<ColumnsBlockBean> mItemsblock = (List) groupitemset.mItems;

                videoset.clearBlockBean();
                Log.d(TAG, "videoset.getBlockBean().size()==" + videoset.getBlockBean().size());

                if(columnFlag.equalsIgnoreCase("2")){
                    // The count is the number of template blocks in the row, and the DB list is
                    // stored before the copies are added and update runs with the same flag.
                    videoset.setAllVideoHistoryCount(mItemsblock.size());
                    videoset.setAllVideoMyHistory(videoListInDB);
                }else{
                    videoset.setAllVideoFavCount(mItemsblock.size());
                    videoset.setAllVideoMyFav(videoListInDB);
                }

                for (int i = 0; i < mItemsblock.size(); i++) {
                    ColumnsBlockBean block = mItemsblock.get(i);
                    // Copies are made with false here, unlike the true used for the apps row.
                    ColumnsBlockBean blockCopy = ColumnsBlockBeanUtil.deepCloneBean(false,block);
                    blockCopy.setPageBean(pageBean);
                    videoset.add(blockCopy);
                }
                videoset.update(columnFlag);
                Log.d(TAG, "mItemsblock.size()..." + mItemsblock.size());
                final ListRow needChangeListRow = listRow;

                duiwei.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception inside is printed and ends the runnable, leaving later
                        // steps undone. The row list is changed first here, so if a later adapter
                        // step throws, the row list holds the row while the page adapter does not.
                        try {
                            groupitemset.changeBlockBean(videoset.getBlockBean());
                            listRowList.add(listRowFlagIndex, needChangeListRow);
                            obset.replace(0, groupitemset);
                            // Same adapter rule as the apps branch: insert inside, append past the
                            // end, and leave an empty adapter untouched.
                            if (listRowFlagIndex < pageadapter.size()) {
                                pageadapter.add(listRowFlagIndex, needChangeListRow);
                            } else if (listRowFlagIndex >= pageadapter.size() && pageadapter.size() != 0) {
                                pageadapter.add(needChangeListRow);
                                pageadapter.notifyArrayItemRangeChanged(pageadapter.size() - 1, 1);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // The row is written back to the page bean field that matches the flag.
                if(columnFlag.equalsIgnoreCase("2")){
                    pageBean.setHistoryListRow(listRow);
                }else{
                    pageBean.setFavListRow(listRow);
                }
            }
        }else if(videoListInDB != null){
            Log.d(TAG,"notifyDataChange: history data is not null and find need change index,needChangeIndex is: " + needChangeListRowIndex);
            GroupItems items = (GroupItems) ((ArrayObjectAdapter) listRow.getAdapter()).get(0);
            List<BlockBean> blockListInGroupItems = items.mItems;
            Log.d(TAG,"blockListInGroupItems size is:" + blockListInGroupItems.size());
            // Only ColumnsBlockBean entries are collected; other BlockBean types in the group are
            // not copied into the set.
            for (BlockBean item : blockListInGroupItems){
                if(item instanceof ColumnsBlockBean){
                    lisBlocks.add((ColumnsBlockBean)item);
                }
            }
            // Logging only: each block's resources are printed before and after sortByLtx, so the
            // two passes can show what it changed.
            for (BlockBean item : blockListInGroupItems){
                for (BlockResourceBean resouce : item.getResourceBean()){
                    Log.i(TAG,"notifyDataChange: item is:" + item + " resource is:" + resouce +" history is:" + resouce.getVideoMyHistoryOrFav());
                }
            }
            // sortByLtx is handed the collected blocks and the DB list before any copy is made, so
            // whatever it does to them is carried into the copies below.
            LauncherModel.sortByLtx(lisBlocks,videoListInDB);
            for (BlockBean item : blockListInGroupItems){
                for (BlockResourceBean resouce : item.getResourceBean()){
                    Log.i(TAG,"notifyDataChange: end item is:" + item + " resource is:" + resouce +" history is:" + resouce.getVideoMyHistoryOrFav());
                }
            }

            Log.d(TAG, "flag=" + columnFlag +", size=" + videoListInDB.size());
            Log.d(TAG,"waitAddBlockBeanList size is: " + lisBlocks.size());
            videoset.clearBlockBean();
            Log.d(TAG, "videoset.getBlockBean().size()==" + videoset.getBlockBean().size());

            if(columnFlag.equalsIgnoreCase("2")){
                // The count here is the number of collected ColumnsBlockBean entries, not of all
                // group items.
                videoset.setAllVideoHistoryCount(lisBlocks.size());
                videoset.setAllVideoMyHistory(videoListInDB);
            }else{
                videoset.setAllVideoFavCount(lisBlocks.size());
                videoset.setAllVideoMyFav(videoListInDB);
            }
            for (int i = 0; i < lisBlocks.size(); i++) {
                ColumnsBlockBean block = lisBlocks.get(i);
                ColumnsBlockBean blockCopy = ColumnsBlockBeanUtil.deepCloneBean(false,block);
                blockCopy.setPageBean(pageBean);
                videoset.add(blockCopy);
            }
            videoset.update(columnFlag);
            Log.d(TAG,"waitAddBlockBeanList size is:" + lisBlocks.size());
            duiwei.post(new Runnable() {
                @Override
                public void run() {
                    // The row itself is used when the runnable runs. The guard covers a row that
                    // was removed from the row list after the index was taken.
                    if (listRowList.indexOf(listRow) == -1) {
                        Log.w(TAG, "index out of bounds");
                        return;
                    }
                    // The adapter and its GroupItems are read from the row again when the runnable
                    // runs, not reused from the items captured above.
                    ArrayObjectAdapter videoHistoryAapter =
                            (ArrayObjectAdapter) listRow.getAdapter();
                    GroupItems items = (GroupItems) videoHistoryAapter.get(0);
                    items.changeBlockBean(videoset.getBlockBean());
                    videoHistoryAapter.replace(0, items);
                }
            });
            // The row is written back to the page bean field that matches the flag.
            if(columnFlag.equalsIgnoreCase("2")){
                pageBean.setHistoryListRow(listRow);
            }else{
                pageBean.setFavListRow(listRow);
            }
        }
    }

    /**
     * Returns the model's shared myAppsBlockset. When the model or that field is null, a new set
     * on the application context is returned and not stored in the model, so each such call gets a
     * different set.
     */
    public static  MyAppsBlockSet getAppBlockSet(LauncherModel model){
        MyAppsBlockSet myAppsBlockset = null;
        if(model != null){
            myAppsBlockset = model.myAppsBlockset;
        }
        if(myAppsBlockset == null){
            return new MyAppsBlockSet(ContextUtil.getContext());
        }
        return myAppsBlockset;
    }

    /**
     * Same fallback as getAppBlockSet, applied to the model's videoHistoryblockset.
     */
    public static  VideoHistoryBlockSet getVideoHistoryBlockSet(LauncherModel model){
        VideoHistoryBlockSet videoHistoryblockset = null;
        if(model != null){
            videoHistoryblockset = model.videoHistoryblockset;
        }
        if(videoHistoryblockset == null){
            return new VideoHistoryBlockSet(ContextUtil.getContext());
        }
        return videoHistoryblockset;
    }

    /**
     * Turns the favorite row's template index into a position among shown rows. The apps row and
     * the history row each lower it by one only when that row exists in the page bean, is missing
     * from UIListRow, and has a smaller template index; a row never created counts for nothing.
     * Example: indexFlag 4, apps at template 1 and history at 2, both created but hidden, give 4 -
     * 2 = 2.
     */
    public static int getFavcolumnIndex(PageBean pageBean,int indexFlag,List<ListRow> UIListRow){
        int index = indexFlag;
        try {
            if (pageBean.getApplicationListRow() != null) { //已经拥有应用列
                if (UIListRow.indexOf(pageBean.getApplicationListRow()) != -1) {//应用列已显示
                    if (pageBean.getHistoryListRow() != null) { //已经拥有历史列表
                        if (UIListRow.indexOf(pageBean.getHistoryListRow()) != -1) {//历史列已显示，索引不变
                            index = indexFlag;
                        } else {//历史列未显示，比较其位置
                            if (indexFlag > pageBean.getMyHistoryListRowIndex()) {//历史列在前面，索引减一
                                index = indexFlag - 1;
                            } else {
                                index = indexFlag;
                            }
                        }
                    } else {
                        index = indexFlag;
                    }

                } else {//应用列未显示
                    if (pageBean.getHistoryListRow() != null) { //已经拥有历史列表
                        if (UIListRow.indexOf(pageBean.getHistoryListRow()) != -1) { //历史列已显示
                            // Apps row hidden but history shown: only the apps row's template
                            // index is compared.
                            if (indexFlag > pageBean.getMyApplicatioinListRowIndex()) {
                                index = indexFlag - 1;
                            } else {
                                index = indexFlag;
                            }
                        } else {//应用列和历史列都未显示
                            if (indexFlag > pageBean.getMyApplicatioinListRowIndex()) {//应用列在前面
                                if (indexFlag > pageBean.getMyHistoryListRowIndex()) {
                                    // Both hidden rows come before it in the template. Example:
                                    // indexFlag 5 with apps at 0 and history at 3 gives 3.
                                    index = indexFlag - 2;
                                } else {
                                    index = indexFlag - 1;
                                }
                            } else {//应用列在后面
                                if (indexFlag > pageBean.getMyHistoryListRowIndex()) {
                                    index = indexFlag - 1;
                                } else {
                                    index = indexFlag;
                                }
                            }

                        }
                    } else {//没有历史列
                        if (indexFlag > pageBean.getMyApplicatioinListRowIndex()) {//应用列在前面
                            index = indexFlag - 1;
                        } else {//应用列在后面
                            index = indexFlag;
                        }
                    }
                }
            } else {//之前没有应用列
                if (pageBean.getHistoryListRow() != null) { //没有应用列但是有历史列
                    if (UIListRow.indexOf(pageBean.getHistoryListRow()) != -1) { //历史列已显示，索引不变
                        index = indexFlag;
                    } else {
                        if (indexFlag > pageBean.getMyHistoryListRowIndex()) {//历史列在前面，索引减一
                            index = indexFlag - 1;
                        } else {
                            index = indexFlag;
                        }
                    }
                } else {
                    index = indexFlag;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            index = UIListRow.size();
        }
        return  index;
    }


    /**
     * Same rule as getFavcolumnIndex applied to the apps row, with the history and favorite rows
     * as the ones that can lower indexFlag. Example: indexFlag 6, history hidden at template 2 and
     * favorite shown: 6 > 2 gives 5.
     */
    public static int getApplicationcolumnIndex(PageBean pageBean,int indexFlag,List<ListRow> UIListRow){
        int index = indexFlag;
        try {
            if (pageBean.getHistoryListRow() != null) { //已经拥有历史列表
                if (UIListRow.indexOf(pageBean.getHistoryListRow()) != -1) {//历史列已显示
                    if (pageBean.getFavListRow() != null) { //已经拥有收藏列表
                        if (UIListRow.indexOf(pageBean.getFavListRow()) != -1) {//收藏列已显示，索引不变
                            index = indexFlag;
                        } else {//收藏列未显示，比较其位置
                            if (indexFlag > pageBean.getMyFavListRowIndex()) {//收藏列在前面，索引减一
                                index = indexFlag - 1;
                            } else {
                                index = indexFlag;
                            }

                        }
                    } else {
                        index = indexFlag;
                    }
                } else {//历史列未显示
                    if (pageBean.getFavListRow() != null) { //已经拥有收藏列表
                        if (UIListRow.indexOf(pageBean.getFavListRow()) != -1) { //收藏列已显示
                            // History hidden, favorite shown: only the history row's template
                            // index is compared.
                            if (indexFlag > pageBean.getMyHistoryListRowIndex()) {
                                index = indexFlag - 1;
                            } else { //历史列在后面
                                index = indexFlag;
                            }
                        } else {//历史列和收藏列都未显示
                            if (indexFlag > pageBean.getMyHistoryListRowIndex()) {//历史列在前面
                                if (indexFlag > pageBean.getMyFavListRowIndex()) {
                                    // Example: indexFlag 6 with history at 1 and favorite at 4,
                                    // both hidden, gives 4.
                                    index = indexFlag - 2;
                                } else {
                                    index = indexFlag - 1;
                                }
                            } else {//历史列在后面
                                if (indexFlag > pageBean.getMyFavListRowIndex()) {
                                    index = indexFlag - 1;
                                } else {
                                    index = indexFlag;
                                }
                            }
                        }
                    } else {//没有收藏列
                        if (indexFlag > pageBean.getMyHistoryListRowIndex()) {//历史列在前面
                            index = indexFlag - 1;
                        } else {//历史列在后面
                            index = indexFlag;
                        }
                    }
                }
            } else {//之前没有历史列表
                if (pageBean.getFavListRow() != null) { //没有历史列但是有收藏列
                    if (UIListRow.indexOf(pageBean.getFavListRow()) != -1) { //收藏列已显示，索引不变
                        index = indexFlag;
                    } else {
                        if (indexFlag > pageBean.getMyFavListRowIndex()) {//收藏列在前面，索引减一
                            index = indexFlag - 1;
                        } else {
                            index = indexFlag;
                        }
                    }
                } else {
                    index = indexFlag;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            index = UIListRow.size();
        }
        return  index;
    }

    /**
     * Same rule for the history row, with the apps and favorite rows as the ones that can lower
     * indexFlag. Example: apps shown, favorite created but hidden at template 2, indexFlag 3: 3 >
     * 2 gives 2; with favorite at template 5 it stays 3.
     */
    public static int getHistorycolumnIndex(PageBean pageBean,int indexFlag,List<ListRow> UIListRow){
        int index = indexFlag;
        try {
            if (pageBean.getApplicationListRow() != null) { //已经拥有应用列
                if (UIListRow.indexOf(pageBean.getApplicationListRow()) != -1) {//应用列已显示
                    if (pageBean.getFavListRow() != null) { //已经拥有收藏列表
                        if (UIListRow.indexOf(pageBean.getFavListRow()) != -1) {//收藏列已显示，索引不变
                            index = indexFlag;
                        } else {//收藏列未显示，比较其位置
                            if (indexFlag > pageBean.getMyFavListRowIndex()) {//收藏列在前面，索引减一
                                index = indexFlag - 1;
                            } else {
                                index = indexFlag;
                            }
                        }
                    } else {
                        index = indexFlag;
                    }
                } else {//应用列未显示
                    if (pageBean.getFavListRow() != null) { //已经拥有收藏列表
                        if (UIListRow.indexOf(pageBean.getFavListRow()) != -1) { //收藏列已显示
                            if (indexFlag > pageBean.getMyApplicatioinListRowIndex()) {
                                index = indexFlag - 1;
                            } else {
                                index = indexFlag;
                            }
                        } else {//应用列和收藏列都未显示
                            // Apps and favorite both hidden: each one that lies before indexFlag
                            // in the template takes off one, so the result drops by 0, 1 or 2.
                            if (indexFlag > pageBean.getMyApplicatioinListRowIndex()) {//应用列在前面
                                if (indexFlag > pageBean.getMyFavListRowIndex()) {//两列都在前面，索引减二
                                    index = indexFlag - 2;
                                } else {
                                    index = indexFlag - 1;
                                }
                            } else {//应用列在后面
                                if (indexFlag > pageBean.getMyFavListRowIndex()) {
                                    index = indexFlag - 1;
                                } else {
                                    index = indexFlag;
                                }
                            }
                        }
                    } else {//没有收藏列
                        if (indexFlag > pageBean.getMyApplicatioinListRowIndex()) {//应用列在前面
                            index = indexFlag - 1;
                        } else {//应用列在后面
                            index = indexFlag;
                        }
                    }
                }
            } else {//之前没有应用列
                if (pageBean.getFavListRow() != null) { //没有应用列但是有收藏列
                    if (UIListRow.indexOf(pageBean.getFavListRow()) != -1) { //收藏列已显示，索引不变
                        index = indexFlag;
                    } else {
                        if (indexFlag > pageBean.getMyFavListRowIndex()) {//收藏列在前面，索引减一
                            index = indexFlag - 1;
                        } else {
                            index = indexFlag;
                        }
                    }
                } else {
                    index = indexFlag;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            index = UIListRow.size();
        }
        return  index;
    }



}
