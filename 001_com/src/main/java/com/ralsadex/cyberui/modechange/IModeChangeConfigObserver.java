/*
 * Lets callers add and remove listeners that are told about mode configuration changes.
 */
package com.ralsadex.cyberui.modechange;

public interface IModeChangeConfigObserver {
  void registerModeChangeConfigObserver(IModeChangeConfigListener listener);

  void unregisterModeChangeConfigObserver(IModeChangeConfigListener listener);
}
