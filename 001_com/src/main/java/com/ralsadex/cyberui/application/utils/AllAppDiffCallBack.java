/*
 * Decides how Leanback rows on the all-apps page are matched between updates. Two rows count as
 * the same item when each old position that holds an ApplicationInfo is matched, at the same index
 * in the new row, by an ApplicationInfo with an equal package name. A row led by a
 * BlockResourceBean always matches. Content equality adds the size check on top of that rule.
 */
package com.ralsadex.cyberui.application.utils;

import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.ListRow;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

/**
 * Diff callback for rows of the all-apps page. Contents use the identity rule and also need rows of equal size.
 */
public class AllAppDiffCallBack extends DiffCallback<ListRow> {

    @Override
    public boolean areItemsTheSame(@NonNull ListRow listRow, @NonNull ListRow newListRow) {
        return checkIsSame(listRow, newListRow);
    }

    @Override
    public boolean areContentsTheSame(@NonNull ListRow listRow, @NonNull ListRow newListRow) {
        return listRow.getAdapter().size() == newListRow.getAdapter().size()
                && checkIsSame(listRow, newListRow);
    }

    private boolean checkIsSame(ListRow listRow, ListRow newListRow) {
        final int oldLen = listRow.getAdapter().size();
        final int newLen = newListRow.getAdapter().size();
        // Rows whose first item is a resource block match any new row, whatever it contains.
        if (oldLen > 0 && listRow.getAdapter().get(0) instanceof BlockResourceBean) {
            return true;
        }

        // Only old positions holding an ApplicationInfo are compared, other item types are
        // skipped, and extra items at the end of the new row are never looked at. Old [a, b]
        // against new [a, b, c] is the same item. Its contents still differ because sizes 2 and 3
        // are unequal.
        for (int i = 0; i < oldLen; i++) {
            if (listRow.getAdapter().get(i) instanceof ApplicationInfo) {
                ApplicationInfo oldAppInfo = (ApplicationInfo) listRow.getAdapter().get(i);
                if (newLen > i && newListRow.getAdapter().get(i) instanceof ApplicationInfo) {
                    ApplicationInfo newAppInfo = (ApplicationInfo) newListRow.getAdapter().get(i);
                    if (oldAppInfo.getPackageName().equals(newAppInfo.getPackageName())) {
                        continue;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }
}
