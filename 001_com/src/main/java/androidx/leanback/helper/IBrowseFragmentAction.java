/*
 * Declares the hooks a browse screen implements to take position messages, report and execute
 * positions from an Intent, track hand-free state and react to scroll changes.
 */
package androidx.leanback.helper;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

public interface IBrowseFragmentAction {

    void handleMessage(String position);

    String onQueryPosition();

    void onExecutePosition(Intent intent);

    void setHandfreeState(String state);

    void onScrollStateChanged(RecyclerView parent, int state);
}
