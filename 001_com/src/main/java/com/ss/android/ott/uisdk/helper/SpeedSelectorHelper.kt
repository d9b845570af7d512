/*
 * Drives a horizontal row of playback-speed buttons. bindRecyclerView installs the layout manager,
 * the inner adapter and a click listener on a CommonRecyclerView, and the adapter draws one
 * VideoBoardButton per entry of speedList. currentSpeed is the shared state: clicks and setSpeed
 * write it, the adapter marks the matching item activated, and SpeedItemFocusListener colours
 * items from that activated flag and from focus. bindRecyclerView must run before setSpeed,
 * because adapter and recyclerView are lateinit and reading them earlier throws
 * UninitializedPropertyAccessException.
 */
package com.ss.android.ott.uisdk.helper

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.widget.VideoBoardButton
import com.ss.android.ott.uisdk.widget.recyclerview.CommonRecyclerView
import com.ss.android.ott.uisdk.widget.recyclerview.TvLinearLayoutManager
import com.ss.android.ott.uisdkadapter.R

class SpeedSelectorHelper {

    interface OnSpeedChangeListener {
        fun onSpeedSelected(speed: Float)  // 速度选择回调
    }

    private lateinit var adapter: SpeedAdapter
    private lateinit var recyclerView: CommonRecyclerView
    private val speedList: MutableList<Float> = createSpeedOptions().toMutableList()  // 速度选项列表
    private var currentSpeed: Float = 1f  // 当前速度值
    private var listener: OnSpeedChangeListener? = null  // 速度变化监听器

    // 绑定RecyclerView
    fun bindRecyclerView(recycler: CommonRecyclerView?) {
        // A null recycler leaves both lateinit fields unset, so a later setSpeed call would still
        // throw.
        if (recycler == null) return

        recyclerView = recycler.apply {
            clipChildren = false
            layoutManager = TvLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The adapter is both installed on the view and kept in the helper's field, so
            // setSpeed can call notifyDataSetChanged on it.
            adapter = SpeedAdapter().also { this@SpeedSelectorHelper.adapter = it }  // 设置适配器
            // 设置项点击监听
            setOnItemListener(object : CommonRecyclerView.OnItemListener2.EmptyOnItemListener() {
                override fun onItemClicked(parent: RecyclerView, itemView: View, position: Int) {
                    val selectedSpeed = speedList[position]
                    // The listener runs before currentSpeed is assigned, so getSpeed inside the
                    // callback still returns the previous speed. The list is not redrawn here, so
                    // the activated item changes only on a later bind or setSpeed.
                    this@SpeedSelectorHelper.listener?.onSpeedSelected(selectedSpeed)  // 触发速度选择
                    currentSpeed = selectedSpeed  // 更新当前速度
                }
            })
        }
    }

    // 创建速度选项列表
    private fun createSpeedOptions(): List<Float> = mutableListOf(0.75f, 1.0f, 1.25f, 1.5f, 2.0f)

    // 设置速度变化监听
    fun setListener(listener: OnSpeedChangeListener) {
        this.listener = listener
    }

    // 设置当前速度
    fun setSpeed(speed: Float?) {
        // A null speed falls back to 1.0.
        currentSpeed = speed ?: 1.0f
        // getSpeedIndex compares with Float equality, so a speed not in the list, such as 3.0,
        // focuses index 1 while no item becomes activated.
        recyclerView.currentFocusPosition = getSpeedIndex()  // 更新焦点位置
        adapter.notifyDataSetChanged()  // 刷新数据
    }

    // 获取当前速度
    fun getSpeed(): Float = currentSpeed

    // 获取速度对应的索引，找不到时默认为 1.0 倍所在位置
    fun getSpeedIndex(): Int = speedList.indexOf(currentSpeed).takeIf { it != -1 } ?: 1

    // 内部适配器
    private inner class SpeedAdapter : RecyclerView.Adapter<SpeedViewHolder>() {
        override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) =
            bindSpeedViewHolder(holder, position)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder =
            createSpeedViewHolder(parent, viewType)

        override fun onViewRecycled(holder: SpeedViewHolder) {
            unbindViewHolder(holder)
        }

        override fun getItemCount(): Int = speedList.size

        // 创建视图持有者
        fun createSpeedViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
            val itemView = VideoBoardButton(parent.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ScreenUtils.scaleByTwo(150f),
                    ScreenUtils.scaleByTwo(48f)
                ).apply {
                    rightMargin = ScreenUtils.scaleByTwo(12f)
                }
            }
            return SpeedViewHolder(itemView)
        }

        // 绑定视图持有者
        fun bindSpeedViewHolder(holder: SpeedViewHolder, position: Int) {
            // Positions outside speedList are ignored, and the holder keeps whatever it showed
            // before.
            if (position !in speedList.indices) return

            (holder.itemView as? VideoBoardButton)?.apply {
                // The label is the Float's text followed by 倍, e.g. 1.25f shows as 1.25倍 and 1.0f
                // as 1.0倍.
                setDesc("${speedList[position]}倍")
            }

            holder.itemView.apply {
                // This is an exact Float comparison against currentSpeed; at most one item is
                // activated because speedList holds no duplicates.
                isActivated = speedList[position] == currentSpeed
                // A new listener is attached on every bind, and it recolours only when focus
                // changes, not at bind time.
                onFocusChangeListener = SpeedItemFocusListener()  // 设置焦点监听
            }
        }

        // 解绑视图持有者
        fun unbindViewHolder(holder: SpeedViewHolder) {
            (holder.itemView as? VideoBoardButton)?.reset()
        }
    }
}

// 视图持有者
private class SpeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

// 焦点监听器
private class SpeedItemFocusListener : View.OnFocusChangeListener {
    /**
     * The order of the branches matters. An activated item that loses focus gets white_24, any
     * focused item gets white_90 even if activated, and every other unfocused item gets white_12.
     * Colours are resolved against UisdkInitService.getActivity(), not the item's own context.
     */
    override fun onFocusChange(itemView: View, hasFocus: Boolean) = when {
        itemView.isActivated && !hasFocus -> {
            itemView.setBackgroundColor(ContextCompat.getColor(UisdkInitService.getActivity(), R.color.white_24))  // 设置激活背景色
        }

        hasFocus -> {
            itemView.setBackgroundColor(ContextCompat.getColor(UisdkInitService.getActivity(), R.color.white_90))  // 设置获取焦点时背景色
        }

        else -> {
            itemView.setBackgroundColor(ContextCompat.getColor(UisdkInitService.getActivity(), R.color.white_12))  // 设置默认背景色
        }
    }
}
