/*
 * Shows a membership poster block whose background is an image loaded from the block's single
 * resource, and whose status text follows a view model owned by this view. Binding inflates the
 * layout, subscribes to the view model's vipStatus and vipName LiveData, starts the image load and
 * schedules a delayed loadData. Unbinding drops the observers and the pending load. Page activity
 * reposts or cancels that load, and user info changes that arrive while the view is attached go to
 * the view model. The latest status text and name feed the sub-block info built for base and
 * exposure reporting.
 */
package com.ralsadex.cyberui.displayblockview.block.member

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.ralsadex.cyberui.block.base.BaseBlockView
import com.ralsadex.cyberui.block.weight.BlockView
import com.ralsadex.cyberui.displayblockview.R
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.ResourceManager
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver
import com.ralsadex.cyberui.middleware.widget.RoundedDrawable
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil
import com.ralsadex.cyberui.status.statusbar.util.UserInfoChangedListener
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean
import com.ralsadex.cyberui.templatedata.templatebean.SubBlockInfo
import com.ralsadex.uicompat.TCLTextView

class MembershipPosterBlockView(context: Context, blockBean: BlockBean) : BlockView(context), PageStateObserver,
    ImageLoadingListener, UserInfoChangedListener, ViewModelStoreOwner {
    private val TAG = "cyber.MembershipPosterBlockView"
    /**
     * Created in init and returned by viewModelStore, so the view model obtained there stays in
     * this store until destory clears it.
     */
    private val mSelfViewModelStore: ViewModelStore
    private var mVipStatus: TCLTextView? = null
    /**
     * Stays empty until vipName emits a value.
     */
    private var mVipName: String = ""

    private val mMemberShipPosterViewModel: MemberShipPosterViewModel
    private val mLoadDataRunnable: Runnable
    /**
     * Kept as fields so unsubscribeAll can remove the same instances that subscribeAll registered.
     */
    private val vipStatusObserver: Observer<String>
    private val vipNameObserver: Observer<String>

    init {
        setBlockBean(blockBean)
        mSelfViewModelStore = ViewModelStore()
        // The key is this instance's hash code as text and the store owner is this view, so each
        // poster view gets its own view model.
        mMemberShipPosterViewModel =
            MemberShipPosterViewModel.obtainMemberShipPosterViewModel(hashCode().toString(), this)
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        clipChildren = false
        clipToPadding = false
        background = ResourceManager.getInstance().getDrawable(R.drawable.poster_default)
        // onBind and onPageActiveChanged both post this one runnable, so removeCallbacks can
        // cancel whichever posting is pending.
        mLoadDataRunnable = Runnable {
            mMemberShipPosterViewModel.loadData()
        }
        vipStatusObserver = Observer {
            mVipStatus?.text = it
        }
        vipNameObserver = Observer {
            mVipName = it
        }
    }

    override val viewModelStore: ViewModelStore
        get() = mSelfViewModelStore

    override fun onBind() {
        super.onBind()
        Logger.d(TAG, "onBind")
        val viewLayout = LayoutInflater.from(context).inflate(R.layout.membership_poster_layout, null)
        // Relies on the bean set in init. toInt drops the fraction of width and height, so 120.9
        // becomes 120.
        val params: ViewGroup.LayoutParams = BaseBlockView.LayoutParams(bean!!.width().toInt(), bean!!.height().toInt())
        addView(viewLayout, params)
        // Must follow addView, because initView looks up the status text view among the inflated
        // children.
        initView()
        subscribeAll()
        // With no single resource, no member type is set, no image loads and no data load is
        // scheduled.
        getSingleResouce()?.let {
            mMemberShipPosterViewModel.setMemberType(it.memberType ?: "")
            val aware = ImageLoaderUtil.ImageLoaderLoadImage(it.url, DisplayViewUtil.getNullDisplayOption(), this)
            // The load is recorded by its id only when the inherited map exists.
            if (mImageLoaderTaskAware != null) {
                mImageLoaderTaskAware.put(aware.id, aware)
            }
            // loadData runs 500 ms later on the UI thread, unless onUnBind or an inactive page
            // removes it first.
            postDelayed(mLoadDataRunnable, 500)
        }
    }

    override fun onUnBind() {
        super.onUnBind()
        Logger.d(TAG, "onUnBind")
        unsubscribeAll()
        removeCallbacks(mLoadDataRunnable)
    }

    override fun onPageActiveChanged(isActive: Boolean) {
        Logger.d(TAG, "onPageActiveChanged:$isActive")
        if (isActive) {
            postDelayed(mLoadDataRunnable, 500)
        } else {
            removeCallbacks(mLoadDataRunnable)
        }
    }

    override fun onPageVisiableChanged(isVisiable: Boolean) {
    }

    override fun isSingleImmersionItemView(view: BlockView?): Boolean {
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in onDetachedFromWindow, so user info changes arrive only while
        // the view is attached.
        UserCenterInteractiveUtil.getIntance(context).addUserInfoListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        UserCenterInteractiveUtil.getIntance(context).removerUserInfoListener(this)
    }

    override fun destory() {
        super.destory()
        // Clearing the store when the view is destroyed releases the view models held in it.
        mSelfViewModelStore.clear()
    }

    override fun getBaseSubBlockInfo(): SubBlockInfo {
        return buildSubBlockInfo()
    }

    override fun getExposedSubBlockInfo(): List<SubBlockInfo> {
        val subBlockInfos = ArrayList<SubBlockInfo>()
        subBlockInfos.add(buildSubBlockInfo())
        return subBlockInfos
    }

    private fun buildSubBlockInfo(): SubBlockInfo {
        val subBlockInfo = SubBlockInfo()
        // The status view is null until initView runs, and until then the text counts as empty.
        val vipText = mVipStatus?.text ?: ""
        val vipStatus = if (TextUtils.isEmpty(vipText)) "已开通" else "未开通"
        subBlockInfo.subBlockName = "栏目会员卡片"
        // A null member type prints as "null". With member type "gold" and an empty name, the
        // content reads "gold----" followed by the status.
        subBlockInfo.subBlockContent = "${getSingleResouce()?.memberType}--${mVipName}--$vipStatus"
        return subBlockInfo
    }

    override fun onLoadingStarted(imageUri: String?, view: View?) {
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
    }

    override fun onLoadingComplete(url: String?, view: View?, bitmap: Bitmap?) {
        Logger.d(TAG, "onLoadingComplete url:$url isLoadBitmap:$isLoadBitmap")
        // The bitmap is used only if it is present, not recycled, and isLoadBitmap is true.
        if (null != bitmap && !bitmap.isRecycled && isLoadBitmap) {
            // A completion for any URL other than the current resource's leaves the background
            // unchanged.
            if (TextUtils.equals(url, getSingleResouce()?.url)) {
                Logger.d(TAG, "onLoadingComplete usingleResouce?.urlrl:" + getSingleResouce()?.url)
                mBackGroundBitMap = bitmap
                val drawable = RoundedDrawable(mBackGroundBitMap, 4f, 0)
                background = drawable
            }
        }
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {
    }

    private fun initView() {
        // The cast throws if the layout lacks this id or the view is not a TCLTextView.
        mVipStatus = findViewById<View>(R.id.mVipStatus) as TCLTextView
    }

    private fun subscribeAll() {
        // The hosting context is expected to be a LifecycleOwner
        val lifecycleOwner = context as LifecycleOwner
        // These observers follow the owner's lifecycle, but unsubscribeAll also removes them on
        // unbind instead of waiting for the owner to be destroyed.
        mMemberShipPosterViewModel.vipStatus.observe(lifecycleOwner, vipStatusObserver)
        mMemberShipPosterViewModel.vipName.observe(lifecycleOwner, vipNameObserver)
    }

    private fun unsubscribeAll() {
        mMemberShipPosterViewModel.vipStatus.removeObserver(vipStatusObserver)
        mMemberShipPosterViewModel.vipName.removeObserver(vipNameObserver)
    }

    override fun userInfoChange(userInfo: MemberUserInfo?) {
        mMemberShipPosterViewModel.onUserInfoChanged(userInfo)
    }
}
