/*
 * Abstract activity base that connects a home screen to the voice scene helper by passing its
 * calls on to a TSceneImpl. onCreate builds the impl and onResume registers it with listeners from
 * the overridable getters. onPause releases it, so registration lasts only while the activity is
 * in the foreground and is repeated on each resume. The listener callbacks are empty defaults for
 * subclasses to override. Every call that goes through mSceneImpl does nothing before onCreate,
 * because the impl is null until then.
 */
package com.ralsadex.cyberui.tscene

import android.content.Intent
import android.os.Bundle

import com.ralsadex.cyberui.THomeUI
import com.ralsadex.cyberui.tscene.impl.TSceneImpl
import com.ralsadex.voicehelper.IAuthorizeMessageListener
import com.ralsadex.voicehelper.IIconListener
import com.ralsadex.voicehelper.IPositionListener
import com.ralsadex.voicehelper.ITSceneListener
import com.ralsadex.walleve.wallevehelperhot.WalleveApi

/**
 *
 * UI界面如果要对接beidou，需要继承此base
 **/


abstract class TSceneHomeUI : THomeUI(), ITSceneListener,
        IIconListener, IPositionListener, ITScene, ISceneTarget, IAuthorizeMessageListener {

    private var mSceneImpl: TSceneImpl? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSceneImpl = TSceneImpl(this)
    }

    override fun onResume() {
        super.onResume()
        // This activity is passed as the authorize-message listener; the scene and position
        // listeners are null unless a subclass overrides the getters below.
        mSceneImpl?.iTSceneInit(this, getITSceneListener(), getPositionListener(), this)
    }

    protected open fun getITSceneListener(): ITSceneListener? {
        return null
    }

    protected open fun getPositionListener(): IPositionListener? {
        return null
    }

    override fun getSceneType(): WalleveApi.WindowType {
        return WalleveApi.WindowType.ACTIVITY
    }

    override fun iTSceneInit(
        sceneListener: ITSceneListener?,
        positionListener: IPositionListener?,
        authorizeMessageListener: IAuthorizeMessageListener?
    ) {
        mSceneImpl?.iTSceneInit(sceneListener,positionListener,authorizeMessageListener)
    }

    override fun addVoiceIntercept(voiceIntercept: VoiceIntercept?) {
        mSceneImpl?.addVoiceIntercept(voiceIntercept)
    }

    override fun iTSceneRelease() {
        mSceneImpl?.iTSceneRelease()
    }

    override fun playTTS(text: String?) {
        mSceneImpl?.playTTS(text)
    }

    override fun onPause() {
        super.onPause()
        // Releasing here pairs with the init in onResume.
        iTSceneRelease()
    }

    override fun handleVoiceMessage(msg: String?) {
    }

    override fun showIcon() {
    }

    override fun hideIcon() {
    }

    override fun onQuery(): String {
        return ""
    }

    override fun onExecute(value: Intent?) {
    }

    override fun onQueryPosition(): String {
        return ""
    }

    override fun onExecutePosition(value: Intent?) {
    }
}
