/*
 * Backs the all-records screen. It loads one kind of recent record by a numeric type code on an
 * I/O thread and posts it to mAllVideoHistoryLiveData, deletes one or all records of a type,
 * requests cp-change updates, and fills in period info for loaded videos in batches. The period
 * flow needs checkVideoEntityWithId before requestUpdateInfo on the same list. The first resets
 * the batch cursor and maps each video id to its bean. The second walks the list twelve items per
 * pass, fetches info for beans that lack it, stores results through the map and posts "SUCCESS"
 * after the last pass. getAllSrcApp and getCurAllVideoIds read whatever list was last posted.
 */
package com.ralsadex.cyberui.recents.ui.all;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;
import com.ralsadex.cyberui.recents.base.data.entity.period.VideoPeriodNumEntity;
import com.ralsadex.cyberui.recents.cp.DBCpChangeManager;
import com.ralsadex.cyberui.recents.repository.HistoryFavoriteRepository;
import com.ralsadex.cyberui.recents.ui.history.WorkerTaskCallback;
import com.ralsadex.cyberui.recents.util.ArrayUtils;
import com.ralsadex.cyberui.recents.util.DataReportUtils;
import com.ralsadex.cyberui.recents.util.ModeUtil;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AllRecordViewModel extends ViewModel {
    private static final String TAG = AllRecordViewModel.class.getSimpleName();

    /**
     * Maximum number of list items examined, not requested, in one requestUpdateInfo pass. Items
     * that already have period info still use up a slot.
     */
    private static final int REQUEST_VIDEO_UPDATE_INFO_MAX = 12;

    private final HistoryFavoriteRepository mRepository = HistoryFavoriteRepository.getInstance();

    /**
     * Holds the list loaded by getAllDataWithType; getAllSrcApp and getCurAllVideoIds read its
     * current value.
     */
    public final MutableLiveData<List<RecentHistoryFavoriteBean>> mAllVideoHistoryLiveData;

    /**
     * Receives "SUCCESS" once requestUpdateInfo has walked to the end of the list. Nothing is
     * posted when a fetch returns null.
     */
    public final MutableLiveData<String> mUpdateInfoLiveData;

    /**
     * Maps a video id to the bean that last carried it. checkVideoEntityWithId adds or replaces
     * entries and nothing here removes them, so period info fetched for an id survives a list
     * reload and is copied onto the new bean.
     */
    private final Map<String, RecentHistoryFavoriteBean> mIdEntityMap;

    /**
     * Index of the last list item already examined, with -1 meaning none. It is reset to -1 when a
     * list is checked in checkVideoEntityWithId, and each pass resumes after it.
     */
    private int mPreRequestIndex;
    /**
     * Beans chosen for the current pass's background fetch; the list is cleared before each
     * follow-up pass.
     */
    private final List<RecentHistoryFavoriteBean> mRequestList;

    public AllRecordViewModel() {
        mUpdateInfoLiveData = new MutableLiveData<>();
        mIdEntityMap = new HashMap<>();
        mPreRequestIndex = -1;
        mRequestList = new ArrayList<>();
        mAllVideoHistoryLiveData = new MutableLiveData<>();
    }

    /**
     * For each id, copies known period info from the previous bean onto the incoming bean, then
     * makes the incoming bean the map entry, so later fetch results land on objects in this list.
     * Videos with an empty id are skipped and stay out of the map, which also keeps them out of
     * requestUpdateInfo.
     */
    public void checkVideoEntityWithId(List<RecentHistoryFavoriteBean> allVideoHistory) {
        mPreRequestIndex = -1;
        if (ArrayUtils.isEmpty(allVideoHistory)) {
            Log.d(TAG, "checkVideoEntityWithId: list is empty,so return");
            return;
        }

        for (RecentHistoryFavoriteBean video : allVideoHistory) {
            if (TextUtils.isEmpty(video.getVideoId())) {
                continue;
            }

            if (!TextUtils.isEmpty(video.getVideoId()) && mIdEntityMap.containsKey(video.getVideoId())) {
                RecentHistoryFavoriteBean periodInfoEntity = mIdEntityMap.get(video.getVideoId());
                if (periodInfoEntity != null) {
                    video.setPeriodNumEntity(periodInfoEntity.getPeriodNumEntity());
                }
            }
            mIdEntityMap.put(video.getVideoId(), video);

        }
    }


    /**
     * Each pass resumes after mPreRequestIndex and stops after twelve items or at the list end.
     * With 30 items the passes cover indexes 0–11, 12–23 and 24–29. After the third pass the
     * cursor is 29, equal to size minus one, so SUCCESS is posted.
     */
    public void requestUpdateInfo(List<RecentHistoryFavoriteBean> allVideoHistory) {
        if (ArrayUtils.isEmpty(allVideoHistory)) {
            Log.d(TAG, "requestUpdateInfo: list is empty,so return");
            return;
        }

        int mCurrentRequestSize = 0;
        for (int i = mPreRequestIndex + 1; i < allVideoHistory.size(); i++) {
            String aid = allVideoHistory.get(i).getVideoId();
            // Only mapped ids whose bean still has no period info are queued. Ids never registered
            // by checkVideoEntityWithId are passed over but still advance the cursor.
            if (mIdEntityMap.containsKey(aid)) {
                RecentHistoryFavoriteBean periodInfoEntity = mIdEntityMap.get(aid);
                if (periodInfoEntity!=null && periodInfoEntity.getPeriodNumEntity() == null) {
                    mRequestList.add(allVideoHistory.get(i));
                }
            }

            mPreRequestIndex++;

            mCurrentRequestSize++;
            if (mCurrentRequestSize >= REQUEST_VIDEO_UPDATE_INFO_MAX) {
                break;
            }
        }
        Log.d(TAG, "requestUpdateInfo: request list size is:" + mRequestList.size());


        // The fetch runs on an I/O thread with the shared mRequestList. The next pass starts only
        // from onSuccess, so passes run one after another, not in parallel.
        ThreadUtils.executeByIo(new WorkerTaskCallback<List<VideoPeriodNumEntity>>() {
            @Override
            public List<VideoPeriodNumEntity> doInBackground() {
                return mRepository.getVideoPeriodNumInfo(mRequestList);
            }

            @Override
            public void onSuccess(List<VideoPeriodNumEntity> videoPeriodNumEntities) {
                super.onSuccess(videoPeriodNumEntities);

                if (videoPeriodNumEntities == null) {
                    Log.d(TAG, "requestUpdateInfo onSuccess: videoPeriodNumEntities is null, so return");
                    return;
                }

                // Results are matched by aid back to the mapped beans, and aids not in the map are
                // ignored.
                for (VideoPeriodNumEntity videoPeriodNumEntity : videoPeriodNumEntities) {
                    if (mIdEntityMap.containsKey(videoPeriodNumEntity.getAid())) {
                        RecentHistoryFavoriteBean periodInfoEntity = mIdEntityMap.get(videoPeriodNumEntity.getAid());
                        if(periodInfoEntity!= null){
                            periodInfoEntity.setPeriodNumEntity(videoPeriodNumEntity);
                        }

                    }
                }

                Log.d(TAG, "requestUpdateInfo onSuccess: preRequestIndex is:" + mPreRequestIndex + ", list size is:" + allVideoHistory.size());
                // Items remain after the cursor, so the batch list is emptied and the next pass
                // begins. The recursion ends once the cursor reaches the last index.
                if (mPreRequestIndex < allVideoHistory.size() - 1) {
                    mRequestList.clear();
                    requestUpdateInfo(allVideoHistory);
                } else {
                    mUpdateInfoLiveData.setValue("SUCCESS");
                }


            }
        });
    }

    public void reportClick(String blockId, String from, String event, String desc){
        DataReportUtils.reportAllRecordBlockClick(blockId, from, event, ModeUtil.getModeNameToReport(), desc);
    }

    /**
     * Type codes: 101 and 103 load video history and favorites for the given mode, 102 all app
     * history, 104 channel, 105 and 106 shop with true and false, 107 edu and 108 music. Any other
     * code yields an empty list. The result goes out with postValue, so observers get it on the
     * main thread.
     */
    public void getAllDataWithType(int recentType, String currentMode) {

        ThreadUtils.executeByIo(new WorkerTaskCallback<List<RecentHistoryFavoriteBean>>() {
            @Override
            public List<RecentHistoryFavoriteBean> doInBackground() {
                Logger.i(TAG, "getAllHistoryWithType: recentType is:"+recentType);
                switch (recentType){
                    case 102:
                        return mRepository.getAllAppHistory(-1);
                    case 101:
                        return mRepository.getAllOnlyVideoHistoryWithMode(currentMode);
                    case 103:
                        return mRepository.getAllOnlyVideoFavoriteWithMode(currentMode);
                    case 104:
                        return mRepository.getAllChannelVideo();
                    case 105:
                        return mRepository.getAllShopVideo(true);
                    case 106:
                        return mRepository.getAllShopVideo(false);
                    case 107:
                        return mRepository.getAllEduVideo();
                    case 108:
                        return mRepository.getAllMusicVideo();
                }
                return new ArrayList<>();
            }

            @Override
            public void onSuccess(List<RecentHistoryFavoriteBean> allVideoHistory) {
                super.onSuccess(allVideoHistory);
                Logger.i(TAG, "getAllHistoryWithType: onSuccess:"+allVideoHistory.size());
                mAllVideoHistoryLiveData.postValue(allVideoHistory);
            }
        });
    }

    /**
     * Deletes one record on an I/O thread. 102 deletes app history by package name, 101, 105, 107
     * and 108 delete from video history, and 103, 104 and 106 delete from video favorites. Other
     * codes do nothing, and no callback reports completion.
     */
    public void deleteInfo(RecentHistoryFavoriteBean data, int recentType) {
        ThreadUtils.executeByIo(new WorkerTaskCallback<Object>() {
            @Override
            public Object doInBackground() {
                switch (recentType){
                    case 102:
                        mRepository.deleteAppHistoryWithPackageName(data.getPackageName());
                        break;
                    case 101:
                    case 105:
                    case 108:
                    case 107:
                        mRepository.deleteVideoHistory(data);
                        break;
                    case 103:
                    case 104:
                    case 106:
                        mRepository.deleteVideoFavorite(data);
                        break;
                }
                return null;
            }

        });
    }

    /**
     * Clears every record of one type, using the same code-to-getter pairing as
     * getAllDataWithType. The delete-all report runs after the switch on every call, including
     * codes that deleted nothing.
     */
    public void deleteAllInfo(int recentType, String blockID, String currentMode) {
        ThreadUtils.executeByIo(new  WorkerTaskCallback<Object>() {
            @Override
            public Object doInBackground() {
                switch (recentType){
                    case 102:
                        mRepository.deleteAllAppHistory();
                        break;
                    case 101:
                        mRepository.deleteAllOnlyVideoHistoryWithMode(currentMode);
                        break;
                    case 103:
                        mRepository.deleteAllOnlyVideoFavoriteWithMode(currentMode);
                        break;
                    case 104:
                        mRepository.deleteAllChannelVideo();
                        break;
                    case 105:
                        mRepository.deleteAllShopVideo(true);
                        break;
                    case 106:
                        mRepository.deleteAllShopVideo(false);
                        break;
                    case 107:
                        mRepository.deleteAllEduVideo();
                        break;
                    case 108:
                        mRepository.deleteAllMusicVideo();
                        break;
                }
                DataReportUtils.reportAllRecordDeleteAll(blockID, ModeUtil.getModeNameToReport(), "全部删除删除完成");
                return null;
            }
        });
    }

    /**
     * Only 101 and 103 trigger a request, to the history or favorite variant, both with -1 and the
     * current mode; any other type only logs.
     */
    public void requestUpdateCp(String currentMode, int recentType){

        ThreadUtils.executeByIo(new WorkerTaskCallback<Object>() {
            @Override
            public Object doInBackground() {
                if(recentType == 101){
                    DBCpChangeManager.INSTANCE.requestCpChangedHistory(-1, currentMode);
                } else if (recentType == 103){
                    DBCpChangeManager.INSTANCE.requestCpChangedFavorite(-1, currentMode);
                } else {
                    Logger.i(TAG, "recent type is:"+recentType+", not need replace cp info");
                }
                return null;
            }
        });
    }

    /**
     * Joins the distinct non-empty source apps of the current list with commas. They come from a
     * HashSet, so their order is not fixed. For sources a and b the builder holds "a,b," and the
     * trailing comma is cut to give "a,b". With no list or no sources the result is the empty
     * string.
     */
    public String getAllSrcApp(){

        StringBuilder sb = new StringBuilder();

        Set<String> srcSet = new HashSet<>();
        if(mAllVideoHistoryLiveData.getValue()!=null){
            for(RecentHistoryFavoriteBean bean : mAllVideoHistoryLiveData.getValue()){
                if(!TextUtils.isEmpty(bean.getSrcApp())) {
                    srcSet.add(bean.getSrcApp());
                }
            }
        }

        for(String src : srcSet){
            sb.append(src).append(",");
        }

        String srcList = sb.toString();
        if (srcList.endsWith(",")) {
            srcList = srcList.substring(0, srcList.length() - 1);
        } else {
            srcList ="";
        }
        Logger.v(TAG, "getAllSrcApp:" + srcList);

        return srcList;
    }

    /**
     * Returns one id per bean in list order, empty or null ids included. With no loaded list, an
     * immutable empty list is returned.
     */
    public List<String> getCurAllVideoIds(){
        if(mAllVideoHistoryLiveData.getValue()==null){
            return Collections.emptyList();
        }

        List<String> videoIds = new ArrayList<>();

        for(RecentHistoryFavoriteBean recentHistoryFavoriteBean : mAllVideoHistoryLiveData.getValue()){
            videoIds.add(recentHistoryFavoriteBean.getVideoId());
        }

        return videoIds;
    }


}
