/*
 * A focusable card view that draws a poster bitmap clipped to a rounded rectangle and, when focus
 * animation is enabled, animates its own width and height between a baseline size and an expanded
 * size. Setting hasFocus fans out to handlers that grow the height by a title strip, swap the
 * title mask, schedule the switch to the expanded poster, toggle the play icon and start a spread
 * or contract animation. Every size change goes through setWidth/setHeight, which also shift the
 * translation by the mPivot fractions so the card grows around that pivot. The title, mask, bullet
 * list, play icon and external container are created lazily on first use.
 */
package com.ralsadex.cyberui.displayblockview.block.expend.common

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralsadex.cyberui.block.corner.VoiceCornerHelper
import com.ralsadex.cyberui.displayblockview.R
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.ResourceManager
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView
import com.ralsadex.cyberui.middleware.widget.WrapperAllCellsGlowLayout
import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator
import com.ralsadex.uicompat.TCLTextView

import java.util.Arrays

import kotlin.math.roundToInt

/**
 * Also serves as a VoiceCornerFetcher, reporting a bottom margin and height that follow the focus
 * state.
 */
class ExpendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WrapperAllCellsGlowLayout(context, attrs, defStyleAttr), VoiceCornerHelper.VoiceCornerFetcher {
    companion object {
        private const val TAG = "cyber.ExpendView"
        /**
         * Resolved once when the companion object initialises and shared by every instance.
         */
        private val titleColor = ResourceManager
            .getInstance()
            .getColorStateList(R.color.expend_title_color)

        /**
         * With a delay of 0, postDelayed still runs the runnable on a later message-loop pass, not
         * inline.
         */
        private const val ANIM_START_DELAY: Long = 0
        private const val DURATION: Long = 300
        internal const val PLAY_ICON_SIZE = 88
        internal const val BULLET_WIDTH = 292
        internal const val BULLET_HEIGHT = 216
        private const val BULLET_ITEM_HEIGHT = 48
        internal const val GRADIENT_HEIGHT = 112
        /**
         * Used as raw pixel values: a focused card is TITLE_HEIGHT taller, and TITLE_COVER_HEIGHT
         * is how far the poster reaches under the title strip.
         */
        const val TITLE_HEIGHT = 64
        const val TITLE_COVER_HEIGHT = 8
    }

    /**
     * Created on the first configBackgroundBound call and reused for every later draw.
     */
    private var mDrawMatrix: Matrix? = null
    var defaultDrawable: Drawable? = null
        set(value) {
            field = value
            // Bounds come from mRect rounded outward; before the first onSizeChanged mRect is
            // empty, so onSizeChanged sets them again.
            value?.bounds = Rect().also { mRect.roundOut(it) }
        }
    var poster: Bitmap? = null
        set(value) {
            field = value
            // Assigning null leaves the previous shader in place, so drawBackground picks a shader
            // only after checking which bitmap it is drawing.
            if (field != null) {
                mPosterShader = BitmapShader(field!!, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP)
            }
            postInvalidate()
        }
    private var mPosterShader: BitmapShader? = null
    var expendPoster: Bitmap? = null
        set(value) {
            field = value
            if (field != null) {
                mExpendPosterShader = BitmapShader(field!!, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP)
            }
            postInvalidate()
        }
    private var mExpendPosterShader: BitmapShader? = null


    /**
     * Gaining focus schedules the switch to expendPoster; losing focus cancels a switch that has
     * not run yet.
     */
    private fun applyPosterFocusChange(focused: Boolean) {
        if (focused) {
            postDelayed(useExpendPosterRunnable, ANIM_START_DELAY)
        } else {
            removeCallbacks(useExpendPosterRunnable)
        }
    }

    /**
     * Set by useExpendPosterRunnable and read by getTargetPoster to decide which bitmap a type-2
     * card prefers.
     */
    internal var mUseExpendPoster = false
    private val useExpendPosterRunnable = Runnable {
        mUseExpendPoster = true
        invalidate()
    }

    var title: String? = null
        set(value) {
            field = value
            mTitle.text = field
        }

    internal val focusTitleBg by lazy { createFocusTitleBg() }
    internal val unFocusTitleBg by lazy { createUnFocusTitleBg() }

    /**
     * The setter reapplies the current focus at once, so enabling while focused spreads
     * immediately; disabling only makes executeFocusAnim return early.
     */
    var enableFocusAnim: Boolean = false
        set(value) {
            field = value
            executeFocusAnim(hasFocus)
        }

