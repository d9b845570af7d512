/*
 * Plain data holder for one mode's display details: localized names and descriptions, the service
 * type, the mode tag, and image URLs for the focused, unfocused, foreground, background and center
 * background states. Every field is private, with a getter and setter that do no checks, so any
 * value may be null until it is set. Instances are attached to a Mode through Mode.setData.
 */
package com.ralsadex.cyberui.modechange;

// 模式实体类
public class ModeData {

  private String name;                   // 中文名称
  private String nameEn;                 // 英文名称
  private Integer action_type;           // 模式服务类型
  private String modeTag;                // 模式标识，整个模式的标志
  private String iconFocusUrl;           // 激活模式
  private String unFocusIconUrl;         // 非激活模式
  private String description;            // 描述
  private String descEn;                 // 描述(en)
  /**
   * These three image URL fields have no English variants, unlike the name and the description.
   */
  private String foregroundUrl;
  private String backgroundUrl;
  private String centerBackgroundUrl;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getNameEn() {
    return nameEn;
  }

  public void setNameEn(String nameEn) {
    this.nameEn = nameEn;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getIconFocusUrl() {
    return iconFocusUrl;
  }

  public void setIconFocusUrl(String iconFocusUrl) {
    this.iconFocusUrl = iconFocusUrl;
  }

  /**
   * action_type is a boxed Integer that can be null when no type was set, so unboxing it into an
   * int without a check would throw.
   */
  public Integer getAction_type() {
    return action_type;
  }

  public void setAction_type(Integer action_type) {
    this.action_type = action_type;
  }

  public String getModeTag() {
    return modeTag;
  }

  public void setModeTag(String modeTag) {
    this.modeTag = modeTag;
  }

  public String getDescEn() {
    return descEn;
  }

  public void setDescEn(String descEn) {
    this.descEn = descEn;
  }

  public String getUnFocusIconUrl() {
    return unFocusIconUrl;
  }

  public void setUnFocusIconUrl(String unFocusIconUrl) {
    this.unFocusIconUrl = unFocusIconUrl;
  }

  public String getBackgroundUrl() {
    return backgroundUrl;
  }

  public void setBackgroundUrl(String backgroundUrl) {
    this.backgroundUrl = backgroundUrl;
  }

  public String getCenterBackgroundUrl() {
    return centerBackgroundUrl;
  }

  public void setCenterBackgroundUrl(String centerBackgroundUrl) {
    this.centerBackgroundUrl = centerBackgroundUrl;
  }

  public String getForegroundUrl() {
    return foregroundUrl;
  }

  public void setForegroundUrl(String foregroundUrl) {
    this.foregroundUrl = foregroundUrl;
  }
}
