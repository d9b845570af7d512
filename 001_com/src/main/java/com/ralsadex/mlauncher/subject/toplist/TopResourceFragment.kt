/*
 * Shows the media items of one chosen billboard in a leanback vertical grid and turns focus,
 * back-key and click events on those rows into calls to the host. The host first hands over all
 * billboards with setData, then calls showTopResourceData with an index to pick one. That call
 * swaps the grid's items and passes the same list to the presenter. Focus changes and presenter
 * callbacks report the focused item through selectEvent, and Back on a row calls backEvent. A
 * click sends a BI report and builds an Intent from the item's action URL, which is then launched.
 */
package com.ralsadex.mlauncher.subject.toplist

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView

import com.ralsadex.apputils.AppHelper
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.databinding.MlSubjectFragmentTopResourceBinding
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectBillboardBean
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectMediaInfoBean
import com.ralsadex.mllauncher.mlcommon.data.bean.TopActionUrl

import java.util.ArrayList

class TopResourceFragment : Fragment(), MediaInformationPresenter.OnTopResourceItemListener {
    /**
     * Set in onViewCreated, so it stays null until the view exists; every use is null-safe.
     */
    private var mVerticalGridView: VerticalGridView? = null
    private var mMediaInformationPresenter: MediaInformationPresenter? = null
    private var mMediaInformationAdapter: ArrayObjectAdapter? = null
    private var mTopResources: List<SubjectMediaInfoBean>? = null
    /**
     * Only read by the click log; it changes each time a billboard is chosen.
     */
    private var mCurrentTopId: Long? = null
    /**
     * Gates the BI click report: an empty or null value skips the report but not the launch.
     */
    private var mMediaNum: String? = null
    private var mListener: TopResourceFragmentListener? = null
    /**
     * The list that focus and click positions index into; it must hold the same items in the same
     * order as the adapter.
     */
    private var mMediaInformationList: List<SubjectMediaInfoBean> = emptyList()
    private var mBillboardList: List<SubjectBillboardBean> = emptyList()

    companion object {
        private const val TAG = "TopResourceFragment"
    }

    /**
     * Callbacks to the hosting component; mListener is only set when the attaching context
     * implements this, otherwise all events are dropped.
     */
    interface TopResourceFragmentListener {
        fun backEvent()
        fun selectEvent(item:SubjectMediaInfoBean?)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TopResourceFragmentListener) {
            mListener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        return MlSubjectFragmentTopResourceBinding.inflate(
            LayoutInflater.from(container?.context), container, false
        ).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMediaInformation(view)
    }

    /**
     * Attached to each bound row. It consumes only the ACTION_DOWN of Back, so the Back key-up and
     * every other key pass through to default handling.
     */
    private val mOnKeyListener = View.OnKeyListener { view, keyCode, event ->
        var intercept = false
        val action = event.action
        val code = event.keyCode
        if (action == KeyEvent.ACTION_DOWN) {
            when (code) {
                KeyEvent.KEYCODE_BACK  ->{
                    // Only a direct child of the grid triggers backEvent; a view whose parent is
                    // something else leaves Back unconsumed.
                    if (view.parent == mVerticalGridView) {
                        mListener?.backEvent()
                        intercept = true
                    }
                }
            }
        }
        intercept
    }

