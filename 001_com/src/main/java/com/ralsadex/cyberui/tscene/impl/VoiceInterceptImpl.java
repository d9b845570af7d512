/*
 * Serves as the scene listener handed to the Walleve scene API. onQuery builds a JSON text holding
 * the scene id and the commands contributed by each added VoiceIntercept and by the scene
 * listener. onExecuteScene offers each intent to the intercepts in order and falls back to the
 * scene listener when none claims it. Icon show and hide events are posted to the UI thread and
 * fanned out to the icon and authorize listeners and to a voice-key flag in WalleveUtils. release
 * clears the intercepts and most listeners.
 */
package com.ralsadex.cyberui.tscene.impl;

import android.content.Intent;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.WalleveUtils;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.tscene.VoiceIntercept;
import com.ralsadex.voicehelper.IAuthorizeMessageListener;
import com.ralsadex.voicehelper.IIconListener;
import com.ralsadex.voicehelper.IPositionListener;
import com.ralsadex.voicehelper.ITSceneListener;
import com.ralsadex.walleve.wallevehelperhot.listener.scene.ISceneApiListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoiceInterceptImpl implements ISceneApiListener {

    private static final String TAG = VoiceInterceptImpl.class.getSimpleName();
    /**
     * Created lazily by addIntercept and null until the first intercept is added, which is why
     * every reader checks it for null.
     */
    private List<VoiceIntercept> voiceInterceptList;
    private ITSceneListener itSceneListener;
    private IPositionListener iPositionListener;
    private ISceneApiListener iSceneApiListener;
    private IAuthorizeMessageListener iAuthorizeMessageListener;
    private IIconListener iIconListener;
    private String sceneId;

    public VoiceInterceptImpl(IIconListener icon,ITSceneListener itSceneListener, IPositionListener iPositionListener, String sceneId) {
        this.itSceneListener = itSceneListener;
        this.iPositionListener = iPositionListener;
        this.sceneId = sceneId;
        this.iIconListener = icon;
    }

    @Override
    public String onQuery() {
        // Example: with scene id main, one intercept returning "a":1 and a listener returning
        // "b":2, the result is {"_scene": "main","_commands": {"a":1,"b":2}}.
        StringBuffer sb = new StringBuffer("{\"_scene\": \"");
        sb.append(sceneId);
        sb.append("\",\"_commands\": {");
        if (voiceInterceptList != null) {
            for (Iterator<VoiceIntercept> iterator = voiceInterceptList.iterator(); iterator.hasNext(); ) {
                VoiceIntercept sceneVoiceIntercept = iterator.next();
                sb.append(sceneVoiceIntercept.onQuery() + ",");
            }
        }
        if (itSceneListener != null) {
            sb.append(itSceneListener.onQuery());
        }
        String query = sb.toString();
        // Drops the comma left by the last intercept when the listener adds nothing, for instance
        // when it is null; a listener text that itself ends in a comma is trimmed too.
        if (query.endsWith(",")) {
            query = query.substring(0, query.length() - 1);
        }
        StringBuffer result = new StringBuffer(query);
        result.append("}}");
        Log.v(TAG, "onQuery:" + result.toString());
        return result.toString();
    }

    /**
     * 添加语音拦截
     */
    public void addIntercept(VoiceIntercept voiceIntercept) {
        Log.v(TAG, "addIntercept: ");
        if (voiceInterceptList == null) {
            voiceInterceptList = new ArrayList<>();
        }
        // Insertion order is the order in which intercepts are tried in onExecuteIntercept and
        // listed in onQuery; duplicates are kept.
        voiceInterceptList.add(voiceIntercept);
    }


    @Override
    public void onExecuteScene(Intent intent) {
        Log.v(TAG, "onExecute: ");
        if (intent != null) {
            Log.v(TAG, "onExecute: intent " + intent.getExtras());
            // The scene listener sees the intent only when no intercept returned true, and a null
            // intent is ignored entirely.
            boolean result = onExecuteIntercept(intent, getPageClassName());
            if (!result) {
                if (itSceneListener != null) {
                    itSceneListener.onExecute(intent);
                }
            }
        }
    }


    /**
     * 处理语音拦截
     *
     * @param intent
     * @param pageClassName
     * @return true 拦截，false不拦截
     */
    public boolean onExecuteIntercept(Intent intent, String pageClassName) {
        Log.v(TAG, "onExecuteIntercept: ");
        if (voiceInterceptList != null) {
            for (VoiceIntercept intercept : voiceInterceptList) {
                // The first match wins, and later intercepts are not consulted once one returns
                // true.
                if (intercept.onExecuteIntercept(intent, pageClassName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前页面
     */
    public String getPageClassName() {
        // The scene id also serves as the page class name passed to every intercept.
        return sceneId;
    }


    /**
     * 释放
     */
    public void release() {
        Log.v(TAG, "release: " + sceneId);
        // The hide notification runs synchronously here, before the listeners are cleared, so they
        // still receive a final voiceKeyUp.
        notifyHideIcon();
        if (voiceInterceptList != null) {
            voiceInterceptList.clear();
        }
        iSceneApiListener = null;
        itSceneListener = null;
        iPositionListener = null;
        iAuthorizeMessageListener = null;
    }

    @Override
    public void onExecutePosition(Intent intent) {
        Log.v(TAG, "onExecutePosition: " + intent.getExtras());
        if (iSceneApiListener != null) iSceneApiListener.onExecutePosition(intent);
        if (iPositionListener != null) iPositionListener.onExecutePosition(intent);
    }

    @Override
    public void onHideIcon() {
        Log.v(TAG, "onHideIcon: ");
        // Because the work is posted to the UI thread, it may run after release; listeners cleared
        // by then are skipped by their null checks.
        ThreadUtils.post2UI(() -> notifyHideIcon());
    }


    @Override
    public void onShowIcon() {
        Log.v(TAG, "onShowIcon: ");
        ThreadUtils.post2UI(() -> notifyShowIcon());
    }

    private void notifyShowIcon() {
        if (iSceneApiListener != null) iSceneApiListener.onShowIcon();
        if (iIconListener != null) iIconListener.showIcon();
        // Pairs with notifyHideIcon: the same string goes to the authorize listener and to
        // WalleveUtils, so both see voiceKeyDown on show and voiceKeyUp on hide.
        if (iAuthorizeMessageListener != null) iAuthorizeMessageListener.handleVoiceMessage("voiceKeyDown");
        WalleveUtils.setIsVoiceDown("voiceKeyDown");
    }

    private void notifyHideIcon() {
        if (iSceneApiListener != null) iSceneApiListener.onHideIcon();
        if (iIconListener != null) iIconListener.hideIcon();
        if (iAuthorizeMessageListener != null) iAuthorizeMessageListener.handleVoiceMessage("voiceKeyUp");
        WalleveUtils.setIsVoiceDown("voiceKeyUp");
    }

    public void setIAuthorizeMessageListener(IAuthorizeMessageListener iAuthorizeMessageListener) {
        this.iAuthorizeMessageListener = iAuthorizeMessageListener;
    }
}
