/*
 * A player layer that adds a hidden text label at the bottom-left of the video and shows it when a
 * resolution event arrives, then hides it again after three seconds through a posted Runnable.
 * Event 115 hides the label at once. The label is only known once onCreateView has stored it, so
 * events that come earlier pass straight to the base class.
 */
package com.ss.android.ott.uisdk.video.layer

import android.content.Context
import android.graphics.Color
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.ott.uisdk.helper.ScreenUtils
import com.ss.android.ott.uisdk.video.IVideoLayerType
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.ttvideoengine.Resolution

/** Tells, for three seconds, which resolution the player switched to (10013 chosen, 10037 lowered). */
class ChangeResolutionTipLayer : BaseVideoLayer() {
    private var tip: TextView? = null
    /**
     * The same Runnable instance is reused so that removeCallbacks can cancel a hide that is still
     * pending before a new one is posted.
     */
    private val hideTip = Runnable { tip?.visibility = View.GONE }

    override fun getZIndex(): Int = IVideoLayerType.LAYER_TYPE_CHANGE_RESOLUTION_TIP.ordinal

    override fun getSupportEvents(): ArrayList<Int> = arrayListOf(10013, 10037, 115)

    override fun onCreateView(context: Context, inflater: LayoutInflater?): List<Pair<View, RelativeLayout.LayoutParams>> {
        val view = TextView(context).apply {
            setTextColor(Color.WHITE)
            setBackgroundColor(0x99000000.toInt())
            gravity = Gravity.CENTER
            val pad = ScreenUtils.scaleByTwo(12f)
            setPadding(pad, pad / 2, pad, pad / 2)
            visibility = View.GONE
        }
        tip = view
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        lp.leftMargin = ScreenUtils.scaleByTwo(40f)
        lp.bottomMargin = ScreenUtils.scaleByTwo(40f)
        return listOf(Pair(view, lp))
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        // Before onCreateView runs, tip is null and the event is only forwarded.
        val view = tip ?: return super.handleVideoEvent(event)
        when (event.type) {
            10013, 10037 -> {
                // A Resolution is named with toString(0), any other param with its own toString,
                // and null params give an empty name.
                val name = when (val p = event.params) {
                    is Resolution -> p.toString(0)
                    else -> p?.toString().orEmpty()
                }
                // The lowered case (10037) gets the longer message that mentions the slow network.
                view.text = if (event.type == 10037) "网络较慢，已为你切换至 $name" else "已切换至 $name"
                view.visibility = View.VISIBLE
                // Clearing the pending hide first restarts the timer: two switches one second
                // apart keep the tip up until three seconds after the second one.
                view.removeCallbacks(hideTip)
                view.postDelayed(hideTip, 3000)
            }
            115 -> view.visibility = View.GONE
        }
        // Every event, handled or not, goes on to the base class, whose answer is returned.
        return super.handleVideoEvent(event)
    }
}
