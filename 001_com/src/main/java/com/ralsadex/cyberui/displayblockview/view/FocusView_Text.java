/*
 * Builds a caption text view that adds itself to a parent, resolves its title text, places it by a
 * position code and slides in and out on focus. Each of the three building constructors resolves
 * '#'-prefixed titles through the i18n manager and applies font, pixel size and normal color. It
 * then adds the view to the parent anchored at the top or bottom, sets gravity and padding by
 * position and, if animation is wanted, creates two translation animators with this view as their
 * listener. onFocusHasChaned drives those animators and the focus color, the listener callbacks
 * toggle visibility, and refreshText reruns title resolution on an existing view. All text reaches
 * the TextView through the private setText overload, which hides the view for empty text and
 * parses other text as HTML.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.base.data.ConfigFile;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.uicompat.TCLTextView;

public class FocusView_Text extends AutoRunTextView implements Animator.AnimatorListener {
    private static final String TAG = "FocusView_Text";
    /**
     * Position codes for the posion argument, used by the constructors' switch to choose text
     * gravity and padding. Only POSITION_CENTRAL_UP anchors the view to the parent's top and uses
     * the medium font; every other code anchors it to the bottom.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_CENTRAL = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_CENTRAL_UP = 3;
    public static final int POSITION_UERDEFINED = 4;

    public static final int TEXT_SIZE_35 = 35;
    public static final int TEXT_SIZE_36 = 36;
    public final static int TEXT_SIZE_28 = 28;
    public final static int TEXT_SIZE_30 = 30;
    private final static String REGULAR_FONT = "NotoSansCJKsc-Regular";
    private final static String MEDIUM_FONT = "NotoSansCJKsc-Medium";
    /**
     * Starts true, but the inflation constructor builds no animators, so onFocusHasChaned still
     * skips animation there. setNeedAnimal can switch animation off, but switching it on has no
     * effect unless the animators were already created.
     */
    private boolean isNeedAnimal = true;
    /**
     * After construction this is read only by refreshText: when true, empty text clears the
     * background and non-empty text restores the focus_back_code drawable.
     */
    private boolean isNeedBlackBackPic = false;
    private ViewGroup mParent;
    private int mNormalTextColor;
    private int mFocusTextColor;
    /**
     * Slides the view from 70 px below its place up to 0 in 500 ms, and its start callback shows
     * the view. mDownAnima runs the reverse, 0 to 70, and its end callback hides the view.
     */
    private ObjectAnimator mUpAnima;// 出
    private ObjectAnimator mDownAnima;

    /**
     * Inflation constructor. It sets the typeface, font padding and focus colors; parent and
     * animators stay unset, so removeFocusViewFromParent does nothing for a view built this way.
     */
    public FocusView_Text(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalTextColor = ResourceManager.getInstance().getColor(R.color.white_80ffffff);
        mFocusTextColor = ResourceManager.getInstance().getColor(R.color.white_e6ffffff);
        setTypeface(Typeface.create("NotoSansCJKsc-Light", Typeface.NORMAL));
        setIncludeFontPadding(false);
    }

    /**
     * The width comes from the caller and the height wraps the text. The top or bottom gravity in
     * the layout params takes effect when the parent is a FrameLayout.
     */
    public FocusView_Text(Context context, BlockResourceBean bean,
            ViewGroup parent, boolean needAnimal, int posion,
            boolean needBlackBackPic, int textSize,int width) {
        super(context);
        mNormalTextColor = ResourceManager.getInstance().getColor(R.color.white_80ffffff);
        mFocusTextColor = ResourceManager.getInstance().getColor(R.color.white_e6ffffff);
        if (posion == POSITION_CENTRAL_UP)
            TCLTextView.setTextViewTypeface(this, MEDIUM_FONT);
        else
            TCLTextView.setTextViewTypeface(this, REGULAR_FONT);
        setIncludeFontPadding(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElegantTextHeight(true);
        }
        setSupportVoice(false);
        isNeedAnimal = needAnimal;
        mParent = parent;
        isNeedBlackBackPic = needBlackBackPic;
        Log.v(TAG + ":", "width:" + width);
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT, posion == POSITION_CENTRAL_UP ? Gravity.TOP
                        : Gravity.BOTTOM);
        setEllipsize(TextUtils.TruncateAt.END);
        setMarqueeRepeatLimit(-1);

        String text = bean.getMainTitle();
        // A title starting with '#' is an i18n key. For example, '#movie' translating to 'Movie'
        // shows 'Movie'. An empty translation, or one that still starts with '#', falls back to
        // the default title, or to '' when that is empty. Titles without '#' are shown as they
        // are.
        if (!TextUtils.isEmpty(text) && text.startsWith("#")) {
            text = I18nManager.getInstance().getString(text);
            if (TextUtils.isEmpty(text)) {
                text = TextUtils.isEmpty(bean.getDefaultTitle()) ? "" : bean
                        .getDefaultTitle();
            }
            if (text.startsWith("#")) {
                text = TextUtils.isEmpty(bean.getDefaultTitle()) ? "" : bean
                        .getDefaultTitle();
            }
        }
        if (ConfigFile.PLATFORM_HARDWARE_CLOSE) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // The background is set only for non-empty text, so a blank caption has none.
        if (isNeedBlackBackPic && !TextUtils.isEmpty(text)) {
            setBackgroundResource(R.drawable.focus_back_code);
        }
        Log.v(TAG , "text=\n" + text);
        // This is the private String overload, and non-empty text makes the view visible here. The
        // animation branch below hides it again.
        setText(text);
        // The size is raw pixels: 30 gives 30 px text on any screen density.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(mNormalTextColor);
        parent.addView(this, lParams);
        // Padding pairs with gravity. LEFT insets 23 px left and 12 px bottom, RIGHT insets 10 px
        // right and 12 px bottom, and CENTRAL insets 10 px on each side. CENTRAL_UP insets 23 px
        // from the top and nothing at the bottom. UERDEFINED keeps its current text gravity and
        // only adds the 12 px bottom inset, and unknown codes are centered at the bottom.
        switch (posion) {
        case POSITION_CENTRAL_UP:
            setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            setPadding(10, 23, 10, 0);
            break;
        case POSITION_RIGHT:
            setGravity(Gravity.RIGHT|Gravity.BOTTOM);
            setPadding(0,0,10,12);
            break;
        case POSITION_CENTRAL:
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            setPadding(10,0,10,12);
            break;
        case POSITION_LEFT:
            setGravity(Gravity.BOTTOM | Gravity.LEFT);
            setPadding(23,0,0,12);
            break;
        case POSITION_UERDEFINED:
            setPadding(0,0, 0, 12);
            break;
        default:
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            setPadding(0,0,0,12);
            break;
        }
        // Animated captions start hidden even though setText may have just shown them; mUpAnima
        // reveals them on focus gain.
        if (isNeedAnimal) {
            setVisibility(INVISIBLE);
            mUpAnima = ObjectAnimator.ofFloat(this,
                    "translationY", 70, 0);
            mUpAnima.setDuration(500);
            mUpAnima.addListener(this);

            mDownAnima = ObjectAnimator.ofFloat(this,
                    "translationY", 0, 70);
            mDownAnima.setDuration(500);
            mDownAnima.addListener(this);
        }
        getPaint().setSubpixelText(true);
    }

    /**
     * Same steps as the ViewGroup constructor, except that the width is the block's childWidth
     * from its base layout params.
     */
    public FocusView_Text(Context context, BlockResourceBean bean, BaseBlockView parent,
            boolean needAnimal, int posion, boolean needBlackBackPic, int textSize) {
        super(context);
        mNormalTextColor = ResourceManager.getInstance().getColor(R.color.white_80ffffff);
        mFocusTextColor = ResourceManager.getInstance().getColor(R.color.white_e6ffffff);
        if (posion == POSITION_CENTRAL_UP)
            TCLTextView.setTextViewTypeface(this, MEDIUM_FONT);
        else
            TCLTextView.setTextViewTypeface(this, REGULAR_FONT);
        setIncludeFontPadding(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElegantTextHeight(true);
        }
        setSupportVoice(false);
        isNeedAnimal = needAnimal;
        mParent = parent;
        isNeedBlackBackPic = needBlackBackPic;
        int childWidth = parent.getBaseLayoutParams().childWidth();
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(childWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, posion == POSITION_CENTRAL_UP ? Gravity.TOP
                        : Gravity.BOTTOM);
        setEllipsize(TextUtils.TruncateAt.END);
        setMarqueeRepeatLimit(-1);

        String text = bean.getMainTitle();
        if (!TextUtils.isEmpty(text) && text.startsWith("#")) {
            text = I18nManager.getInstance().getString(text);
            if (TextUtils.isEmpty(text)) {
                text = TextUtils.isEmpty(bean.getDefaultTitle()) ? "" : bean
                        .getDefaultTitle();
            }
            if (text.startsWith("#")) {
                text = TextUtils.isEmpty(bean.getDefaultTitle()) ? "" : bean
                        .getDefaultTitle();
            }
        }
        if (ConfigFile.PLATFORM_HARDWARE_CLOSE) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (isNeedBlackBackPic && !TextUtils.isEmpty(text)) {
            setBackgroundResource(R.drawable.focus_back_code);
        }
        Log.v(TAG, "width:" + childWidth + " text:" + text);
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(mNormalTextColor);
        parent.addView(this, lParams);
        switch (posion) {
        case POSITION_CENTRAL_UP:
            setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            setPadding(10, 23, 10, 0);
            break;
        case POSITION_RIGHT:
            setGravity(Gravity.RIGHT|Gravity.BOTTOM);
            setPadding(0,0,10,12);
            break;
        case POSITION_CENTRAL:
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            setPadding(10,0,10,12);
            break;
        case POSITION_LEFT:
            setGravity(Gravity.BOTTOM | Gravity.LEFT);
            setPadding(23,0,0,12);
            break;
        case POSITION_UERDEFINED:
            setPadding(0,0, 0, 12);
            break;
        default:
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            setPadding(0,0,0,12);
            break;
        }
        if (isNeedAnimal) {
            setVisibility(INVISIBLE);
            mUpAnima = ObjectAnimator.ofFloat(this,
                    "translationY", 70, 0);
            mUpAnima.setDuration(500);
            mUpAnima.addListener(this);

            mDownAnima = ObjectAnimator.ofFloat(this,
                    "translationY", 0, 70);
            mDownAnima.setDuration(500);
            mDownAnima.addListener(this);
        }
        getPaint().setSubpixelText(true);
    }

    /**
     * Takes ready text instead of a bean, and resolves an i18n key without a default. An empty
     * translation keeps the key, and any text still starting with '#' becomes '', so an
     * untranslated '#title' ends up hidden. This constructor does not call setElegantTextHeight or
     * setSupportVoice, and POSITION_UERDEFINED falls to the default bottom-centered case.
     */
    public FocusView_Text(Context context, String text,
            BaseBlockView parent, boolean needAnimal, int posion,
            boolean needBlackBackPic,int textSize) {
        super(context);
        mNormalTextColor = ResourceManager.getInstance().getColor(R.color.white_80ffffff);
        mFocusTextColor = ResourceManager.getInstance().getColor(R.color.white_e6ffffff);
        if (posion == POSITION_CENTRAL_UP) {
            TCLTextView.setTextViewTypeface(this, MEDIUM_FONT);
        } else {
            TCLTextView.setTextViewTypeface(this, REGULAR_FONT);
        }
        setIncludeFontPadding(false);
        if (ConfigFile.PLATFORM_HARDWARE_CLOSE) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        isNeedAnimal = needAnimal;
        mParent = parent;
        int childWidth = parent.getBaseLayoutParams().childWidth();
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(childWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, posion == POSITION_CENTRAL_UP ? Gravity.TOP
                        : Gravity.BOTTOM);
        isNeedBlackBackPic = needBlackBackPic;
        setEllipsize(TextUtils.TruncateAt.END);
        setMarqueeRepeatLimit(-1);

        if (!TextUtils.isEmpty(text) && text.startsWith("#")) {
            String translated = I18nManager.getInstance().getString(text);
            text = TextUtils.isEmpty(translated) ? text : translated;
            if (text.startsWith("#")) {
                text = "";
            }
        }
        if (isNeedBlackBackPic && !TextUtils.isEmpty(text)) {
            setBackgroundResource(R.drawable.focus_back_code);
        }
        Log.v(TAG,"text=\n" + text);
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(mNormalTextColor);
        parent.addView(this, lParams);
        switch (posion) {
        case POSITION_CENTRAL_UP:
            setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            setPadding(10, 23, 10, 0);
            break;
        case POSITION_RIGHT:
            setGravity(Gravity.RIGHT|Gravity.BOTTOM);
            setPadding(0,0,10,12);
            break;
        case POSITION_CENTRAL:
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            setPadding(10,0,10,12);
            break;
        case POSITION_LEFT:
            setGravity(Gravity.BOTTOM | Gravity.LEFT);
            setPadding(23,0,0,12);
            break;
        default:
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            setPadding(0,0,0,12);
            break;
        }
        if (isNeedAnimal) {
            setVisibility(INVISIBLE);
            mUpAnima = ObjectAnimator.ofFloat(this,
                    "translationY", 70, 0);
            mUpAnima.setDuration(500);
            mUpAnima.addListener(this);

            mDownAnima = ObjectAnimator.ofFloat(this,
                    "translationY", 0, 70);
            mDownAnima.setDuration(500);
            mDownAnima.addListener(this);
        }
        getPaint().setSubpixelText(true);
    }

    public void removeFocusViewFromParent() {
        if (mParent != null) {
            mParent.removeView(this);
        }
    }

    /**
     * The opposite animator is ended before the new one starts. If mDownAnima is running, end()
     * fires its end callback, which hides the view, and mUpAnima's start callback then shows it
     * again; in the reverse order the view would stay hidden while sliding up. The text color
     * switches whether or not animation runs.
     */
    public void onFocusHasChaned(final boolean isGainFocus) {
        if (isNeedAnimal && mUpAnima != null && mDownAnima != null) {
            if (isGainFocus) {
                mDownAnima.end();
                mUpAnima.start();
            } else {
                mUpAnima.end();
                mDownAnima.start();
            }
        }
        // The marquee toggle is posted to the view's message queue, so it runs after this call
        // returns.
        post(new Runnable() {
            @Override
            public void run() {
                setMarquee(isGainFocus);
            }
        });
        setTextColor(isGainFocus ? mFocusTextColor : mNormalTextColor);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The view stays visible through the slide-down and is hidden only when it reaches 70 px
        // below its place.
        if (animation == mDownAnima) {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (animation == mUpAnima) {
            setVisibility(VISIBLE);
        }
    }
    
    /**
     * Resolves the bean's title the same way the bean constructors do, and a null bean gives '',
     * which hides the caption.
     */
    public void refreshText(BlockResourceBean bean) {

        String text = "";
        if (bean != null) {
            text = bean.getMainTitle();
            if (!TextUtils.isEmpty(text) && text.startsWith("#")) {
                text = I18nManager.getInstance().getString(text);
                if (TextUtils.isEmpty(text)) {
                    text = TextUtils.isEmpty(bean.getDefaultTitle()) ? "" : bean
                                    .getDefaultTitle();
                }
                if (text.startsWith("#")) {
                    text = TextUtils.isEmpty(bean.getDefaultTitle()) ? "" : bean
                                    .getDefaultTitle();
                }
            }
        }
        if (isNeedBlackBackPic) {
            if (TextUtils.isEmpty(text)) 
                setBackgroundDrawable(null);
            else
                setBackgroundResource(R.drawable.focus_back_code);
        }
        setText(text);
        invalidate();
    }

    /**
     * Uses the same key rules as the text constructor. '#key' with an empty translation becomes
     * '', and so does a translation that itself starts with '#'.
     */
    public void refreshText(String text) {

        if (!TextUtils.isEmpty(text) && text.startsWith("#")) {
            String translated = I18nManager.getInstance().getString(text);
            text = TextUtils.isEmpty(translated) ? text : translated;
            if (text.startsWith("#")) {
                text = "";
            }
        }
        if (isNeedBlackBackPic) {
            if (TextUtils.isEmpty(text)) 
                setBackgroundDrawable(null);
            else
                setBackgroundResource(R.drawable.focus_back_code);
        }
        setText(text);
        invalidate();
    }

    /**
     * Empty or null text hides the view. Any other text shows the view and is parsed as HTML, with
     * CyberImageGetter for images and CyberFontHandler as the tag handler. For example,
     * 'Movie<br>4K' contains '<br>', so the view turns multi-line and shows two lines, while
     * 'Movie' stays single-line.
     */
    private void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            setVisibility(INVISIBLE);
            super.setText(text);
        } else {
            setVisibility(VISIBLE);
            if (text.contains("<br>")) {
                setSingleLine(false);
            } else {
                setSingleLine(true);
            }
            super.setText(Html.fromHtml(text, new CyberImageGetter(this,getContext()),
                new CyberFontHandler()));
        }
    }

    public void setNeedAnimal(boolean isNeed) {
        isNeedAnimal = isNeed;
    }

    public void setNeedBlackBackPic(boolean isNeed) {
        isNeedBlackBackPic = isNeed;
    }
}
