/*
 * Holds the error overlay, inflated from its layout on first show and added to or removed from the
 * attach view by the base class; screen-type changes and release do nothing.
 */
package com.ralsadex.mlauncher.subject.recommend.view

import android.view.ViewGroup

import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.databinding.MlSubjectPlayerErrorBinding
import com.ralsadex.mlauncher.subject.recommend.view.base.BaseSingleMediaViewProxy
import com.ralsadex.mlauncher.subject.recommend.view.base.MlScreenType

class ErrorViewProxy(attachView: ViewGroup) : BaseSingleMediaViewProxy<MlSubjectPlayerErrorBinding>(attachView,
    MlScreenType.PIP_SCREEN, R.layout.ml_subject_player_error, true) {

    override fun onScreenTypeChange() {
    }

    override fun onRelease() {
    }
}
