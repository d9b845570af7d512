/*
 * Builds history and favorite records from incoming Bundle extras, and sends the broadcasts that
 * tell source apps to delete entries. serializedMyHistoryOrFavBean fills a HistoryFavoriteBean,
 * logs the raw bundle, then passes the bean to EncryptUtils.decryptVideoInfo. The four send
 * methods share one shape: get the Context from ContextUtil, log and stop if it is null, fill an
 * Intent with srcApp, videoId and the clear-all extra, add the delivery flags, and broadcast. The
 * clean methods address all of one app's videos. The delete methods address one entity and switch
 * to the secret action with encoded ids when it carries an encryption flag.
 */
package com.ralsadex.cyberui.recents.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.historydb.constact.DBConfig;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.TimeUtil;

public class ReceiverUtil {

    private static final String TAG = ReceiverUtil.class.getSimpleName();
    /**
     * Extra key sent by both the history and the favorite broadcasts, so receivers read the
     * clear-all choice under one name for either kind.
     */
    private static final String IS_DELETE_ALL = "isClearHistoryAll";

    /**
     * Returns null for a null bundle. Absent keys give null strings, -1 for the episode count,
     * position, duration and view-time ints, 0 for chnId, and false for both encryption flags.
     */
    public static HistoryFavoriteBean serializedMyHistoryOrFavBean(Bundle data) {
        if (data == null) {
            Logger.e(TAG, "serializedMyHistoryOrFavBean:data is null");
            return null;
        }
        // Received time and date come from the device clock at parse time, not from the bundle.
        // The date is the first eight characters of that timestamp, so the TimeUtil string must be
        // at least eight long.
        String recordDate = TimeUtil.getCurrentDateTime();
        String receivedDatetime = recordDate.substring(0, 8);
        String srcApp = data.getString("srcApp");

        HistoryFavoriteBean videoMyHistoryOrFav = new HistoryFavoriteBean();
        videoMyHistoryOrFav.setStartMode(data.getString("startUpMode"));
        videoMyHistoryOrFav.setSrcApp(srcApp);
        videoMyHistoryOrFav.setVideoId(data.getString("videoId"));
        videoMyHistoryOrFav.setVideoName(data.getString("videoName"));
        videoMyHistoryOrFav.setVideoImgUrl(data.getString("videoImgUrl"));
        videoMyHistoryOrFav.setEpisodeId(data.getString("episodeId"));
        videoMyHistoryOrFav.setEpisodeName(data.getString("episodeName"));
        videoMyHistoryOrFav.setEpisodeCount(data.getInt("episodeCount", -1));
        videoMyHistoryOrFav.setCurrentPosition(data.getInt("currentPosition", -1));
        videoMyHistoryOrFav.setDuration(data.getInt("duration", -1));
        String cmdString = data.getString("cmdstring");
        Log.v(TAG, "before reset cmdString is: " + cmdString);
        // The sender's cmdstring is replaced when srcApp is in a configured list. The education
        // list is checked first, so an app in both lists gets "education". A srcApp in neither
        // list, or a null one, keeps the value that was sent.
        if (DBConfig.INSTANCE.getEDU_VIDEO_SRC_APP_LIST().contains(srcApp)) {
            cmdString = "education";
        } else if (DBConfig.INSTANCE.getMUSIC_VIDEO_SRC_APP_LIST().contains(srcApp)) {
            cmdString = "music";
        }
        Log.v(TAG, "after reset cmdString is: " + cmdString);
        videoMyHistoryOrFav.setCmdstring(cmdString);
        videoMyHistoryOrFav.setCmdInfo(data.getString("cmdInfo"));
        videoMyHistoryOrFav.setIdentifierType(data.getString("identifierType"));
        videoMyHistoryOrFav.setReceivedtime(recordDate);
        videoMyHistoryOrFav.setReceivedDatetime(receivedDatetime);
        videoMyHistoryOrFav.setDefinition(data.getString("definition"));
        videoMyHistoryOrFav.setUserKey(data.getString("userKey"));
        videoMyHistoryOrFav.setUpdateInfo(data.getString("updateInfo"));
        // Accepts either "packageName" or "package_name"; the second key is read only when the
        // first is null or empty.
        String packageName = data.getString("packageName");
        videoMyHistoryOrFav.setPackageName((TextUtils.isEmpty(packageName))
                ? data.getString("package_name") : packageName);
        videoMyHistoryOrFav.setViewTime(data.getInt("viewTime", -1));
        videoMyHistoryOrFav.setRecTag(data.getString("recTag"));
        videoMyHistoryOrFav.setVrsChnId(data.getInt("chnId", 0));
        videoMyHistoryOrFav.setAlbumId(data.getString("albumId"));
        videoMyHistoryOrFav.setCategoryId(data.getString("categoryId"));
        videoMyHistoryOrFav.setCategoryName(data.getString("categoryName"));
        videoMyHistoryOrFav.setOldVideoId(data.getString("oldVideoId"));
        videoMyHistoryOrFav.setIdChanged(data.getString("idChanged"));
        videoMyHistoryOrFav.setAppId(data.getString("appId"));
        videoMyHistoryOrFav.setKeyEncrypt(data.getBoolean("keyEncrypt"));
        videoMyHistoryOrFav.setEncryptTencent(data.getBoolean("encrypt"));
        // Logging comes before decryption, so the log shows the bundle as received. Decryption is
        // the last step and runs after every field, including both encryption flags, has been set.
        printIntentData(data);
        EncryptUtils.decryptVideoInfo(videoMyHistoryOrFav);
        return videoMyHistoryOrFav;
    }

