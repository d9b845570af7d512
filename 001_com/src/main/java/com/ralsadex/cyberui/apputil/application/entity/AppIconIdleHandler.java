/*
 * Idle-time task that, when CurrentLauncherUtils reports isBeidou, asks Glide to preload the icon
 * of every entry in the shared AllAppsList with memory and disk caching bypassed.
 */
package com.ralsadex.cyberui.apputil.application.entity;

import android.os.MessageQueue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;

public class AppIconIdleHandler implements MessageQueue.IdleHandler {
  @Override
  public boolean queueIdle() {

    if (CurrentLauncherUtils.INSTANCE.isBeidou()) {
      AllAppsList allAppsList = AppObserverManager.getInstance().getAllAppsList();
      if (allAppsList.data != null && !allAppsList.data.isEmpty()) {
        for (ApplicationInfo info : allAppsList.data) {
          // preload icon resource.
          Glide.with(ContextUtil.getContext())
              .load(info)
              .skipMemoryCache(true)
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .priority(Priority.HIGH)
              .preload();
        }
      }
    }

    // Returning false removes this handler from the MessageQueue after one run, so the preload
    // happens once per registration.
    return false;
  }
}
