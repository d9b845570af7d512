/*
 * Tab item that shows either an image or a text label. It tracks a three-level focus state
 * (normal, second, focused) and reports it to an optional listener. Real focus changes arrive
 * through the View focus listener set in the constructor, and second focus comes from
 * setSecondFocus. changeStyle receives whether focus lies on the tab row. It dims or restores the
 * image alpha, or recolors the label through the focus color delegate. changeStyle applies these
 * only when the visible child is fully on screen, measured into a reused Rect.
 */
package com.ralsadex.cyberui.tab.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.cyberui.middleware.util.ViewRectUtil;
import com.ralsadex.cyberui.tab.R;
import com.ralsadex.uicompat.TCLNavigationItem;
import com.ralsadex.uicompat.TCLTextView;

public class TabImageView extends FrameLayout implements ITabView {

    private ImageView imageView;
    private TCLNavigationItem textView;
    /**
     * Holds one of the STATE_ constants; changeStyle reads it to pass second focus to the
     * delegate.
     */
    private int focusState;
    /**
     * Chooses which child changeStyle restyles; set only by setImageAvailable.
     */
    private boolean isImageAvailable = false;

    private OnFocusChangeListener mListener;

    private boolean mIsLaidOnTab;

    /**
     * Reused by each visibility check in changeStyle instead of a new Rect per call.
     */
    private Rect mRect;

    private final FocusColorUpdateDelegate mFocusColorUpdateDelegate;

    /**
     * Image alpha off the tab row and on it.
     */
    public static final float NORMAL_IMAGE_ALPHA = 0.7f;
    public static final float FOCUS_IMAGE_ALPHA = 1.f;

    public interface OnFocusChangeListener {

        int STATE_NORMAL = 0;

        int STATE_SECOND = 1;

        int STATE_FOCUSED = 2;

        void onFocusChange(View view, int focusState);
    }

    public TabImageView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_tab_item_image, this, true);
        // Created after inflation; under the pro theme this is a delegate that changes no color.
        mFocusColorUpdateDelegate = getFocusColorUpdateDelegate(context);
        imageView = findViewById(R.id.iv_tab_item);
        textView = findViewById(R.id.ni_tab_item);
        //默认有焦点样式
        textView.setSelectFocus(true);

        // The cast selects View's own listener type, because this class also declares a
        // setOnFocusChangeListener overload for its nested interface and both take two-argument
        // lambdas.
        setOnFocusChangeListener((View.OnFocusChangeListener) (v, hasFocus) -> {
            focusState = hasFocus ? OnFocusChangeListener.STATE_FOCUSED
                    : OnFocusChangeListener.STATE_NORMAL;
            textView.setSelected(hasFocus);
            // Any real focus change clears middle focus on the label.
            textView.setMiddleFocusStatus(false);

            if (mListener != null) {
                mListener.onFocusChange(TabImageView.this, focusState);
            }
        });

        mRect = new Rect();
    }

    @Override
    public void setSecondFocus(boolean isSecondFocus) {
        // Real focus wins over second focus: a focused view reports STATE_FOCUSED even when
        // isSecondFocus is true.
        focusState = hasFocus() ? OnFocusChangeListener.STATE_FOCUSED
                : isSecondFocus ? OnFocusChangeListener.STATE_SECOND
                : OnFocusChangeListener.STATE_NORMAL;

        if (mListener != null) {
            mListener.onFocusChange(TabImageView.this, focusState);
        }

        // The label is shown unselected with only middle focus, whatever focusState was computed.
        textView.setSelected(false);
        textView.setMiddleFocusStatus(isSecondFocus);

        TCLTextView tclTextView = textView.getTextView();

        mFocusColorUpdateDelegate.updateFocusState(tclTextView, isSecondFocus, mIsLaidOnTab);

    }

    public int getFocusState() {
        return focusState;
    }

    /**
     * Stores one listener, replacing any earlier one; null stops notifications.
     */
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mListener = l;
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setText(String text) {
        textView.setTextContent(text);
    }

    /**
     * Exactly one child is visible: the image when true, the label when false.
     */
    public void setImageAvailable(boolean flag) {
        isImageAvailable = flag;
        if (flag) {
            imageView.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
        } else {
            imageView.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void changeStyle(boolean isLaidOnTab) {
        // Repeated calls with the same value do nothing. A view that was only partly visible at
        // the last change keeps its old style until the flag changes again.
        if (mIsLaidOnTab == isLaidOnTab) {
            return;
        }

        mIsLaidOnTab = isLaidOnTab;

        // Example: on the tab row the image alpha becomes 1.0, off it 0.7.
        float alown = mIsLaidOnTab ? FOCUS_IMAGE_ALPHA : NORMAL_IMAGE_ALPHA;

        if(isImageAvailable && imageView != null && imageView.getVisibility() == VISIBLE){
            // 仅在完全可见时更新透明度
            if(ViewRectUtil.isFullVisible(imageView, mRect)){
                imageView.setAlpha(alown);
            }
        }else {
            if (textView != null && textView.getVisibility() == VISIBLE) {
                TCLTextView tclTextView = textView.getTextView();
                if (tclTextView == null) {
                    // The flag is already stored at this point; only the color update is skipped.
                    return;
                }
                // 仅在完全可见时更新文字颜色
                if(ViewRectUtil.isFullVisible(tclTextView, mRect)){
                    mFocusColorUpdateDelegate.updateFocusState(tclTextView,
                            focusState == OnFocusChangeListener.STATE_SECOND, mIsLaidOnTab);
                }
            }
        }
    }

    /**
     * Goes through changeStyle, so it shares the same-value early return.
     */
    public void setIsLaidOnTab(boolean isFocusLaidOnTabView) {
        this.changeStyle(isFocusLaidOnTabView);
    }

    public boolean isLaidOnTab() {
        return mIsLaidOnTab;
    }
}
