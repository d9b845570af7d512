/*
 * A focusable, clickable button built on ShadowRelativeLayout, holding an inflated text label and
 * a radio image. The init block reads the desc attribute, inflates the layout into itself and sets
 * up the shadow, corner radius and gap from dimension resources. Activation shows or hides the
 * radio image, and focus changes toggle fake-bold text. setTextColor picks between two label
 * colors based on focus and activation.
 */
package com.ss.android.ott.uisdk.widget

import android.content.Context
import com.ss.android.ott.uisdk.helper.createDefaultDrawable
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdkadapter.R

/**
 * 选集下弹框数字按钮
 */
class VideoBoardButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ShadowRelativeLayout(context, attrs, defStyleAttr) {
    private var mRoot: View
    private var radioView: ImageView
    private var mDesc: TextView

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.PopVideoBoardButton)
        val desc = typedArray.getString(R.styleable.PopVideoBoardButton_desc)
        typedArray.recycle()

        // Inflating with this as the root attaches the layout to the button, so mRoot is the
        // button itself and the findViewById calls search its new children.
        mRoot = LayoutInflater.from(context).inflate(
            R.layout.layout_pop_video_board_button, this
        )
        this.setBorderWidth(0)
        mDesc = mRoot.findViewById(R.id.tv_desc)
        radioView = mRoot.findViewById(R.id.tv_radio)
        this.isClickable = true
        this.isFocusable = true
        this.gravity = Gravity.CENTER
        this.setClipChildren(false)
        shadowEnabled = true
        background =
            createDefaultDrawable()
        this.setRoundRadius(UisdkInitService.getContext().resources.getDimension(R.dimen.item_cornor).toInt())
        this.setGap(UisdkInitService.getContext().resources.getDimension(R.dimen.default_border_gap))
        // An absent or empty desc attribute keeps the layout's own text.
        if (!TextUtils.isEmpty(desc)) {
            mDesc.text = desc
        }
    }

    override
    fun setActivated(activate: Boolean) {
        super.setActivated(activate)
        // Uses GONE rather than INVISIBLE, so the hidden radio image takes no space.
        if (activate) {
            UIUtils.setViewVisibility(radioView, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(radioView, View.GONE)
        }
    }

    fun setDesc(text: CharSequence) {
        this.mDesc.text = text
    }

    fun reset(){
        // Clears the activated state, which also hides the radio image through setActivated.
        setActivated(false)
        UIUtils.setViewVisibility(radioView,View.GONE)
    }

    private fun updateFakeBold(
        focus:Boolean, activated:Boolean){
        // 如果需要 isFakeBoldText 的话。注意 invalidate
        if (focus || activated){
            mDesc.paint.isFakeBoldText = true
            mDesc.invalidate()
        } else {
            mDesc.paint.isFakeBoldText = false
            mDesc.invalidate()
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        updateFakeBold(gainFocus,isActivated)
        if (isAllowMini()){
            invalidate()
        }
    }

    /**
     * Focus and activation both give white_90; only a view that has neither gets white_70.
     */
    fun setTextColor(hasFocus: Boolean){
        if(hasFocus){
            mDesc.setTextColor(resources.getColor(R.color.white_90))
            mDesc.invalidate()
        }else if(isActivated){
            mDesc.setTextColor(resources.getColor(R.color.white_90))
        }else{
            mDesc.setTextColor(resources.getColor(R.color.white_70))
        }
    }

}
