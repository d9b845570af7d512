/*
 * Creates a small square text badge, the voice corner, in the bottom-left of a root ViewGroup and
 * places it there, showing a numeric index inside it. The badge is built on first need, through
 * addSpeechCornerView or setVisible(VISIBLE), and added to the root. updateLayout then places it
 * in one of two ways: in layout mode it computes bounds into mRect and applies them with
 * View.layout, and otherwise it sets FrameLayout or RelativeLayout params with margins.
 * offsetMargin adds up an extra shift that the next updateLayout uses once, and
 * onBlockViewSizeChanged moves mRect with height changes so it keeps its distance from the bottom.
 */
package com.ralsadex.cyberui.block.corner;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralsadex.cyberui.block.IVoiceCornerHelper;
import com.ralsadex.cyberui.block.R;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.uicompat.TCLTextView;

public class VoiceCornerHelper implements IVoiceCornerHelper {

    private static final String TAG = "VoiceCornerHelper";
    private final ViewGroup mRootView;
    /**
     * True when the corner is placed by direct layout() calls using mRect, and false when it is
     * placed through the root's layout params.
     */
    private final boolean isLayout;
    protected TCLTextView corner = null;
    private int mIndex = 0;
    private Rect mRect = null;

    private final static int CORNER_SIZE = 36;
    private static final int DEFAULT_LEFT_MARGIN = 8;
    public  static final int DEFAULT_BOTTOM_MARGIN = 8;
    /**
     * Pending extra shift: left holds the x shift and bottom the y shift, which is negated in
     * layout mode. Null or empty means no shift.
     */
    private Rect offset = null;

    public VoiceCornerHelper(ViewGroup children){
        this.mRootView = children;
        // Layout mode is chosen only when the root is a BaseBlockView.
        isLayout = children instanceof BaseBlockView;
    }

    public VoiceCornerHelper(ViewGroup children, boolean isLayout){
        this.mRootView = children;
        this.isLayout = isLayout;
    }

    /**
     * Replaces the corner field with a new, unattached view that has a background drawable and 26
     * px centred text; adding it to the root is left to the caller.
     */
    private void initVoiceCorner(int visibility) {
        corner = new TCLTextView(mRootView.getContext());
        Drawable d = ResourceManager.getInstance().getDrawable(R.drawable.speechindexbackground);
        corner.setBackground(d);
        corner.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
        corner.setTextColor(Color.parseColor("#80E5FF"));
        corner.setVisibility(visibility);
        corner.setGravity(Gravity.CENTER);
        corner.setIncludeFontPadding(false);
        Typeface typeface = Typeface.create("NotoSansCJKsc-Medium", Typeface.NORMAL);
        corner.setTypeface(typeface);
    }

    public void offsetMargin(int x, int y){
        if(offset == null){
            offset = new Rect();
        }

        // Shifts add up across calls. In layout mode y is negated because updateLayout adds
        // offset.bottom to the top coordinate, while in params mode it is added to bottomMargin,
        // so a positive y moves the corner up either way. For example, offsetMargin(4, 10) called
        // twice leaves left 8 and bottom -20.
        offset.offset(x, isLayout ? -y : y);
    }

    public void addSpeechCornerView(int visible) {
        Log.v(TAG, "addSpeechCornerView visible: "+visible);
        // The root check has to come first, because initVoiceCorner reads the root's context.
        if(mRootView == null) return;

        initVoiceCorner(visible);

        if (corner != null && mRootView.indexOfChild(corner) == -1) {
            // In layout mode the view gets 36x36 FrameLayout params; otherwise it is added without
            // params and the updateLayout call below sets them.
            if(isLayout) {
                mRootView.addView(corner, new FrameLayout.LayoutParams(CORNER_SIZE, CORNER_SIZE));
            } else {
                mRootView.addView(corner);
            }
        }
        updateLayout();
    }

