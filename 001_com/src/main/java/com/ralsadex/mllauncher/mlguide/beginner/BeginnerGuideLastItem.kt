package com.ralsadex.mllauncher.mlguide.beginner

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.ralsadex.mllauncher.databinding.MlMainItemBeginnerGuideLastItemBinding
import com.ralsadex.mllauncher.mlguide.data.BeginnerGuideBean

/**
 * The guide's last page: its texts show while it has focus, and its button ends the guide.
 */
class BeginnerGuideLastItem : LinearLayout {
    private var mBinding: MlMainItemBeginnerGuideLastItemBinding? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        mBinding = DataBindingUtil.bind(this)
    }

    fun setData(bean: BeginnerGuideBean) {
        mBinding?.let { binding ->
            binding.normalTitle = bean.title
            binding.normalDes = bean.des
            binding.allCellsGlowLayout.setOnFocusChangeListener { _, hasFocus ->
                binding.isSelected = hasFocus
            }
        }
    }

    fun setClickListener(listener: () -> Unit) {
        mBinding?.guideBtn?.setOnClickListener { listener() }
    }

    fun initFocus() {
        mBinding?.allCellsGlowLayout?.requestFocus()
    }
}
