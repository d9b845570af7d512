/*
 * Converts a stored history or favorite record into the copy entity used by the app utility layer.
 * It copies field by field and then tags the copy with a data type supplied by the caller. Null
 * input yields null, so callers must handle a null result.
 */
package com.ralsadex.cyberui.displayblockview.utils;

import com.ralsadex.cyberui.apputil.core.data.entity.CopyHistoryFavoriteBean;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;

public class CopyBeanUtils {

    /**
     * dataType is not read from item. It is whatever the caller passes and is set after every
     * other field.
     */
    public static CopyHistoryFavoriteBean copyRecentBean(HistoryFavoriteBean item, int dataType) {
        if (item == null) {
            return null;
        }
        // Each call builds a new entity. Every field below is set from the matching getter with no
        // checks or defaults, so null values in item are handed to the setters as they are.
        CopyHistoryFavoriteBean copyHistoryFavoriteBean = new CopyHistoryFavoriteBean();
        copyHistoryFavoriteBean.setId(item.getId());//id
        copyHistoryFavoriteBean.setStartMode(item.getStartMode());//启动方式
        copyHistoryFavoriteBean.setSrcApp(item.getSrcApp());//来源App
        copyHistoryFavoriteBean.setVideoId(item.getVideoId());//影片id
        copyHistoryFavoriteBean.setVideoName(item.getVideoName());//影片名称
        copyHistoryFavoriteBean.setVideoImgUrl(item.getVideoImgUrl());
        copyHistoryFavoriteBean.setEpisodeId(item.getEpisodeId());//集id
        copyHistoryFavoriteBean.setEpisodeName(item.getEpisodeName());//集名称
        copyHistoryFavoriteBean.setEpisodeCount(item.getEpisodeCount());
        copyHistoryFavoriteBean.setCurrentPosition(item.getCurrentPosition());//观看历史,已看时长
        copyHistoryFavoriteBean.setDuration(item.getDuration());//观看历史,影片总时长
        copyHistoryFavoriteBean.setCmdstring(item.getCmdstring());
        copyHistoryFavoriteBean.setCmdInfo(item.getCmdInfo());
        copyHistoryFavoriteBean.setIdentifierType(item.getIdentifierType());
        copyHistoryFavoriteBean.setReceivedtime(item.getReceivedtime());
        copyHistoryFavoriteBean.setReceivedDatetime(item.getReceivedDatetime());

        // Package name, definition and user key follow the identity, episode, progress and timing
        // fields.
        copyHistoryFavoriteBean.setPackageName(item.getPackageName());// 包名
        copyHistoryFavoriteBean.setDefinition(item.getDefinition()); //影片当前清晰度
        copyHistoryFavoriteBean.setUserKey(item.getUserKey());

        copyHistoryFavoriteBean.setUpdateInfo(item.getUpdateInfo());
        copyHistoryFavoriteBean.setViewTime(item.getViewTime());
        copyHistoryFavoriteBean.setRecTag(item.getRecTag());
        copyHistoryFavoriteBean.setCategoryId(item.getCategoryId());
        copyHistoryFavoriteBean.setCategoryName(item.getCategoryName());
        copyHistoryFavoriteBean.setAppId(item.getAppId());
        // The boolean values are read through the is-prefixed getters and written with the
        // matching setters.
        copyHistoryFavoriteBean.setKeyEncrypt(item.isKeyEncrypt());
        copyHistoryFavoriteBean.setEncryptTencent(item.isEncryptTencent());
        // The replaced-now values are copied as a set: episode id, package name, running flag,
        // video id and source app.
        copyHistoryFavoriteBean.setReplacedNowEpisodeId(item.getReplacedNowEpisodeId());
        copyHistoryFavoriteBean.setReplacedNowPackageName(item.getReplacedNowPackageName());
        copyHistoryFavoriteBean.setReplacedNowPackageName(item.getReplacedNowPackageName());
        copyHistoryFavoriteBean.setReplacedNowRunning(item.isReplacedNowRunning());
        copyHistoryFavoriteBean.setReplacedNowVideoId(item.getReplacedNowVideoId());
        copyHistoryFavoriteBean.setReplacedNowSrcApp(item.getReplacedNowSrcApp());

        // Applied last, so it is the only value on the result that does not come from item.
        copyHistoryFavoriteBean.setDataType(dataType);
        return copyHistoryFavoriteBean;
    }
}
