/*
 * A leanback HeaderItem that also carries the styling of a row title: text size, color, typeface,
 * an optional Spannable and an optional two-color gradient. WrapperRowHeaderPresenter reads these
 * values when it binds a row whose header is this type, and applies them to the title view.
 */
package androidx.leanback;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;

import androidx.leanback.widget.HeaderItem;

public class WrapperHeaderItem extends HeaderItem {
    /**
     * The presenter applies this size in raw pixels (COMPLEX_UNIT_PX), so 60 means 60 px.
     */
    private int mTextSize = 60;
    private int mTextColor = Color.parseColor("#6E6D80");
    private Typeface mTypeFace = Typeface.create("NotoSansCJKsc-Light", Typeface.NORMAL);
    /**
     * When non-null, the presenter shows this span instead of the plain name.
     */
    private Spannable span = null;

    //渐变相关属性
    private boolean mUseGradientColor = false;
    private float mStartpos = 0f;
    private float mEndpos = 0f;
    private int mStartColor = Color.parseColor("#000000");
    private int mEndColor = Color.parseColor("#ffffff");

    public WrapperHeaderItem(long id, String name) {
        super(id, name);
    }

    public WrapperHeaderItem(String name) {
        super(name);
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public Typeface getTypeFace() {
        return mTypeFace;
    }

    public void setTypeFace(Typeface mTypeFace) {
        this.mTypeFace = mTypeFace;
    }

    public Spannable getSpan() {
        return span;
    }

    public void setSpan(Spannable span) {
        this.span = span;
    }

    public void setGradientColor(int start, int end) {
        mStartColor = start;
        mEndColor = end;
        // Once set, the gradient flag stays true; no method here sets it back to false.
        mUseGradientColor = true;
    }

    /**
     * Also stores the start and end positions, but the presenter passes only the two colors on to
     * the view.
     */
    public void setGradientColor(int startColor, int endColor, float startpos, float endpos) {
        mStartColor = startColor;
        mEndColor = endColor;
        mStartpos = startpos;
        mEndpos = endpos;
        mUseGradientColor = true;
    }

    public boolean getUseGradientColor() {
        return mUseGradientColor;
    }

    public int getStartColor() {
        return mStartColor;
    }

    public int getEndColor() {
        return mEndColor;
    }

    /**
     * If Typeface.create throws, this falls back to the same default family that the field
     * initializer uses.
     */
    public void setTextTypeFace(String typeFaceName) {
        try {
            mTypeFace = Typeface.create(typeFaceName, Typeface.NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
            mTypeFace = Typeface.create("NotoSansCJKsc-Light", Typeface.NORMAL);
        }
    }
}
