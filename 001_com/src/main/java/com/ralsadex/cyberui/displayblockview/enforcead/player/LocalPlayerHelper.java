/*
 * Holds at most one LocalPlayer and gives callers null-checked controls over it. initLocalPlayer
 * gets the player through the SDK factory, attaches the listener and registers the forwarding
 * callbacks before init. setUrl and then prepare must follow before playback can start. Each
 * control does nothing, or returns 0, while no player is held: before init, after a factory lookup
 * that failed, and after release.
 */
package com.ralsadex.cyberui.displayblockview.enforcead.player;

import android.content.Context;

import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.ff.component.uniplayer.UniPlayerSDK;
import com.ralsadex.ff.component.uniplayer.auth.PlayerUserInfo;
import com.ralsadex.ff.component.uniplayer.data.MediaInfo;
import com.ralsadex.ff.component.uniplayer.util.UniLog;

public class LocalPlayerHelper {

    private Context context;

    private static String TAG = "UniLog_" +  LocalPlayerHelper.class.getSimpleName();

    /**
     * 视频localPlayer
     */
    private LocalPlayer localPlayer;

    /**
     * 初始化播放器
     */
    public void initLocalPlayer(Context context, PlayerStateListener stateListener) {
        this.context = context;
        try {
            // If the lookup throws, the exception is only printed and the field keeps its previous
            // value.
            localPlayer = UniPlayerSDK
                    .getPlayerFactory(LocalPlayerFactory.class)
                    .createPlayer(context);
            if (localPlayer != null) {
                // The listener and the forwarding callbacks are set before init, so events raised
                // during or just after init reach the listener.
                localPlayer.setCallback(stateListener);
                localPlayer.initListener();
                localPlayer.init(new MediaInfo(), new PlayerUserInfo());
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public void setUrl(String url) {
        if (localPlayer != null) {
            localPlayer.setVideoInfo(context, new PlayerInfo(url));
        }
    }

    /**
     * Relies on setUrl having been called on this player, because prepare uses the Uri and Context
     * stored by it.
     */
    public void prepare() {
        if (localPlayer != null) {
            localPlayer.prepare();
        }
    }

    /**
     * 播放暂停
     */
    public void startOrPause() {
        if (localPlayer != null) {
            UniLog.INSTANCE.d(
                    "start " + "isPlaying:" + (localPlayer.isPlaying()));
            // Toggles on the current state: a playing player is paused, and any other player is
            // started.
            if (localPlayer.isPlaying()) {
                localPlayer.pause();
            } else {
                localPlayer.start();
            }
        }
    }

    public long getDuration() {
        if (localPlayer != null) {
            return localPlayer.getDuration();
        }
        // 0 also stands for no player, so callers can't tell it apart from a real zero.
        return 0;
    }

    public long getCurrentPosition() {
        if (localPlayer != null) {
            return localPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void stop() {
        if (localPlayer != null) {
            localPlayer.stop();
        }
    }

    /**
     * 释放播放器
     */
    public void release() {
        // Release runs later on the logic thread on the player held at this call; the field is
        // cleared at once, so later calls do nothing until initLocalPlayer runs again.
        final LocalPlayer player = localPlayer;
        localPlayer = null;
        ThreadUtils.post2Logic(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.release();
                }
            }
        });
    }

}