    /**
     * Logs every entry as key:[value]. A null or empty bundle logs nothing. Any exception while
     * reading values is caught and logged, so the caller's parsing continues.
     */
    public static void printIntentData(Bundle data) {
        try {
            if (data != null && !data.isEmpty()) {
                StringBuilder dataBuilder = new StringBuilder("video history BroadcastReceiver:");
                for (String key : data.keySet()) {
                    dataBuilder.append(key).append(":[").append(data.get(key)).append("],");
                }
                Logger.v(TAG, "printIntentData data is:" + dataBuilder.toString());
            }
        } catch (Exception e) {
            Logger.e(TAG, "printIntentData print data error:" + e);
        }
    }

    /**
     * Asks one source app to clear its history list. videoId is always empty, and isClearAll is
     * passed through unchanged. A null srcApp is sent as an empty string.
     */
    public static void sendCleanHistoryBroadCast(String srcApp, boolean isClearAll) {
        Context context = ContextUtil.getContext();
        if (context == null) {
            Logger.e(TAG, "sendCleanHistoryBroadCast:error: context is null");
            return;
        }
        Log.v(TAG, "send clear history broadcast:srcApp:" + srcApp + " -- clear all: " + isClearAll);
        Intent intent = new Intent();
        intent.setAction("com.tv.history.del.toapp");
        intent.putExtra("srcApp", srcApp == null ? "" : srcApp);
        intent.putExtra("videoId", "");
        intent.putExtra(IS_DELETE_ALL, isClearAll);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps in the stopped state. The
        // flag bit added below is set only on API 26 and above, the same check used by every send
        // method here.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (Build.VERSION.SDK_INT >= 26) {
            intent.addFlags(0x01000000);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Favorite counterpart of sendCleanHistoryBroadCast. It differs only in its action string and
     * sends the same extras, including the history-named clear-all key.
     */
    public static void sendCleanFavBroadCast(String srcApp, boolean isClearAll) {
        Context context = ContextUtil.getContext();
        if (context == null) {
            Logger.e(TAG, "sendCleanFavBroadCast: context is null");
            return;
        }
        Logger.i(TAG, "sendCleanFavBroadCast: srcApp:" + srcApp + " -- clearAll:" + isClearAll);
        Intent intent = new Intent();
        Log.v(TAG, "send clear Fav broadcast");
        intent.setAction("com.tv.favorite.del.toapp");
        intent.putExtra("srcApp", srcApp == null ? "" : srcApp);
        intent.putExtra("videoId", "");
        intent.putExtra(IS_DELETE_ALL, isClearAll);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (Build.VERSION.SDK_INT >= 26) {
            intent.addFlags(0x01000000);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Asks the source app to delete one history entry. A null entity or an empty srcApp sends
     * nothing, because the receiver could not be addressed.
     */
    public static void sendHistoryVideoDeleteBroadcast(HistoryFavoriteBean entity) {
        if (entity == null || TextUtils.isEmpty(entity.getSrcApp())) {
            Logger.e(TAG, "sendHistoryVideoDeleteBroadcast: error: data is null or srcApp is empty");
            return;
        }
        Context context = ContextUtil.getContext();
        if (context == null) {
            Logger.e(TAG, "sendHistoryVideoDeleteBroadcast: error: context is null");
            return;
        }
        Intent intent = new Intent();
        // The tencent flag is checked first, so an entity with both flags set is encoded with
        // encryptStrWithTencent. The key-encrypt branch encodes with the entity's appId instead.
        // Both encrypted branches use the secret delete action; only the plain branch sends the
        // ids as stored.
        if (entity.isEncryptTencent()) {
            // 进行tencent加解密
            intent.setAction("com.tv.history.secret.del.toapp");
            intent.putExtra("srcApp", EncryptUtils.encryptStrWithTencent(entity.getSrcApp()));
            intent.putExtra("videoId", EncryptUtils.encryptStrWithTencent(entity.getVideoId()));
        } else if (entity.isKeyEncrypt()) {
            // 进行加解密
            intent.setAction("com.tv.history.secret.del.toapp");
            intent.putExtra("srcApp", EncryptUtils.encryptStr(entity.getSrcApp(), entity.getAppId()));
            intent.putExtra("videoId", EncryptUtils.encryptStr(entity.getVideoId(), entity.getAppId()));
        } else {
            intent.setAction("com.tv.history.del.toapp");
            intent.putExtra("srcApp", entity.getSrcApp());
            intent.putExtra("videoId", entity.getVideoId());
        }
        // A single-entry delete always sends clear-all as false.
        intent.putExtra(IS_DELETE_ALL, false);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (Build.VERSION.SDK_INT >= 26) {
            intent.addFlags(0x01000000);
        }
        Logger.i(TAG, "sendHistoryVideoDeleteBroadcast:start send");
        context.sendBroadcast(intent);
    }

    /**
     * Favorite counterpart of sendHistoryVideoDeleteBroadcast, with the same guards and encryption
     * order; only the three action strings differ.
     */
    public static void sendFavoriteVideoDeleteBroadcast(HistoryFavoriteBean entity) {
        if (entity == null || TextUtils.isEmpty(entity.getSrcApp())) {
            Logger.e(TAG, "sendHistoryVideoDeleteBroadcast: error: data is null or srcApp is empty");
            return;
        }
        Context context = ContextUtil.getContext();
        if (context == null) {
            Logger.e(TAG, "sendHistoryVideoDeleteBroadcast: error: context is null");
            return;
        }
        Intent intent = new Intent();
        if (entity.isEncryptTencent()) {
            intent.setAction("com.tv.favorite.secret.del.toapp");
            intent.putExtra("srcApp", EncryptUtils.encryptStrWithTencent(entity.getSrcApp()));
            intent.putExtra("videoId", EncryptUtils.encryptStrWithTencent(entity.getVideoId()));
        } else if (entity.isKeyEncrypt()) {
            intent.setAction("com.tv.favorite.secret.del.toapp");
            intent.putExtra("srcApp", EncryptUtils.encryptStr(entity.getSrcApp(), entity.getAppId()));
            intent.putExtra("videoId", EncryptUtils.encryptStr(entity.getVideoId(), entity.getAppId()));
        } else {
            intent.setAction("com.tv.favorite.del.toapp");
            intent.putExtra("srcApp", entity.getSrcApp());
            intent.putExtra("videoId", entity.getVideoId());
        }
        intent.putExtra(IS_DELETE_ALL, false);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (Build.VERSION.SDK_INT >= 26) {
            intent.addFlags(0x01000000);
        }
        Logger.i(TAG, "sendFavoriteVideoDeleteBroadcast: start send");
        context.sendBroadcast(intent);
    }
}
