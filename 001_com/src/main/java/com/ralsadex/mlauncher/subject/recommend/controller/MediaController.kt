/*
 * Switches the player's overlay views as playback callbacks arrive. It builds an error view, a
 * progress bar and a blurred poster inside the player and registers itself as the player's
 * listener. On start it shows progress and poster, on error it swaps the poster for the error
 * view, and on prepared it clears both. destroy stops the progress timer and the poster blur.
 */
package com.ralsadex.mlauncher.subject.recommend.controller

import android.view.View
import android.view.ViewGroup

import com.ralsadex.mlauncher.subject.recommend.MLPlayer
import com.ralsadex.mlauncher.subject.recommend.view.ErrorViewProxy
import com.ralsadex.mlauncher.subject.recommend.view.ProgressViewProxy
import com.ralsadex.mlauncher.subject.recommend.view.VideoPosterViewProxy
import com.ralsadex.mlauncher.subject.recommend.view.base.MlShowState

class MediaController(private var player: MLPlayer, private var blurView: View) : PlayerListenerAdapter() {

    private var mErrorViewProxy: ErrorViewProxy
    private var mProgressViewProxy: ProgressViewProxy
    private var mVideoPosterViewProxy: VideoPosterViewProxy

    init {
        // The player is cast to ViewGroup to host the overlays, so an MLPlayer that is not a
        // ViewGroup fails here with ClassCastException.
        mErrorViewProxy = ErrorViewProxy(player as ViewGroup)
        mProgressViewProxy = ProgressViewProxy(player as ViewGroup, player)
        mVideoPosterViewProxy = VideoPosterViewProxy(player as ViewGroup, blurView)
        player.registerListener(this)
    }

    override fun onStart(extendData: Any?) {
        super.onStart(extendData)
        mProgressViewProxy.showStateChange(MlShowState.SHOW)
        mErrorViewProxy.showStateChange(MlShowState.HIDE)
        mVideoPosterViewProxy.showStateChange(MlShowState.SHOW)
        // Must follow the SHOW above: showing inflates the poster binding, and loadImage does
        // nothing while that binding is null.
        mVideoPosterViewProxy.loadImage(extendData)
    }

    override fun onError(what: Int, extra: Int) {
        super.onError(what, extra)
        mErrorViewProxy.showStateChange(MlShowState.SHOW)
        mVideoPosterViewProxy.showStateChange(MlShowState.HIDE)
    }

    override fun onPrepared(extendData: Any?) {
        super.onPrepared(extendData)
        mErrorViewProxy.showStateChange(MlShowState.HIDE)
        mVideoPosterViewProxy.showStateChange(MlShowState.HIDE)
    }

    fun destroy() {
        mProgressViewProxy.onRelease()
        mErrorViewProxy.onRelease()
        mVideoPosterViewProxy.onRelease()
    }
}
