/*
 * Sort IDs 101 to 108 whose values equal the history category IDs in HistoryDataConst; for example
 * SORT_FAV_BUY 106 equals DATA_TYPE_SHOP_FAVORITE 0x6a.
 */
package com.ralsadex.cyberui.middleware.base.data;

public class SortConstant {

    public final static int SORT_HIS = 101;
    public final static int SORT_APP = 102;
    public final static int SORT_FAV = 103;
    public final static int SORT_CHA = 104;
    public final static int SORT_HIS_BUY = 105;
    public final static int SORT_FAV_BUY = 106;
    public final static int SORT_HIS_EDU = 107;
    public final static int SORT_HIS_MUS = 108;

}
