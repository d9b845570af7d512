/*
 * Turns player events into messages on a pooled handler thread, where one SubtitleHandler applies
 * them to a single SubtitleView. onEvent runs on the caller's thread and only maps an event id to
 * a message code and payload. Every on* method is called only from handleMessage, so the view is
 * touched from one thread. The view is created when video info with a non-empty subtitle list
 * arrives; until then the other messages do nothing. Release returns the thread to the pool and
 * clears the handler under the same lock onEvent uses, so no message is sent after it.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.FlagHolder;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.SwitchState;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.ui.SubtitleView;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.PlayerLogger;
import com.tencent.thumbplayer.api.TPSubtitleData;

/**
 * 字幕相关的插件的封装，内部控制初始化字幕的页面和字幕的获取和显示
 */
public class SubtitlePlugin implements ITVKPluginBase {

    /**
     * Parent for the subtitle view; replaced by onUpdateView when a new ViewGroup arrives and read
     * when onUpdateInfo creates the view.
     */
    private ViewGroup container;
    private Context context;

    /**
     * Created only by onUpdateInfo while it is null and reset to null only by onRelease; each
     * handler method skips its work while it is null.
     */
    private SubtitleView subtitleView = null;
    /**
     * Borrowed from HandlerThreadPool in createThread and given back with the handler in
     * releaseThread; both are null after release, which onEvent checks under the lock.
     */
    private HandlerThread handlerThread;
    private SubtitleHandler handler;

    /**
     * The thread is obtained here, so events can be queued as soon as the plugin exists.
     */
    public SubtitlePlugin(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        createThread();
    }

    @Override
    public void onEvent(int eventId, int arg1, int arg2, String extraStr, Object extraObj) {
        // An obtained message starts with what 0, which no case uses, so an event id that maps to
        // no message code leaves it at 0 and nothing is sent.
        Message message = Message.obtain();
        switch (eventId) {
            case TVKEventId.PLAYER_State_Getvinfo_Response:
                message.what = SubtitleHandler.MSG_UPDATE_INFO;
                message.obj = extraObj;
                break;
            case TVKEventId.PLAYER_State_Stop:
                message.what = SubtitleHandler.MSG_STOP;
                break;
            case TVKEventId.PLAYER_State_Switchdef_Start:
                if (extraObj instanceof SwitchState) {
                    SwitchState switchState = (SwitchState) extraObj;
                    // Only switch state 2 stops the subtitles. Any other state, or a
                    // non-SwitchState extraObj, leaves what at 0, so nothing is sent.
                    if (switchState.state == 2) {
                        message.what = SubtitleHandler.MSG_STOP;
                    }
                }
                break;
            case TVKEventId.PLAYER_State_Start_Play:
                message.what = SubtitleHandler.MSG_START;
                message.arg1 = arg1;
                message.arg2 = arg2;
                message.obj = extraObj;
                break;
            case TVKEventId.PLAYER_State_View_Size_Change:
                message.what = SubtitleHandler.MSG_UNHANDLED;
                message.arg1 = arg1;
                message.arg2 = arg2;
                message.obj = extraObj;
                break;
            case TVKEventId.PLAYER_State_Update_View:
                message.obj = extraObj;
                message.what = SubtitleHandler.MSG_UPDATE_VIEW;
                break;
            case TVKEventId.PLAYER_State_Update_SubTitle:
                message.obj = extraObj;
                message.what = SubtitleHandler.MSG_SUBTITLE_BEGIN;
                break;
            // Release is queued like the other events, so it runs after any messages already ahead
            // of it on the handler thread.
            case TVKEventId.PLAYER_State_Player_Release:
                message.what = SubtitleHandler.MSG_RELEASE;
                break;
            case TVKEventId.PLAYER_State_Video_Size_Change:
                message.what = SubtitleHandler.MSG_VIDEO_SIZE_CHANGE;
                message.arg1 = arg1;
                message.arg2 = arg2;
                message.obj = extraObj;
                break;
            // extraObj is expected to be a TVKNetVideoInfo.SubTitle; onSelectTrack ignores
            // anything else.
            case TVKEventId.PLAYER_State_Subtitle_Switch_Start:
                message.what = SubtitleHandler.MSG_SELECT_TRACK;
                message.arg1 = arg1;
                message.arg2 = arg2;
                message.obj = extraObj;
                break;
            default:
                break;
        }
        // The lock pairs with releaseThread, so the null check and the send happen together and a
        // message is not sent to a handler already given back to the pool; a delay of 0 queues it
        // at once.
        synchronized (this) {
            if (handler != null && message.what != 0) {
                handler.sendMessageDelayed(message, 0);
            }
        }
    }

