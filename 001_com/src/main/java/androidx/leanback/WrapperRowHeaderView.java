/*
 * A text view used as a row title that can paint its text with a vertical two-color linear
 * gradient. setGradientColor replaces the paint's shader and redraws, while the title-visible flag
 * is only stored and read back.
 */
package androidx.leanback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.ralsadex.uicompat.TCLTextView;

public class WrapperRowHeaderView extends TCLTextView {

    private boolean mVisiable = false;

    //颜色相关
    protected int mStartColor = Color.parseColor("#000000");
    protected int mEndColor = Color.parseColor("#ffffff");
    private int mHeight = 0;
    private int mWidth = 0;


    //渐变相关
    private boolean mUseGradientColor = false;
    private LinearGradient mLinearGradient;
    @SuppressWarnings("FieldCanBeLocal")
    private float[] positions = {0.0f, 0.7f};


    public WrapperRowHeaderView(Context context) {
        super(context);
    }

    public WrapperRowHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapperRowHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTitleVisiable(boolean visiable) {
        mVisiable = visiable;
    }

    public boolean getTitleVisiable() {
        return mVisiable;
    }

    public void setGradientColor(int start, int end) {
        mUseGradientColor = true;
        mStartColor = start;
        mEndColor = end;
        // The old shader is dropped first. Then a new LinearGradient runs from y=0 to y=mHeight
        // with the colors placed at positions (0.0 and 0.7 by default), and CLAMP extends the edge
        // colors beyond those ends.
        getPaint().setShader(null);
        mLinearGradient = new LinearGradient(0, 0, 0, mHeight, new int[]{mStartColor, mEndColor}, positions, Shader.TileMode.CLAMP);
        getPaint().setShader(mLinearGradient);
        invalidate();
    }

    public void setGradientColor(int startColor, int endColor, float startpos, float endpos) {
        // Writes into the shared array before delegating, so the new positions persist for this
        // view.
        positions[0] = startpos;
        positions[1] = endpos;
        setGradientColor(startColor, endColor);
    }

    /**
     * The body is empty and does not call super.onSizeChanged, so mWidth and mHeight keep their
     * current values.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    }
}
