/*
 * Holds one mode entry. Its tag, type and name are set when it is constructed, while the detailed
 * ModeData is attached later through setData and stays null until then.
 */
package com.ralsadex.cyberui.modechange;

// 模式类型
public class Mode {

  // 模式名称
  private String modeName;
  // 模式类型
  private int modeType;
  // 模式TAG
  private String modeTag;
  // 模式信息
  private ModeData data;

  /**
   * Arguments come in tag, type, name order, the reverse of the field declarations.
   */
  public Mode(String modeTag, int modeType, String modeName) {
    this.modeTag = modeTag;
    this.modeType = modeType;
    this.modeName = modeName;
  }

  public String getModeTag() {
    return modeTag;
  }

  public void setModeTag(String modeTag) {
    this.modeTag = modeTag;
  }

  public int getModeType() {
    return modeType;
  }

  public void setModeType(int modeType) {
    this.modeType = modeType;
  }

  public String getModeName() {
    return modeName;
  }

  public void setModeName(String modeName) {
    this.modeName = modeName;
  }

  public void setData(ModeData data) {
    this.data = data;
  }

  public ModeData getData() {
    return data;
  }
}
