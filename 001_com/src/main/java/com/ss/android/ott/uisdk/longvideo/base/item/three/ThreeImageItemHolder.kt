/*
 * Lays out a row of up to three video cards and reports an impression for each bound card that has
 * an id. bind first sets the row height and the bigStyle flag from the block config, then binds
 * the cards in order, passing bigStyle to each, and hides slots beyond the cell count. Each slot
 * has a fixed ImpressionItemHolder, and the list returned to the impression system is rebuilt on
 * every bind. Construction applies the configured bottom and right margins once.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.three

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixigua.impression.ImpressionItemHolder
import com.ss.android.ott.uisdk.bean.CellRef
import com.ss.android.ott.uisdk.bean.LVideoCell
import com.ss.android.ott.uisdk.helper.ScreenUtils
import com.ss.android.ott.uisdk.longvideo.LongVideoConfig
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemHolder
import com.ss.android.ott.uisdk.longvideo.utils.cellId
import com.ss.android.ott.uisdk.longvideo.utils.title
import com.ss.android.ott.uisdkadapter.R

class ThreeImageItemHolder(context: Context, itemView: View) : BaseItemHolder(itemView) {
    private val firstElement: ThreeImageNormalElement
    private val secondElement: ThreeImageNormalElement
    private val thirdElement: ThreeImageNormalElement

    private val holderList: List<ImpressionItemHolder>
    private val mImpressionHolders: MutableList<ImpressionItemHolder> = ArrayList()
    /**
     * Set by updateHeight on every bind and passed to each card as its isFiveStyle flag.
     */
    private var bigStyle: Boolean = false
    private var isFirstBind = true

    override fun getImpressionHolders(): List<ImpressionItemHolder> {
        return mImpressionHolders
    }

    fun bind(cellRef: CellRef) {

        mImpressionHolders.clear()
        // Must run before the cards are bound, because it sets the bigStyle value they receive.
        updateHeight(cellRef)
        // A cell is bound only if every earlier index exists. Slots past the available cells are
        // hidden.
        cellRef.videoCells?.getOrNull(0)?.let {lVideoCell ->
            firstElement.bind(cellRef, lVideoCell, presenter, bigStyle, isFirstBind)
            bindImpression(lVideoCell, 0)

            cellRef.videoCells?.getOrNull(1)?.let {lVideoCell ->
                secondElement.bind(cellRef, lVideoCell, presenter, bigStyle, isFirstBind)
                bindImpression(lVideoCell, 1)

                cellRef.videoCells?.getOrNull(2)?.let {lVideoCell ->
                    thirdElement.bind(cellRef, lVideoCell, presenter, bigStyle, isFirstBind)
                    bindImpression(lVideoCell, 2)

                }
            }

        }
        val size = cellRef.videoCells?.size ?: 0
        // INVISIBLE keeps the empty slots' space, so the remaining cards keep their positions; for
        // example, two cells show the first two cards and leave the third slot blank.
        secondElement.visibility = if (size > 1) View.VISIBLE else View.INVISIBLE
        thirdElement.visibility = if (size > 2) View.VISIBLE else View.INVISIBLE

    }

    /**
     * Skips cells without an id, so such a card is bound but not reported. For example, if the
     * middle cell has no id, the list holds only the holders for positions 0 and 2.
     */
    private fun bindImpression(lVideoCell: LVideoCell, position: Int) {
        val impressionId = lVideoCell.cellId
        if (impressionId.isNullOrEmpty()) {
            return
        }
        val videoTitle: String = lVideoCell.title.orEmpty()

        // Falls back to 29 when there is no presenter.
        val viewType: Int = presenter?.viewType ?: 29
        holderList[position].initImpression(viewType, impressionId, videoTitle, "")

        mImpressionHolders.add(holderList.get(position))
    }

    init {
        this.context = context
        this.holderList = listOf(ImpressionItemHolder(), ImpressionItemHolder(), ImpressionItemHolder())
        this.firstElement = itemView.findViewById(R.id.first_element)
        this.secondElement = itemView.findViewById(R.id.second_element)
        this.thirdElement = itemView.findViewById(R.id.third_element)

        if (LongVideoConfig.bottomMargin > 0) {
            val layoutParams = ConstraintLayout.LayoutParams(itemView.layoutParams)
            layoutParams.bottomMargin = LongVideoConfig.bottomMargin
            itemView.layoutParams = layoutParams
        }
        applyMargins()
    }

    /**
     * Declared after init, so these are assigned only after the init block runs, and only
     * bind-time code reads them. The first height is used when bigStyle is on, and the 191 one
     * otherwise.
     */
    private val height_lowversion = ScreenUtils.scaleByTwo(156f) // 一般版本高度 156

    private val height_heightversion = ScreenUtils.scaleByTwo(191f)

    private fun updateHeight(cell: CellRef) {
        val layoutParams = itemView.layoutParams
        val config = cell.tvBlock.config
        // Without a config, the row takes the 191 height and bigStyle is off.
        if (config == null) {
            bigStyle = false
            layoutParams.height = height_heightversion
        } else {
            // isDisableNormalTitle turns bigStyle on and selects the shorter height.
            bigStyle = config.isDisableNormalTitle
            if (bigStyle) {
                layoutParams.height = height_lowversion
            } else {
                 layoutParams.height = height_heightversion
            }
        }
    }

    /**
     * Does nothing for a right margin of zero or less; otherwise it gives all three cards the same
     * right margin through new RelativeLayout.LayoutParams built from their current ones.
     */
    private fun applyMargins() {
        if (LongVideoConfig.rightMargin <= 0) {
            return
        }
        RelativeLayout.LayoutParams(firstElement.layoutParams).also {
            it.rightMargin = LongVideoConfig.rightMargin
            firstElement.layoutParams = it
        }
        RelativeLayout.LayoutParams(secondElement.layoutParams).also {
            it.rightMargin = LongVideoConfig.rightMargin
            secondElement.layoutParams = it
        }
        RelativeLayout.LayoutParams(thirdElement.layoutParams).also {
            it.rightMargin = LongVideoConfig.rightMargin
            thirdElement.layoutParams = it
        }
    }
}
