/*
 * Serializable record of the app version and its split modules, where each SingleSplit pairs a
 * split name with a version string.
 */
package com.ralsadex.plugin.data.entity;

import java.io.Serializable;
import java.util.List;

/** 插件配置，代表手机上支持的插件、版本.
 *
 */
public class SplitDetails implements Serializable {
  public List<SingleSplit> splits;
  public String qigsawId;
  public int appVersionCode;
  public String appVersionName;
  public String splitInfoVersion;
  public List<String> updateSplits;   // Which splits change.


  /** 代表一个模块.
   */
  public final static class SingleSplit {
    public String splitName;
    public String version;
  }
}