    private fun initMediaInformation(view: View) {
        mVerticalGridView = view.findViewById(R.id.top_resource_verticalGridView)
        mMediaInformationPresenter = MediaInformationPresenter(this)
        mMediaInformationAdapter = ArrayObjectAdapter(mMediaInformationPresenter)
        // Bridges the leanback object adapter and presenter to the RecyclerView-based grid.
        val mediaInformationBridgeAdapter = ItemBridgeAdapter(mMediaInformationAdapter)
        mVerticalGridView?.apply {
            addItemDecoration(MediaInfoItemDecoration())
            adapter = mediaInformationBridgeAdapter
            // The key listener is set on bind and cleared on unbind, so a recycled row view never
            // keeps a stale listener.
            mediaInformationBridgeAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
                override fun onBind(viewHolder: ItemBridgeAdapter.ViewHolder?) {
                    super.onBind(viewHolder)
                    viewHolder?.itemView?.setOnKeyListener(mOnKeyListener)
                }
                override fun onUnbind(viewHolder: ItemBridgeAdapter.ViewHolder?) {
                    super.onUnbind(viewHolder)
                    viewHolder?.itemView?.setOnKeyListener(null)
                }
            })
            addOnChildViewHolderSelectedListener(object: OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(
                    parent: RecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subposition: Int
                ) {
                    super.onChildViewHolderSelected(parent, child, position, subposition)
                    Logger.d(TAG, "onChildViewHolderSelected position:$position")
                    // Guards against positions outside the list. For example, with 3 items only
                    // positions 0 to 2 are reported, and a position of -1 (no selection) is
                    // ignored.
                    if (position in 0..(mMediaInformationList.size -1) && mMediaInformationList.isNotEmpty()) {
                        val item = mMediaInformationList[position]
                        mListener?.selectEvent(item)
                    }
                }
            })
        }
    }

    /**
     * Only stores the list reference; nothing is shown until showTopResourceData picks an index.
     */
    fun setData(billboardList: ArrayList<SubjectBillboardBean>) {
        mBillboardList = billboardList
    }

    fun showTopResourceData(position: Int) {
        // An out-of-range index, or an empty list, only logs and leaves the current grid
        // unchanged.
        if (position in 0..(mBillboardList.size -1) && mBillboardList.isNotEmpty()) {
            mCurrentTopId = mBillboardList[position]?.topId
            mMediaNum = mBillboardList[position]?.mediaNum
            mTopResources = mBillboardList[position]?.topResources
            // When the billboard has no resources, the top id and media number above are already
            // updated but the grid keeps the previous billboard's items.
            if (mTopResources != null) {
                mMediaInformationList = mTopResources!!
                // Diffs against the current items instead of replacing them. Rows with the same
                // vid count as the same item, and only a changed name triggers a rebind, so edits
                // to other fields of an existing vid are not redrawn.
                mMediaInformationAdapter?.setItems(
                    mMediaInformationList,
                    object : DiffCallback<SubjectMediaInfoBean>() {
                        override fun areItemsTheSame(
                            oldItem: SubjectMediaInfoBean,
                            newItem: SubjectMediaInfoBean
                        ): Boolean {
                            return oldItem.vid == newItem.vid
                        }

                        override fun areContentsTheSame(
                            oldItem: SubjectMediaInfoBean,
                            newItem: SubjectMediaInfoBean
                        ): Boolean {
                            return oldItem.name == newItem.name
                        }
                    })
                // The presenter gets the same list, so its positions line up with
                // mMediaInformationList.
                mMediaInformationPresenter?.setMediaInfoData(mMediaInformationList)
            }
        } else {
            Logger.d(TAG, "position:$position size:${mBillboardList.size}")
        }
    }

    /**
     * Reports the click first, then always tries the launch, even when reporting fails or is
     * skipped.
     */
    override fun onClick(item: SubjectMediaInfoBean?, position: Int?) {
        val topActionUrl = item?.actionUrl
        Logger.d(
            TAG,
            "onClick item:$item position:$position mCurrentTopId:$mCurrentTopId"
        )
        try {
            if (!TextUtils.isEmpty(mMediaNum)) {
                // A null position is reported as the string "null", because toString is called on
                // a nullable Int.
                BIReporter.report_3B17DEB937(
                    position.toString(),
                    mMediaNum, item?.vid
                )
            }
        } catch (e: Exception) {
            Logger.d(TAG, "BIReporter onClick exception:${e.message}")
        }
        skipActionUrl(topActionUrl)
    }

    override fun onShowTopResourceInfo(position:Int?) {
        // Same bounds rule as the grid selection listener, but a null position is also ignored.
        if (position != null && position in 0 until mMediaInformationList.size ) {
            val mediaInfo = mMediaInformationList[position]
            mListener?.selectEvent(mediaInfo)
        }
    }

    /**
     * Returns true only when the behavior is "activity" and startApp returns 0. A null URL, any
     * other behavior, or an exception during the launch gives false.
     */
    private fun skipActionUrl(topActionUrl: TopActionUrl?): Boolean {
        var result = false
        if (topActionUrl == null) {
            return false
        }
        if ("activity" == topActionUrl.behavior) {
            val intent = Intent()
            val action = topActionUrl.action
            val packageName = topActionUrl.packageName
            // The component is set only when both the package and the activity name are present;
            // with a package alone the Intent is limited to that package and resolved by action.
            if (packageName != null) {
                intent.setPackage(packageName)
                val activityName = topActionUrl.activityName
                if (activityName != null) {
                    intent.component = ComponentName(
                        packageName,
                        activityName
                    )
                }
            }
            if (!TextUtils.isEmpty(action)) {
                intent.action = action!!.trim()
            }
            // Targets outside the launcher get a fresh, cleared task. For example, package
            // "com.ralsadex.cyberui" or the action "com.ralsadex.cyberui.RECENTS" keeps the
            // current task, while any other package and action gets both flags.
            if (!isLauncherProcessFromPkg(topActionUrl.packageName) && !isLauncherProcessFromAction(
                    action
                )
            ) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            // Every key/value pair is copied into the Intent's extras in list order, so a later
            // duplicate key overwrites an earlier one.
            if (topActionUrl.extraMap != null) {
                for (extraMap in topActionUrl.extraMap!!) {
                    intent.putExtra(extraMap?.key, extraMap?.value)
                }
            }
            // The URI string is parsed as given and becomes the Intent's data alongside any action
            // and component.
            if (!TextUtils.isEmpty(topActionUrl.uri)) {
                val uri = Uri.parse(topActionUrl.uri)
                intent.data = uri
            }
            try {
                Logger.d(
                    TAG,
                    "EXTRA_ACTION_ACTIVITY_VALUE $intent " + topActionUrl.extraMap?.getOrNull(
                        0
                    )?.value + " " + intent.component?.shortClassName
                )
                val status =
                    AppHelper.startApp(requireContext(), null, null, intent, "com.ralsadex.cyberui", null, false, false) //start application
                // A status of 0 is treated as success; any other status returns false without
                // logging.
                result = status == 0
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e(TAG, "skipActionUrl() -> activity skip error, error: $Unit")
            }
        }
        return result
    }

    private fun isLauncherProcessFromPkg(packageName: String?): Boolean {
        // Exact string match; null or any other package is not the launcher.
        return "com.ralsadex.cyberui" == packageName
    }

    private fun isLauncherProcessFromAction(action: String?): Boolean {
        // Exact match against four launcher-handled actions; a null action matches none of them.
        return "com.ralsadex.cyberui.RECENTS" == action || "com.ralsadex.cyberui.action.WEB" == action || "com.ralsadex.cyberui.application" == action || "com.ralsadex.action.subject.label" == action
    }
}
