/*
 * Compares two Leanback ListRows for a DiffCallback by matching the package names of their app
 * entries position by position. Identity and content use the same test, so a row counts as changed
 * only when the apps it holds, or their order, change.
 */
package com.ralsadex.mlauncher.apps;

import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.ListRow;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

public class AllAppDiffCallBack extends DiffCallback<ListRow> {

    @Override
    public boolean areItemsTheSame(ListRow first, ListRow second) {
        return checkIsSame(first, second);
    }

    @Override
    public boolean areContentsTheSame(ListRow first, ListRow second) {
        return checkIsSame(first, second);
    }

    private boolean checkIsSame(ListRow first, ListRow second) {
        int oldSize = first.getAdapter().size();
        int newSize = second.getAdapter().size();
        // A non-empty old row that starts with a BlockResourceBean always matches, whatever the
        // new row holds.
        if (oldSize > 0 && first.getAdapter().get(0) instanceof BlockResourceBean) {
            return true;
        } else {
            // Entries that are not apps are skipped. Extra apps at the end of the new row make the
            // rows differ. Old 3 apps against new 5 with the same first 3 packages counts as different.
            for (int i = 0; i < oldSize; i++) {
                if (first.getAdapter().get(i) instanceof ApplicationInfo) {
                    ApplicationInfo oldApp = (ApplicationInfo) first.getAdapter().get(i);
                    // An old app at a position the new row lacks, or facing a non-app entry or a
                    // different package, makes the rows differ.
                    if (newSize > i) {
                        if (second.getAdapter().get(i) instanceof ApplicationInfo) {
                            ApplicationInfo newApp = (ApplicationInfo) second.getAdapter().get(i);
                            if (oldApp.getPackageName().equals(newApp.getPackageName())) {
                                continue;
                            }
                        }
                    }
                    return false;
                }
            }
            // Only positions past the old size are scanned here: old size 2 against new size 4
            // checks positions 2 and 3.
            for (int i = oldSize; i < newSize; i++) {
                if (second.getAdapter().get(i) instanceof ApplicationInfo) {
                    return false;
                }
            }
        }
        return true;
    }
}
