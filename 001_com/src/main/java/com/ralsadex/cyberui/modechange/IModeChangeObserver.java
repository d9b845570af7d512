/*
 * Callback that receives a mode name when a mode change is reported.
 */
package com.ralsadex.cyberui.modechange;

public interface IModeChangeObserver {
  void onChange(String modeName);
}
