/*
 * Shows a loading animation that the caller switches to a finished state with success() or to an
 * error state with error(), using the isLoading and isError flags of the inflated data binding.
 * The view starts out loading. Clicking the error button runs errorRunnable and then returns to
 * loading, so a retry goes: error(), user click, the caller's runnable, then success() or error()
 * again. Every method does nothing if the binding cast yields null.
 */
package com.ralsadex.mllauncher.mlcommon

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.ralsadex.mllauncher.mlcommon.databinding.MlMlcommonLoadingViewBinding

class MlLoadingView : ConstraintLayout {

    private var mBinding: MlMlcommonLoadingViewBinding? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Inflates with attachToRoot true, so the layout becomes this view's child; the safe cast
        // leaves mBinding null if the binding has another type.
        mBinding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context),
            R.layout.ml_mlcommon_loading_view,
            this,
            true
        ) as? MlMlcommonLoadingViewBinding
        init()
    }

    /**
     * The runnable runs before the flags flip, so work it restarts begins while the error state is
     * still bound.
     */
    private val mOnKeyListener = OnClickListener { view ->
        errorRunnable?.run()
        mBinding?.isLoading = true
        mBinding?.isError = false
    }

    private fun init() {
        mBinding?.let { binding ->
            binding.isLoading = true
            binding.isError = false
            binding.errorButton.setOnClickListener(mOnKeyListener)
        }
    }

    fun success() {
        mBinding?.let { binding ->
            binding.loadingView.pauseAnimation()
            binding.loadingView.cancelAnimation()
            binding.isLoading = false
            binding.isError = false
        }
    }

    fun error() {
        mBinding?.let { binding ->
            binding.loadingView.pauseAnimation()
            binding.loadingView.cancelAnimation()
            binding.isLoading = false
            binding.isError = true
            binding.errorButton.visibility = View.VISIBLE
            // Focus is requested in a post, so the button is asked for focus on a later
            // message-loop pass.
            post {
                Log.d(TAG, "requestFocus: ${binding.errorButton.requestFocus()}")
            }
        }
    }

    /**
     * Runs when the error button is clicked, before loading is shown again
     */
    var errorRunnable : Runnable? = null

    var errorTextString: String = ""
        set(value) {
            field = value
            mBinding?.errorText?.text = errorTextString
        }

    companion object {
        const val TAG: String = "MlLoadingView"
    }

}
