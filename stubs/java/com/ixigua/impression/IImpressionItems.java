package com.ixigua.impression;

import java.util.List;

/** Stand-in for the ixigua impression interface of a view holder that shows several items. */
public interface IImpressionItems {
    List<ImpressionItemHolder> getImpressionHolders();
}
