package com.ralsadex.mlauncher.subject.toplist.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import com.ralsadex.uicompat.TCLTextView

/**
 * The top list's title: its text is painted with a gradient from left to right, from the text
 * colour to a pale gold.
 */
class GradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TCLTextView(context, attrs) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        paint.shader = LinearGradient(0f, 0f, w.toFloat(), 0f, currentTextColor, END_COLOR, Shader.TileMode.CLAMP)
    }

    companion object {
        private val END_COLOR = Color.parseColor("#FFE8C58A")
    }
}
