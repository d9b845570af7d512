/*
 * Fans player events out to registered plugins and logs each event it dispatches. Listeners are
 * kept in a copy-on-write list, so a dispatch iterates a snapshot and is not disturbed by
 * concurrent adds or a clear. Position and download events are logged only once every N times,
 * with N read from player config.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.playerwrapper.player.LogFormatter;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerCallback;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

import java.util.concurrent.CopyOnWriteArrayList;

public class PluginManager implements PlayerCallback {

    private String logTag = "TVKPlayer[TVKPluginManager.java]";

    /**
     * Counters that throttle logging of frequent events; each one resets to 0 when a line is
     * printed.
     */
    private int positionLogCount = 0;
    private int progressLogCount = 0;

    private final CopyOnWriteArrayList<ITVKPluginBase> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void logContext(LogFormatter formatter) {
        this.logTag = LogFormatter.buildTag(formatter.getPlayerTag(), formatter.getTaskTag(),
                formatter.getModelTag(), "TVKPluginManager");
    }

    public void addListener(ITVKPluginBase listener){
        if(listener == null){
            return ;
        }
        // The lock makes the contains-then-add check atomic, so concurrent callers cannot register
        // the same listener twice.
        synchronized (this.listeners) {
            if(!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public void dispatchEvent(int eventId, int arg1, int arg2, String message, Object obj){
        // With no listeners, the event is not logged either.
        if(this.listeners.isEmpty()){
            return ;
        }

        logEvent(eventId, arg1, arg2, message, obj);

        for(ITVKPluginBase listener : this.listeners){
            if(listener != null) {
                // Runs on the caller's thread in registration order; an exception from one
                // listener propagates and skips the ones after it.
                listener.onEvent(eventId, arg1, arg2, message, obj);
            }
        }
    }

    private void logEvent(int eventId, int arg1, int arg2, String message, Object obj){
        switch (eventId) {
            case TVKEventId.PLAYER_State_DownLoad_Status_Changed:
            case TVKEventId.PLAYER_State_Download_Progress_Update:
                // With frequency 5: the counter is 0, so the event prints, the counter resets and
                // becomes 1; the next four events raise it to 5, and the sixth event prints again.
                // The two download ids share this counter, and a configured 0 makes the modulo
                // throw ArithmeticException.
                if (progressLogCount % TVKMediaPlayerConfig.PlayerConfig.progress_log_print_frequence.getValue() == 0) {
                    //下载状态及进度
                    Logger2.log(this.logTag, "EventId:" + TVKEventId.StringDefine(eventId) + ", arg1:" + arg1 + ", arg2:" + arg2 + ", " + obj);
                    progressLogCount = 0;
                }
                progressLogCount++;
                break;
            case TVKEventId.PLAYER_State_Position_Update:
                if( positionLogCount % TVKMediaPlayerConfig.PlayerConfig.update_position_log_print_frequence.getValue() == 0 ){
                    Logger2.log(this.logTag, "EventId:" + TVKEventId.StringDefine(eventId) + ", position:" + obj);
                    positionLogCount = 0;
                }
                positionLogCount ++;
                break;
            default:
                Logger2.log(this.logTag, "EventId:" + TVKEventId.StringDefine(eventId) + ", arg1:" + arg1 + ", arg2:" + arg2);
                break;
        }
    }

    public void clearListeners(){
        // Takes no lock; a dispatch already in progress keeps its snapshot.
        this.listeners.clear();
    }

}
