/*
 * Integer message codes signalling that one history item or all items were deleted.
 */
package com.ralsadex.global.history.model;

public class MessageConst {
    public static final int DELETE_ONE_SUCCESS = 111;
    public static final int DELETE_ALL_SUCCESS = 112;
}
