/*
 * Copies a history or favourites record into a new CopyHistoryFavoriteBean field by field, through
 * getters and setters. It then stamps the copy with a data type the caller supplies.
 * VideoFavPlayExecutor uses it to hand its record to the click action.
 */
package com.ralsadex.cyberui.intellectplay.util;

import com.ralsadex.cyberui.apputil.core.data.entity.CopyHistoryFavoriteBean;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;

/*
 *
 * 复制bean数据
 * */
public class CopyBeanUtils {

    /**
     * A null source gives null. Otherwise each field is read from the source: launch data (start
     * mode, source app, command string, package), video and episode identity, playback position
     * and duration, timestamps, user, category and app fields, the two encryption flags and the
     * replacement fields below.
     */
    public static CopyHistoryFavoriteBean copyRecentBean(HistoryFavoriteBean mBean, int dataType) {
        if (mBean == null) {
            return null;
        }
        CopyHistoryFavoriteBean vodBean = new CopyHistoryFavoriteBean();
        vodBean.setId(mBean.getId());
        vodBean.setStartMode(mBean.getStartMode());
        vodBean.setSrcApp(mBean.getSrcApp());
        vodBean.setVideoId(mBean.getVideoId());
        vodBean.setVideoName(mBean.getVideoName());
        vodBean.setVideoImgUrl(mBean.getVideoImgUrl());
        vodBean.setEpisodeId(mBean.getEpisodeId());
        vodBean.setEpisodeName(mBean.getEpisodeName());
        vodBean.setEpisodeCount(mBean.getEpisodeCount());
        vodBean.setCurrentPosition(mBean.getCurrentPosition());
        vodBean.setDuration(mBean.getDuration());
        vodBean.setCmdstring(mBean.getCmdstring());
        vodBean.setCmdInfo(mBean.getCmdInfo());
        vodBean.setIdentifierType(mBean.getIdentifierType());
        vodBean.setReceivedtime(mBean.getReceivedtime());
        vodBean.setReceivedDatetime(mBean.getReceivedDatetime());
        vodBean.setPackageName(mBean.getPackageName());
        vodBean.setDefinition(mBean.getDefinition());
        vodBean.setUserKey(mBean.getUserKey());
        vodBean.setUpdateInfo(mBean.getUpdateInfo());
        vodBean.setViewTime(mBean.getViewTime());
        vodBean.setRecTag(mBean.getRecTag());
        vodBean.setCategoryId(mBean.getCategoryId());
        vodBean.setCategoryName(mBean.getCategoryName());
        vodBean.setAppId(mBean.getAppId());
        vodBean.setKeyEncrypt(mBean.isKeyEncrypt());
        vodBean.setEncryptTencent(mBean.isEncryptTencent());
        // for history bean extra fields
        vodBean.setReplacedNowEpisodeId(mBean.getReplacedNowEpisodeId());
        vodBean.setReplacedNowPackageName(mBean.getReplacedNowPackageName());
        vodBean.setReplacedNowPackageName(mBean.getReplacedNowPackageName());
        vodBean.setReplacedNowRunning(mBean.isReplacedNowRunning());
        vodBean.setReplacedNowVideoId(mBean.getReplacedNowVideoId());
        vodBean.setReplacedNowSrcApp(mBean.getReplacedNowSrcApp());
        // The data type is not taken from the source. It is set last from the argument, so the
        // copy always carries the caller's value, for example 101 from the favourites executor.
        vodBean.setDataType(dataType);
        return vodBean;
    }
}
