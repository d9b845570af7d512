/*
 * Operations on a single tab item view: selection and focus state, index, report parameters,
 * network changes, a note, and access to its text view.
 */
package com.ralsadex.cyberui.tab;

import com.ralsadex.uicompat.TCLTextView;

public interface ITabItemView {

    void setSelectedOn(boolean isSelect);

    void setIndex(int index);

    void setHistoryTab(boolean isHistoryTab);

    void initReportParams(int pos, String tabId, String tabName);

    void onNetworkStateChanged(boolean isConnected);

    void updateState(boolean isFocus, int state);

    void setNote(String note);

    String getNote();

    String getTabName();

    TCLTextView getTextView();

}
