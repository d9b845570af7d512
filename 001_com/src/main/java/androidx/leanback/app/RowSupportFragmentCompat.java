/*
 * Fills the grid field from the created root view when it is still null, before the base
 * onViewCreated runs.
 */
package androidx.leanback.app;

import android.os.Bundle;
import android.view.View;

public class RowSupportFragmentCompat extends RowsSupportFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(mVerticalGridView==null){
            mVerticalGridView=findGridViewFromRoot(view);
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
