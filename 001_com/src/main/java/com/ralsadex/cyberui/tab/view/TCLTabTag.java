/*
 * Navigation item used as a tab tag that stores reporting data and maps its selection onto the
 * item's focus and middle-focus looks. setSelectedOn reads the parent's focus to choose between
 * two styles. It uses a full-focus style while the tab row holds focus and a middle-focus style
 * once focus has left the row. The note from setNote, the name from initReportParams and the index
 * are kept in separate fields and are only stored and returned here.
 */
package com.ralsadex.cyberui.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralsadex.cyberui.tab.ITabItemView;
import com.ralsadex.uicompat.TCLNavigationItem;

public class TCLTabTag extends TCLNavigationItem implements ITabItemView {

    private static final String TAG = "TCLTabTag";
    /**
     * Set by initReportParams and returned by getTabName; separate from the note kept in tabName.
     */
    public String mTabName = "";
    public int mTabID = 0;
    /**
     * Stored by setIndex and not read within this class.
     */
    public int mIndex = 0;
    private String tabName = "";
    private boolean isHistoryTab = false;

    public TCLTabTag(Context context) {
        this(context, null);
    }

    public TCLTabTag(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCLTabTag(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
    }

    @Override
    public void updateState(boolean isFocus, int source) {

    }

    @Override
    public void onNetworkStateChanged(boolean hasNetwork) {

    }

    @Override
    public String getNote() {
        return tabName;
    }

    @Override
    public void setNote(String description) {
        this.tabName = description;
    }

    public boolean isHistoryTab() {
        return isHistoryTab;
    }

    @Override
    public void setHistoryTab(boolean historyTab) {
        isHistoryTab = historyTab;
    }

    /**
     * With the parent focused, a selected tag gets the focused look and selected state, an
     * unselected one loses both, and middle focus is cleared. With the parent unfocused, the tag
     * is shown unfocused and unselected, and middle focus takes the value of selected.
     */
    @Override
    public void setSelectedOn(boolean selected) {
        // Requires the tag to be attached to a View parent; a null parent throws on the hasFocus
        // call below.
        View parent = (View) getParent();

        Log.i(TAG , "setSelectedOn title" + getTextView().getText().toString() + ",parent.hasFocus() " + parent.hasFocus() + ",selected " + selected + ",isActivated " + isActivated());
        if(parent.hasFocus()){
            if(selected){
                onFocusChanged(selected, View.FOCUS_UP, null);
                setSelected(selected);
            }else {
                onFocusChanged(false, View.FOCUS_DOWN, null);
                setSelected(false);
            }
            setMiddleFocusStatus(false);
        } else {
            onFocusChanged(false, View.FOCUS_DOWN, null);
            setSelected(false);
            setMiddleFocusStatus(selected);
        }
        Log.i(TAG , "setSelectedOn after title" + getTextView().getText().toString() + ",isActivated " + isActivated());
    }

    /**
     * Keeps only tabId and tabName; subRefer is not stored.
     */
    @Override
    public void initReportParams(int tabId, String tabName, String subRefer) {
        this.mTabName = tabName;
        this.mTabID = tabId;
    }

    @Override
    public void setIndex(int index) {
        this.mIndex = index;
    }

    @Override
    public String getTabName() {
        return this.mTabName;
    }

}
