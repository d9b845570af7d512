/*
 * Shows a membership card (avatar, user name, description, expiry tip and up to four action
 * buttons) over a background image. When the block is bound, it inflates the layout, moves
 * guidelines by display type and observes LiveData from a MemberShipViewModel held in this view's
 * own ViewModelStore. It then schedules a delayed loadData call. Each button's focused and
 * unfocused images are downloaded with Glide on the IO dispatcher, built into a StateListDrawable
 * and applied back on the main thread through the view model's scope. Background images load
 * through ImageLoaderUtil with this view as listener, and user-center updates and page activity
 * changes are fed back into the view model.
 */
package com.ralsadex.cyberui.displayblockview.block.member

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.ralsadex.cyberui.apputil.core.util.BlockResourceActionUtil
import com.ralsadex.cyberui.block.base.BaseBlockView
import com.ralsadex.cyberui.block.weight.BlockView
import com.ralsadex.cyberui.displayblockview.R
import com.ralsadex.cyberui.displayblockview.block.immmersion.IImmersionVipView
import com.ralsadex.cyberui.displayblockview.block.member.bean.memshipres.Resource
import com.ralsadex.cyberui.displayblockview.block.member.bean.viewbean.ButtonViewBean
import com.ralsadex.cyberui.image.glide.GlideApp
import com.ralsadex.cyberui.middleware.util.ContextUtil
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
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean
import com.ralsadex.cyberui.templatedata.templatebean.SubBlockInfo
import com.ralsadex.uicompat.TCLTextView

