/*
 * Recents-plugin actions reached through PluginApiManager: deleting a history record, reporting
 * package changes to history and favorites, clearing history messages and replacing media.
 */
package com.ralsadex.cyberui.plugin.api;

import android.content.Context;

import java.util.Map;

public interface RecentsApi {

    void sendDeleteVideoHistoryBroadcast(Map<String,String> videoHistory);

    void requestCpChangedFavorite(int action, String pkgName);

    void requestCpChangedHistory(int action, String pkgName);

    void clearHistoryMessage(Context context,String fromPlace);

    void startReplaceMedia(Context context, String fromTag);
}
