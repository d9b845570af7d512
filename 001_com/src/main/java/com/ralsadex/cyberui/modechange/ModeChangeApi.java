/*
 * Declares the component contract for mode switching. It covers loading the supported modes
 * through a callback or synchronously, starting a switch into or out of a mode, scanning for
 * multi-mode support, and handling the return from a mode. It also registers observers for mode
 * and configuration changes and hands out the ModeStateManagerApi. The @Component annotation names
 * the implementing class and the initiator for the component framework.
 */
package com.ralsadex.cyberui.modechange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

import java.util.List;

@Component(impl = "com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl", initiatorName = "com.ralsadex.cyberui:modechange")
public interface ModeChangeApi extends IComponent, IModeChangeConfigObserver {

  boolean ChangeModeFromExternal(Context context, Intent intent, Bundle bundle);

  /**
   * 获取模式数据
   */
  void loadSupportMode(IModeLoadCallback loadCallback);

  List<Mode> loadSupportModeSync();

  /**
   * 模式切换的入口
   */
  void changeModeService(String fromPackage, Context context, boolean exitModeFlag, String tag, String content);

  /**
   * The two-argument overload below has no enter or exit flag, so that choice is left to the
   * implementation.
   */
  void changeMode(Context context, String modeTag, boolean enterMode);

  void changeMode(Context context, String modeTag);

  /**
   * 获取ModeStateManager
   *
   * @return ModeStateManager
   */
  ModeStateManagerApi getModeStateManagerApi();

  /**
   * 启动多模式扫描的方式
   *
   * @param context
   */
  void startMultiModeScan(Context context);

  /**
   * 启动多模式扫描的服务
   *
   * @param context 上下文
   */
  void startMultiModeScanService(Context context);

  /**
   * 模式切换回去的逻辑处理
   */
  void modeChangeReceiver(Context context, Intent intent);

  void dismissLoadingIfNeed(Context context, boolean forceDismiss);

  /**
   * 判断是否正在引导界面
   *
   * @return true or false
   */
  boolean isGuideActivity();

  void registerModeChangeObserver(IModeChangeObserver listener);

  void unregisterModeChangeObserver(IModeChangeObserver listener);

  boolean isCurrentModeSupportCountDownToSource();

  boolean isCurrentModeSupportIntellectPlay();
}
