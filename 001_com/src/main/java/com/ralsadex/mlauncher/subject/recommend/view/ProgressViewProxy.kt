/*
 * Shows playback progress as a percentage, polled from the player once a second by a Timer that
 * starts at construction and is cancelled by onRelease.
 */
package com.ralsadex.mlauncher.subject.recommend.view

import android.view.ViewGroup

import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.databinding.MlSubjectPlayerProgressBinding
import com.ralsadex.mlauncher.subject.recommend.MLPlayer
import com.ralsadex.mlauncher.subject.recommend.view.base.BaseSingleMediaViewProxy
import com.ralsadex.mlauncher.subject.recommend.view.base.MlScreenType

import java.util.Timer
import java.util.TimerTask

class ProgressViewProxy(attachView: ViewGroup, val player: MLPlayer) :
    BaseSingleMediaViewProxy<MlSubjectPlayerProgressBinding>(attachView, MlScreenType.PIP_SCREEN,
        R.layout.ml_subject_player_progress, true) {

    private var mTimer: Timer? = null

    init {
        mTimer = Timer()
        // Runs every 1000 ms with no initial delay on the Timer's own thread; until the view is
        // first shown the binding is null and each tick's result is dropped.
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                val total: Long = player.getTotalDuration()
                val current: Long = player.getCurrentPosition()
                var percent = 0
                // Example: current 50000 of total 200000 gives 0.25 * 100 = 25; a total of 0 or
                // less leaves 0 and avoids dividing by zero.
                if (total > 0) percent = ((current * 1.0f / total) * 100).toInt()
                // out-of-range values reset the progress to 0
                if (percent > 100) percent = 0
                mViewBinding?.setProgress(percent)
            }
        }, 0, 1000)
    }

    override fun onScreenTypeChange() {
    }

    override fun onRelease() {
        mTimer?.cancel()
        mTimer = null
    }
}
