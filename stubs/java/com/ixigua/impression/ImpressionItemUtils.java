package com.ixigua.impression;

import java.util.List;

/** Stand-in for the ixigua impression helpers: the impression items of a view holder. */
public final class ImpressionItemUtils {
    private ImpressionItemUtils() {
    }

    /** The one item of a holder that shows a single item; null when it shows several or none. */
    public static ImpressionItemHolder castImpressionHolder(Object holder) {
        if (holder instanceof IImpressionItems) {
            List<ImpressionItemHolder> items = ((IImpressionItems) holder).getImpressionHolders();
            return items != null && items.size() == 1 ? items.get(0) : null;
        }
        return null;
    }

    /** The items of a holder that shows several; null otherwise. */
    public static List<ImpressionItemHolder> castMultiImpressionHolder(Object holder) {
        if (holder instanceof IImpressionItems) {
            List<ImpressionItemHolder> items = ((IImpressionItems) holder).getImpressionHolders();
            return items != null && items.size() > 1 ? items : null;
        }
        return null;
    }
}