    /**
     * 字幕信息准备完成
     */
    private void onUpdateInfo(Object object) {
        PlayerLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]onUpdateInfo");
        // Returns early on null input, on an existing view or on null video info, so only the
        // first info with subtitles creates a view.
        if (object == null) {
            return;
        }
        if (subtitleView != null) {
            return;
        }
        // A non-null object must be a NetVideoState for this cast.
        NetVideoState state = (NetVideoState) object;
        TVKNetVideoInfo netVideoInfo = state.netVideoInfo;
        if (netVideoInfo == null) {
            return;
        }

        // A null or empty subtitle list leaves subtitleView null, so later start, track, data and
        // size messages all do nothing.
        if (netVideoInfo.getSubTitleList() != null && netVideoInfo.getSubTitleList().size() > 0) {
            subtitleView = new SubtitleView(context, container);
            TVKNetVideoInfo.SubTitle curSubtitle = netVideoInfo.getCurSubtitle();
            subtitleView.setSubtitle(curSubtitle);
        }
    }

    /**
     * 通知subtitleView停止
     */
    private void onStop() {
        PlayerLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]onStop");
        // The view is released but the field stays set, so onUpdateInfo will not build a new view
        // until onRelease clears it.
        if (subtitleView != null) {
            subtitleView.release();
        }
    }

    /**
     * 容器更新，通知subtitleView使用新的容器
     *
     * @param surfaceHolder 容器
     */
    private void onUpdateView(Object surfaceHolder) {
        PlayerLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]onUpdateView");
        if (surfaceHolder == null) {
            return;
        }
        // Holders that are not a ViewGroup are ignored and the container stays as it was.
        if (!(surfaceHolder instanceof ViewGroup)) {
            return;
        }
        // The container is stored even when there is no view yet, so a view created later by
        // onUpdateInfo uses it.
        this.container = (ViewGroup) surfaceHolder;
        if (subtitleView != null) {
            subtitleView.setContainer(this.container);
        }
    }

    /**
     * 字幕显示开始
     *
     * @param flagHolder:标记，表示是否是首次显示
     */
    private void onStart(Object flagHolder) {
        PlayerLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]onStart");
        if (flagHolder == null) {
            PlayerLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]object == null");
            return;
        }
        // A non-FlagHolder object is ignored without a log; only an enabled holder initializes an
        // existing view.
        if (flagHolder instanceof FlagHolder) {
            FlagHolder holder = (FlagHolder) flagHolder;
            if (!holder.enabled) {
                PlayerLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]onStart return direct,no first!");
                return;
            }
            if (subtitleView != null) {
                subtitleView.initialize();
            }
        }
    }

    /**
     * 字幕切换，通知subtitleView切换字幕
     *
     * @param lang:当前选择的字幕
     */
    private void onSelectTrack(Object lang) {
        PlayerLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]onSelectTrack");
        if (lang == null) {
            return;
        }
        if (lang instanceof TVKNetVideoInfo.SubTitle) {
            TVKNetVideoInfo.SubTitle subTitle = (TVKNetVideoInfo.SubTitle) lang;
            if (subtitleView != null) {
                // Only the language of the chosen SubTitle is handed to the view.
                subtitleView.setLanguage(subTitle.getmLang());
            }
        }
    }

    /**
     * 字幕内容更新：通知subtitleView更新字幕内容
     *
     * @param subtitle:当前的subtitle信息
     */
    private void onUpdateSubtitle(Object subtitle) {
        PlayerLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]onUpdateSubtitle");
        if (subtitle == null) {
            return;
        }
        // Only TPSubtitleData reaches the view; other objects are dropped.
        if (!(subtitle instanceof TPSubtitleData)) {
            return;
        }
        if (subtitleView != null) {
            subtitleView.onSubtitleData((TPSubtitleData) subtitle);
        }
    }

    /**
     * 视频尺寸变化，通知subtitleView重新调整字幕展示的界面尺寸
     *
     * @param width:视频的宽
     * @param height:视频的高
     */
    private void onVideoSizeChange(int width, int height) {
        PlayerLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]onVideoSizeChange");
        if (subtitleView != null) {
            subtitleView.setVideoSize(width, height);
        }
    }

    /**
     * 释放消息线程并丢弃subtitleView
     */
    private void onRelease() {
        PlayerLogger.info("TVKPlayer", "[TVKSubTitlePlugin.java]onRelease");
        // The thread goes back to the pool before the view is dropped; this method does not call
        // the view's release, only onStop does.
        releaseThread();
        subtitleView = null;
    }

    // 将消息线程归还线程池
    private void releaseThread() {
        synchronized (this) {
            // The null check makes a second release do nothing.
            if (handlerThread != null) {
                // The thread and its handler go back to the pool together.
                HandlerThreadPool.getInstance().recycle(handlerThread, handler);
                handlerThread = null;
                handler = null;
            }
        }
    }

    // 从线程池获取消息线程并创建处理器
    private void createThread() {
        // Keeps an already held thread from being replaced; in this class only the constructor
        // calls it.
        if (handlerThread == null) {
            handlerThread = HandlerThreadPool.getInstance().obtain("TVK-Subtitle");
            // The handler uses the pooled thread's looper, so each handleMessage call runs on that
            // thread.
            handler = new SubtitleHandler(handlerThread.getLooper());
        }
    }

    /**
     * 【字幕插件相关的消息处理】
     */
    private class SubtitleHandler extends Handler {

        public static final int MSG_UPDATE_INFO = 1000;
        public static final int MSG_START = 1001;
        // 会发送但不处理
        public static final int MSG_UNHANDLED = 1002;
        public static final int MSG_VIDEO_SIZE_CHANGE = 1003;
        public static final int MSG_STOP = 1004;
        public static final int MSG_UPDATE_VIEW = 1005;
        public static final int MSG_SUBTITLE_BEGIN = 1006;
        public static final int MSG_SELECT_TRACK = 1007;
        public static final int MSG_RELEASE = 1008;

        SubtitleHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // MSG_UNHANDLED and any unknown code fall to default and do nothing.
            switch (msg.what) {
                case MSG_UPDATE_INFO:
                    onUpdateInfo(msg.obj);
                    break;
                case MSG_START:
                    onStart(msg.obj);
                    break;
                case MSG_VIDEO_SIZE_CHANGE:
                    // arg1 and arg2 are the width and height, filled from arg1 and
                    // arg2 in onEvent.
                    onVideoSizeChange(msg.arg1, msg.arg2);
                    break;
                case MSG_STOP:
                    onStop();
                    break;
                case MSG_UPDATE_VIEW:
                    onUpdateView(msg.obj);
                    break;
                case MSG_SUBTITLE_BEGIN:
                    onUpdateSubtitle(msg.obj);
                    break;
                case MSG_SELECT_TRACK:
                    onSelectTrack(msg.obj);
                    break;
                case MSG_RELEASE:
                    onRelease();
                    break;
                default:
                    break;
            }
        }
    }
}
