/*
 * Supplies the recycler view template for a two-image block. It reports the fixed data type 111
 * and a view type id drawn once from the counter shared with other templates. createHolder
 * inflates the medium two-image layout into a LongVideoBlockHolder. bindHolder sets the item
 * presenter and then binds the CellRef, and the framework overrides only forward to these two
 * methods.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.two

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixigua.commonui.view.recyclerview.viewtype.ViewTypeGenerator
import com.ss.android.ott.uisdk.bean.CellRef
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItem
import com.ss.android.ott.uisdk.longvideo.base.item.BaseItemHolder
import com.ss.android.ott.uisdkadapter.R
import java.util.concurrent.atomic.AtomicInteger

class TwoImageBlockItem : BaseItem<BaseItemHolder>() {

    companion object {
        private const val TYPE = 111
        // view type ids come from the counter shared by all recycler view templates
        private val typeId = idGenerator().incrementAndGet()

        @JvmStatic
        fun idGenerator(): AtomicInteger = ViewTypeGenerator.counter
    }

    override fun getDataType(): Any {
        return TYPE
    }

    override fun getViewType(): Int {
        return typeId
    }

    override fun onCreateViewHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return  createHolder(layoutInflater, parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, data: Any?, position: Int) {
        // Both casts throw unless data is a CellRef and holder is the LongVideoBlockHolder from
        // createHolder.
        bindHolder(holder as LongVideoBlockHolder, data as CellRef, position)
    }

    fun createHolder(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): LongVideoBlockHolder {
        val view =
            layoutInflater.inflate(R.layout.layout_long_video_block_two_image_medium, parent, false)
        return LongVideoBlockHolder(context, view)
    }

    fun bindHolder(holder: LongVideoBlockHolder, cellRef: CellRef, position: Int) {
        holder.setPresenter(presenter.itemPresenter)
        // Unlike the three-image template, binding goes through bindData with the constant 2 as
        // its second argument, after the presenter is set.
        holder.bindData(cellRef, 2)
    }

}
