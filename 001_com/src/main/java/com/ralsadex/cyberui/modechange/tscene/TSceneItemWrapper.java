/*
 * Adapts one mode item layout to the voice corner interface. It holds the item's spoken number,
 * creates a VoiceCornerHelper on the layout on first use to draw the number badge, and turns a
 * voice selection into performClick on the layout.
 */
package com.ralsadex.cyberui.modechange.tscene;

import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.corner.VoiceCornerHelper;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.widget.Describable;

public class TSceneItemWrapper implements Describable, IVoiceCornerView {

    private static final String TAG = TSceneItemWrapper.class.getSimpleName();
    private ViewGroup mRootView;
    private String speechTitle;
    private VoiceCornerHelper voiceCornerHelper;
    /**
     * Number assigned by the scene, starting at 1; it stays 0 until first set.
     */
    private int mIndex;

    public TSceneItemWrapper(ViewGroup modeItemLayout, String title) {
        this.mRootView = modeItemLayout;
        this.speechTitle = title;
    }

    @Override
    public String description() {
        return speechTitle;
    }

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public void click(String pos) {
        // The pos argument is ignored; selection is always a plain click on the root layout.
        if (null != mRootView) {
            Logger.v(TAG, "click: hasFocus " + mRootView.hasFocus());
            mRootView.performClick();
        }
    }

    @Override
    public String[] multiExplanation() {
        return new String[0];
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public void setIndex(int index) {
        Logger.v(TAG, "setIndex: index " + index);
        mIndex = index;
        // getVoiceCornerHelper creates the helper on first use, so this call also builds it; the
        // helper is updated only when its number differs.
        if (getVoiceCornerHelper() != null && getVoiceCornerHelper().getIndex() != mIndex) {
            getVoiceCornerHelper().setIndex(mIndex);
        }
    }

    @Override
    public VoiceCornerHelper getVoiceCornerHelper() {
        if (voiceCornerHelper == null) {
            voiceCornerHelper = new VoiceCornerHelper(mRootView);
        }
        return voiceCornerHelper;
    }

    @Override
    public void clickEntry() {
        click(null);
    }

    public void setSpeechCornerIndexVisibility(int visibility) {
        Logger.i(TAG, "setSpeechCornerIndexVisibility: " + visibility);
        // Showing pushes the current number to the helper before making it visible, so the badge
        // displays the latest assigned number; hiding only changes visibility.
        if (visibility == View.VISIBLE) {
            this.getVoiceCornerHelper().setIndex(mIndex);
            this.getVoiceCornerHelper().setVisible(visibility);
        } else if (this.getVoiceCornerHelper() != null) {
            this.getVoiceCornerHelper().setVisible(visibility);
        }
    }
}
