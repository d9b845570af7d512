/*
 * Shows one of three states over an update screen: a loading animation, an error with a retry
 * button, or nothing at all. The data-bound layout reads status from the binding, and setStatus
 * hides the whole view on SUCCESS. Callers set errorRunnable and errorTextString, then call
 * loading, error or success.
 */
package com.ralsadex.mlauncher.subject.update.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.databinding.MlSubjectUpdateLoadViewBinding

class UpdateLoadView @JvmOverloads constructor(context: Context, attrs : AttributeSet ?= null):ConstraintLayout(context, attrs) {
    private var mViewBinding: MlSubjectUpdateLoadViewBinding ?= null

    var errorRunnable: Runnable ?= null
    /**
     * The setter pushes each new value into the bound errorText; the initial empty value is not
     * pushed.
     */
    var errorTextString = ""
        set(value) {
            field = value
            mViewBinding?.errorText?.text = errorTextString
        }
    init {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(context), R.layout.ml_subject_update_load_view, this, true)
        // Uses as?, so if the inflated binding has another type, mViewBinding stays null and every
        // method below does nothing.
        mViewBinding = binding as? MlSubjectUpdateLoadViewBinding
        // The click runs whatever errorRunnable holds at click time, so it can be set or replaced
        // after construction.
        mViewBinding?.errorButton?.setOnClickListener {
            errorRunnable?.run()
        }
    }

    private fun setStatus(status: Status) {
        mViewBinding?.status = status
        // Both LOADING and ERROR show the view. For example, calling success() after error()
        // switches it to GONE.
        visibility = if (status != Status.SUCCESS) View.VISIBLE else View.GONE
    }

    fun success() {
        mViewBinding?.let {
            it.loadingView.pauseAnimation()
            it.loadingView.cancelAnimation()
            setStatus(Status.SUCCESS)
        }
    }

    fun error() {
        mViewBinding?.let {
            it.loadingView.pauseAnimation()
            it.loadingView.cancelAnimation()
            setStatus(Status.ERROR)
            it.errorButton.visibility = View.VISIBLE
            // Posting defers the focus request until after the button has been made visible.
            post {
                it.errorButton.requestFocus()
            }
        }
    }

    fun loading() {
        mViewBinding?.let {
            setStatus(Status.LOADING)
        }
    }

    enum class Status {
        LOADING, ERROR, SUCCESS
    }
}
