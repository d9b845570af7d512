/*
 * Groups launch entries under one header string, in the order they were added.
 */
package com.ralsadex.cyberui.application.bean;

import java.util.ArrayList;
import java.util.List;

public class ApplicationJumpRegion {

  private String header;
  private List<ApplicationJumpInfo> applicationJumpInfoList;

  public String getHeader() {
    return header;
  }

  public void setHeader(String mHeader) {
    this.header = mHeader;
  }


  public void addEntrance(ApplicationJumpInfo entrance) {
    // Null entries are dropped, and the list stays null until the first entry arrives, so the
    // getter may return null.
    if (entrance == null) {
      return;
    }
    if (applicationJumpInfoList == null) {
      applicationJumpInfoList = new ArrayList<>();
    }
    applicationJumpInfoList.add(entrance);
  }

  public List<ApplicationJumpInfo> getApplicationJumpInfoList() {
    return applicationJumpInfoList;
  }


}
