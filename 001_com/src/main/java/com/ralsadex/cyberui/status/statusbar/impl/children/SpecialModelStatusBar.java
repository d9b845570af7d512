/*
 * Shows a status-bar badge with text and an icon for the current tab mode: child, mini or
 * music_mode. Any other mode hides the badge. initUI reads the mode once through ModeChangeApi,
 * then registers an observer that stores each new mode name and applies the display again.
 */
package com.ralsadex.cyberui.status.statusbar.impl.children;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.base.MemberView_F;

public class SpecialModelStatusBar extends MemberView_F {

    private static final String GET_MODEL_NAME = "cyberui_tabMode";
    private String mModelName;

    public SpecialModelStatusBar(Context context) {
        this(context, null);
    }

    public SpecialModelStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialModelStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void startApp(View v) {
    }

    @Override
    public void initUI() {
        super.initUI();
        setBackgroundResource(R.drawable.bg_search_status_bar);
        // The current mode is read before the observer is registered, so the badge is correct from
        // the start and not only after the first mode change.
        checkModel();
        CA.of(ModeChangeApi.class)
                .registerModeChangeObserver(modelName -> {
                    mModelName = modelName;
                    setInfoWithModel();
                });
    }

    private void checkModel() {
        mModelName = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        setInfoWithModel();
    }

    /**
     * Each listed mode makes the view visible and sets both its text and its icon; any other name
     * hides the view and clears the icon but leaves the last text in place.
     */
    private void setInfoWithModel() {
        switch (mModelName) {
            case "child":
                setVisibility(View.VISIBLE);
                txt.setText(R.string.child_model);
                iconView.setImageResource(R.drawable.ic_status_children_model);
                break;
            case "mini":
                setVisibility(View.VISIBLE);
                txt.setText(R.string.elder_model);
                iconView.setImageResource(R.drawable.ic_status_parents_model);
                break;
            case "music_mode":
                setVisibility(View.VISIBLE);
                txt.setText(R.string.statusbar_music_mode);
                iconView.setImageResource(R.drawable.ic_status_music_model);
                break;
            default:
                setVisibility(View.GONE);
                iconView.setImageDrawable(null);
                break;
        }
    }
}
