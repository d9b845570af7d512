/*
 * Holds one list row containing a single feed element and reports one impression for the whole
 * block. The constructor finds the element, publishes it through FeedBlockHelper.currentElement
 * and, when a positive bottom margin is configured, swaps in new layout params that carry it. bind
 * must run after construction: it refills the impression list from the one holder, tagged with the
 * block's id and name, then passes the cell to the element.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.feed

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.ixigua.impression.ImpressionItemHolder
import com.ss.android.ott.uisdk.bean.CellRef
import com.ss.android.ott.uisdk.longvideo.LongVideoConfig
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemHolder
import com.ss.android.ott.uisdkadapter.R

class FeedItemHolder(context: Context, itemView: View) : BaseItemHolder(itemView) {

    private val feedElement: FeedElement

    private val holderList: List<ImpressionItemHolder>

    private val mImpressionHolders: MutableList<ImpressionItemHolder> = ArrayList()

    override fun getImpressionHolders(): List<ImpressionItemHolder> {
        return mImpressionHolders
    }

    fun bind(cellRef: CellRef) {
        // Cleared first so that repeated binds of a recycled row never list the holder twice.
        mImpressionHolders.clear()
        holderList[0].initImpression(presenter?.viewType ?: 29, cellRef.blockId.toString(), cellRef.blockName, "")
        mImpressionHolders.addAll(holderList)
        feedElement.bindData(cellRef)
    }

    init {
        this.context = context
        this.holderList = listOf(ImpressionItemHolder())
        this.feedElement = itemView.findViewById(R.id.feed_element)

        FeedBlockHelper.currentElement = feedElement
        if (LongVideoConfig.bottomMargin > 0) {
            val layoutParams = RelativeLayout.LayoutParams(feedElement.layoutParams)
            layoutParams.bottomMargin = LongVideoConfig.bottomMargin
            feedElement.layoutParams = layoutParams
        }
    }
}
