/*
 * Callback for the init pass. Under the updater's lock it stores the new module info only for a
 * hot update, and it always marks the module finished (state 2). Then, outside the lock, it tells
 * the listener when the info is non-null.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import com.tencent.qqlive.tvkplayer.moduleupdate.updater.UpdateManager;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class InitUpdateListener implements ModuleUpdateManager.ModuleInfoCallback {
  final ModuleUpdaterImpl updater;
  final UpdateManager.UpdateListener listener;

  InitUpdateListener(final ModuleUpdaterImpl updater, final UpdateManager.UpdateListener listener) {
	  this.updater = updater;
	  this.listener = listener;
  }

  @Override
  public void onUpdate(final String moduleName, final TVKModuleInfo moduleInfo,final boolean hotUpdate) {
	  Logger2.info("TPModuleU[TVKModuleUpdaterImpl]",
			  "init, updateModuleInfo, moduleName:" + moduleName + ", hotUpdate:" + hotUpdate);
	  synchronized (updater.lock) {
		  if (hotUpdate) {
			  updater.moduleInfos.put(moduleName, moduleInfo);
		  }
		  // State 2 is what the pull pass in ModuleUpdaterImpl requires of every module before it
		  // proceeds.
		  updater.moduleStates.put(moduleName, 2);
	  }
	  if(moduleInfo!=null) {
		  listener.updateInfo(moduleName);
	  }
  }
}
