/*
 * Tracks the playback state and current song of one music app, and pushes both to registered
 * listeners from a single process-wide instance. On API 21 and up it watches active media
 * sessions, attaches a callback to the first matching controller, and reads the title, singer and
 * cover URL from that app's onMediaFlow session events. Below API 21 it reads the same fields from
 * RemoteController metadata. Both paths write into the shared currentPlayState and musicInfoBean
 * and then call the notify methods. A changed cover URL starts an asynchronous image load, and its
 * callback notifies info listeners a second time once the bitmap arrives.
 */
package com.ralsadex.cyberui.status.statusbar.impl.music.utils;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyberui.status.statusbar.impl.music.data.MediaSessionSongListBean;
import com.ralsadex.cyberui.status.statusbar.impl.music.data.MusicInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicStateUtils {

    private static final String TAG = MusicStateUtils.class.getSimpleName();

    private static final String TCL_MUSIC_PACKAGE_NAME = "com.ralsadex.tclmusic";
    private static final String TCL_MUSIC_SERVICE_CLASS = TCL_MUSIC_PACKAGE_NAME + ".services.MediaListenerService";
    private static final String KEY_MUSIC_PIC = "META_DATA_ALBUM_PIC";
    private static final String KEY_SINGER = "author";

    private static final int OLD_LEI_NIAO_MUSIC_FLAG = 0x1 << 10;

    private static final int NEW_LEI_NIAO_MUSIC_FLAG = 0xc07;
    private static final int UNUSABLE_MUSIC_FLAG = 0x3;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile MusicStateUtils mInstance;

    private final Context mContext;
    private final List<MusicPlayStateChangedListener> mStateChangedListenerList = new ArrayList<>();
    private final List<MusicPlayInfoChangedListener> mInfoChangedListenerList = new ArrayList<>();

    /**
     * One mutable instance is passed to every info listener, so listeners see later changes to the
     * same object.
     */
    private final MusicInfoBean musicInfoBean = new MusicInfoBean();

    /**
     * Stays STATE_NONE until the first playback update. After a reset it holds STATE_STOPPED
     * rather than NONE.
     */
    private int currentPlayState = PlaybackState.STATE_NONE;
    /**
     * The controller that currently holds mControllerCallback. Comparing it with each new match
     * stops the callback being registered twice on the same controller.
     */
    private MediaController mOldMediaController;
    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoadingListener mImageLoadingListener;

    private MusicStateUtils(Context context) {
        mContext = context;
        listenerSession();
    }

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     * Building the instance also starts session listening, so the first caller triggers
     * registration.
     */
    public static MusicStateUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MusicStateUtils.class) {
                if (mInstance == null) {
                    mInstance = new MusicStateUtils(context);
                }
            }
        }
        return mInstance;
    }

    private void listenerSession() {
        if (Build.VERSION.SDK_INT >= 21) {
            MediaSessionManager sessionManager = (MediaSessionManager)
                    mContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
            if (sessionManager != null) {
                // Registering with a null notification listener component, then querying the
                // current sessions right away, means state is known at startup without waiting for
                // a session change.
                sessionManager.addOnActiveSessionsChangedListener(this::checkMediaController, null);
                List<MediaController> controllers = sessionManager.getActiveSessions(null);
                checkMediaController(controllers);
            }
        } else {
            listenerMusicLess5();
        }
    }

    @SuppressWarnings("deprecation")
    private void listenerMusicLess5() {
        ComponentName componentName = new ComponentName(TCL_MUSIC_PACKAGE_NAME,
                TCL_MUSIC_SERVICE_CLASS);
        AudioManager audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        // The RemoteController below receives play state and metadata updates. Each update
        // overwrites the same fields that the session path uses.
        audioManager.registerMediaButtonEventReceiver(componentName);
        RemoteController callback = new RemoteController(mContext, new RemoteController.OnClientUpdateListener() {
            @Override
            public void onClientChange(boolean clearing) {
                Log.i(TAG, "client change:" + clearing);
                if (clearing) {
                    // Only a clearing client resets the state. The song info is left as it was.
                    resetState();
                }
            }

            @Override
            public void onClientPlaybackStateUpdate(int state) {
                Log.i(TAG, "play state changes: " + state);
                currentPlayState = state;
                notifyMusicStateChanged();
            }

            @Override
            public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
                Log.i(TAG, "client play back state update:" + state + "," + stateChangeTimeMs + ","
                        + currentPosMs + "," + speed);
                currentPlayState = state;
                notifyMusicStateChanged();
            }

            @Override
            public void onClientTransportControlUpdate(int transportControlFlags) {
            }

            @Override
            public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
                String title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "");
                String singer = getSingerFromJson(metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_AUTHOR, ""));
                // the player puts the album picture url into the album artist field
                String picUrl = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "");
                Log.i(TAG, "music info changed:" + title + " -- " + singer + " -- " + picUrl);
                // Skipping the update when all three fields match avoids a repeated image request
                // and a repeated info notification for the same song.
                if (TextUtils.equals(musicInfoBean.getTitle(), title) && TextUtils.equals(musicInfoBean.getSinger(), singer)
                        && TextUtils.equals(musicInfoBean.getPicUrl(), picUrl)) {
                    return;
                }
                musicInfoBean.setTitle(title);
                musicInfoBean.setSinger(singer);
                musicInfoBean.setPicUrl(picUrl);
                checkLoadMusicImage();
                notifyMusicInfoChanged();
            }
        });
        audioManager.registerRemoteController(callback);
    }

    private void checkMediaController(List<MediaController> controllers) {
        // An empty or null session list sets the state to STOPPED.
        if (controllers == null || controllers.isEmpty()) {
            Log.i(TAG, "active controller list is null or empty,so return");
            resetState();
            return;
        }
        Log.i(TAG, "active media controller size is:" + controllers.size());
        // Controllers are checked in list order, and the first one from the target package whose
        // flags are not 0x3 wins. For example, if the list holds another app's controller and then
        // the target one, the target one is chosen.
        for (MediaController info : controllers) {
            Log.i(TAG, "controller package name is " + (info == null ? "null" : info.getPackageName())
                    + ",and flag is:" + (info == null ? "null" : info.getFlags()));
            if (info == null || !TextUtils.equals(info.getPackageName(), TCL_MUSIC_PACKAGE_NAME)
                    || info.getFlags() == 0x3) {
                continue;
            }
            Log.i(TAG, "find our music controller:" + info.getFlags());
            // Moves the callback from the previous controller to the new one, so only one
            // controller feeds this class at a time.
            if (mOldMediaController != null && mOldMediaController != info) {
                mOldMediaController.unregisterCallback(mControllerCallback);
            }
            if (mOldMediaController != info) {
                info.registerCallback(mControllerCallback);
            }
            // Reads the state immediately because registering a callback does not replay the
            // current state.
            checkPlaybackState(info.getPlaybackState());
            // 添加flow
            info.sendCommand("AiStartFlow", null, null);
            mOldMediaController = info;
            return;
        }
        Log.i(TAG, "no music controller,so reset all info");
        resetState();
    }

    /**
     * Play state arrives through onPlaybackStateChanged. Song info comes only from the onMediaFlow
     * session event, because onMetadataChanged reads nothing.
     */
    private final MediaController.Callback mControllerCallback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            super.onPlaybackStateChanged(state);
            checkPlaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
            Log.d(TAG, "event = " + event + "," + extras);
            if (TextUtils.isEmpty(event) || extras == null) {
                return;
            }
            switch (event) {
                case "onMediaFlow":
                    // Only the "song" type updates the info; "mv" events are logged and otherwise
                    // ignored.
                    String mediaType = extras.getString("type");
                    if ("song".equals(mediaType)) {
                        String data = extras.getString("onMediaFlow");
                        Log.i(TAG, "type is song,data is " + data);
                        if ("".equals(data)) {
                            return;
                        }
                        MediaSessionSongListBean mediaSessionSongListBean = FlowDataHelper.
                                getInstance().fromStringToMediaSessionSongListBean(data);
                        if (mediaSessionSongListBean == null
                                || mediaSessionSongListBean.getSongList() == null || mediaSessionSongListBean.getSongList().isEmpty()) {
                            //无需刷新界面
                            return;
                        }
                        int currentPlayPosition = mediaSessionSongListBean.getCurrentPlayPosition();
                        // The position must be a valid index. For example, with three songs, only
                        // positions 0 to 2 are used, while -1 or 3 leave the current info
                        // untouched.
                        if (currentPlayPosition > -1 && currentPlayPosition < mediaSessionSongListBean.getSongList().size()) {
                            MediaSessionSongListBean.MusicData currentData = mediaSessionSongListBean.getSongList().get(currentPlayPosition);
                            String title = currentData.getSongName();
                            String singer = currentData.getSingerName();
                            String picUrl = currentData.getAlbumPic();

                            // This is the same three-field check as the RemoteController path, so
                            // an unchanged song causes no image load or notification.
                            if (TextUtils.equals(musicInfoBean.getTitle(), title) && TextUtils.equals(musicInfoBean.getSinger(), singer)
                                    && TextUtils.equals(musicInfoBean.getPicUrl(), picUrl)) {
                                return;
                            }
                            musicInfoBean.setTitle(title);
                            musicInfoBean.setSinger(singer);
                            musicInfoBean.setPicUrl(picUrl);
                            checkLoadMusicImage();
                            notifyMusicInfoChanged();
                        }

                    } else if ("mv".equals(mediaType)) {
                        Log.i(TAG, "type is mv,not deal it ");

                    }
                    break;
                default:
                    Log.d(TAG, "error event!");
            }

        }
    };

    private void checkPlaybackState(PlaybackState state) {
        // A null state is treated like a lost session and becomes STOPPED.
        if (state == null) {
            Log.i(TAG, "state is null,so return");
            resetState();
            return;
        }
        currentPlayState = state.getState();
        Log.i(TAG, "current play state is: " + currentPlayState);
        notifyMusicStateChanged();
    }

    private void resetState() {
        // Only the play state is reset; musicInfoBean keeps the last song.
        currentPlayState = PlaybackState.STATE_STOPPED;
        notifyMusicStateChanged();
    }

    /**
     * Expects an object whose "author" key holds an array and joins the entries with commas. For
     * example, {"author":["A","B"]} gives "A,B". A missing key, an empty array, a non-array value
     * or invalid JSON all give "".
     */
    private String getSingerFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            Log.i(TAG, "get singer json is null or empty,so return");
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(KEY_SINGER)) {
                JSONArray jsonArray = jsonObject.getJSONArray(KEY_SINGER);
                StringBuilder stringBuilder = new StringBuilder();
                for (int index = 0; index < jsonArray.length(); index++) {
                    stringBuilder.append(jsonArray.getString(index));
                    stringBuilder.append(",");
                }
                if (!TextUtils.isEmpty(stringBuilder)) {
                    // Removes the trailing comma that the loop adds after every entry.
                    return stringBuilder.substring(0, stringBuilder.length() - 1);
                }
            }
        } catch (JSONException e) {
            Log.i(TAG, "parse json exception:" + e);
        }
        return "";
    }

    /**
     * Nothing is requested when the URL was already fetched or already failed. An empty URL only
     * clears the bitmap and the loaded URL here; the caller sends the notification.
     */
    private void checkLoadMusicImage() {
        if (musicInfoBean == null || TextUtils.equals(musicInfoBean.getPicUrl(), musicInfoBean.getLoadedPicUrl())) {
            return;
        }
        Log.i(TAG, "need load net image:,is empty:" + TextUtils.isEmpty(musicInfoBean.getPicUrl()));
        // Options and listener are created lazily once and reused for every request. The result is
        // written back to the bean only through the listener.
        if (!TextUtils.isEmpty(musicInfoBean.getPicUrl())) {
            createDisplayImageOptions();
            createImageLoadingListener();
            Log.i(TAG, "start load net image: " + mDisplayImageOptions + " ---- " + mImageLoadingListener);
            ImageLoader.getInstance().loadImage(musicInfoBean.getPicUrl(), mDisplayImageOptions, mImageLoadingListener);
        } else {
            musicInfoBean.setBitmap(null);
            musicInfoBean.setLoadedPicUrl(null);
        }
    }

    private void createDisplayImageOptions() {
        if (mDisplayImageOptions == null) {
            Log.i(TAG, "options is null,create it");
            // Builds default options with nothing configured.
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .build();
        }
    }

    private void createImageLoadingListener() {
        if (mImageLoadingListener == null) {
            Log.i(TAG, "listener is null,create it");
            mImageLoadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    Log.i(TAG, "load net image start");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.i(TAG, "load image failed");
                    // Results for a URL that is no longer current are dropped, so a slow load from
                    // an earlier song cannot overwrite the cover of a later one.
                    if (TextUtils.equals(imageUri, musicInfoBean.getPicUrl())) {
                        // Recording a failed URL as loaded keeps checkLoadMusicImage from retrying
                        // it until the URL changes.
                        musicInfoBean.setLoadedPicUrl(imageUri);
                        musicInfoBean.setBitmap(null);
                        notifyMusicInfoChanged();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.i(TAG, "load net image complete");
                    if (TextUtils.equals(imageUri, musicInfoBean.getPicUrl())) {
                        Log.i(TAG, "load image success");
                        musicInfoBean.setLoadedPicUrl(imageUri);
                        musicInfoBean.setBitmap(loadedImage);
                        notifyMusicInfoChanged();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // A cancelled load leaves loadedPicUrl unchanged.
                    Log.i(TAG, "load net image cancel");
                }
            };
        }
    }

    /**
     * Listeners receive the shared bean itself and are called on whichever thread delivered the
     * update.
     */
    private void notifyMusicInfoChanged() {
        if (!mInfoChangedListenerList.isEmpty()) {
            for (MusicPlayInfoChangedListener listener : mInfoChangedListenerList) {
                listener.playInfoChanged(musicInfoBean);
            }
        }
    }

    private void notifyMusicStateChanged() {
        if (!mStateChangedListenerList.isEmpty()) {
            for (MusicPlayStateChangedListener listener : mStateChangedListenerList) {
                listener.playStateChanged(currentPlayState);
            }
        }
    }

    /**
     * Duplicates are ignored, but the listener is always called at once with the current state,
     * even when it was already registered.
     */
    public void addPlayStateChangeListener(MusicPlayStateChangedListener listener) {
        if (!mStateChangedListenerList.contains(listener)) {
            mStateChangedListenerList.add(listener);
        }
        listener.playStateChanged(currentPlayState);
    }

    public void addPlayInfoChangeListener(MusicPlayInfoChangedListener listener) {
        if (!mInfoChangedListenerList.contains(listener)) {
            mInfoChangedListenerList.add(listener);
        }
        // The listener is called at once only when the bean reports usable info. Otherwise it
        // waits for the next change.
        if (musicInfoBean.checkMusicAvailable()) {
            listener.playInfoChanged(musicInfoBean);
        }
    }

    public interface MusicPlayStateChangedListener {
        /**
         * Receives a PlaybackState value on the session path, or the raw RemoteController state
         * code below API 21.
         */
        void playStateChanged(int state);
    }

    public interface MusicPlayInfoChangedListener {
        void playInfoChanged(MusicInfoBean musicInfoBean);
    }
}
