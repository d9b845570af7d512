/*
 * Builds Android ContentValues from a HistoryFavoriteBean for three kinds of records: video
 * history, video favorite and app history. Each function makes a new ContentValues and copies bean
 * properties under fixed string keys. The two video builders write the same 23 leading keys. They
 * differ in how the two encryption flags are stored and in the optional replace-now block, which
 * only the history builder has. The app history builder writes just three keys.
 */
package com.ralsadex.cyberui.historydb.operate.utils

import android.content.ContentValues

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean

/**
 * 操作传递数据信息工具类
 * @desc 主要是将data类转换成ContentValues
 */
object ContentValuesUtils {

  /**
   * 视频历史记录转ContentValues
   * @param ignoreReplaceNow 是否忽略替换当前的信息
   */
  fun videoHistoryToContentValues(videoHistoryBean: HistoryFavoriteBean, ignoreReplaceNow: Boolean = true): ContentValues =
    ContentValues().apply {
      // The key is "startUpMode" while the bean property is startMode, so a rename on either side
      // must keep this pairing by hand.
      put("startUpMode", videoHistoryBean.startMode)
      put("srcApp", videoHistoryBean.srcApp)
      put("videoId", videoHistoryBean.videoId)
      put("videoName", videoHistoryBean.videoName)
      put("videoImgUrl", videoHistoryBean.videoImgUrl)
      put("episodeId", videoHistoryBean.episodeId)
      put("episodeName", videoHistoryBean.episodeName)
      put("episodeCount", videoHistoryBean.episodeCount)
      put("currentPosition", videoHistoryBean.currentPosition)
      put("duration", videoHistoryBean.duration)
      put("cmdstring", videoHistoryBean.cmdstring)
      put("cmdInfo", videoHistoryBean.cmdInfo)
      put("identifierType", videoHistoryBean.identifierType)
      put("receivedtime", videoHistoryBean.receivedtime)
      put("receivedDatetime", videoHistoryBean.receivedDatetime)
      put("definition", videoHistoryBean.definition)
      put("userKey", videoHistoryBean.userKey)
      put("updateInfo", videoHistoryBean.updateInfo)
      put("packageName", videoHistoryBean.packageName)
      put("viewTime", videoHistoryBean.viewTime)
      put("categoryId", videoHistoryBean.categoryId)
      put("categoryName", videoHistoryBean.categoryName)
      put("appId", videoHistoryBean.appId)
      // The two flags go in as Boolean values here, unlike the favorite builder, so the same bean
      // can yield different stored types depending on which builder is used.
      put("keyEncrypt", videoHistoryBean.isKeyEncrypt)
      put("encryptTencent", videoHistoryBean.isEncryptTencent)
      // With the default ignoreReplaceNow = true, the seven id-change and replaced-now keys are
      // not put at all, so the result has 25 keys. Passing false adds them, for 32 keys.
      if (!ignoreReplaceNow) {
        put("oldVideoId", videoHistoryBean.oldVideoId)
        put("idChanged", videoHistoryBean.idChanged)
        put("replacedNowSrcApp", videoHistoryBean.replacedNowSrcApp)
        put("replacedNowVideoId", videoHistoryBean.replacedNowVideoId)
        put("replacedNowEpisodeId", videoHistoryBean.replacedNowEpisodeId)
        put("replacedNowPackageName", videoHistoryBean.replacedNowPackageName)
        put("replacedNowRunning", videoHistoryBean.isReplacedNowRunning)
      }
    }

  /**
   * 视频收藏记录转ContentValues
   */
  fun videoFavoriteToContentValues(videoFavoriteBean: HistoryFavoriteBean): ContentValues =
    ContentValues().apply {
      // The key list matches the history builder key for key up to appId, so a column added to one
      // list usually has to be added to the other.
      put("startUpMode", videoFavoriteBean.startMode)
      put("srcApp", videoFavoriteBean.srcApp)
      put("videoId", videoFavoriteBean.videoId)
      put("videoName", videoFavoriteBean.videoName)
      put("videoImgUrl", videoFavoriteBean.videoImgUrl)
      put("episodeId", videoFavoriteBean.episodeId)
      put("episodeName", videoFavoriteBean.episodeName)
      put("episodeCount", videoFavoriteBean.episodeCount)
      put("currentPosition", videoFavoriteBean.currentPosition)
      put("duration", videoFavoriteBean.duration)
      put("cmdstring", videoFavoriteBean.cmdstring)
      put("cmdInfo", videoFavoriteBean.cmdInfo)
      put("identifierType", videoFavoriteBean.identifierType)
      put("receivedtime", videoFavoriteBean.receivedtime)
      put("receivedDatetime", videoFavoriteBean.receivedDatetime)
      put("definition", videoFavoriteBean.definition)
      put("userKey", videoFavoriteBean.userKey)
      put("updateInfo", videoFavoriteBean.updateInfo)
      put("packageName", videoFavoriteBean.packageName)
      put("viewTime", videoFavoriteBean.viewTime)
      put("categoryId", videoFavoriteBean.categoryId)
      put("categoryName", videoFavoriteBean.categoryName)
      put("appId", videoFavoriteBean.appId)
      // 收藏记录中的Boolean字段以1/0存储
      put("keyEncrypt", if (videoFavoriteBean.isKeyEncrypt) 1 else 0)
      put("encryptTencent", if (videoFavoriteBean.isEncryptTencent) 1 else 0)
    }

  /**
   * 应用历史转ContentValues
   */
  fun appHistoryToContentValues(appHistoryBean: HistoryFavoriteBean): ContentValues =
    ContentValues().apply {
      // Only the two receipt times and the package name are copied. Every other bean property,
      // including videoId and appId, is left out of app history values.
      put("receivedtime", appHistoryBean.receivedtime)
      put("receivedDatetime", appHistoryBean.receivedDatetime)
      put("packageName", appHistoryBean.packageName)
    }
}
