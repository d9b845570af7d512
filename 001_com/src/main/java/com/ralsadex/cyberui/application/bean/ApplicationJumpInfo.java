/*
 * Describes one launch entry: title, local resource and icon ids, remote icon and resource paths,
 * and the parts of an Intent. Callers fill it through setters and putExtra. getJumpIntent then
 * builds a new Intent on each call from the action, the component and the string extras,
 * converting each extra by its declared type.
 */
package com.ralsadex.cyberui.application.bean;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ApplicationJumpInfo {

  private static final String TAG = ApplicationJumpInfo.class.getSimpleName();
  public static final int LOCAL_RESOURCE_NONE = 0;
  public static final String REMOTE_RESOURCE_NONE = "";
  public static final String VALUE_TYPE_INT = "int";
  public static final String VALUE_TYPE_STRING = "string";
  public static final String VALUE_TYPE_FLOAT = "float";
  public static final String VALUE_TYPE_BOOL = "boolean";
  public static final String VALUE_TYPE_LONG = "long";
  private String title;
  /**
   * Ids start at LOCAL_RESOURCE_NONE and paths at REMOTE_RESOURCE_NONE until a setter replaces
   * them.
   */
  private int resId = LOCAL_RESOURCE_NONE;
  private int iconId = LOCAL_RESOURCE_NONE;

  private String iconPath = REMOTE_RESOURCE_NONE;
  private String resourcePath = REMOTE_RESOURCE_NONE;


  private String action;
  private String packageName;
  private String className;
  /**
   * Stays null until the first putExtra, and entries keep their insertion order with duplicate
   * keys all retained.
   */
  private List<ExtraInfo> extras;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void putExtra(String key, String type, String value) {
    if (extras == null) {
      extras = new ArrayList<>();
    }
    ExtraInfo extraInfo = new ExtraInfo(key, type, value);
    extras.add(extraInfo);
  }

  public void setComponent(String packageName, String className) {
    this.packageName = packageName;
    this.className = className;
  }

  public int getResId() {
    return resId;
  }

  public void setResId(int resId) {
    this.resId = resId;
  }

  public int getIconId() {
    return iconId;
  }

  public void setIconId(int iconId) {
    this.iconId = iconId;
  }

  public String getIconPath() {
    return iconPath;
  }

  public void setIconPath(String iconPath) {
    this.iconPath = iconPath;
  }

  public String getResourcePath() {
    return resourcePath;
  }

  public void setResourcePath(String resourcePath) {
    this.resourcePath = resourcePath;
  }


  public Intent getJumpIntent() {
    Intent intent = new Intent();
    if (!TextUtils.isEmpty(action)) {
      intent.setAction(action);
    }
    // The component is set only when both the package and class names are non-empty, so one of
    // them alone is ignored.
    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
      intent.setComponent(new ComponentName(packageName, className));
    }
    parseIntentExtraData(intent);
    return intent;
  }

  private void parseIntentExtraData(Intent intent) {
    if (intent == null) {
      return;
    }
    if (extras == null) {
      return;
    }
    // Extras are applied in insertion order, so with a repeated key the later value replaces the
    // earlier one in the Intent.
    for (ExtraInfo extraInfo : extras) {
      // An extra that lacks its key, value or type is skipped rather than added with a default.
      if (extraInfo == null || TextUtils.isEmpty(extraInfo.key)
          || TextUtils.isEmpty(extraInfo.value) || TextUtils.isEmpty(extraInfo.type)) {
        continue;
      }
      // Each extra is parsed in its own try, so a bad value such as type int with value abc logs
      // and skips only that key.
      try {
        // Type names are compared case-sensitively, and a type that matches none of the five
        // constants falls through, so the extra is dropped without a log.
        if (VALUE_TYPE_FLOAT.equals(extraInfo.type)) {
          intent.putExtra(extraInfo.key, Float.parseFloat(extraInfo.value));
        } else if (VALUE_TYPE_BOOL.equals(extraInfo.type)) {
          // parseBoolean never throws: only "true" in any letter case gives true, so "yes" or "1"
          // become false.
          intent.putExtra(extraInfo.key, Boolean.parseBoolean(extraInfo.value));
        } else if (VALUE_TYPE_INT.equals(extraInfo.type)) {
          intent.putExtra(extraInfo.key, Integer.parseInt(extraInfo.value));
        } else if (VALUE_TYPE_LONG.equals(extraInfo.type)) {
          intent.putExtra(extraInfo.key, Long.parseLong(extraInfo.value));
        } else if (VALUE_TYPE_STRING.equals(extraInfo.type)) {
          intent.putExtra(extraInfo.key, extraInfo.value);
        }
      } catch (Exception e) {
        Log.e(TAG, "parse extra " + extraInfo.key + " error.");
        Log.e(TAG, e.getMessage());
      }
    }
  }

  public static class ExtraInfo {

    private final String key;
    private final String type;
    private final String value;

    public ExtraInfo(String key, String type, String value) {
      this.key = key;
      this.type = type;
      this.value = value;
    }

    public String getKey() {
      return key;
    }

    public String getValue() {
      return value;
    }

    public String getType() {
      return type;
    }
  }
}
