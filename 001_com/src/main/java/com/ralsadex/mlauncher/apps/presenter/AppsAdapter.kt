/*
 * Feeds the all-apps RecyclerView from one flat list that mixes AppHeaderItem headers with
 * ApplicationInfo apps, picking the header or app holder by the type of each entry. App rows get
 * this adapter as their click and focus listener. Those events climb the view tree to the owning
 * RecyclerView, resolve the holder and adapter position, and are forwarded to the single
 * AdapterListener with null extra parameters. Binding also tells each FocusSearchWidget row
 * whether it is the last app before the next header. appListUpdateStage removes one app and
 * notifies the rows that depend on it.
 */
package com.ralsadex.mlauncher.apps.presenter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo
import com.ralsadex.mlauncher.apps.AppsViewModel
import com.ralsadex.mlauncher.apps.R
import com.ralsadex.mlauncher.apps.bean.AppHeaderItem
import com.ralsadex.mlauncher.apps.listener.AdapterListener
import com.ralsadex.mlauncher.apps.widget.FocusSearchWidget

class AppsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener,
    View.OnFocusChangeListener {
    /**
     * An index in this list equals the adapter position. getItemViewType and the last-in-section
     * check both rely on that.
     */
    private val mData: ArrayList<Any> = arrayListOf()
    private var mAdapterListener: AdapterListener? = null

    fun setAdapterListener(listener: AdapterListener) {
        this.mAdapterListener = listener
    }

    /**
     * Replaces the contents without any notify call, so the caller has to refresh the RecyclerView
     * afterwards.
     */
    fun setData(data: java.util.ArrayList<Any>) {
        mData.clear()
        mData.addAll(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == HEADER_TYPE) {
            return AppHeadHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.ml_apps_all_application_header_item, parent, false)
            )
        } else {
            return AppItemHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.ml_apps_all_application_item, parent, false)
            )
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is AppHeadHolder) {
            viewHolder.bindData(getItem(position))
        } else if (viewHolder is AppItemHolder) {
            viewHolder.bindData(getItem(position))
            viewHolder.itemView.setOnFocusChangeListener(this)
            viewHolder.itemView.setOnClickListener(this)

            val itemView = viewHolder.itemView
            val focusSearchWidget = if (itemView is FocusSearchWidget) itemView else null
            // Example with data [header, A, B, header, C]: B at position 2 sees a header next and
            // is marked last. C at position 4 has no next item and gets false.
            if (position + 1 < itemCount) {
                val nextItemViewType = getItemViewType(position + 1)
                Log.i(
                    TAG,
                    "onBindViewHolder: " + nextItemViewType + "  " + position + "  " + (nextItemViewType == HEADER_TYPE)
                )
                if (nextItemViewType == HEADER_TYPE) {
                    focusSearchWidget?.setLast(true)
                } else {
                    focusSearchWidget?.setLast(false)
                }
            } else {
                focusSearchWidget?.setLast(false)
            }
        }
    }

    fun getItem(position: Int): Any {
        return mData[position]
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is AppHeaderItem) {
            HEADER_TYPE
        } else APP_TYPE
    }

    fun appListUpdateStage(event: AppsViewModel.UpdateListRowBean) {
        // The entry at removeIndex is removed first. The cast yields null if that entry is not an
        // app, which only affects the log line.
        val removeData = mData.removeAt(event.removeIndex) as? ApplicationInfo
        Log.i(TAG, "appListUpdateStage: $event  ${removeData?.title}")
        if (event.isNeedRemoveUserAppHead) {
            // 移除用户应用头部
            mData.removeAt(0)
            notifyDataSetChanged()
        } else {
            // Row 0 is rebound so the header reflects the current data. The row before the removed
            // one is rebound because its next neighbour changed, which can flip its
            // last-in-section flag.
            notifyItemChanged(0)
            notifyItemChanged(event.removeIndex - 1)
            notifyItemRemoved(event.removeIndex)
        }
    }

    override fun onClick(v: View) {
        // Events from a view that has no RecyclerView ancestor, or that is not inside a holder,
        // are dropped.
        val parent = getParentRecyclerView(v)
        if (parent != null) {
            val vh = parent.findContainingViewHolder(v)
            if (vh != null) {
                this.onItemClicked(vh, v, parent.getChildAdapterPosition(v))
            }
        }
    }

    private fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View, position: Int) {
        this.dispatchItemClicked(viewHolder, clickedView, position, null)
    }

    private fun dispatchItemClicked(
        viewHolder: RecyclerView.ViewHolder,
        clickedView: View,
        position: Int,
        extendParams: Any?
    ) {
        mAdapterListener?.onItemClicked(viewHolder, clickedView, position, extendParams)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val parent = getParentRecyclerView(v)
        if (parent != null) {
            val vh = parent.findContainingViewHolder(v)
            if (vh != null) {
                this.onItemFocusChange(vh, v, hasFocus, parent.getChildAdapterPosition(v))
            }
        }
    }

    private fun onItemFocusChange(
        viewHolder: RecyclerView.ViewHolder,
        focusView: View,
        hasFocus: Boolean,
        position: Int
    ) {
        this.dispatchFocusChange(viewHolder, focusView, hasFocus, position, null)
    }

    private fun dispatchFocusChange(
        viewHolder: RecyclerView.ViewHolder,
        focusView: View,
        hasFocus: Boolean,
        position: Int,
        extendParams: Any?
    ) {
        mAdapterListener?.onItemFocusChange(viewHolder, focusView, hasFocus, position, extendParams)
    }

    /**
     * Walks up the parents recursively until it finds a RecyclerView. Returns null once the chain
     * reaches a parent that is not a View.
     */
    private fun getParentRecyclerView(view: View?): RecyclerView? {
        if (view is RecyclerView) {
            return view
        } else {
            if (view != null && view.parent is View) {
                return getParentRecyclerView(view.parent as View)
            }
        }
        return null
    }

    companion object {
        val TAG = "AppsAdapter"
        const val HEADER_TYPE = 0
        const val APP_TYPE = 1
    }
}
