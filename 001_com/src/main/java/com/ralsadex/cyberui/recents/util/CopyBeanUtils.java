/*
 * Converts a recent-history record into a new CopyHistoryFavoriteBean by reading each property
 * through its getter and writing it through the matching setter, one line per field. A new target
 * is created on every call, so callers can change the copy without changing the source bean.
 * Nothing copies fields automatically: a property added to either bean needs its own line here or
 * the copy silently lacks it.
 */
package com.ralsadex.cyberui.recents.util;

import com.ralsadex.cyberui.apputil.core.data.entity.CopyHistoryFavoriteBean;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;

public class CopyBeanUtils {

    /**
     * 复制  [RecentHistoryFavoriteBean] --> [CopyHistoryFavoriteBean]
     */
    public static CopyHistoryFavoriteBean copyRecentBean(RecentHistoryFavoriteBean recentHistoryFavoriteBean) {
        // A null source yields null rather than an empty bean, so callers must check the result
        // before use.
        if (recentHistoryFavoriteBean == null) {
            return null;
        }
        CopyHistoryFavoriteBean copyHistoryFavoriteBean = new CopyHistoryFavoriteBean();
        copyHistoryFavoriteBean.setId(recentHistoryFavoriteBean.getId());
        copyHistoryFavoriteBean.setStartMode(recentHistoryFavoriteBean.getStartMode());
        copyHistoryFavoriteBean.setSrcApp(recentHistoryFavoriteBean.getSrcApp());
        copyHistoryFavoriteBean.setVideoId(recentHistoryFavoriteBean.getVideoId());
        copyHistoryFavoriteBean.setVideoName(recentHistoryFavoriteBean.getVideoName());
        copyHistoryFavoriteBean.setVideoImgUrl(recentHistoryFavoriteBean.getVideoImgUrl());
        copyHistoryFavoriteBean.setEpisodeId(recentHistoryFavoriteBean.getEpisodeId());
        copyHistoryFavoriteBean.setEpisodeName(recentHistoryFavoriteBean.getEpisodeName());
        copyHistoryFavoriteBean.setEpisodeCount(recentHistoryFavoriteBean.getEpisodeCount());
        copyHistoryFavoriteBean.setCurrentPosition(recentHistoryFavoriteBean.getCurrentPosition());
        copyHistoryFavoriteBean.setDuration(recentHistoryFavoriteBean.getDuration());
        copyHistoryFavoriteBean.setCmdstring(recentHistoryFavoriteBean.getCmdstring());
        copyHistoryFavoriteBean.setCmdInfo(recentHistoryFavoriteBean.getCmdInfo());
        copyHistoryFavoriteBean.setIdentifierType(recentHistoryFavoriteBean.getIdentifierType());
        copyHistoryFavoriteBean.setReceivedtime(recentHistoryFavoriteBean.getReceivedtime());
        copyHistoryFavoriteBean.setReceivedDatetime(recentHistoryFavoriteBean.getReceivedDatetime());
        copyHistoryFavoriteBean.setPackageName(recentHistoryFavoriteBean.getPackageName());
        copyHistoryFavoriteBean.setDefinition(recentHistoryFavoriteBean.getDefinition());
        copyHistoryFavoriteBean.setUserKey(recentHistoryFavoriteBean.getUserKey());
        copyHistoryFavoriteBean.setUpdateInfo(recentHistoryFavoriteBean.getUpdateInfo());
        copyHistoryFavoriteBean.setViewTime(recentHistoryFavoriteBean.getViewTime());
        copyHistoryFavoriteBean.setRecTag(recentHistoryFavoriteBean.getRecTag());
        copyHistoryFavoriteBean.setCategoryId(recentHistoryFavoriteBean.getCategoryId());
        copyHistoryFavoriteBean.setCategoryName(recentHistoryFavoriteBean.getCategoryName());
        copyHistoryFavoriteBean.setAppId(recentHistoryFavoriteBean.getAppId());
        // Boolean flags come from is-prefixed getters; keyEncrypt and encryptTencent are copied as
        // they stand, so the copy keeps the source's encryption markers and no field value is
        // encrypted or decrypted here.
        copyHistoryFavoriteBean.setKeyEncrypt(recentHistoryFavoriteBean.isKeyEncrypt());
        copyHistoryFavoriteBean.setEncryptTencent(recentHistoryFavoriteBean.isEncryptTencent());
        // The replacedNow fields are copied as a group, together with the isReplacedNowRunning
        // flag.
        copyHistoryFavoriteBean.setReplacedNowEpisodeId(recentHistoryFavoriteBean.getReplacedNowEpisodeId());
        copyHistoryFavoriteBean.setReplacedNowPackageName(recentHistoryFavoriteBean.getReplacedNowPackageName());
        copyHistoryFavoriteBean.setReplacedNowPackageName(recentHistoryFavoriteBean.getReplacedNowPackageName());
        copyHistoryFavoriteBean.setReplacedNowRunning(recentHistoryFavoriteBean.isReplacedNowRunning());
        copyHistoryFavoriteBean.setReplacedNowVideoId(recentHistoryFavoriteBean.getReplacedNowVideoId());
        copyHistoryFavoriteBean.setReplacedNowSrcApp(recentHistoryFavoriteBean.getReplacedNowSrcApp());
        copyHistoryFavoriteBean.setDataType(recentHistoryFavoriteBean.getDataType());
        // The target's componentName is filled from the source's appComponentName, the one pair in
        // this method whose property names differ.
        copyHistoryFavoriteBean.setComponentName(recentHistoryFavoriteBean.getAppComponentName());
        return copyHistoryFavoriteBean;
    }
}
