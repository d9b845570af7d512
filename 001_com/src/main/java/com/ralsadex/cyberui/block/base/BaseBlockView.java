/*
 * Implements a focusable TV-style block tile that draws a center-cropped rounded background bitmap
 * and an optional nine-patch focus frame, and that drives the app wallpaper from the tile it is
 * focused on. Focus events (onFocusChanged, requestChildFocus, onBackGroundBitmapChanged) all lead
 * to focusPickColor. That method either hands the held background bitmap to the wallpaper manager
 * for palette colouring or falls back to a tab-named default wallpaper. Vertical scroll state
 * reported through onVScrollState decides whether focus visuals are held back while an enclosing
 * WrapperVerticalGridView is frozen and restored once scrolling is idle. The nested LayoutParams
 * turn a BlockBean's position, widened by the focus padding, into the rectangles used by the
 * getCanDisplay methods.
 */
package com.ralsadex.cyberui.block.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.leanback.WrapperVerticalGridView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.OnClickedListener;
import com.ralsadex.cyberui.block.R;
import com.ralsadex.cyberui.block.corner.VoiceCornerHelper;
import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.block.desc.ILayoutParams;
import com.ralsadex.cyberui.block.util.BlockViewUtils;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.middleware.widget.WrapperGlowFrameLayout;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.SubBlockInfo;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseBlockView extends WrapperGlowFrameLayout implements ILayoutParams, IBlockView {

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    private static final String TAG = "cyber.BaseBlockView";
    public static final float CONST_RADIUS = 4.0f;

    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_FLOAT = 1;

    public static final int TYPE_FLASHA_ANIMATOR = 2;
    /**
     * Static, so one value is shared by every instance rather than kept per view.
     */
    public static int viewType = TYPE_NORMAL;


    /**
     * Source for both background drawing and palette wallpaper; isPaletteColorEnable and
     * runPaletteWallPaper treat null or recycled as no bitmap.
     */
    protected Bitmap mBackGroundBitMap;
    private List<OnClickedListener> onClickedListeners;
    protected boolean gainFocus;
    protected boolean enableShakeAnimation = true;
    /**
     * Starts at -1, so until onVScrollState is called the view counts as not idle, and isFrozen
     * follows the grid's frozen flag alone.
     */
    private int vScrollState = -1;
    private LayoutParams baseLayoutParams;
    /**
     * When true, the getCanDisplay edges come from the view's laid-out bounds; when false and
     * layout params are set, they come from the bean.
     */
    private boolean isAquireWHFromView = true;

    protected NinePatchDrawable mFocusDrawable = null;
    protected boolean mFocusVisiableFlag = false;
    /**
     * Extra space around the content reserved for the focus frame; LayoutParams.setup copies it,
     * so later edits do not reach params already built.
     */
    protected Rect mFocusPadding = new Rect(0, 0, 0, 0);
    protected Drawable mDefaultNinePosterDrawable = null;
    protected Handler mHandler = null;
    public boolean enableFocusScale = true;
    protected boolean mEnableStateChangeCallbacks = false;
    private Rect mRect = new Rect();

    public BaseBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBlockView(Context context) {
        this(context, null);
    }

    public static class NoLeakHandler extends WeakHandler<BaseBlockView> {
        public NoLeakHandler(BaseBlockView owner) {
            super(owner);
        }

        @Override
        protected void handleMessage(BaseBlockView owner, Message msg) {
        }
    }

    public void OnVisible() {

    }

    public void onUnBind() {
        if (onClickedListeners != null) {
            onClickedListeners.clear();
            onClickedListeners = null;
        }
    }

    public void onBind() {

    }

    /**
     * State 0 is treated as idle and restores any focus visuals held back while frozen; any other
     * state forces the wallpaper background animation to finish at once, but only when palette
     * colouring is active.
     */
    public void onVScrollState(int scrollState) {
        vScrollState = scrollState;
        if (scrollState == 0) {
            unFrozen();
        } else {
            if (isPaletteColorEnable()) {
                CA.of(WallPaperApi.class).managerApi().forceBackgroundDrawableAimationEnd();
            }
        }
    }

    /**
     * Any BaseBlockView.LayoutParams assigned here is also kept as the base params; other params
     * types leave the previous base params in place.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params instanceof LayoutParams) {
            setBaseLayoutParams((LayoutParams) params);
        }
    }

    /**
     * Bakes the current focus padding into the params, so the drawing rect extends past the bean's
     * area by that padding on each side.
     */
    public LayoutParams generateLayoutParams(BlockBean node) {
        LayoutParams params = new LayoutParams();
        params.setup(node, getFocusPadding());
        return params;
    }

    @Override
    public void setBaseLayoutParams(LayoutParams baseLayoutParams) {
        this.baseLayoutParams = baseLayoutParams;
    }

    @Override
    public LayoutParams getBaseLayoutParams() {
        return baseLayoutParams;
    }

    private void init() {
        // ViewGroups skip their own drawing by default; turning this off lets this view's draw
        // callbacks run.
        setWillNotDraw(false);
        mHandler = new NoLeakHandler(this);
        mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(getDefaultNineDrawableId());
    }

    public Rect getFocusPadding() {
        return mFocusPadding;
    }

    public int getDefaultNineDrawableId() {
        return R.drawable.poster_default;
    }

    public void pause() {

    }

    public boolean getFocusVisiableFlag() {
        return mFocusVisiableFlag;
    }

    public void resume() {
    }

    public void setFocusVisiableFlag(boolean mFocusVisiableFlag) {
        this.mFocusVisiableFlag = mFocusVisiableFlag;
    }

    /**
     * Passing null recycles the held bitmap (if not already recycled) before dropping the
     * reference, so nothing else may draw that bitmap afterwards.
     */
    public void setBackGroudBitmap(Bitmap bitmap) {
        if (bitmap == null && mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
            mBackGroundBitMap.recycle();
        }
        mBackGroundBitMap = bitmap;
    }

    public void setDefaultPosterDrawable() {
        setDefaultPosterDrawable(getDefaultNineDrawableId());
    }

    /**
     * If the lookup throws, the exception is logged and the previously loaded drawable is kept.
     */
    public void setDefaultPosterDrawable(int defaultPosterDrawableId) {
        try {
            mDefaultNinePosterDrawable = ContextCompat.getDrawable(getContext(), defaultPosterDrawableId);
        } catch (Exception e) {
            Logger.v(TAG, Logger.getStackTraceString(e));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setScaleValueForCurrentScaleMode(enableFocusScale);
    }

    /**
     * With scaling on, the factor comes from BlockViewUtils based on width and height; with it off
     * the factor is fixed at 1.0, meaning no enlargement.
     */
    protected void setScaleValueForCurrentScaleMode(boolean enableScale) {
        if (enableScale) {
            float scale = BlockViewUtils.getScaleBySize(getWidth(), getHeight());
            setScaleValue(scale);
        } else {
            setScaleValue(1.0f);
        }
    }

    /**
     * Only when child focus search is enabled and this is the rightmost block does a RIGHT move
     * leave the row. In that case the enclosing BlockLayout is asked for its next view DOWN (130
     * is View.FOCUS_DOWN). If that view is a BlockLayout it is returned directly. Otherwise that
     * view's own BlockLayout picks a child via requestFocusWrapper. In every other case the
     * framework's result is returned unchanged.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocusView = super.focusSearch(focused, direction);
        // moving right from the rightmost child jumps down into the next block layout
        if (isChildFocusSearch() && direction == FOCUS_RIGHT && isRightmost()) {
            BlockLayout blockLayout = findParentBlockLayout(this);
            if (blockLayout != null) {
                int wantToDirection = 130;
                View nextBlockLayout = blockLayout.focusSearch(wantToDirection);
                Log.i(TAG,"focusSearch nextFocusView:" + nextBlockLayout + " wantToDirection:" + wantToDirection);
                if (nextBlockLayout instanceof BlockLayout) {
                    return nextBlockLayout;
                }
                blockLayout = nextBlockLayout == null ? null : findParentBlockLayout(nextBlockLayout);
                if (blockLayout != null) {
                    View requestFocusChild = blockLayout.requestFocusWrapper(direction, wantToDirection, null);
                    if (requestFocusChild != null) {
                        if (requestFocusChild instanceof BlockView) {
                            BlockView firstBlockView = (BlockView) requestFocusChild;
                            Log.i(TAG,"focusSearch beanId:" + firstBlockView.bean.getId());
                        }
                        return requestFocusChild;
                    }
                }
            }
        }
        return nextFocusView;
    }

    protected boolean isChildFocusSearch() {
        return false;
    }

    public boolean isAquireWHFromView() {
        return isAquireWHFromView;
    }

    public void setAquireWHFromView(boolean aquireWHFromView) {
        isAquireWHFromView = aquireWHFromView;
    }

    /**
     * Returns the view itself when it is a BlockLayout, then walks up ViewGroup parents; returns
     * null once a parent is not a ViewGroup.
     */
    private BlockLayout findParentBlockLayout(View view) {
        if (view instanceof BlockLayout) {
            return (BlockLayout) view;
        }
        if (view.getParent() instanceof ViewGroup) {
            return findParentBlockLayout((View) view.getParent());
        }
        return null;
    }

    /**
     * Depth-first search through all descendants, not just direct children; a null view is never
     * found.
     */
    private boolean isInCurrentViewGroup(View view, ViewGroup rootViewGroup) {
        if (view == null) {
            return false;
        }
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            View childAt = rootViewGroup.getChildAt(i);
            if (view == childAt) {
                return true;
            }
            if (childAt instanceof ViewGroup) {
                if (isInCurrentViewGroup(view, (ViewGroup) childAt)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        Log.v(TAG, "requestChildFocus: child = [" + child + "], focused = [" + focused + "]");
        // Picks the wallpaper colour before focus first enters this subtree, so the wallpaper
        // updates when focus arrives from outside, not on moves between children.
        if (isSelf() && findFocus() == null) {
            focusPickColor();
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Frozen state is read and applied before super runs, so the eat-focus flag is already in
        // place when the base class reacts to the focus change.
        boolean frozen = isFrozen();
        setEatFocusState(frozen);
        Log.v(TAG, "onFocusChanged, gainFocus: " + gainFocus + ",frozen: " + frozen+",toString: "+toString());
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Moves this view to the end of its parent's child order so it is drawn after its
            // siblings.
            bringToFront();
            focusPickColor();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only the focused tile reacts, so the show animation is started or stopped for at most
        // the focused view in this subtree.
        if (isFocused()) {
            Logger.v(TAG, "onWindowFocusChanged: " + hasWindowFocus);
            if (hasWindowFocus) {
                startShowAnim();
            } else {
                stopShowAnim();
            }
        }
    }

    /**
     * A new bitmap only affects the wallpaper if this tile currently holds focus.
     */
    protected void onBackGroundBitmapChanged() {
        trySetWallPaper();
    }

    private void trySetWallPaper() {
        if (isFocused()) {
            Logger.d(TAG, "trySetWallPaper: " + toString());
            focusPickColor();
        }
    }

    /**
     * Chooses palette colouring from the bitmap when isPaletteColorEnable allows it, otherwise the
     * tab's default wallpaper.
     */
    protected void focusPickColor() {
        if (!isPaletteColorEnable()) {
            setDefaultWallPaper();
        } else {
            runPaletteWallPaper();
        }
    }

    @Override
    protected boolean isPaletteColorEnable() {
        // Requires a held bitmap, the superclass's own palette setting and the server flag
        // together; a false result is logged.
        if (mBackGroundBitMap != null && super.isPaletteColorEnable()
                && isPaletteColorEnableByServer()) {
            return true;
        }
        Logger.v(TAG, "not focusPickColor");
        return false;
    }

    protected boolean isPaletteColorEnableByServer() {
        // Only a tab of type 1 whose pick_color is 0 turns palette colouring off; a missing bean
        // or tab leaves it on. With the null getBlockBean in this class the result is always true.
        return getBlockBean() == null || getBlockBean().getmTab() == null
                || getBlockBean().getmTab().getTabType() != 1
                || getBlockBean().getmTab().getPick_color() != 0;
    }

    protected void setDefaultWallPaper() {
        // Falls back to an empty name when there is no bean or tab.
        String wallPaperUrl = "";
        if (getBlockBean() != null && getBlockBean().getmTab() != null) {
            wallPaperUrl = getBlockBean().getmTab().getName();
        }
        // Source code 3 is the same value runPaletteWallPaper passes, so both wallpaper paths
        // report the same origin.
        CA.of(WallPaperApi.class).managerApi().setWallPaperByTabName(getContext(), wallPaperUrl, 3);
    }

    public void runPaletteWallPaper() {
        // A recycled bitmap cannot be read, so it is treated like a missing one and only logged.
        if (mBackGroundBitMap != null&&!mBackGroundBitMap.isRecycled()) {
            Logger.d(TAG, "runPaletteWallPaper bitmap = " + mBackGroundBitMap);

            WallPaperDrawableData data = WallPaperDrawableData.newBuilder().bitmap(mBackGroundBitMap)
                    .sourceFrom(3)
                    .build();

            CA.of(WallPaperApi.class).managerApi().setWallPaper(getContext(), data);
        }else{
            Logger.d("palette","palette, Bitmap is not valid");
        }
    }

    /**
     * Only the rect's size is used; the rounded rectangle is built at the origin, and callers
     * translate the canvas to place it.
     */
    protected Path getPath(Rect rect) {
        Path path = new Path();
        Rect mRect = rect;
        path.addRoundRect(new RectF(0, 0, mRect.width(), mRect.height()),
                ThemeUtils.getRadius(),
                ThemeUtils.getRadius(),
                Path.Direction.CCW);
        return path;
    }

    /**
     * Center-crop fill: the bitmap is scaled uniformly until it covers the rect, centered, and
     * clipped to a rounded path. Example: a 400x200 bitmap in a 100x100 rect gives 400*100 >
     * 100*200, so scale = 100/200 = 0.5 and dx = (100 - 400*0.5) * 0.5 = -50, trimming 50 px from
     * each side. The bitmap is also stored as the background, so it becomes the palette source.
     */
    public void drawBackGroundBitmap(Canvas canvas, Bitmap inBitmap, Rect mRect) {
        if (inBitmap == null) {
            return;
        }
        setBackGroudBitmap(inBitmap);

        Path path = getPath(mRect);
        path.setFillType(Path.FillType.EVEN_ODD);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        final Matrix matrix = new Matrix();

        final BitmapShader bitmapShader = new BitmapShader(inBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float dx = 0.0f;
        float dy = 0.0f;
        float _scale = 1.0f;
        final int bwidth = inBitmap.getWidth();
        final int bheight = inBitmap.getHeight();
        final int vwidth = mRect.width();
        final int vheight = mRect.height();

        // Cross-multiplied aspect-ratio comparison (bwidth/bheight > vwidth/vheight) avoids
        // division and float error.
        if (bwidth * vheight > vwidth * bheight) {
            /**
             *  bitmap is relatively wider than the rect:
             *      scale = rect height / bitmap height, center horizontally
             */
            _scale = (float) vheight / (float) bheight;
            dx = (vwidth - bwidth * _scale) * 0.5f;
        } else {
            // The bitmap is relatively taller or equal, so it is scaled to the rect width and
            // centered vertically with a zero or negative dy.
            _scale = (float) vwidth / (float) bwidth;
            dy = (vheight - bheight * _scale) * 0.5f;
        }
        matrix.setScale(_scale, _scale);
        /**
         *    offsets are rounded to whole pixels to center the cropped bitmap
         */
        matrix.postTranslate(Math.round(dx), Math.round(dy));
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        // The path starts at the origin, so the canvas is shifted to the rect's corner for the
        // draw and shifted back so later drawing is unaffected.
        canvas.translate(mRect.left, mRect.top);
        canvas.drawPath(path, paint);
        canvas.translate(-mRect.left, -mRect.top);
    }

    protected void drawfocus(Canvas canvas) {
        // Drawn only when a focus drawable exists and the visibility flag is set; the frame covers
        // the whole view.
        if (mFocusDrawable != null && mFocusVisiableFlag) {
            final int width = getWidth();
            final int height = getHeight();
            Rect rect = new Rect(0, 0, width, height);
            mFocusDrawable.setBounds(rect);
            mFocusDrawable.draw(canvas);
        }
    }

    protected void drawfocus(Canvas canvas, Rect rect) {
        if (mFocusDrawable != null && mFocusVisiableFlag) {
            mFocusDrawable.setBounds(rect);
            mFocusDrawable.draw(canvas);
        }
    }

    /**
     * In bean mode the result is left() + padding.left, which equals the bean's own left when the
     * params were built with the same padding. Example: bean left 100, padding 10 gives left() =
     * 90 and a result of 100.
     */
    public int getCanDisplayLeft() {
        if (getBaseLayoutParams() != null && !isAquireWHFromView()) {
            return getBaseLayoutParams().left() + mFocusPadding.left;
        }
        return getLeft() + mFocusPadding.left;
    }

    /**
     * Example: bean left 100, width 200, padding 10 per side gives right() = 90 + 200 + 20 = 310
     * and a result of 300. The displayable width is then 300 - 100 = 200, the bean width.
     */
    public int getCanDisplayRight() {
        if (getBaseLayoutParams() != null && !isAquireWHFromView()) {
            return getBaseLayoutParams().right() - mFocusPadding.right;
        }
        return getRight() - mFocusPadding.right;
    }

    public int getCanDisplayTop() {
        if (getBaseLayoutParams() != null && !isAquireWHFromView()) {
            return getBaseLayoutParams().top() + mFocusPadding.top;
        }
        return getTop() + mFocusPadding.top;
    }

    public int getCanDisplayBottom() {
        if (getBaseLayoutParams() != null && !isAquireWHFromView()) {
            return getBaseLayoutParams().bottom() - mFocusPadding.bottom;
        }
        return getBottom() - mFocusPadding.bottom;
    }

    public int getCanDisplayWidth() {
        return getCanDisplayRight() - getCanDisplayLeft();
    }

    public int getCanDisplayHeight() {
        return getCanDisplayBottom() - getCanDisplayTop();
    }

    /**
     * Returned in the view's own coordinates: the content area starts inside the focus padding,
     * not at the view's position in its parent.
     */
    public Rect getCanDisplayRect() {
        return new Rect(mFocusPadding.left, mFocusPadding.top, mFocusPadding.left + getCanDisplayWidth(),
                mFocusPadding.top + getCanDisplayHeight());
    }

    public void enableStateChangedCallbacks(boolean enable) {
        this.mEnableStateChangeCallbacks = enable;
    }

    public boolean isEnableStateChangedCallbacks() {
        return this.mEnableStateChangeCallbacks;
    }

    protected void unFrozen() {
        setEatFocusState(false);
        resumeFocusState();
    }

    /**
     * Frozen only while the enclosing grid reports frozen and the last scroll state was not idle;
     * with no enclosing grid the view is never frozen.
     */
    private boolean isFrozen() {
        WrapperVerticalGridView verticalGridView = getVerticalGridView(this);
        boolean frozen = false;
        if (verticalGridView != null) {
            frozen = verticalGridView.isFrozen();
        }
        return frozen && vScrollState != 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '-' + hashCode();
    }

    /**
     * Re-applies the focused look when the view holds focus but its focused state was not applied,
     * for example after focus was eaten during a freeze.
     */
    private void resumeFocusState() {
        if (isFocused() && !isFocusedState()) {
            focusChange(true);
        }
    }

    /**
     * Returns the view itself if it is the grid, else walks up the parent chain; null when there
     * is none.
     */
    public WrapperVerticalGridView getVerticalGridView(View view) {
        if (view != null) {
            if (view instanceof WrapperVerticalGridView) {
                return (WrapperVerticalGridView) view;
            }
            ViewParent parent = view.getParent();
            while (parent != null) {
                if (parent instanceof WrapperVerticalGridView) {
                    return (WrapperVerticalGridView) parent;
                }
                parent = parent.getParent();
            }
        }
        return null;
    }

    public boolean isFullVisible() {
        return BlockViewUtils.isFullVisible(this, mRect);
    }

    protected List<OnClickedListener> getOnClickListeners() {
        return onClickedListeners;
    }

    /**
     * Null is ignored, the list is created on first use, and a listener already present is not
     * added twice.
     */
    public void addOnClickListener(OnClickedListener onClickedListener) {
        if (onClickedListener == null) {
            return;
        }
        if (onClickedListeners == null) {
            onClickedListeners = new ArrayList<>();
        }
        if (!onClickedListeners.contains(onClickedListener)) {
            onClickedListeners.add(onClickedListener);
        }
    }

    public void removeOnClickListener(OnClickedListener onClickedListener) {
        if(onClickedListeners == null || onClickedListener == null) {
            return;
        }
        // Only the first matching entry is removed; since adds skip duplicates, that is the only
        // one.
        onClickedListeners.remove(onClickedListener);
    }

    /**
     * Describes a block's placement from its BlockBean, widened by the padding captured in setup.
     * Precondition: setup must run before any geometry method, because these methods read the bean
     * without a null check.
     */
    public static class LayoutParams  extends FrameLayout.LayoutParams {
        private BlockBean mBean = null;
        private Rect mPadding = new Rect(0, 0, 0, 0);

        public LayoutParams() {
            super(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * The passed params are not copied; the result always starts as MATCH_PARENT in both
         * directions.
         */
        public LayoutParams(ViewGroup.LayoutParams params) {
            super(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (!(params instanceof BaseBlockView.LayoutParams)) {
            }
        }

        /**
         * Copies the padding rect, so later changes to the caller's rect do not alter these
         * params.
         */
        public void setup(BlockBean layoutNode, Rect padding) {
            mBean = layoutNode;
            mPadding = new Rect(padding);
        }

        public int width() {
            // The bean's size is cast to int, truncating any fraction.
            return (int) mBean.width();
        }

        public int height() {
            return (int) mBean.height();
        }

        public int childWidth() {
            return width();
        }

        /**
         * Falls back to a new empty rect rather than returning null.
         */
        public Rect getPadding() {
            if (mPadding != null)
                return mPadding;
            else
                return new Rect(0, 0, 0, 0);
        }

        public int childHeight() {
            return height();
        }

        public int right() {
            // Adds both horizontal paddings because left() already subtracted padding.left; the
            // drawn span is width plus both paddings.
            return left() + width() + mPadding.left + mPadding.right;
        }

        public int top() {
            return mBean.top() - mPadding.top;
        }

        public int left() {
            return mBean.left() - mPadding.left;
        }

        public int bottom() {
            return top() + height() + mPadding.top + mPadding.bottom;
        }

        public Rect getDrawingRect() {
            return new Rect(left(), top(), right(), bottom());
        }
    }

    /**
     * Returns null here, so the server palette check passes and the default wallpaper uses an
     * empty tab name unless an override supplies a bean.
     */
    public BlockBean getBlockBean() {
        return null;
    }

    public void setBlockBean(BlockBean blockBean) {
    }

    protected SubBlockInfo getBaseSubBlockInfo() {
        return null;
    }

    @Override
    public BaseBlockView getBlockView() {
        return this;
    }

    protected List<SubBlockInfo> getExposedSubBlockInfo() {
        return null;
    }

    public String getExposedinfo() {
        return null;
    }

    public BlockLayout.ExposedBaseInfo getExposedBaseInfo() {
        return null;
    }

    @Override
    public void clickEntry() {

    }

    public void destory() {

    }

    public void destoryOnRemoved(){

    }

    public void onBlockDataChanged(){

    }

    public void onMainActivityResumeChangView(){

    }

    public void onMainActivityOnResume(String speechResult){

    }

    public void setSpeechCornerIndexVisiable(int visiable){
    }

    public void onActivityVisible(boolean isVisiable){

    }

    /**
     * Defaults that callers can query: a voice corner is wanted, while child padding, leftmost and
     * rightmost are not.
     */
    public boolean needVoiceCorner() {
        return true;
    }

    public boolean needChildPadding() {
        return false;
    }

    @Override
    public VoiceCornerHelper getVoiceCornerHelper() {
        return null;
    }

    public void onNetworkStateChanged(boolean hasNetWork){
    }

    public boolean isLeftmost() {
        return false;
    }

    /**
     * Returning false keeps the rightmost-jump branch of focusSearch inactive unless overridden.
     */
    public boolean isRightmost() {
        return false;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public boolean avoidOuterExposed() {
        return false;
    }

    @Override
    public void setIndex(int index) {
    }

    public boolean getFullVisibleState() {
        return false;
    }

    public void setFullVisibleState(boolean isVisible) {
    }
}
