/*
 * Pairs the result part and the data part of a live polling response; both stay null until their
 * setters run, so readers must check for null.
 */
package com.ralsadex.cyberui.widget.block.media.tencent;

public class TencentVideo_Live_PollingBean {

  private TencentResultBean result = null;
  private TencentVideo_Live_PollingDataBean data = null;

  public TencentResultBean getresult() {
    return result;
  }

  public void setresult(TencentResultBean asJsonObject) {
    this.result = asJsonObject;
  }

  public TencentVideo_Live_PollingDataBean getdata() {
    return data;
  }

  public void setdata(TencentVideo_Live_PollingDataBean jsonObject) {
    this.data = jsonObject;
  }
}
