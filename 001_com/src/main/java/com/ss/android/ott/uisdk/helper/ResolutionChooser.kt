/*
 * Drives a horizontal TV list of video resolutions: bindRecyclerView wires a layout manager, an
 * adapter and a click handler onto a given list, and updateResolutions later fills it from a
 * VideoStateInquirer, keeping only landscape-supported resolutions. The adapter activates the row
 * whose resolution matches its stored one and shows a check icon on it, while the chooser tracks
 * that row's index and gives it list focus. A click either records a pending position and
 * resolution, or resets the row states, activates the clicked row and reports the choice to the
 * registered listener. bindRecyclerView must run before updateResolutions or
 * getSelectedResolution, since both use lateinit fields.
 */
package com.ss.android.ott.uisdk.helper

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.common.utility.UIUtils
import com.ss.android.ott.ottplayersdk.commonbase.VideoResolutionSettingHelper
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.widget.ShadowRelativeLayout
import com.ss.android.ott.uisdk.widget.recyclerview.CommonRecyclerView
import com.ss.android.ott.uisdk.widget.recyclerview.TvLinearLayoutManager
import com.ss.android.ott.uisdkadapter.R
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.utils.VideoClarityUtils
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoInfo

class ResolutionChooser {

    private lateinit var mAdapter: ResolutionAdapter
    private lateinit var mRvResolution: CommonRecyclerView
    /**
     * Only one listener is kept, and setListener replaces any earlier one.
     */
    private var listener: OnResolutionSelectedListener? = null
    /**
     * Set by the supported branch of the click handler; it is separate from the adapter's
     * resolution, which getSelectedResolution returns.
     */
    private var resolution: Resolution? = null
    /**
     * Index in the filtered list of the resolution reported by the last updateResolutions call; it
     * is unchanged when that call finds no current resolution or no matching row.
     */
    var currentIndex = 0
        private set
    /**
     * -1 means no pending row; otherwise it holds the position of the last click taken by the
     * supported branch.
     */
    private var pendingPosition = -1

    fun bindRecyclerView(recycler: CommonRecyclerView?) {
        // A null list leaves the lateinit fields unset, so later calls that read them throw
        // UninitializedPropertyAccessException.
        if (recycler == null) return

        this.mRvResolution = recycler

        recycler.isClickable = true

        val context = recycler.context
        recycler.layoutManager = TvLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mAdapter = ResolutionAdapter()
        recycler.adapter = mAdapter
        recycler.setOnItemListener(object : CommonRecyclerView.OnItemListener2.EmptyOnItemListener() {
            override fun onItemClicked(parent: RecyclerView, itemView: View, position: Int) {
                // getOrNull and the safe cast turn an out-of-range position into a no-op.
                val item = mAdapter.mData.getOrNull(position) as? VideoInfo
                // Inside apply the receiver is the clicked VideoInfo, so bare resolution and
                // this.resolution mean the item's resolution, and the chooser's field needs
                // this@ResolutionChooser.
                item?.apply {
                    // Cleared first so that a click taking the other branch leaves no stale
                    // pending position behind.
                    pendingPosition = -1
                    if (resolution.isResolutionSupported()) {
                        pendingPosition = position
                        this@ResolutionChooser.resolution = item.resolution
                    } else {
                        // Deactivates every row before activating the clicked one, so only one row
                        // looks selected. The adapter's stored resolution is not changed here, so
                        // a later rebind sets activation from that stored value again.
                        mRvResolution.resetChildStates()
                        itemView.isActivated = true
                        // byUser is true because this path runs only from a click; the definition
                        // comes from getValueStr(7), the same call the row label uses.
                        listener?.onResolutionSelected(this.resolution, getValueStr(7), true)
                    }
                }
            }
        })
    }

    fun updateResolutions(stateInquirer: VideoStateInquirer?) {
        // getVideoInfos() and videoInfos read the same getter; a missing inquirer or list leaves
        // the current rows untouched.
        if (stateInquirer == null || stateInquirer.getVideoInfos() == null) return
        val videoInfos = filterSupportedVideos(stateInquirer.videoInfos)
        // If no resolution passes the filter, the old rows, currentIndex and focus stay as they
        // were.
        if (videoInfos.isEmpty()) return
        // Reset before the new data is set, so no row keeps an activation from the previous list.
        mRvResolution.resetChildStates()
        mAdapter.mData = videoInfos
        if (stateInquirer.getResolution() != null) {
            mAdapter.setResolution(stateInquirer.resolution)
            // Matches by reference, and if several rows match, the last one wins. Example: for
            // rows A, B, C where the current resolution is B's, currentIndex and the focus
            // position both become 1.
            videoInfos.forEach continuing@{
                if (stateInquirer.resolution !== it.resolution) {
                    return@continuing
                }
                // indexOf returns the first element equal to it, which is its own position unless
                // an earlier element compares equal.
                currentIndex = videoInfos.indexOf(it)
                mRvResolution.currentFocusPosition = videoInfos.indexOf(it)
            }
        }
    }

