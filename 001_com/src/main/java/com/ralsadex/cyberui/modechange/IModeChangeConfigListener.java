/*
 * Callback handed a list of modes when the mode configuration changes.
 */
package com.ralsadex.cyberui.modechange;

import java.util.List;

public interface IModeChangeConfigListener {
  void onChange(List<Mode> modeList);
}
