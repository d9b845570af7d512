/*
 * Turns player events into messages handled on a pooled handler thread, where they drive a
 * LogoManager. Video info responses choose the logo, the start event initializes it, and size,
 * view, mode and position events are forwarded. Many handlers end by posting LOGO_REFRESH, which
 * collapses pending draws into one delayed LOGO_DRAW; a draw that is not ready posts another
 * refresh, up to maxRetry times. onEvent may be called from any thread: it sends under the
 * plugin's monitor, which release() also holds while it clears the handler. If no thread could be
 * obtained, the handler stays null and every event is dropped.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.FlagHolder;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoInfo;
import com.tencent.qqlive.tvkplayer.plugin.logo2.LogoUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

public class LogoPlugin implements ITVKPluginBase {

    @Override
    public void onEvent(int eventId, int arg1, int arg2, String extraStr, Object extraObj) {
        // A message is built for every event; unmapped events keep what 0, which matches no
        // handler case and is ignored.
        Message msg = Message.obtain();
        // The handler casts obj by message type: NetVideoState for info updates, FlagHolder for
        // start, ViewGroup for view updates and Long for positions.
        msg.obj = extraObj;
        // map player event codes to logo handler messages
        switch (eventId) {
            case TVKEventId.PLAYER_State_Start_Play:
                msg.what = LOGO_START;
                break;
            case TVKEventId.PLAYER_State_Seek_Complete:
                msg.what = LOGO_RESET_REALTIME;
                break;
            case TVKEventId.PLAYER_State_Getvinfo_Response:
                msg.what = LOGO_UPDATE_INFO;
                break;
            case TVKEventId.PLAYER_State_Switchdefloading_Done:
                msg.what = LOGO_RESET_REALTIME;
                break;
            case TVKEventId.PLAYER_State_Enter_FrontGround:
                msg.what = LOGO_RESET_REALTIME;
                break;
            case TVKEventId.PLAYER_State_Player_Release:
                msg.what = LOGO_RELASE;
                break;
            case TVKEventId.PLAYER_State_Reset:
                msg.what = LOGO_RESET;
                break;
            case TVKEventId.PLAYER_State_View_Size_Change:
                msg.what = LOGO_VIEW_SIZE_CHANGE;
                break;
            case TVKEventId.PLAYER_State_Update_Scale_Mode:
                msg.what = LOGO_SET_DISPLAY_MODE;
                break;
            case TVKEventId.PLAYER_State_Update_View:
                msg.what = LOGO_UPDATE_VIEW;
                break;
            case TVKEventId.PLAYER_State_Video_Size_Change:
                msg.what = LOGO_VIDEO_SIZE_CHANGE;
                break;
            case TVKEventId.PLAYER_State_MidAd_Stop:
                msg.what = LOGO_UPDATE_VIEW;
                break;
            case TVKEventId.PLAYER_State_MidAd_End_CountDown:
            case TVKEventId.PLAYER_State_PostrollAd_Start:
                msg.what = LOGO_UPDATE_VIEW;
                // These two events clear obj, so onUpdateView removes the container instead of
                // setting one; MidAd_Stop keeps the caller's object.
                msg.obj = null;
                break;
            case TVKEventId.PLAYER_State_Position_Update:
                msg.what = LOGO_POSITION_CHANGE;
                break;
            case TVKEventId.PLAYER_STATE_REAL_TIME_INFO_CHANGE:
                msg.what = LOGO_INFO_CHANGE;
                break;
            default:
                break;
        }
        // arg1 and arg2 carry the width and height for size changes, the mode for display changes
        // and the info type for real-time info changes.
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        // Holding the same lock as release() means no message is sent to a handler that release()
        // has just recycled and nulled.
        synchronized (this) {
            if (eventHandler != null)
                eventHandler.sendMessage(msg);
        }
    }

    public LogoPlugin(Context context, ViewGroup container) {
        // An OutOfMemoryError here is logged instead of thrown, leaving the thread null so the
        // constructor returns early with no handler or manager.
        try {
            handlerThread = HandlerThreadPool.getInstance().obtainThread("TVK-LogoThread");
        } catch (OutOfMemoryError error) {
            Logger2.info(logTag, error.toString());
        }

        if (handlerThread == null) {
            Logger2.info(logTag, logPrefix + "create HandlerThread Failed!");
            return;
        }
        // The handler runs on the pooled thread's looper, so all handler methods, and every use of
        // the LogoManager, run one after another on that thread.
        eventHandler = new LogoEventHandler(handlerThread.getLooper());
        logoManager = new LogoManager(context, container);
    }

    private void release() {
        synchronized (this) {
            // Pending messages, including queued draws, are removed before the thread goes back to
            // the pool; nulling the handler makes onEvent drop later events.
            eventHandler.removeCallbacksAndMessages(null);
            HandlerThreadPool.getInstance().recycle(handlerThread, eventHandler);
            eventHandler = null;
            logoManager = null;
        }
    }

    private class LogoEventHandler extends Handler {

        LogoEventHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGO_INFO_CHANGE:
                    Logger2.info(logTag, "[TVKLogoEventHandler]LOGO_INFO_CHANGE");
                    onInfoChange(msg.obj, msg.arg1);
                    break;
                case LOGO_VIEW_SIZE_CHANGE:
                    Logger2.info(logTag, "[TVKLogoEventHandler]LOGO_VIEW_SIZE_CHANGE");
                    onViewSizeChanged(msg.arg1, msg.arg2);
                    break;
                case LOGO_UPDATE_INFO:
                    Logger2.info(logTag, "[TVKLogoEventHandler]LOGO_UPDATE_INFO");
                    onDownload((NetVideoState) msg.obj);
                    break;
                case LOGO_UPDATE_VIEW:
                    Logger2.info(logTag, "[TVKLogoEventHandler]LOGO_UPDATE_VIEW");
                    onUpdateView(msg.obj);
                    break;
                case LOGO_VIDEO_SIZE_CHANGE:
                    Logger2.info(logTag, "[TVKLogoEventHandler]LOGO_VIDEO_SIZE_CHANGE");
                    onVideoSizeChanged(msg.arg1, msg.arg2);
                    break;
                case LOGO_SET_DISPLAY_MODE:
                    Logger2.info(logTag, "[TVKLogoEventHandler]LOGO_SET_DISPLAY_MODE");
                    onDisplayMode(msg.arg1);
                    break;
                case LOGO_START:
                    Logger2.info(logTag, "[TVKLogoEventHandler]LOGO_START");
                    onStart(msg.obj);
                    break;
                case LOGO_RESET:
                    Logger2.info(logTag, "[TVKLogoEventHandler]LOGO_RESET");
                    onReset();
                    break;
                case LOGO_RESET_REALTIME:
                    Logger2.info(logTag, "[TVKLogoEventHandler]LOGO_RESET_REALTIME");
                    onResetRealtime();
                    break;
                case LOGO_DRAW:
                    Logger2.info(logTag, "[TVKLogoEventHandler]LOGO_DRAW");
                    drawLogo();
                    break;
                case LOGO_REFRESH:
                    Logger2.info(logTag, "[TVKLogoEventHandler]LOGO_REFRESH");
                    scheduleDraw();
                    break;
                case LOGO_POSITION_CHANGE:
                    onPosition((Long) msg.obj);
                    break;
                case LOGO_RELASE:
                    Logger2.info(logTag, "[TVKLogoEventHandler]LOGO_RELASE");
                    release();
                    break;
                default:
                    break;

            }
        }
    }

    private void scheduleDraw() {
        // Removing a pending draw first makes repeated refreshes collapse: three refreshes within
        // 300 ms in scene 0 give one draw, 300 ms after the last.
        eventHandler.removeMessages(LOGO_DRAW);
        // Scene 1, taken from real-time info type 8, draws after 10 ms; every other scene waits
        // 300 ms.
        if (logoScene == 1) {
            eventHandler.sendEmptyMessageDelayed(LOGO_DRAW, 10);
        } else {
            eventHandler.sendEmptyMessageDelayed(LOGO_DRAW, 300);
        }
    }

    private void onReset() {
        if (logoManager != null) {
            logoManager.release();
        }
    }

    private void onResetRealtime() {
        // Stops the current controller through the manager, then queues a refresh so the logo is
        // redrawn.
        logoManager.draw();
        eventHandler.sendEmptyMessage(LOGO_REFRESH);
    }

    private void onViewSizeChanged(int width, int height) {
        logoManager.onSurfaceChanged(width, height);
        eventHandler.sendEmptyMessage(LOGO_REFRESH);
    }

    private void drawLogo() {
        // A ready result resets the retry budget; otherwise each retry goes through scheduleDraw,
        // so five retries in scene 0 span at least 1.5 s.
        if (logoManager.isReady()) {
            retryCount = 0;
        } else {
            // After five failed attempts the count stays at 5, so later failed draws stop retrying
            // until a ready result resets it.
            if (retryCount < maxRetry) {
                retryCount++;
                eventHandler.sendEmptyMessage(LOGO_REFRESH);
            }
        }
    }

    private void onVideoSizeChanged(int width, int height) {
        logoManager.onSizeChanged(width, height);
        eventHandler.sendEmptyMessage(LOGO_REFRESH);
    }

    private void onInfoChange(Object info, int type) {
        Logger2.info(logTag, logPrefix + "PLAYER_STATE_REAL_TIME_INFO_CHANGE:" + type);
        switch (type) {
            // Type 8 with an Integer payload sets the scene, which picks the draw delay and
            // becomes the display mode for controllers built afterwards.
            case 8:
                try {
                    if (info != null && (info instanceof Integer)) {
                        logoScene = (Integer) info;
                        Logger2.info(logTag, "LogoScene" + ":" + logoScene);
                        logoManager.setDisplayMode(logoScene);
                    }
                } catch (Exception e) {
                    Logger2.error(logTag, "real time info change"
                            + ":" + e.toString());
                }
                break;
            default:
                break;
        }
    }

    private void onUpdateView(Object obj) {
        // A new ViewGroup is installed and redrawn, null removes the container without a redraw,
        // and any other object is ignored.
        if (obj instanceof ViewGroup) {
            logoManager.setContainer((android.view.ViewGroup) obj);
            eventHandler.sendEmptyMessage(LOGO_REFRESH);
        } else if (obj == null) {
            logoManager.setContainer((android.view.ViewGroup) null);
        }
    }

    private void onDownload(NetVideoState info) {
        // info comes from a Getvinfo_Response message and must be a NetVideoState; a missing
        // netVideoInfo leaves the current logo unchanged.
        TVKNetVideoInfo netVideoInfo = info.netVideoInfo;
        if(netVideoInfo == null) {
            Logger2.info(logTag, logPrefix + "onDownload obj is null");
            return;
        }

        // 3D video shows no logo: passing null releases any controller.
        if(is3DVideo(netVideoInfo)) {
            logoManager.setLogoInfo(null);
            return;
        }

        try {
            LogoInfo logoInfo = LogoUtils.getLogoInfoFromVideoInfo(info.netVideoInfo);
            // A null result is still passed on, which removes the current logo.
            if (logoInfo == null) {
                Logger2.info(logTag, logPrefix + "onDownload no logo info");
            }
            logoManager.setLogoInfo(logoInfo);
        } catch (Exception e) {
            Logger2.info(logTag, logPrefix + "onDownload " + e.toString());
        }
    }

    /* 判断是否为3d */
    private boolean is3DVideo(TVKNetVideoInfo videoInfo){
        // True only when a current definition exists and its name is exactly "3d", compared
        // case-sensitively.
        return videoInfo.getCurDefinition() != null && TextUtils.equals(videoInfo.getCurDefinition().getDefn(), "3d");
    }

    private void onStart(Object obj) {
        // Only a FlagHolder with enabled set initializes the manager; a null, disabled or other
        // object leaves it uninitialized.
        if(obj == null) {
            return;
        }
        if (obj instanceof FlagHolder) {
            FlagHolder holder = (FlagHolder) obj;
            if (!holder.enabled) {
                Logger2.info(logTag, logPrefix
                        + "onStart return direct,no first!");
                return;
            }
            // Initializing here sets the manager to state 101, so logos chosen later are
            // initialized on creation.
            logoManager.init();
            eventHandler.sendEmptyMessage(LOGO_REFRESH);
        }
    }

    private void onDisplayMode(int mode) {
        // The mode from a scale-mode event reaches the controller as its alpha.
        logoManager.setScreenMode(mode);
        eventHandler.sendEmptyMessage(LOGO_REFRESH);
    }

    private void onPosition(long nPosition) {
        // The position reaches the controller as its delay.
        if(logoManager != null) {
            logoManager.setPosition(nPosition);
        }
    }

    /**
     * Starts at 0, which gives the 300 ms draw delay, until a type 8 real-time info sets it.
     */
    private int logoScene = 0;
    private static String logTag = "TVKPlayer";
    private static String logPrefix = "[TVKLogoPlugin.java]";
    /**
     * Message codes run consecutively from 1001, in declaration order.
     */
    private static final int LOGO_START = 1001;
    private static final int LOGO_UPDATE_INFO = LOGO_START + 1;
    private static final int LOGO_REFRESH = LOGO_UPDATE_INFO + 1;
    private static final int LOGO_DRAW = LOGO_REFRESH + 1;
    private static final int LOGO_RESET = LOGO_DRAW + 1;
    private static final int LOGO_SET_DISPLAY_MODE = LOGO_RESET + 1;
    private static final int LOGO_VIDEO_SIZE_CHANGE = LOGO_SET_DISPLAY_MODE + 1;
    private static final int LOGO_UPDATE_VIEW = LOGO_VIDEO_SIZE_CHANGE + 1;
    private static final int LOGO_INFO_CHANGE = LOGO_UPDATE_VIEW + 1;
    private static final int LOGO_VIEW_SIZE_CHANGE = LOGO_INFO_CHANGE + 1;
    private static final int LOGO_RESET_REALTIME = LOGO_VIEW_SIZE_CHANGE + 1;
    private static final int LOGO_POSITION_CHANGE = LOGO_RESET_REALTIME + 1;
    private static final int LOGO_RELASE = LOGO_POSITION_CHANGE + 1;
    private HandlerThread handlerThread = null;
    private LogoEventHandler eventHandler = null;
    private LogoManager logoManager = null;

    /**
     * Shared by all instances; it caps the retries that follow a draw that is not ready.
     */
    private static int maxRetry = 5;
    private int retryCount = 0;
}