    /**
     * The index is stored even when no corner exists yet; setVisible(VISIBLE) writes it into the
     * badge once the badge is created.
     */
    public void setIndex(int index) {
        mIndex = index;
        if (corner != null) {
            corner.setVisibility(View.VISIBLE);
            corner.setText(String.valueOf(mIndex));
        }
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    public TCLTextView getTitle() {
        return corner;
    }

    public void setVisible(int visible) {
        // The corner view is created lazily the first time it becomes visible
        if (visible == View.VISIBLE && corner == null) {
            addSpeechCornerView(visible);
        }else if (corner != null) {
            corner.setVisibility(visible);
            // The last child is drawn on top, so the corner is moved to the front only when
            // another child comes after it.
            if(visible == View.VISIBLE && mRootView != null && mRootView.indexOfChild(corner) != mRootView.getChildCount()-1) {
                corner.bringToFront();
            }
        }
        // This also runs right after a fresh creation, so a new corner gets the current index
        // text.
        if (visible == View.VISIBLE && corner != null) {
            Log.v(TAG, "index:" + mIndex + " root:" + mRootView + " corner:" + corner);
            corner.setText(String.valueOf(mIndex));
        }
    }

    public void bringToFront() {
        if(corner != null && corner.getVisibility() == View.VISIBLE){
            corner.bringToFront();
        }
    }

    /**
     * Hides the corner and clears any pending offset; the view stays attached to the root.
     */
    public void onUnBind() {
        if(corner != null){
            corner.setVisibility(View.GONE);
        }
        reset();
    }

    @Override
    public void requestFocusOn() {
        if(mRootView != null){
            mRootView.requestFocus();
        }
    }

    public Rect getRect() {
        return mRect;
    }

    public Rect getOffset() {
        return offset;
    }

    private void reset() {
        if(offset != null){
            offset.setEmpty();
        }
    }

    /**
     * Only in layout mode, and only while the corner is a child of the root, mRect moves by the
     * height change so its distance from the bottom stays the same. For example, a height change
     * from 200 to 260 gives hGap 60 and moves a top of 156 to 216. corner.layout is not called
     * here.
     */
    public void onBlockViewSizeChanged(int w, int h, int oldw, int oldh) {
        if(h != oldh && isLayout) {
            if(mRect == null || mRootView == null || corner == null) return;

            if (mRootView.indexOfChild(corner) >= 0){
                int hGap = h - oldh;
                mRect.offsetTo(mRect.left, mRect.top + hGap);
                Log.v(TAG, "onBlockViewSizeChanged hGap:"+hGap+" rect:"+mRect);
            }
        }
    }

    public void updateLayout() {
        ViewGroup.LayoutParams layoutParams = null;
        if(isLayout) {
            if(mRect == null){
                mRect = new Rect();
            }

            // Starts from a 36x36 square at the origin. With a fetcher that reports height 200 and
            // bottom margin 8, the top is 200 - (8 + 36) = 156, giving (8, 156, 44, 192). Without
            // a fetcher, the root's own height and 8 px are used.
            mRect.set(0, 0, CORNER_SIZE, CORNER_SIZE);
            if(mRootView instanceof VoiceCornerFetcher){
                mRect.offset(DEFAULT_LEFT_MARGIN, ((VoiceCornerFetcher) mRootView).onFetchVoiceCornerRootHeight() - (((VoiceCornerFetcher) mRootView).onFetchVoiceCornerBottomMargin() + CORNER_SIZE));
            }else {
                mRect.offset(DEFAULT_LEFT_MARGIN, mRootView.getHeight() - DEFAULT_LEFT_MARGIN - CORNER_SIZE);
            }

            // The pending offset is used once and then dropped, so repeated layouts don't push the
            // corner further.
            if(offset != null){
                mRect.offset(offset.left, offset.bottom);
                offset = null;
            }

        }else {
            // LEFT|BOTTOM gravity pins the badge to the bottom-left, and the margins hold the
            // default or fetched spacing plus the pending offset.
            if (mRootView instanceof FrameLayout) {
                FrameLayout.LayoutParams cornerParams = new FrameLayout.LayoutParams(CORNER_SIZE, CORNER_SIZE);

                if (mRootView instanceof VoiceCornerFetcher) {
                    cornerParams.bottomMargin = ((VoiceCornerFetcher) mRootView).onFetchVoiceCornerBottomMargin() + (offset == null ? 0 : offset.bottom);
                } else {
                    cornerParams.bottomMargin = DEFAULT_LEFT_MARGIN + (offset == null ? 0 : offset.bottom);
                }

                cornerParams.leftMargin = DEFAULT_LEFT_MARGIN + (offset == null ? 0 : offset.left);
                cornerParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                layoutParams = cornerParams;

                offset = null;
            } else if (mRootView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams cornerParams = new RelativeLayout.LayoutParams(CORNER_SIZE, CORNER_SIZE);
                cornerParams.alignWithParent = true;
                cornerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                cornerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                if (mRootView instanceof VoiceCornerFetcher) {
                    cornerParams.bottomMargin = ((VoiceCornerFetcher) mRootView).onFetchVoiceCornerBottomMargin() + (offset == null ? 0 : offset.bottom);
                } else {
                    cornerParams.bottomMargin = DEFAULT_LEFT_MARGIN + (offset == null ? 0 : offset.bottom);
                }
                cornerParams.leftMargin = DEFAULT_LEFT_MARGIN + (offset == null ? 0 : offset.left);
                layoutParams = cornerParams;

                offset = null;
            } else {
                // Other roots get plain 36x36 params with no margins, and the pending offset is
                // kept.
                layoutParams = new ViewGroup.LayoutParams(CORNER_SIZE, CORNER_SIZE);
            }
        }

        if(corner != null) {
            if(isLayout){
                if(mRect != null) {
                    corner.layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
                }
            }else {
                corner.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * A root implements this to supply its own bottom margin and height for placing the corner, in
     * place of the defaults.
     */
    public interface VoiceCornerFetcher{
        int onFetchVoiceCornerBottomMargin();
        int onFetchVoiceCornerRootHeight();
    }
}