    /**
     * Pushes the list to the adapter, then rechecks visibility, so an empty or null list hides the
     * bullets even while focused.
     */
    var bulletData: List<String>? = null
        set(value) {
            field = value
            mBulletAdapter.setBulletData(field)
            applyBulletViewFocusChange(hasFocus)
        }

    /**
     * 1 draws only poster, 2 also uses expendPoster and the play icon, and any other value draws
     * no bitmap and disables expansion.
     */
    @ExpendType
    var expendType: Int = 1
        set(value) {
            field = value
            postInvalidate()
        }

    var radius = 0
        set(value) {
            field = value
            postInvalidate()
        }


    /**
     * Order matters: applyTitleFocusChange only requests the taller layout, so executeFocusAnim
     * still sees the old height and spread adds TITLE_HEIGHT itself.
     */
    var hasFocus = false
        set(value) {
            field = value
            Logger.d(TAG, "hasFocus:$value")
            focusChange(value)
            applyTitleFocusChange(value)
            applyPosterFocusChange(value)
            applyPlayIconFocusChange(value)
            executeFocusAnim(value)
        }

    private fun executeFocusAnim(focused: Boolean) {
        if (!enableFocusAnim) {
            Logger.d(TAG, "executeFocusAnim return")
            return
        }

        if (focused) {
            spread()
        } else {
            contract()
        }
    }

    /**
     * The icon shows only when all four conditions hold; losing any of them hides it with GONE.
     */
    private fun applyPlayIconFocusChange(focused: Boolean) {
        mPlayIconView.visibility = when {
            focused && expendType == 2 && supportVideoPlay && supportExpend() -> VISIBLE
            else -> GONE
        }
    }

    /**
     * Scrolling is started and stopped together with visibility, so a hidden list never keeps
     * scrolling.
     */
    internal fun applyBulletViewFocusChange(focused: Boolean) {
        if (focused && !bulletData.isNullOrEmpty()) {
            mBulletRecyclerView.visibility = VISIBLE
            mBulletRecyclerView.startBulletScroll()
        } else {
            mBulletRecyclerView.visibility = GONE
            mBulletRecyclerView.stopBulletScroll()
        }
    }

    /**
     * The marquee of a single-line MARQUEE TextView runs only while it is selected, which ties
     * scrolling of the title to focus.
     */
    private fun applyTitleFocusChange(focused: Boolean) {
        if (focused) {
            setHeight(originHeight + TITLE_HEIGHT)
        } else {
            setHeight(originHeight)
        }
        mTitle.isSelected = focused
        val layoutParams = mTitleMask.layoutParams
        layoutParams.height = if (focused) TITLE_HEIGHT else GRADIENT_HEIGHT
        mTitleMask.layoutParams = layoutParams
        mTitleMask.background = if (focused) focusTitleBg else unFocusTitleBg
    }

    /**
     * 1 starts and 0 stops the play icon, both keeping video play enabled; 2 disables it; other
     * values leave supportVideoPlay unchanged, and every value refreshes the external container.
     */
    var playingState: Int = 0
        set(value) {
            field = value
            when (field) {
                1 -> {
                    supportVideoPlay = true
                    mPlayIconView.startPlay()
                }
                0 -> {
                    supportVideoPlay = true
                    mPlayIconView.stopPlay()
                }
                2 -> {
                    supportVideoPlay = false
                }
            }
            applyExternalContainerFocusChange(hasFocus)
        }

    var supportVideoPlay: Boolean = false
        set(value) {
            field = value
            applyPlayIconFocusChange(hasFocus)
        }

    /**
     * INVISIBLE rather than GONE keeps the container laid out while hidden.
     */
    private fun applyExternalContainerFocusChange(focused: Boolean) {
        mExternalContainer.visibility = if (focused  && playingState == 1) VISIBLE else INVISIBLE
    }

    /**
     * Baseline size that contract returns to and that the translation offsets are measured from;
     * both start at 0 until a caller sets them.
     */
    var originWidth = 0
    var originHeight = 0
    /**
     * Pair of fractions [x, y] that tells how much of a size change turns into negative
     * translation; null means no translation.
     */
    internal var mPivot: FloatArray? = null


    fun getBulletCurIndex():Int{
        return mBulletRecyclerView.findLastCompletelyVisibleItemPosition()
    }

    /**
     * Adding the same listener twice is ignored.
     */
    fun addExpendListener(listener: ExpendListener) {
        if (mExpendListener.contains(listener)) {
            return
        }
        mExpendListener.add(listener)
    }

    fun removeExpendListener(listener: ExpendListener) {
        mExpendListener.remove(listener)
    }