    /**
     * SparseArray keeps keys in ascending order, so walking the indices from the end gives values
     * in descending key order; for example, keys 0, 1, 2 end up in the order 2, 1, 0. Null values
     * and resolutions outside the landscape support list are dropped, and a null or empty array
     * gives an empty list.
     */
    private fun filterSupportedVideos(videoInfos: SparseArray<VideoInfo>?): ArrayList<VideoInfo> {
        val items = ArrayList<VideoInfo>()
        if (videoInfos != null && videoInfos.size() > 0) {
            for (i in (videoInfos.size() - 1) downTo 0) {
                val videoInfo = videoInfos.valueAt(i)
                if (videoInfo != null && VideoResolutionSettingHelper.getLandscapeVideoSupportResolutionList().contains(videoInfo.resolution)) {
                    items.add(videoInfo)
                }
            }
        }
        return items
    }

    fun setListener(listener: OnResolutionSelectedListener) {
        this.listener = listener
    }

    /**
     * Returns the adapter's resolution, which only updateResolutions sets; clicks never change it.
     */
    fun getSelectedResolution() = mAdapter.getResolution()

    /**
     * Holds its own copy of the filtered VideoInfo rows and a current resolution that decides
     * which row is activated.
     */
    private class ResolutionAdapter : RecyclerView.Adapter<ResolutionViewHolder>() {

        private var resolution: Resolution? = null
        internal var mData: ArrayList<VideoInfo> = ArrayList()
            set(value) {
                // Clears and refills the existing list instead of keeping the caller's list, then
                // redraws all rows. Assigning the adapter's own list here would clear it before
                // the copy and leave it empty.
                field.clear()
                field.addAll(value)
                notifyDataSetChanged()
            }

        fun setResolution(resolution: Resolution?) {
            this.resolution = resolution
        }

        fun getResolution(): Resolution? {
            return resolution
        }

        // attachToRoot is false because the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResolutionViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_resolution_change_item, parent, false)
            return ResolutionViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onBindViewHolder(holder: ResolutionViewHolder, position: Int) {
            bindItem(holder, position)
        }

        // Clearing activation keeps a recycled view from showing the old row's selection before it
        // is rebound.
        override fun onViewRecycled(holder: ResolutionViewHolder) {
            unbindItem(holder)
        }

        private fun bindItem(holder: ResolutionViewHolder, position: Int) {

            // A stale position returns early and leaves the holder's previous contents in place.
            if (position < 0 || position >= mData.size) {
                return
            }
            // Compared by reference with the adapter's resolution, so a null stored resolution
            // activates no row.
            holder.itemView.isActivated = resolution === mData[position].resolution
            if (holder.itemView.isActivated)
                UIUtils.setViewVisibility(holder.iconView, View.VISIBLE)
            else
                UIUtils.setViewVisibility(holder.iconView, View.GONE)
            // The label is the definition string derived from getValueStr(7), then a space, then
            // that value string in upper case.
            holder.textView.text = VideoClarityUtils.getDefinitionStr(mData[position].getValueStr(7)) + " " + mData[position].getValueStr(7).uppercase()
            // The corner label shows only for resolutions that pass isResolutionSupported.
            if (mData[position].resolution.isResolutionSupported()) {
                UIUtils.setViewVisibility(holder.cornerDescView, View.VISIBLE)
            } else {
                UIUtils.setViewVisibility(holder.cornerDescView, View.GONE)
            }
        }

        private fun unbindItem(holder: ResolutionViewHolder) {
            holder.itemView.isActivated = false
        }
    }

    /**
     * Looks up the label, the corner label and the check icon once, then restyles the row on each
     * focus change according to its activated state.
     */
    class ResolutionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_resolution_desc)
        val cornerDescView: TextView = itemView.findViewById(R.id.tv_resolution_corner_desc)
        val iconView: ImageView = itemView.findViewById(R.id.icon_mark)

        init {
            // This background holds only until the first focus change, because the listener below
            // replaces it with a plain color.
            itemView.setBackground(
                createThreeStateDrawable()
            )
            if (itemView is ShadowRelativeLayout)
                itemView.setForceInvalidateWhenNeedUnion(true);
            // Four cases: activated and focused gives the focused check icon on white_90;
            // activated and unfocused gives white_24; focused but not activated gives white_90
            // with the plain icon; neither gives white_12. The text is fake-bold while focused.
            itemView.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View?, hasFocus: Boolean) {
                    if (itemView.isActivated && hasFocus) {
                        iconView.setImageResource(R.drawable.ic_check_on_focused)
                    } else {
                        iconView.setImageResource(R.drawable.ic_check)
                    }
                    if (itemView.isActivated && !hasFocus) {
                        itemView.setBackgroundColor(ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_24))
                    } else {
                        if (hasFocus) {
                            itemView.setBackgroundColor(ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_90))
                        } else {
                            itemView.setBackgroundColor(ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_12))
                        }
                    }
                    textView.paint.isFakeBoldText = hasFocus
                    // Changing the paint flag does not redraw the view by itself, so invalidate is
                    // needed.
                    textView.invalidate()
                }
            }
        }
    }

    /**
     * Called from the click handler with the clicked item's resolution, its definition string and
     * byUser set to true.
     */
    interface OnResolutionSelectedListener {
        fun onResolutionSelected(resolution: Resolution, definition: String, byUser: Boolean)
    }
}
