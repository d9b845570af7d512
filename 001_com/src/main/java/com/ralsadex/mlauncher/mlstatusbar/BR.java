/*
 * Gives each data-binding variable name a fixed int id, one public constant per name, so binding
 * code can refer to a variable by number.
 */
package com.ralsadex.mlauncher.mlstatusbar;

public class BR {
  /**
   * _all is 0, and the other 22 names follow in alphabetical order, from day at 1 to vm at 22.
   */
  public static final int _all=0;

  public static final int day=1;

  public static final int desc=2;

  public static final int guideViewShowState=3;

  public static final int hasSubscribe=4;

  public static final int infoTextValue=5;

  public static final int isCurrentSysNew=6;

  public static final int isError=7;

  public static final int isLoading=8;

  public static final int isSelected=9;

  public static final int isSuccess=10;

  public static final int isSystemApp=11;

  public static final int month=12;

  public static final int newSysDes=13;

  public static final int normalDes=14;

  public static final int normalTitle=15;

  public static final int oldSysDes=16;

  public static final int onClickListener=17;

  public static final int progress=18;

  public static final int status=19;

  public static final int title=20;

  public static final int titleText=21;

  public static final int vm=22;
}
