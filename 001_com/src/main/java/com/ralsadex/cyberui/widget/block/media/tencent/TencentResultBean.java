package com.ralsadex.cyberui.widget.block.media.tencent;

/**
 * The result part of a live polling answer: ret is 0 when the poll succeeded.
 */
public class TencentResultBean {
  private int ret = 0;

  public int getret() {
    return ret;
  }
}
