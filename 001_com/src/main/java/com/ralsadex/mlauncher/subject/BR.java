/*
 * Holds the same variable ids as the status bar module's table, written in hex: _all is 0x0, and
 * day through vm run from 0x1 to 0x16, that is 1 to 22.
 */
package com.ralsadex.mlauncher.subject;

public class BR {
  public static final int _all=0;

  /**
   * DataBinderMapperImpl.convertBrIdToString turns these ids back into their names.
   */
  public static final int day=0x1;

  public static final int desc=0x2;

  public static final int guideViewShowState=0x3;

  public static final int hasSubscribe=0x4;

  public static final int infoTextValue=0x5;

  public static final int isCurrentSysNew=0x6;

  public static final int isError=0x7;

  public static final int isLoading=0x8;

  public static final int isSelected=0x9;

  public static final int isSuccess=0xa;

  public static final int isSystemApp=0xb;

  public static final int month=0xc;

  public static final int newSysDes=0xd;

  public static final int normalDes=0xe;

  public static final int normalTitle=0xf;

  public static final int oldSysDes=0x10;

  public static final int onClickListener=0x11;

  public static final int progress=0x12;

  public static final int status=0x13;

  public static final int title=0x14;

  public static final int titleText=0x15;

  public static final int vm=0x16;
}
