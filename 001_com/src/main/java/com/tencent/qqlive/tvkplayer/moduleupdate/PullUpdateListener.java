/*
 * Callback for the pull pass: unlike InitUpdateListener, it leaves the updater's maps, lock and
 * module states untouched and only logs hotUpdate. It tells the listener about the module only
 * when the info is non-null.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import com.tencent.qqlive.tvkplayer.moduleupdate.updater.UpdateManager;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class PullUpdateListener implements ModuleUpdateManager.ModuleInfoCallback {
  final ModuleUpdaterImpl updater;
  final UpdateManager.UpdateListener listener;

  PullUpdateListener(final ModuleUpdaterImpl updater, final UpdateManager.UpdateListener listener) {
	  this.updater = updater;
	  this.listener = listener;
  }

  @Override
  public void onUpdate(final String moduleName, final TVKModuleInfo moduleInfo, final boolean hotUpdate) {
	  Logger2.info("TPModuleU[TVKModuleUpdaterImpl]",
			  "pull, updateModuleInfo, moduleName:" + moduleName + ", hotUpdate:" + hotUpdate);
	  if (moduleInfo != null) {
		  listener.updateInfo(moduleName);
	  }
  }
}
