package com.ralsadex.mllauncher.mlcommon;

/**
 * Variable ids of the mlcommon layouts, the same values as in com.ralsadex.mllauncher.BR.
 */
public class BR {
  public static final int _all = 0;

  public static final int isError = 7;

  public static final int isLoading = 8;
}
