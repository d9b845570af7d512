/*
 * Wraps an edit field together with a red error tip whose placement, above, below, before or after
 * the field, is picked from a layout attribute at construction. init reads the tip text and
 * position, inflates one of four layouts into this view and looks up the tip label, edit field,
 * shadow container and tip row by id. setError then toggles the tip row and can play an error
 * sound, while the tip text can be changed at any time.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.uicompat.util.ShadowContainer;

public class TCLEditTextWithErrTips extends LinearLayout {
    /**
     * Values match the integers of the position attribute, with END mapped to 1 and BOTTOM to 2;
     * any other value falls back to the top layout.
     */
    public static final int ERR_POSITION_TOP = 0;
    public static final int ERR_POSITION_BOTTOM = 2;
    public static final int ERR_POSITION_START = 3;
    public static final int ERR_POSITION_END = 1;
    private ShadowContainer shadowContainer;
    private TextView tvTipsRed;
    private EditText etTipsRed;
    private LinearLayout llTipsRed;
    /**
     * Recorded on every setError call, even when the tip views were not found.
     */
    private boolean isError;
    private boolean mIsNeedErrorSound = true;


    public TCLEditTextWithErrTips(Context context) {
        this(context, null);
    }

    public TCLEditTextWithErrTips(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCLEditTextWithErrTips(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Lets children draw outside this layout's bounds.
        setClipChildren(false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TCLEditTextWithErrTips);
        String tipsText = a.getString(R.styleable.TCLEditTextWithErrTips_ElementEditTipsText);
        // A missing attribute gives 0, which selects the top layout.
        int errPosition = a.getInt(R.styleable.TCLEditTextWithErrTips_ElementEditTipsPosition, 0);
        a.recycle();

        View view = null;
        if (errPosition == ERR_POSITION_TOP) {
            // With attachToRoot true, inflate returns this view itself, so the lookups below
            // search the children just added.
            view = LayoutInflater.from(context).inflate(R.layout.element_layout_edit_text_with_top_err_tips, this, true);
        } else if (errPosition == ERR_POSITION_END) {
            view = LayoutInflater.from(context).inflate(R.layout.element_layout_edit_text_with_end_err_tips, this, true);
        } else if (errPosition == ERR_POSITION_BOTTOM) {
            view = LayoutInflater.from(context).inflate(R.layout.element_layout_edit_text_with_bottom_err_tips, this, true);
        } else if (errPosition == ERR_POSITION_START) {
            view = LayoutInflater.from(context).inflate(R.layout.element_layout_edit_text_with_start_err_tips, this, true);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.element_layout_edit_text_with_top_err_tips, this, true);
        }

        tvTipsRed = view.findViewById(R.id.tv_element_tips_red);
        etTipsRed = view.findViewById(R.id.et_element_tips_red);
        shadowContainer = view.findViewById(R.id.shadow_container_id);
        llTipsRed = view.findViewById(R.id.element_layout_id_tips_red);

        // Applies the XML text; a missing or empty attribute leaves the layout's own default text.
        setTipsText(tipsText);
    }

    /**
     * Empty or null text is ignored, so this cannot clear the tip.
     */
    public void setTipsText(String Tips) {
        if (!TextUtils.isEmpty(Tips) && tvTipsRed != null) {
            tvTipsRed.setText(Tips);
        }
    }

    /**
     * Returns an empty string when the tip label was not found in the inflated layout.
     */
    public String getTipsText() {
        if (tvTipsRed != null) {
            return tvTipsRed.getText().toString();
        }

        return "";
    }

    public EditText getEditText() {
        if (etTipsRed != null) {
            return etTipsRed;
        }

        return null;
    }

    public void setNeedErrorSound(boolean isNeedShowSound) {
        mIsNeedErrorSound = isNeedShowSound;
    }

    public boolean isError() {
        return isError;
    }

    /**
     * Showing uses VISIBLE and hiding uses INVISIBLE, so the tip keeps its space and the field
     * does not shift when the error toggles. The sound plays on each call with true while enabled,
     * even if the tip is already visible, and nothing changes on screen unless both the shadow
     * container and the tip row were found.
     */
    public void setError(boolean showError) {
        this.isError = showError;
        if (shadowContainer != null && llTipsRed != null) {
            if (showError) {
                llTipsRed.setVisibility(View.VISIBLE);
                if(mIsNeedErrorSound){
                    ElementSoundUtils.playSound(getContext(), 10);
                }

            } else {
                llTipsRed.setVisibility(View.INVISIBLE);
            }
        }
    }
}