    /**
     * Also the setter behind the "Width" ObjectAnimator property, so every animation frame passes
     * through the translation adjustment.
     */
    fun setWidth(width: Int){
        layoutParams = layoutParams.apply {
            this.width = width
            adJustTranslateX(this.width)
        }
    }

    /**
     * Example: originWidth 300, width 400, pivot x 0.5 gives distance -100 and translationX -50,
     * so the card grows equally both ways; pivot 0 grows rightward only, pivot 1 leftward only.
     */
    private fun adJustTranslateX(width: Int){
        val distance = (originWidth - width).toFloat()
        val percent = mPivot?.get(0) ?: 0f
        translationX = distance * percent
    }

    fun setHeight(height: Int){
        layoutParams = layoutParams.apply {
            this.height = height
            adJustTranslateY(this.height)
        }
    }

    /**
     * Example: originHeight 200, height 264, pivot y 0.1 gives distance -64 and translationY -6.4,
     * so most of the growth goes downward.
     */
    private fun adJustTranslateY(height: Int){
        val distance = (originHeight - height).toFloat()
        val percent = mPivot?.get(1) ?: 0f
        translationY = distance * percent
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.d(TAG, "onSizeChanged w:$w h:$h")
        // mRect covers the full view, padding included, while drawBackground offsets the canvas by
        // the padding.
        mRect.set(0F, 0F, w.toFloat(), h.toFloat())
        defaultDrawable?.bounds = Rect().also { mRect.roundOut(it) }
        this.setScaleValue(1.0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val poster = getTargetPoster()
        drawBackground(poster, canvas)
    }

    /**
     * For type 2 the flag sets the preference order: expendPoster first once it is set, poster
     * first before that, each falling back to the other.
     */
    private fun getTargetPoster(): Bitmap? {
        return when (expendType) {
            1 -> poster
            2 -> {
                if (mUseExpendPoster) expendPoster ?: poster else poster ?: expendPoster
            }
            else -> null
        }
    }

    /**
     * save/restoreToCount bracket the padding translate; the shader is cleared first so a null
     * bitmap never reuses an earlier shader.
     */
    private fun drawBackground(targetBitmap: Bitmap?, canvas: Canvas) {
        val saveCount = canvas.save()
        paint.shader = null
        if(targetBitmap != null){
            configBackgroundBound(targetBitmap)
            mPath.rewind()
            mPath.addRoundRect(mRect, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
            canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
            // If poster and expendPoster are the same object, the expendPoster shader is chosen;
            // both wrap the same bitmap.
            val shader = if (targetBitmap == expendPoster) mExpendPosterShader else mPosterShader
            shader?.setLocalMatrix(mDrawMatrix)
            paint.shader = shader
            canvas.drawPath(mPath, paint)
        }
        // The fallback drawable is drawn without the padding offset, since the translate happens
        // only in the bitmap branch.
        if (targetBitmap == null) {
            defaultDrawable?.draw(canvas);
        }
        canvas.restoreToCount(saveCount)
    }

    /**
     * Center-crop example: bitmap 1920x1080 into 400x264; 1920*264 = 506880 > 400*1080 = 432000,
     * so scale = 264/1080 ≈ 0.2444, scaled width ≈ 469.3 and dx = (400 - 469.3)/2 ≈ -35 after
     * rounding.
     */
    private fun configBackgroundBound(bitmap: Bitmap?) {
        if (bitmap != null) {
            if (mDrawMatrix == null) {
                mDrawMatrix = Matrix()
            }
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            val targetWidth = width
            // While focused, the title strip is taken off the height but TITLE_COVER_HEIGHT is
            // kept, so the poster covers height - 56.
            val targetHeight = if (hasFocus) (height - TITLE_HEIGHT + TITLE_COVER_HEIGHT) else (height)
            // 按中心裁剪：缩放至铺满目标区域并居中
            var scale = 1F
            var dx = 0F
            var dy = 0F
            if (bitmapWidth * targetHeight > targetWidth * bitmapHeight) {
                scale = targetHeight.toFloat() / bitmapHeight
                dx = (targetWidth - bitmapWidth * scale) * 0.5f
            } else {
                scale = targetWidth.toFloat() / bitmapWidth
                dy = (targetHeight - bitmapHeight * scale) * 0.5f
            }
            mDrawMatrix!!.setScale(scale, scale)
            // Offsets are rounded to whole pixels before being applied after the scale.
            mDrawMatrix!!.postTranslate(dx.roundToInt().toFloat(), dy.roundToInt().toFloat())
        }
    }

    /**
     * Scratch array reused for both the card's and the root view's screen positions.
     */
    private val mLocation = IntArray(2)


    /**
     * Defaults to pivot (0.5, 0.1); x becomes 0 when a left-half card expanded about its centre
     * would cross x 0, or 1 when a right-half card would cross the root's right edge. Example:
     * root at 0 and 1920 wide, centre 150, expanded width 400: 150 ≤ 960 and 150 - 200 ≤ 0, so x
     * is 0.
     */
    internal fun findScalePivot(): FloatArray {
        val scalePivot = floatArrayOf(.5f, .1f)
        getLocationOnScreen(mLocation)
        val centerX = mLocation[0] + width / 2
        rootView.getLocationOnScreen(mLocation)
        val isHeadLeft = centerX <= mLocation[0] + rootView.width / 2
        val scaleWidth = onFetchScaleWidth(expendType)
        if (isHeadLeft) {
            if (centerX - scaleWidth / 2f <= 0f) {
                scalePivot[0] = 0f
            }
        } else {
            if (centerX + scaleWidth / 2f >= mLocation[0] + rootView.width) {
                scalePivot[0] = 1f
            }
        }
        Logger.d(TAG, "findScalePivot scalePivot:${Arrays.toString(scalePivot)}")
        return scalePivot
    }

    /**
     * Both sets are cancelled first so that only one animation drives the size; height starts from
     * height + TITLE_HEIGHT to match the taller layout just requested.
     */
    private fun spread() {
        if (!supportExpend()) {
            Logger.d(TAG, "spread unSupport expend")
            return
        }
        mContractAnimatorSet.cancel()
        mSpreadAnimatorSet.cancel()
        var endWidth = (onFetchScaleWidth(expendType).toFloat() / 1)
        val endHeight = (onFetchScaleHeight(expendType).toFloat() / 1)
        mHSpreadAnimator.setIntValues(width, endWidth.toInt())
        mVSpreadAnimator.setIntValues(height + TITLE_HEIGHT, endHeight.toInt())
        mSpreadAnimatorSet.startDelay = ANIM_START_DELAY
        mSpreadAnimatorSet.start()
    }

    /**
     * Animates from whatever size the card has now, mid-spread included, back to the baseline
     * size.
     */
    private fun contract() {
        if (!supportExpend()) {
            Logger.d(TAG, "contract unSupport expend")
            return
        }
        mContractAnimatorSet.cancel()
        mSpreadAnimatorSet.cancel()
        mHContractAnimator.setIntValues(width, originWidth)
        mVContractAnimator.setIntValues(height, originHeight)
        mContractAnimatorSet.start()
    }

    /**
     * Expansion needs a bitmap that fits the type; without one, both spread and contract do
     * nothing.
     */
    private fun supportExpend(): Boolean {
        return when (expendType) {
            1 -> poster != null
            2 -> poster != null || expendPoster != null
            else -> false
        }
    }

    fun getPivot(): FloatArray? {
        return mPivot
    }

    internal val mExpendListener by lazy { createMExpendListener() }

    /**
     * Both sets share the same interpolator, and the horizontal and vertical animators of each set
     * play together.
     */
    private val mSpreadAnimatorSet by lazy {
        AnimatorSet().apply {
            interpolator = EaseCubicInterpolator(0.11f, 1.2f, 0.55f, 1f)
            addListener(createSpreadAnimatorListener(this@ExpendView))
            play(mHSpreadAnimator).with(mVSpreadAnimator)
        }
    }
    private val mContractAnimatorSet by lazy {
        AnimatorSet().apply {
            interpolator = EaseCubicInterpolator(0.11f, 1.2f, 0.55f, 1f)
            addListener(createContractAnimatorListener(this@ExpendView))
            play(mHContractAnimator).with(mVContractAnimator)
        }
    }
    /**
     * The start values are placeholders; spread and contract call setIntValues before each start.
     */
    private val mHSpreadAnimator by lazy { ObjectAnimator.ofInt(this, "Width", width, width).setDuration(DURATION) }
    private val mHContractAnimator by lazy { ObjectAnimator.ofInt(this, "Width", width, width).setDuration(DURATION) }
    private val mVSpreadAnimator by lazy { ObjectAnimator.ofInt(this, "Height", height, height).setDuration(DURATION) }
    private val mVContractAnimator by lazy { ObjectAnimator.ofInt(this, "Height", height, height).setDuration(DURATION) }

    private val mBulletRecyclerView by lazy { createMBulletRecyclerView(context, this) }

    internal val mBulletAdapter by lazy { createMBulletAdapter() }

    /**
     * Reading mTitleMask first forces the mask to be created before the title is added to this
     * view. The title is bottom-aligned, TITLE_HEIGHT tall and inset 16 px; a marqueeRepeatLimit
     * of -1 repeats the marquee forever.
     */
    private val mTitle by lazy {
        mTitleMask
        AutoRunTextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            paint.isSubpixelText = true
            val size = resources.getDimensionPixelOffset(com.ralsadex.uicompat.poster.R.dimen.element_text_size_Text_Body2).toFloat()
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            setTextColor(titleColor)
            isSingleLine = true
            marqueeRepeatLimit = -1
            setTextGradient(true);
            isHorizontalFadingEdgeEnabled = true
            setTextBoldOnFocus(true)
            ellipsize = TextUtils.TruncateAt.MARQUEE
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                TITLE_HEIGHT)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.marginStart = 16
            this@ExpendView.addView(this, params)
        }
    }