import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.ExecutionException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MembershipBlockView : BlockView, PageStateObserver, ImageLoadingListener, UserInfoChangedListener, ViewModelStoreOwner,
    IImmersionVipView {
    val TAG = "cyber.MembershipBlockView"

    /**
     * Each button TextView has a matching layout view; the layouts are what focus checks and
     * reports compare against, while click and focus listeners are attached to each TextView's
     * parent.
     */
    private var mTopButtonLayout: View? = null
    private var mTopButton: TCLTextView? = null

    private var mBottomButton1Layout: View? = null
    private var mBottomButton1: TCLTextView? = null

    private var mBottomButton2Layout: View? = null
    private var mBottomButton2: TCLTextView? = null

    private var mBottomButton3Layout: View? = null
    private var mBottomButton3: TCLTextView? = null

    private var mAvatar: ImageView? = null
    private var mUserName: TextView? = null
    private var mDescription: TextView? = null
    private var mExpireTips: TCLTextView? = null

    /**
     * Own store, so the view model lives as long as this view rather than the hosting Activity; it
     * is exposed through viewModelStore and cleared in destory.
     */
    private val mSelfViewModelStore = ViewModelStore()

    /**
     * The view model is keyed by this view's hash code and stored in this view's own store, which
     * is cleared when the view is destroyed.
     */
    private val mMemberShipViewModel = MemberShipViewModel.obtainMemberShipViewModel(hashCode().toString(), this)

    /**
     * Setting an index resets the background to the default poster, starts loading that resource's
     * background image and updates the member type. It then restarts a 500 ms delayed loadData, so
     * several index changes within 500 ms lead to a single load.
     */
    var mResourceIndex: Int = 0
        set(value) {
            field = value
            // The cached bitmap is dropped before the new load so onLoadingComplete sets it afresh
            // for the new resource.
            mBackGroundBitMap = null
            setBackground(ResourceManager.getInstance().getDrawable(R.drawable.poster_default))
            val imageAware = ImageLoaderUtil.ImageLoaderLoadImage(
                getCurrentResource()?.getMemberBackgroundUrl(),
                DisplayViewUtil.getNullDisplayOption(), this
            )
            // The load task is tracked by id in mImageLoaderTaskAware when that map exists, the
            // same way checkLoadBackGround tracks the block-URL load.
            mImageLoaderTaskAware?.put(imageAware.id, imageAware)

            // Removing first keeps only one pending load; without it each index change would queue
            // another loadData.
            removeCallbacks(mLoadDataRunnable)
            // A missing resource or member type is passed as an empty string.
            mMemberShipViewModel.setMemberType(getCurrentResource()?.getMemberType() ?: "")
            postDelayed(mLoadDataRunnable, 500L)
        }

    /**
     * Focus is offered to children before the block itself, the block is marked as not needing
     * focus, and clipping is off so children may draw outside its bounds.
     */
    constructor(context: Context, blockBean: BlockBean) : super(context) {
        setBlockBean(blockBean)
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS)
        setNeedFocus(false)
        setClipChildren(false)
        setClipToPadding(false)
        setClickable(false)
        // The default poster stays until a background bitmap is accepted in onLoadingComplete.
        setBackground(ResourceManager.getInstance().getDrawable(R.drawable.poster_default))

    }

    /**
     * Returns the resource at mResourceIndex, or null when there is no resource list or the index
     * is out of range; with 3 resources, index 3 or -1 gives null.
     */
    private fun getCurrentResource(): BlockResourceBean? {
        bean.getResourceBean()?.let {
            if (mResourceIndex < it.size && mResourceIndex >= 0) {
                return it.get(mResourceIndex)
            } else {
                return null
            }
        }
        return null
    }

    /**
     * Moving up from the top button searches from the whole block instead, so the next view is
     * found relative to the card rather than the button.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        Logger.d(TAG, "focusSearch focused:" + focused + " direction:" + direction)
        var focused = focused
        if (focused === mTopButtonLayout && direction == View.FOCUS_UP) {
            focused = this
        }

        return super.focusSearch(focused, direction)
    }

    /**
     * Describes the focused child for reporting. Content is its text only when it is a TextView,
     * and position is 1 for the top button layout, 2 to 4 for the bottom layouts, and 0 for
     * anything else. With nothing focused, only the name is set.
     */
    override fun getBaseSubBlockInfo(): SubBlockInfo? {
        val subBlockInfo = SubBlockInfo()
        subBlockInfo.setSubBlockName("会员卡片")

        val focused = findFocus()
        if (focused != null) {
            //获取值
            if (focused is TextView) {
                val label = focused.text
                subBlockInfo.setSubBlockContent(label?.toString() ?: "")
            }

            var position = 0
            position =
                if (focused === mTopButtonLayout) 1 else if (focused === mBottomButton1Layout) 2 else if (focused === mBottomButton2Layout) 3 else if (focused === mBottomButton3Layout) 4 else 0
            subBlockInfo.setSubBlockPos(position)
        }
        return subBlockInfo
    }

    /**
     * The top button entry is always included; bottom entries are added only for layouts that are
     * VISIBLE. A card showing the top and second bottom button yields positions 1 and 3.
     */
    override fun getExposedSubBlockInfo(): List<SubBlockInfo>? {
        val res: MutableList<SubBlockInfo> = ArrayList<SubBlockInfo>()
        res.add(buildSubBlockInfoByButton(1))
        if (mBottomButton1Layout?.getVisibility() == VISIBLE) {
            res.add(buildSubBlockInfoByButton(2))
        }
        if (mBottomButton2Layout?.getVisibility() == VISIBLE) {
            res.add(buildSubBlockInfoByButton(3))
        }
        if (mBottomButton3Layout?.getVisibility() == VISIBLE) {
            res.add(buildSubBlockInfoByButton(4))
        }
        return res
    }

    /**
     * Position numbers match those in getBaseSubBlockInfo; a pos outside 1 to 4 leaves content and
     * position unset.
     */
    private fun buildSubBlockInfoByButton(pos: Int): SubBlockInfo {
        val subBlockInfo = SubBlockInfo()
        subBlockInfo.setSubBlockName("会员卡片")
        when (pos) {
            1 -> {
                subBlockInfo.setSubBlockContent(mTopButton?.text.toString())
                subBlockInfo.setSubBlockPos(1)
            }

            2 -> {
                subBlockInfo.setSubBlockContent(mBottomButton1?.text.toString())
                subBlockInfo.setSubBlockPos(2)
            }

            3 -> {
                subBlockInfo.setSubBlockContent(mBottomButton2?.text.toString())
                subBlockInfo.setSubBlockPos(3)
            }

            4 -> {
                subBlockInfo.setSubBlockContent(mBottomButton3?.text.toString())
                subBlockInfo.setSubBlockPos(4)
            }
        }
        return subBlockInfo
    }


    /**
     * Display type 71 fills the parent; other types use the bean's width and height. The layout
     * must be added before adaptLayoutByDisplayType and initView, which look children up by id.
     * initView must run before subscribeAll so the observers have views to update.
     */
    override fun onBind() {
        super.onBind()

        Logger.d(TAG, "onBind")
        addView(
            LayoutInflater.from(context).inflate(R.layout.membership_layout, null),
            if (bean.getDisplayType() == 71) {
                BaseBlockView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                BaseBlockView.LayoutParams(bean.width().toInt(), bean.height().toInt())
            })

        adaptLayoutByDisplayType()

        initView()

        subscribeAll()

        // The member type is set before the delayed load so loadData sees the current resource's
        // type.
        mMemberShipViewModel.setMemberType(getCurrentResource()?.getMemberType() ?: "")

        postDelayed(mLoadDataRunnable, 500L)
    }

    /**
     * Detaches the observers, cancels any pending avatar display and the scheduled load, so
     * nothing updates these views after unbinding.
     */
    override fun onUnBind() {
        super.onUnBind()
        Logger.d(TAG, "onUnBind")
        unsubscribeAll()
        ImageLoaderUtil.cancelDisplayTask(mAvatar)
        removeCallbacks(mLoadDataRunnable)
    }

    override fun onPageVisiableChanged(isVisiable: Boolean) {
    }

    /**
     * Becoming active schedules a reload after 500 ms; becoming inactive cancels a pending one.
     */
    override fun onPageActiveChanged(isActive: Boolean) {
        Logger.d(TAG, "onPageActiveChanged:" + isActive)
        if (isActive) {
            postDelayed(mLoadDataRunnable, 500L)
        } else {
            removeCallbacks(mLoadDataRunnable)
        }
    }

    /**
     * The user-info listener is registered only while attached and removed in
     * onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        UserCenterInteractiveUtil.getIntance(context).addUserInfoListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        UserCenterInteractiveUtil.getIntance(context).removerUserInfoListener(this)
    }

    /**
     * Clearing the store clears the view model, and with it viewModelScope, so button drawable
     * jobs still running are cancelled.
     */
    override fun destory() {
        super.destory()
        mSelfViewModelStore.clear()
    }

    /**
     * Types 93 and 71 pull the start and end guidelines in by the one-line horizontal margin. Type
     * 71 picks its top margin by whether the page is a child page; other types keep the layout's
     * own guideline positions.
     */
    private fun adaptLayoutByDisplayType() {
        val mStartGuide = findViewById<Guideline>(R.id.mStartGuide)
        val mTopGuide = findViewById<Guideline>(R.id.mTopGuide)
        val mEndGuide = findViewById<Guideline>(R.id.mEndGuide)

        when (bean.getDisplayType()) {
            93 -> {
                mStartGuide.setGuidelineBegin(
                    getResources().getDimensionPixelSize(R.dimen.member_one_line_horizontal_margin)
                )
                mEndGuide.setGuidelineEnd(
                    getResources().getDimensionPixelSize(R.dimen.member_one_line_horizontal_margin)
                )
                mTopGuide.setGuidelineBegin(
                    getResources().getDimensionPixelSize(R.dimen.member_one_line_vertical_margin)
                )
            }

            71 -> {
                mStartGuide.setGuidelineBegin(
                    getResources().getDimensionPixelSize(R.dimen.member_one_line_horizontal_margin)
                )
                mEndGuide.setGuidelineEnd(
                    getResources().getDimensionPixelSize(R.dimen.member_one_line_horizontal_margin)
                )
                val pageBean = bean?.getPageBean()
                mTopGuide.setGuidelineBegin(
                    if (pageBean != null && pageBean.isChild())
                        getResources().getDimensionPixelSize(R.dimen.member_immersive_vertical_sub_margin)
                    else getResources().getDimensionPixelSize(R.dimen.member_immersive_vertical_margin)
                )
            }
        }
    }

    private fun initView() {
        mAvatar = findViewById<View>(R.id.mAvatar) as ImageView
        mUserName = findViewById<View>(R.id.mUserName) as TCLTextView
        mDescription = findViewById<View>(R.id.mDescription) as TCLTextView

        mTopButton = findViewById<View>(R.id.mTopButton) as TCLTextView

        mBottomButton1 = findViewById<View>(R.id.mBottomButton1) as TCLTextView

        mBottomButton2 = findViewById<View>(R.id.mBottomButton2) as TCLTextView
        mBottomButton3 = findViewById<View>(R.id.mBottomButton3) as TCLTextView
        mTopButtonLayout = findViewById(R.id.mTopButtonLayout)
        mBottomButton1Layout = findViewById(R.id.mBottomButton1Layout)
        mBottomButton2Layout = findViewById(R.id.mBottomButton2Layout)
        mBottomButton3Layout = findViewById(R.id.mBottomButton3Layout)
        mExpireTips = findViewById<View>(R.id.mExpireTips) as TCLTextView

        // The top button layout must be a direct child of a ConstraintLayout, since its params are
        // cast to that type.
        var params: ConstraintLayout.LayoutParams = mTopButtonLayout!!.getLayoutParams() as ConstraintLayout.LayoutParams
        // Bottom margin in raw pixels: 24 for display type 93, 16 for every other type.
        params.bottomMargin = if (bean.getDisplayType() == 93) 24 else 16
        mTopButtonLayout!!.setLayoutParams(params)

        checkLoadBackGround()
    }

    /**
     * Type 71 loads no block-URL background here. Other types load bean.getUrl() with this view as
     * listener, and the result is handled in onLoadingComplete.
     */
    private fun checkLoadBackGround() {
        if (bean.getDisplayType() != 71) {
            val imageAware = ImageLoaderUtil.ImageLoaderLoadImage(
                bean.getUrl(),
                DisplayViewUtil.getNullDisplayOption(), this
            )
            mImageLoaderTaskAware?.put(imageAware.id, imageAware)
        }
    }

    /**
     * Retries the background load when the network state changes, posted so it runs on the UI
     * thread.
     */
    override fun onNetworkStateChanged(connect: Boolean) {
        super.onNetworkStateChanged(connect)
        post {
            checkLoadBackGround()
        }
    }

    /**
     * The hosting context must be a LifecycleOwner; updates arrive only while its lifecycle is at
     * least STARTED. Bottom buttons are observed only for display types 94 and 71, so for other
     * types they keep the layout's initial state.
     */
    private fun subscribeAll() {
        val owner = context as LifecycleOwner?
        mMemberShipViewModel.avatar.observe(owner!!, mAvatarObserver)
        mMemberShipViewModel.userName.observe(owner, mUserNameObserver)
        mMemberShipViewModel.description.observe(owner, mDescriptionObserver)
        mMemberShipViewModel.expireTips.observe(owner, mExpireTipsObserver)

        mMemberShipViewModel.topButtonResource.observe(owner, mTopButtonResourceObserver)
        if (bean.getDisplayType() == 94 || bean.getDisplayType() == 71) {
            mMemberShipViewModel.bottomButton1Resource.observe(owner, mBottomButton1ResourceObserver)
            mMemberShipViewModel.bottomButton2Resource.observe(owner, mBottomButton2ResourceObserver)
            mMemberShipViewModel.bottomButton3Resource.observe(owner, mBottomButton3ResourceObserver)
        }
    }


    /**
     * Removes every observer, including bottom-button ones that may never have been added;
     * LiveData does nothing for an observer it does not hold.
     */
    private fun unsubscribeAll() {
        mMemberShipViewModel.avatar.removeObserver(mAvatarObserver)
        mMemberShipViewModel.userName.removeObserver(mUserNameObserver)
        mMemberShipViewModel.description.removeObserver(mDescriptionObserver)
        mMemberShipViewModel.expireTips.removeObserver(mExpireTipsObserver)
        mMemberShipViewModel.topButtonResource.removeObserver(mTopButtonResourceObserver)
        mMemberShipViewModel.bottomButton1Resource.removeObserver(mBottomButton1ResourceObserver)
        mMemberShipViewModel.bottomButton2Resource.removeObserver(mBottomButton2ResourceObserver)
        mMemberShipViewModel.bottomButton3Resource.removeObserver(mBottomButton3ResourceObserver)
    }

    /**
     * With a resource, the parent is shown at once while the drawable is built in the background,
     * and its placeholder background is cleared once the drawable is applied. With a null
     * resource, the parent gets the fake placeholder background and is hidden.
     */
    private fun checkInitButton(button: TCLTextView?, buttonRes: Resource?) {
        if (button != null) {
            val parent = button.getParent() as View?
            if (parent != null) {
                if (buttonRes != null) {
                    // viewModelScope runs on the main dispatcher, so applyResource touches views
                    // on the UI thread after buildStateListDrawable has switched to IO and back.
                    mMemberShipViewModel.viewModelScope.launch {
                        val buttonViewBean = buildStateListDrawable(buttonRes)
                        applyResource(button, buttonViewBean)
                        parent.setBackground(null)
                    }
                    parent.setVisibility(VISIBLE)
                } else {
                    parent.setBackground(getResources().getDrawable(R.drawable.member_fake_button))
                    parent.setVisibility(GONE)
                }
            }
        }
    }


    /**
     * Sets the text and state drawable on the TextView. It also mirrors the parent's focus into
     * the TextView's selected state so the focused image shows, setting it once right away in case
     * the parent already has focus.
     */
    private fun applyResource(textView: TCLTextView?, buttonViewBean: ButtonViewBean?) {
        if (textView != null) {
            Logger.d(TAG, "applyResource buttonViewBean:" + buttonViewBean)
            textView.setText(buttonViewBean?.text)
            val parent = textView.getParent() as View
            parent.setOnClickListener(View.OnClickListener { v: View ->
                val actionBean = BlockResourceActionUtil.getActionBean(
                    v.getContext(),
                    buttonViewBean?.actionUrl as Serializable?,
                    buttonViewBean?.text
                )
                Logger.d(TAG, "onclick action:" + actionBean)
                // When no action bean can be built, the click is still reported by the next line.
                actionBean?.onClick("launcher")
                tryOnlyReportClickEvent()
            })
            textView.setBackground(buttonViewBean?.drawable)
            val view = textView.getParent() as View
            view.setOnFocusChangeListener { _, hasFocus ->
                textView.setSelected(hasFocus)
            }
            textView.setSelected(view.hasFocus())
        }

    }

    /**
     * A single shared instance, so postDelayed and removeCallbacks refer to the same runnable; it
     * is posted with a 500 ms delay from onBind, index changes and page activation.
     */
    val mLoadDataRunnable: Runnable = Runnable { mMemberShipViewModel.loadData() }
    /**
     * A null or empty URL shows the default avatar; otherwise the image is displayed with the
     * circle display option.
     */
    val mAvatarObserver = Observer { url: String? ->
        if (TextUtils.isEmpty(url)) {
            mAvatar?.setImageResource(R.drawable.member_avatar_default)
        } else {
            ImageLoaderUtil.ImageLoaderDisplayImage(url, mAvatar, DisplayViewUtil.getCircleDisplayOption(), null)
        }
    }
    /**
     * An empty name shows a placeholder background sized 120 by 24 pixels; a real name clears the
     * background, wraps its height and sets width 0.
     */
    val mUserNameObserver: Observer<String?> = Observer<String?> { s: String? ->
        mUserName?.text = s
        val params: ViewGroup.LayoutParams? = mUserName?.layoutParams

        if (TextUtils.isEmpty(s)) {
            mUserName?.setBackground(
                getResources().getDrawable(R.drawable.user_name_fake_drawable)
            )
            params?.height = 24
            params?.width = 120
        } else {
            mUserName?.setBackground(null)
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params?.width = 0
        }
        mUserName?.setLayoutParams(params)
    }

    /**
     * Empty text shows a 24-pixel bar in the placeholder colour with a 12-pixel top margin; real
     * text wraps its height and uses a top margin of -1.
     */
    private val mDescriptionObserver: Observer<String?> = Observer<String?> { s: String? ->
        mDescription?.setText(s)

        val params =
            mDescription?.getLayoutParams() as ConstraintLayout.LayoutParams?
        if (params == null) {
            // Without ConstraintLayout params only the text is set; no sizing or placeholder is
            // applied.
            return@Observer
        }

        if (TextUtils.isEmpty(s)) {
            mDescription?.setBackgroundColor(
                getResources().getColor(R.color.member_des_fake_color)
            )
            params.height = 24
            params.topMargin = 12
        } else {
            mDescription?.setBackgroundColor(Color.TRANSPARENT)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.topMargin = -1
        }
        mDescription?.setLayoutParams(params)
    }

    /**
     * Only a null tip hides the view; an empty string keeps it visible with no text.
     */
    private val mExpireTipsObserver: Observer<String?> = Observer<String?> { s: String? ->
        if (s != null) {
            mExpireTips?.setVisibility(VISIBLE)
            mExpireTips?.setText(s)
        } else {
            mExpireTips?.setVisibility(GONE)
        }
    }

    /**
     * Each button observer hands its resource to checkInitButton for the matching TextView, so a
     * null resource hides that button.
     */
    private val mTopButtonResourceObserver: Observer<Resource?> = Observer<Resource?>({ resource: Resource? ->
        checkInitButton(mTopButton, resource)
    })


    private val mBottomButton1ResourceObserver: Observer<Resource?> = Observer<Resource?>({ resource: Resource? ->
        checkInitButton(mBottomButton1, resource)
    })

    private val mBottomButton2ResourceObserver: Observer<Resource?> = Observer<Resource?>({ resource: Resource? ->
        checkInitButton(mBottomButton2, resource)
    })

    private val mBottomButton3ResourceObserver: Observer<Resource?> = Observer<Resource?>({ resource: Resource? ->
        checkInitButton(mBottomButton3, resource)
    })


    override fun onLoadingStarted(imageUri: String?, view: View?) {
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
    }

    /**
     * Accepts a bitmap only if it is present, not recycled and isLoadBitmap is set, and its URL
     * equals either the block URL or the current resource's background URL. A late result for an
     * earlier mResourceIndex is dropped, while for both accepted URLs the last result to arrive
     * wins.
     */
    override fun onLoadingComplete(url: String?, view: View?, bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled() && isLoadBitmap) {
            if (!TextUtils.equals(url, bean.getUrl())) {
                if (!TextUtils.equals(url, getCurrentResource()?.getMemberBackgroundUrl())) {
                    return
                }
            }
            mBackGroundBitMap = bitmap
            setBackground(RoundedDrawable(mBackGroundBitMap, 4f, 0))
        }
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {
    }

    /**
     * Does nothing here; the background is set only through onLoadingComplete.
     */
    override fun setBitmap(bitmap: Bitmap?) {
    }

    /**
     * Runs on the IO dispatcher. Both images are requested from Glide as files at once, then
     * waited for in turn, and an interrupted or failed wait is logged and leaves that file null.
     * The result is a ButtonViewBean carrying the resource's text (empty if null), a drawable and
     * the action URL.
     */
    private suspend fun buildStateListDrawable(resource: Resource) = withContext(Dispatchers.IO) {
        val focusBitmap = GlideApp.with(
            ContextUtil.getContext(),
        ).asFile().load(resource.focuse_url).submit()
        val unFocusBitmap = GlideApp.with(
            ContextUtil.getContext(),
        ).asFile().load(resource.unfocuse_url).submit()

        var focusBitmapFile: File? = null
        var unFocusBitmapFile: File? = null
        try {
            focusBitmapFile = focusBitmap.get()
            unFocusBitmapFile = unFocusBitmap.get()
        } catch (e: InterruptedException) {
            Logger.d(TAG, "mem drawable error: " + Logger.getStackTraceString(e))
        } catch (e: ExecutionException) {
            Logger.d(TAG, "mem drawable error: " + Logger.getStackTraceString(e))
        }


        // BitmapFactory.decodeFile returns null when the file cannot be decoded, which leads to
        // the default drawable below.
        val focusBmp = focusBitmapFile?.let { BitmapFactory.decodeFile(it.getAbsolutePath()) }
        val unFocusBmp = unFocusBitmapFile?.let { BitmapFactory.decodeFile(it.getAbsolutePath()) }
        val useDefault = focusBmp == null || unFocusBmp == null
        Logger.d(TAG, "buildStateListDrawable useDefault:" + useDefault)
        // If either image is missing, neither is used, so a button never mixes a downloaded image
        // with the default.
        if (focusBmp == null || unFocusBmp == null) {
            val defaultDrawable =
                ResourceManager.getInstance().getDrawable(R.drawable.mem_btn_drawable_default)
            // The default resource must be a state-list drawable, since it is cast to one.
            ButtonViewBean(
                resource.copy_writing ?: "",
                defaultDrawable as StateListDrawable,
                resource.action_url
            )
        } else {
            val focusDrawable: Drawable?
            if (NinePatch.isNinePatchChunk(focusBmp.getNinePatchChunk())) {
                val chunk: ByteArray = focusBmp.getNinePatchChunk()
                val padding = Rect()
                focusDrawable = NinePatchDrawable(getResources(), focusBmp, chunk, padding, null)
            } else {
                focusDrawable = BitmapDrawable(getResources(), focusBmp)
            }

            Logger.d(TAG, "focusDrawable:" + focusDrawable)
            val unFocusDrawable: Drawable?
            if (NinePatch.isNinePatchChunk(unFocusBmp.getNinePatchChunk())) {
                val chunk: ByteArray = unFocusBmp.getNinePatchChunk()
                val padding = Rect()
                unFocusDrawable =
                    NinePatchDrawable(getResources(), unFocusBmp, chunk, padding, null)
            } else {
                unFocusDrawable = BitmapDrawable(getResources(), unFocusBmp)
            }

            Logger.d(TAG, "unFocusDrawable:" + unFocusDrawable)
            // StateListDrawable picks the first state set that matches. Selected and focused
            // therefore show the focus image, and the empty set, added last, catches every other
            // state; adding it first would hide the other two.
            val stateListDrawable = StateListDrawable()
            stateListDrawable.addState(
                intArrayOf(android.R.attr.state_selected),
                focusDrawable
            )
            stateListDrawable.addState(intArrayOf(android.R.attr.state_focused), focusDrawable)
            stateListDrawable.addState(intArrayOf(), unFocusDrawable)

            ButtonViewBean(
                resource.copy_writing ?: "", stateListDrawable,
                resource.action_url
            )
        }
    }

    /**
     * User-center updates are forwarded straight to the view model.
     */
    override fun userInfoChange(userInfo: MemberUserInfo?) {
        mMemberShipViewModel.onUserInfoChanged(userInfo)
    }

    override val viewModelStore: ViewModelStore
        get() = mSelfViewModelStore

    /**
     * When the base layout params are absent, the height comes from the view's own layout params.
     */
    override fun onFetchVoiceCornerRootHeight(): Int {
        return if (baseLayoutParams == null) layoutParams.height else super.onFetchVoiceCornerRootHeight()
    }

    /**
     * Compares against the four button layouts, not their inner TextViews.
     */
    override fun hasFocusedView(focus: View?): Boolean {
        return focus === mTopButtonLayout
                || focus === mBottomButton1Layout
                || focus === mBottomButton2Layout
                || focus === mBottomButton3Layout
    }

    /**
     * Needs initView to have run, since all four layouts are dereferenced with !!.
     */
    override fun isExtensionFocus(): Boolean {
        return mTopButtonLayout!!.isFocused() ||
                mBottomButton1Layout!!.isFocused() ||
                mBottomButton2Layout!!.isFocused() ||
                mBottomButton3Layout!!.isFocused()
    }

    /**
     * Returns false for every view passed in.
     */
    override fun isSingleImmersionItemView(view: BlockView?): Boolean {
        return false;
    }

}
