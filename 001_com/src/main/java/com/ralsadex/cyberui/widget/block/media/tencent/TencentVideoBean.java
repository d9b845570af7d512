/*
 * Holds the identifiers of one video to play, built either from a direct URL or from a list of
 * key/value maps. The URL constructor calls setValidity(true) only when the URL is non-null and
 * non-empty. The list constructor fills the cover id and video id through makeupData, then
 * checkValid marks the bean valid only when both are non-empty. A playback position can be stored
 * and read back by callers.
 */
package com.ralsadex.cyberui.widget.block.media.tencent;

import android.text.TextUtils;

import com.ralsadex.cyberui.widget.block.media.BaseVideoBean;

import java.util.List;
import java.util.Map;

public class TencentVideoBean extends BaseVideoBean {
  // 腾讯视频播放信息，TencentVideoBean继承自BaseVideoBean.
  private String vid = "";
  private String cid = "";
  private String videourl = "";
  private long currentPosition = 0;

  public TencentVideoBean(String url) {
    videourl = url;
    if (videourl != null && !"".equals(videourl)) {
      setValidity(true);
    }
  }

  public TencentVideoBean(List<Map<String, String>> valueList) {
    // makeupData must run first, because checkValid judges validity on the cid and vid it fills
    // in.
    makeupData(valueList);
    checkValid();
  }

  public void setVid(String lch_videoid) {
    vid = lch_videoid;
  }

  public String getVid() {
    return vid;
  }

  public String getCid() {
    return cid;
  }

  public String getVideourl() {
    return videourl;
  }

  public void setVideourl(String videourl) {
    this.videourl = videourl;
  }

  public void setCurrentPos(long pos) {
    currentPosition = pos;
  }

  public long getCurrentPos() {
    return currentPosition;
  }

  @Override
  protected void makeupData(List<Map<String, String>> valueList) {
    for (Map<String, String> value : valueList) {
      String key = value.get("key");
      String mValue = value.get("value");
      // Entries with an empty key or value are skipped and unknown keys are ignored; a later
      // matching entry overwrites an earlier one.
      if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mValue)) {
        if (key.equals("lch_coverid")) {
          cid = mValue;
        } else if (key.equals("lch_videoid")) {
          vid = mValue;
        }
      }
    }
  }

  @Override
  protected void checkValid() {
    // For example, vid "v1" with no lch_coverid entry leaves cid "", so the bean is invalid.
    if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(cid)) {
      setValidity(false);
    } else {
      setValidity(true);
    }
  }
}