    private val mPlayIconView by lazy { createMPlayIconView(context, this) }

    private val mExternalContainer by lazy { createMExternalContainer(context, this) }

    private val mTitleMask by lazy { createMTitleMask(context, this) }

    /**
     * mRect is updated in onSizeChanged; mPath is rebuilt on every draw from mRect and radius.
     */
    private var mRect = RectF()
    private var mPath = Path()

    private val paint by lazy { createPaint() }

    /**
     * setWillNotDraw(false) is needed so this ViewGroup's onDraw runs; blocking descendants keeps
     * focus on the card itself. A plain full-size View is added as the first child.
     */
    init {
        setScaleValue(1.0f)
        setWillNotDraw(false)
        setNeedBorder(true)
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        addView(View(context), RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Animations are cancelled before enableFocusAnim is cleared, which then returns early;
     * hasFocus, mUseExpendPoster, the size and the shaders are not reset.
     */
    fun reset() {
        mSpreadAnimatorSet.cancel()
        mContractAnimatorSet.cancel()
        enableFocusAnim = false
        poster = null
        expendPoster = null
        title = null
        bulletData = null
    }

    /**
     * A null view is ignored; any earlier view is replaced, and the container stays INVISIBLE
     * until focus is applied with playingState 1.
     */
    fun addExternalView(externalView: View?) {
        externalView ?: return
        mExternalContainer.removeAllViews()
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT)
        mExternalContainer.addView(externalView, params)
        mExternalContainer.visibility = INVISIBLE
    }

    fun removeExternalView() {
        mExternalContainer.removeAllViews()
    }

    /**
     * 获取底部margin值
     */
    override fun onFetchVoiceCornerBottomMargin(): Int {
        // Focused: clears the title strip plus 8; unfocused: only the cover height.
        return if (hasFocus) TITLE_HEIGHT + 8 else TITLE_COVER_HEIGHT
    }

    /**
     * 获取rootView 高度
     */
    override fun onFetchVoiceCornerRootHeight(): Int {
        return height
    }

    /**
     * Expects a FrameLayout whose first child is a TextView, as built by ExpendBulletAdapter; any
     * other first child makes the cast throw.
     */
    class ExpendBulletViewHolder(view: FrameLayout) : BulletRecyclerView.BulletViewHolder<String>(view) {
        private var mTextView: TextView? = view.getChildAt(0) as TextView

        override fun setData(itemData: String) {
            mTextView?.text = itemData
        }
    }

    /**
     * Each item is a FrameLayout with the bullet background, wrapping one single-line marquee text
     * view BULLET_ITEM_HEIGHT tall with 20 px side margins.
     */
    class ExpendBulletAdapter : BulletRecyclerView.BulletAdapter<String, ExpendBulletViewHolder>() {
        private var mTextView: TextView? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpendBulletViewHolder {
            val view = TCLTextView(parent.context).apply {
                gravity = Gravity.CENTER_VERTICAL
                paint.isSubpixelText = true
                setTextColor(resources.getColor(R.color.element_primary_white_90))
                setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelOffset(R.dimen.expend_bullet_text_color).toFloat())
                isSingleLine = true
                marqueeRepeatLimit = -1
                setTextGradient(true)
                isHorizontalFadingEdgeEnabled = true
                setTextBoldOnFocus(true)
                ellipsize = TextUtils.TruncateAt.MARQUEE
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BULLET_ITEM_HEIGHT)
                (layoutParams as FrameLayout.LayoutParams).leftMargin = 20
                (layoutParams as FrameLayout.LayoutParams).rightMargin = 20
                setPadding(0, 4, 0, 4)
            }
            mTextView = view
            val layout = FrameLayout(parent.context)
            layout.background = layout.resources.getDrawable(R.drawable.bullet_item_bg)
            layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, BULLET_ITEM_HEIGHT)
            layout.addView(view)
            return ExpendBulletViewHolder(layout)
        }
    }
}
