/*
 * Callback that reports one boolean outcome through onResult.
 */
package com.ralsadex.cyberui.apputil.application.callback;

public interface OnBindUninstallListener {

  public void onResult(boolean success);

}
