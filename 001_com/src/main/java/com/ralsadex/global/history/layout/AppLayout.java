/*
 * A focusable tile that shows an icon with a name beneath it, filled in from layout attributes or
 * from the setters. Focus and selection go through the same setFocusState path. It re-centres the
 * glow layout's pivot, sets the text's colour and marquee, and tells the glow layout to scale by
 * SCALE_FLOAT. An internal focus listener is installed on the superclass once, and the overridden
 * setter only records an outside listener for it to forward to.
 */
package com.ralsadex.global.history.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.global.history.R;
import com.ralsadex.uicompat.TCLTextView;

public class AppLayout extends RelativeLayout {

    private static final String TAG = AppLayout.class.getSimpleName();

    private ImageView mImageView;
    private TCLTextView mTCLTextView;
    private AllCellsGlowLayout mMaskRelativeLayout;

    /**
     * These are filled only by initSize; they stay 0 until it is called.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private int mBiggerWidth = 0;
    private int mBiggerHeight = 0;
    private int mMarginLeft = 0;
    private int mMarginTop = 0;

    private OnFocusChangeListener mOnFocusChangeListener;

    public AppLayout(Context context) {
        super(context);
        init(context, null);
    }

    public AppLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AppLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The pivot depends on the current width and height, so a resize while focused re-centres it
     * and re-applies the focused glow. Otherwise the tile would scale around a stale point.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (hasFocus()) {
            setPivotXY();
            mMaskRelativeLayout.focusChange(true);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        Log.d(TAG, "init: AppLayout");

        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.history_app_layout, this);
        mImageView = view.findViewById(R.id.app_icon);
        mTCLTextView = view.findViewById(R.id.app_name);
        mMaskRelativeLayout = view.findViewById(R.id.app_mask);

        getResources();

        // With null attrs, as from the one-argument constructor, both reads return null, leaving
        // the icon and name empty until the setters are used.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppLayout);
        String name = typedArray.getString(1);
        Drawable iconDrawable = typedArray.getDrawable(0);
        typedArray.recycle();

        // The glow layout scales by the same 1.12 factor that initSize uses, with rounded corners
        // of radius 24.
        mMaskRelativeLayout.setScaleValue(SCALE_FLOAT);
        mMaskRelativeLayout.setBorderCircleRadius(24);
        mImageView.setImageDrawable(iconDrawable);
        mTCLTextView.setText(name);

        // This is registered on super, so the override below cannot replace it. setFocusState
        // always runs first, then any outside listener gets the same view and flag.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocusState(hasFocus);
                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    /**
     * Selection drives the same visuals as focus, so a tile can look focused without holding
     * focus.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setFocusState(selected);
    }

    /**
     * When focused, the text is selected so the marquee scrolls, and it is drawn at about 90%
     * opaque white (E6). When unfocused, the marquee stops and the text is about 50% opaque (80).
     */
    public void setFocusState(boolean hasFocus) {
        Log.w("AppLayout", "Focus has change " + hasFocus);
        setPivotXY();
        if (hasFocus) {
            mTCLTextView.setSelected(true);
            mTCLTextView.setTextColor(Color.parseColor("#E6FFFFFF"));
            mTCLTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            mTCLTextView.setSelected(false);
            mTCLTextView.setTextColor(Color.parseColor("#80FFFFFF"));
            mTCLTextView.setEllipsize(null);
        }
        mMaskRelativeLayout.focusChange(hasFocus);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TCLTextView getTCLTextView() {
        return mTCLTextView;
    }

    public void setImageViewDrawable(Drawable drawable) {
        if (mImageView != null) {
            mImageView.setImageDrawable(drawable);
        }
    }

    public void setTCLTextView(CharSequence title) {
        if (mTCLTextView != null) {
            mTCLTextView.setText(title);
        }
    }

    /**
     * Text and visibility change only when the text is non-empty and the view is non-null;
     * otherwise the view is left as it is.
     */
    private void setTextAndVisible(TCLTextView view, CharSequence text) {
        if (!TextUtils.isEmpty(text) && view != null) {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * For example, 200x100 gives 224x112 enlarged, so the margins are (200-224)/2 = -12 and
     * (100-112)/2 = -6. The negative offsets centre the bigger box over the original.
     */
    protected void initSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mBiggerWidth = (int) (width * SCALE_FLOAT);
        mBiggerHeight = (int) (height * SCALE_FLOAT);
        mMarginLeft = (width - mBiggerWidth) / 2;
        mMarginTop = (height - mBiggerHeight) / 2;
    }

    /**
     * Half the size, by right shift: a 300x170 tile gets pivot (150, 85), so the glow layout grows
     * evenly on every side.
     */
    private void setPivotXY() {
        int h = getHeight();
        int w = getWidth();
        mMaskRelativeLayout.setPivotX(w >> 1);
        mMaskRelativeLayout.setPivotY(h >> 1);
    }

    /**
     * This stores the listener without calling super, so the internal listener from init stays in
     * place and forwards to this one.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mOnFocusChangeListener = l;
    }

    public static final float SCALE_FLOAT = 1.12f;
}
