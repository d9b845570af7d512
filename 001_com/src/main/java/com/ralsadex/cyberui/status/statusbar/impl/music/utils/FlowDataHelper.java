/*
 * Turns JSON strings from a media session into the song and video playlist beans and their row
 * types. The two list parsers first search an extra array for an entry whose value text holds the
 * list, then hand that text to Gson, or the original string if none matched. The two row parsers
 * hand the string straight to Gson. Every parser catches all exceptions and returns null, so
 * callers must treat null as a failed parse. The one shared instance keeps no state, so calls need
 * no order.
 */
package com.ralsadex.cyberui.status.statusbar.impl.music.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.cyberui.status.statusbar.impl.music.data.MediaSessionMvListBean;
import com.ralsadex.cyberui.status.statusbar.impl.music.data.MediaSessionSongListBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowDataHelper {
    private static final String TAG = "TCLMusic_" + FlowDataHelper.class.getSimpleName();
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static FlowDataHelper mInstance;

    public static FlowDataHelper getInstance() {
        Log.d(TAG, "getInstance: ");
        if (mInstance == null) {
            synchronized (FlowDataHelper.class) {
                if (mInstance == null) {
                    mInstance = new FlowDataHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The input must be a JSON object even without extra, or the JSONObject constructor throws and
     * null is returned. Each extra element needs a value key, or get throws and the whole call
     * returns null. The first value whose text contains songList wins: with
     * extra=[{value:1},{value:{currentPlayPosition:2,songList:[]}}] the second is chosen, giving
     * position 2 and an empty list. If none matches, the outer object is parsed, giving position 0
     * and a null list.
     */
    public MediaSessionSongListBean fromStringToMediaSessionSongListBean(String json) {
        Log.d(TAG, "fromStringToMediaSessionSongListBean: ");
        MediaSessionSongListBean mediaSessionSongListBean = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("extra")) {
                JSONArray jsonArray = jsonObject.getJSONArray("extra");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String value = jsonObject1.get("value").toString();
                    if (!TextUtils.isEmpty(value) && value.contains("songList")) {
                        json = value;
                        break;
                    }
                }
            }

            Log.i(TAG, "finally json string is :" + json);

            Gson gson = new Gson();
            mediaSessionSongListBean = gson.fromJson(json, MediaSessionSongListBean.class);
        } catch (Exception e) {
            Log.d(TAG, "fromStringToMediaSessionSongListBean Exception");
            e.printStackTrace();
        }
        return mediaSessionSongListBean;
    }

    public MediaSessionSongListBean.MusicData fromStringToMusicData(String json) {
        Log.d(TAG, "fromStringToMusicData: ");
        MediaSessionSongListBean.MusicData musicData = null;
        try {
            Gson gson = new Gson();
            musicData = gson.fromJson(json, MediaSessionSongListBean.MusicData.class);
        } catch (Exception e) {
            Log.d(TAG, "fromStringToMusicData Exception");
            e.printStackTrace();
        }
        return musicData;
    }

    public MediaSessionMvListBean fromStringToMediaSessionMvListBean(String json) {
        Log.d(TAG, "fromStringToMediaSessionMvListBean: ");
        MediaSessionMvListBean mediaSessionMvListBean = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("extra")) {
                JSONArray jsonArray = jsonObject.getJSONArray("extra");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String value = jsonObject1.get("value").toString();
                    // Same search as the song parser, but matching mvList.
                    if (!TextUtils.isEmpty(value) && value.contains("mvList")) {
                        json = value;
                        break;
                    }
                }
            }

            Log.i(TAG, "finally json string is :" + json);

            Gson gson = new Gson();
            mediaSessionMvListBean = gson.fromJson(json, MediaSessionMvListBean.class);
            // A null result from Gson makes this toString call throw, and the catch then returns
            // null.
            Log.d(TAG, "mediaSessionMvListBean: " + mediaSessionMvListBean.toString());
        } catch (Exception e) {
            Log.d(TAG, "fromStringToMediaSessionMvListBean Exception");
            e.printStackTrace();
        }
        return mediaSessionMvListBean;
    }

    public MediaSessionMvListBean.MovieData fromStringToMovieData(String json) {
        Log.d(TAG, "fromStringToMovieData: ");
        MediaSessionMvListBean.MovieData musicData = null;
        try {
            Gson gson = new Gson();
            musicData = gson.fromJson(json, MediaSessionMvListBean.MovieData.class);
        } catch (Exception e) {
            // Unlike the other parsers, this one prints no stack trace on failure.
            Log.d(TAG, "fromStringToMovieData Exception");
        }
        return musicData;
    }
}
