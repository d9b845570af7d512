/*
 * Holds the column blocks of a video history or favorites row and fills them with history or
 * favorite entries. A caller adds blocks with add and sets both entry lists and their counts
 * through the setters. It can then call ifChangedVideoMyHistoryOrFav to compare a fresh list
 * against the stored one, and update to write entries into the blocks. Column flag "2" selects the
 * history list and count, and any other flag selects the favorites. Both methods read the stored
 * lists and counts, so the setters must run before either of them.
 */
package com.ralsadex.cyberui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;

import java.util.ArrayList;
import java.util.List;

public class VideoHistoryBlockSet extends ColumnsBlockBean {
    private final String TAG = VideoHistoryBlockSet.class.getSimpleName();
    /**
     * Blocks in display order; update writes entry i into block i, so this list must hold at least
     * as many blocks as the entries it updates.
     */
    protected List<ColumnsBlockBean> mBlocks = new ArrayList<>();
    /**
     * Upper bound on history entries compared or updated; ifChangedVideoMyHistoryOrFav and update
     * use it only as a loop limit, each also capped by list sizes.
     */
    private int videHistoryCount = 0;
    private int videoFavCount = 0;
    private List<HistoryFavoriteBean> allVideoHistoryEntityList;
    private List<HistoryFavoriteBean> allVideoFavoriteEntityList;

    public VideoHistoryBlockSet(Context context) {

    }

    public void clearBlockBean() {

        this.mBlocks.clear();
    }

    public void add(ColumnsBlockBean blockBean) {
        this.mBlocks.add(blockBean);
        Log.d(TAG, "..bean,,.." + mBlocks.size());
    }

    public List<ColumnsBlockBean> getBlockBean() {
        return mBlocks;
    }


    public void setAllVideoMyHistory(List<HistoryFavoriteBean> allVideoMyHistory) {
        this.allVideoHistoryEntityList = allVideoMyHistory;
    }
    public void setAllVideoHistoryCount(int count) {
        this.videHistoryCount= count;
    }


    public void setAllVideoMyFav(List<HistoryFavoriteBean> allVideoMyFav) {
        this.allVideoFavoriteEntityList = allVideoMyFav;
    }
    public void setAllVideoFavCount(int count) {
        this.videoFavCount= count;
    }


    /**
     * Compares video names position by position, ignoring case, up to the count for the chosen
     * column and stopping at the shorter list. It returns true on the first mismatch and false
     * when every compared pair matches. Example: with count 3 and stored names A,B,C, the input
     * a,b,X returns true at index 2, while a,b returns false because index 2 is skipped.
     */
    public boolean ifChangedVideoMyHistoryOrFav(Context context,String columnFlag,List<HistoryFavoriteBean> dayHistoryList) {
        boolean ifChanged = true;
        // With no history list set this returns true for either flag, before the flag is looked
        // at.
        if(allVideoHistoryEntityList == null) {
            return ifChanged;
        }

        if(columnFlag.equalsIgnoreCase("2")) {
            if(dayHistoryList != null && allVideoHistoryEntityList != null) {
                for(int i = 0; i< videHistoryCount; i++) {
                    if(i < dayHistoryList.size() && i <allVideoHistoryEntityList.size()) {
                        HistoryFavoriteBean bean1 = dayHistoryList.get(i);
                        HistoryFavoriteBean bean2 = allVideoHistoryEntityList.get(i);
                        Log.d(TAG,"video1..."+ bean1.getVideoName() + "...video2..."+ bean2.getVideoName());

                        if(!bean1.getVideoName().equalsIgnoreCase(bean2.getVideoName())) {
                            ifChanged = true;
                            return ifChanged;
                        }
                    }
                }
            }
        } else {
            Log.d(TAG,"dayHistoryList.."+dayHistoryList+"..allVideoFavs.."+allVideoFavoriteEntityList);
            // A null favorites list or null input skips the loop, so the result is false.
            if(allVideoFavoriteEntityList != null && dayHistoryList != null) {
                for(int i = 0; i<videoFavCount; i++) {

                    if(i < dayHistoryList.size() && i <allVideoFavoriteEntityList.size()) {
                        HistoryFavoriteBean bean1 = dayHistoryList.get(i);
                        HistoryFavoriteBean bean2 = allVideoFavoriteEntityList.get(i);
                        Log.d(TAG,"video1..."+ bean1.getVideoName() + "...video2..."+ bean2.getVideoName());

                        if(!bean1.getVideoName().equalsIgnoreCase(bean2.getVideoName())) {
                            ifChanged = true;
                            return ifChanged;
                        }
                    }
                }
            }
        }

        // Reached when no compared pair differed, including a zero count or a list shorter than
        // the count.
        ifChanged = false;
        return ifChanged;
    }

