/*
 * Keeps per-scene counts inside each stored subject subscription record as subject cards are added
 * and removed. Both callbacks queue their work on one background thread, read the record through
 * the DAO set in attach, change its StageInfo list and write it back with insert. Adding
 * increments a scene's count or creates it at 1; removing decrements it and drops the entry once
 * the count reaches zero.
 */
package com.ralsadex.mlauncher.subject;

import android.app.Application;
import android.util.Log;

import com.ralsadex.mllauncher.mlcommon.data.AppDatabase;
import com.ralsadex.mllauncher.mlcommon.data.bean.StageInfo;
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectSubscribeInfo;
import com.ralsadex.mllauncher.mlcommon.data.dao.SubjectSubscribeInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MlSubjectApiImpl implements MlSubjectApi {
    private static final String TAG = "MlSubjectApiImpl";

    /**
     * One worker thread runs the jobs in the order they were submitted, so the read-change-write
     * of a record by one callback never overlaps another.
     */
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Null until attach runs.
     */
    private SubjectSubscribeInfoDao mSubjectSubscribeInfoDao;

    @Override
    public void attach(Application application, Map<String, String> config) {
        mSubjectSubscribeInfoDao = AppDatabase.Companion.getInstance(application).subjectSubscribeInfoDao();
    }

    @Override
    public void detach() {

    }

    @Override
    public void onSubjectCardRemove(String cardId, String sceneTag) {
        Log.i(TAG, "onSubjectCardRemove: " + cardId + sceneTag);
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mSubjectSubscribeInfoDao != null) {
                    SubjectSubscribeInfo subjectSubscribeInfo = mSubjectSubscribeInfoDao.queryByTopic(cardId);
                    Log.i("devlog", "run: " + subjectSubscribeInfo);
                    if (subjectSubscribeInfo == null) {
                        return;
                    }

                    //遍历删除。
                    ArrayList<StageInfo> stageInfoList = subjectSubscribeInfo.getStageInfoList();
                    // Only the first StageInfo whose name equals sceneTag is changed. For example,
                    // a count of 1 drops to 0 and that entry is marked for removal, while 3
                    // becomes 2 and stays.
                    int removePos = -1;
                    for (int i = 0; i < stageInfoList.size(); i++) {
                        StageInfo stageInfo = stageInfoList.get(i);
                        if (stageInfo.getStageName().equals(sceneTag)) {
                            int count = stageInfo.getCount();
                            count--;
                            stageInfo.setCount(count);
                            if (count <= 0) {
                                removePos = i;
                            }
                            break;
                        }
                    }
                    //删除结果
                    if (removePos != -1) {
                        // Removal waits until after the loop, so the list is not changed while it
                        // is being indexed.
                        stageInfoList.remove(removePos);
                    }
                    //更新
                    mSubjectSubscribeInfoDao.insert(subjectSubscribeInfo);
                }
            }
        });
    }

    @Override
    public void onSubjectCardAdded(String cardId, String sceneTag) {
        Log.i(TAG, "onSubjectCardAdded: " + cardId + " " + sceneTag);
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int newCardId=-1;
                try{
                    // The incoming id is offset before lookup: "1000025" becomes 25 and is queried
                    // as "25". A non-numeric id is caught and leaves -1, so "-1" is queried.
                    newCardId =Integer.valueOf(cardId)-1000000;
                }catch(Exception e){
                    e.printStackTrace();
                }
                SubjectSubscribeInfo subjectSubscribeInfo = mSubjectSubscribeInfoDao.queryByTopic(String.valueOf(newCardId));
                Log.i(TAG, "cardId: " + newCardId+"  "+subjectSubscribeInfo);
                // When there is no stored record for that id, nothing is written.
                if (subjectSubscribeInfo != null) {
                    List<StageInfo> stageInfoList = subjectSubscribeInfo.getStageInfoList();
                    appendStage(stageInfoList, sceneTag);
                    mSubjectSubscribeInfoDao.insert(subjectSubscribeInfo);
                }
            }
        });
    }

    /**
     * Increments the first matching stage's count (for example, 2 becomes 3), or appends a new
     * StageInfo with count 1 when no name matches; the list is changed in place.
     */
    private void appendStage(List<StageInfo> stageInfoList, String sceneTag) {
        boolean isContain = false;
        for (StageInfo stageInfo : stageInfoList) {
            if (stageInfo.getStageName().equals(sceneTag)) {
                int count = stageInfo.getCount();
                count++;
                stageInfo.setCount(count);
                isContain = true;
                break;
            }
        }
        if (!isContain) {
            stageInfoList.add(new StageInfo(sceneTag, 1));
        }
    }
}