    /**
     * update block set for video history or fav list
     * 1、copy corners from the first resourcebean
     * 2、update a new resoucebean list with a new videoHistoryOrFavbean
     */
    public void update(String columnFlag) {
        Log.i(TAG, "update: columnFlag is:" + columnFlag);
        List<HistoryFavoriteBean> showVideoList = null;
        int vid_sizeCount = 0;
        if (TextUtils.equals(columnFlag,"2")){
            showVideoList =  allVideoHistoryEntityList;
            vid_sizeCount = videHistoryCount;
        } else {
            showVideoList = allVideoFavoriteEntityList;
            vid_sizeCount = videoFavCount;
        }

        // Nothing is written for a null or empty list, so the blocks keep their previous entries.
        if(showVideoList == null ||showVideoList.isEmpty()){
            Log.e(TAG, "update:  " + columnFlag + "  showVideoList is null or empty,can not update:"+(showVideoList==null));
            return;
        }
        Log.d(TAG,"update showVideoList size is: "+showVideoList.size() + "...size count.."+ vid_sizeCount);
        // Runs to one less than the count: with count 5 and 8 entries, indices 0 to 3 are written
        // and entry 4 is not; mBlocks.get(i) throws if fewer blocks were added.
        for (int i=0;i< vid_sizeCount-1 && i < showVideoList.size();i++) {
            HistoryFavoriteBean vHistoryOrFavBean = showVideoList.get(i);
            Log.d(TAG, "video name is:" + vHistoryOrFavBean.getVideoName());
            //根据图片顺序 找到对应的block  要更新resourceBean
            ColumnsBlockBean blockBean = mBlocks.get(i);
            if (TextUtils.equals(columnFlag,"2")){
                // Display type follows the column: 2 for the history flag, 3 for any other.
                blockBean.setDisplayType(2);
            } else {
                blockBean.setDisplayType(3);
            }
            // The first resource must already exist; it receives the entry and supplies the corner
            // list for the tag resource.
            BlockResourceBean resourceBean = blockBean.getResourceBean().get(0);
            resourceBean.setVideoMyHistoryOrFav(vHistoryOrFavBean);
            BlockResourceBean tagResourceBean = null;
            // The second resource is the tag slot; it is reused when present, otherwise a new one
            // is made and appended below.
            if (blockBean.getResourceBean().size() > 1) {
                tagResourceBean = blockBean.getResourceBean().get(1);
            } else {
                tagResourceBean = new BlockResourceBean();
            }
            tagResourceBean.setVideoMyHistoryOrFav(vHistoryOrFavBean);
            //角标列表 不能为null
            if(tagResourceBean.getCornerList().size() == 0 && resourceBean.getCornerList().size() > 0) {
                tagResourceBean.getCornerList().addAll(resourceBean.getCornerList());
            }
            Log.i(TAG, "update: blockBean resourceBean size is: " + blockBean.getResourceBean().size());
            // Replaces slot 1 when it exists, otherwise appends, so after each pass the block
            // holds at least two resources.
            if (blockBean.getResourceBean().size() >= 2) {
                blockBean.getResourceBean().set(1, tagResourceBean);
            } else {
                blockBean.getResourceBean().add(tagResourceBean);
            }
        }
    }

}
