/*
 * Tracks the configured modules and drives a ModuleUpdateManager for each. setModuleConfig
 * registers a module's info URL. removeUpdateListener runs the one-time init pass: it cleans stale
 * caches, loads each module's cached info and starts its update. addUpdateListener runs a later
 * pull pass, allowed only after init and once every module reaches state 2. Both passes share
 * lock, state, moduleInfos and moduleStates with InitUpdateListener, while the second constructor,
 * given a non-empty unknownReason, has no directories or downloader and starts no updates.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.moduleupdate.updater.ModuleHelper;
import com.tencent.qqlive.tvkplayer.moduleupdate.updater.UpdateManager;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModuleUpdaterImpl implements UpdateManager {

  private Context context;
  private String cacheDir;
  private String tempCacheDir;
  /**
   * Maps module name to info URL; it is also handed to the default helper when no downloader is
   * given.
   */
  private Map<String, String> moduleUrls = new ConcurrentHashMap<String, String>();
  private final String cpuArch;
  /**
   * Info per module, read by getModulePath; init stores the cached info or an empty placeholder,
   * and InitUpdateListener replaces it on a hot update.
   */
  Map<String, TVKModuleInfo> moduleInfos = new ConcurrentHashMap<String, TVKModuleInfo>();
  // 0: configured, 1: updating, 2: update finished
  Map<String, Integer> moduleStates = new ConcurrentHashMap<String, Integer>();
  /**
   * Stays 0 until the init pass runs, then becomes 1; both getters reject 0, and the pull pass
   * requires 1.
   */
  private int state = 0;
  final Object lock = new Object();
  private final ModuleHelper downloader;
  /**
   * Null in the first constructor; when non-empty, both passes return before creating any
   * ModuleUpdateManager.
   */
  private final String unknownReason;

  public ModuleUpdaterImpl(final Context context, final ModuleHelper downloader) throws Exception {
	  if (context == null) {
		  throw new IllegalArgumentException("context is null.");
	  }
	  unknownReason = null;
	  this.context = context.getApplicationContext();

	  // get cpu architecture
	  cpuArch = getCpuArch();
	  Logger2.info("TPModuleU[TVKModuleUpdaterImpl]", "cpu arch:" + cpuArch);

	  // 取cache目录
	  cacheDir = this.context.getCacheDir()
			  + File.separator
			  + "TencentVideoSdk";
	  tempCacheDir = this.context.getCacheDir()
			  + File.separator
			  + "TencentVideoSdkTemp";

	  if (downloader == null) {
		  // 没传入downloader，使用默认的实现
		  this.downloader = new DefaultModuleHelper(this.context, this.moduleUrls);
	  } else {
		  this.downloader = downloader;
	  }
  }

  public ModuleUpdaterImpl(final Context context, final String unknownReason) throws Exception{
	  if (context == null) {
		  throw new IllegalArgumentException("context is null.");
	  }
	  this.unknownReason = FileUtils2.normalizePath(unknownReason);
	  this.downloader = null;
	  this.context = context.getApplicationContext();

	  // get cpu architecture
	  cpuArch = getCpuArch();
	  Logger2.info("TPModuleU[TVKModuleUpdaterImpl]", "cpu arch:" + cpuArch);

	  // With null directories, the TextUtils.isEmpty guards in both passes skip the stale-cache
	  // cleanup.
	  cacheDir = null;
	  tempCacheDir = null;
  }

  /**
   * Maps CpuUtils' code to an ABI directory name. Code 2 gives mips, 3 to 5 give armeabi, and 6
   * gives armeabi-v7a. Codes 1 and 7, and anything above 7, give an empty string. Any other value
   * falls to default, is not above 7 and gives armeabi-v7a; for example 0 gives armeabi-v7a.
   */
  private static String getCpuArch() {
	  int cpuArch = CpuUtils.getCpuArch();
	  Logger2.info("TPModuleU[TVKModuleUpdaterImpl]", "getCpuArch, cpu arch:" + cpuArch);
	  String ret;
	  switch (cpuArch) {
		  case 1:
			  ret = "";
			  break;

		  case 2:
			  ret = "mips";
			  break;

		case 3:
		case 4:
		case 5:
			ret = "armeabi";
			break;

		case 6:
			ret = "armeabi-v7a";
			break;

		case 7:
			ret = "";
			break;

		  default:
			  if (cpuArch > 7) {
				  ret = "";
			  } else {
				  ret = "armeabi-v7a";
			  }
			  break;
	  }

	  Logger2.info("TPModuleU[TVKModuleUpdaterImpl]", "cpu arch:" + ret);
	  return ret;
  }

  /**
   * Despite the name, returns the version string from moduleInfos, not a path; an unknown module,
   * or init's empty placeholder, throws FileNotFoundException.
   */
  @Override
  public String getModulePath(final String moduleName) throws FileNotFoundException,IllegalStateException{
	  synchronized (lock) {
		  if (state == 0) {
			  throw new IllegalStateException("not init.");
		  }
		  TVKModuleInfo moduleInfo = moduleInfos.get(moduleName);
		  if (moduleInfo == null || TextUtils.isEmpty(moduleInfo.getVersion())) {
			  throw new FileNotFoundException(moduleName);
		  }
		  Logger2.info("TPModuleU[TVKModuleUpdaterImpl]", "getModuleVersion, moduleName:" + moduleName + ",module info:" + moduleInfo.toString());
		  return moduleInfo.getVersion();
	  }
  }

  /**
   * Searches cacheDir/sdkVersion/moduleName for lib plus libraryName, so libraryName foo looks for
   * libfoo. An empty result is returned as it is and is only logged as an error.
   */
  @Override
  public String getModuleVersionPath(final String moduleName ,final String libraryName) throws FileNotFoundException,IllegalStateException{
	  synchronized (lock) {
		  if (state == 0) {
			  throw new IllegalStateException("not init.");
		  }

		  final String sdkVersion = AppBaseInfo.getSdkVersion();
		  final String dynamicLibName = "lib" + libraryName + "";

		  // 获取libxxx.so位置
		  String path = cacheDir
				  + File.separator
				  + sdkVersion
				  + File.separator
				  + moduleName;

		  final String libPath = FileUtils2.findLibraryPath(dynamicLibName, cpuArch, new File(path));
		  if (TextUtils.isEmpty(libPath))
		  {
			  Logger2.error("TPModuleU[TVKModuleUpdaterImpl]","getModulePath, moduleName:" + moduleName + ", libName:" + libraryName+ ", libPath:" + libPath);
			  return libPath;
		  }
		  Logger2.info("TPModuleU[TVKModuleUpdaterImpl]","getModulePath, moduleName:" + moduleName + ", libName:" + libraryName+ ", libPath:" + libPath);
		  return libPath;
	  }
  }


  @Override
  public void setModuleConfig(final String moduleName, final String infoUrl) throws IllegalArgumentException {
	  // Registering again resets the module's state to 0, and the pull pass refuses to run while
	  // any state is not 2; this map write does not take lock.
	  if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(infoUrl)) {
		  throw new IllegalArgumentException("moduleName:" + moduleName + ", moduleUrl:" + infoUrl);
	  }
	  moduleUrls.put(moduleName, infoUrl);
	  moduleStates.put(moduleName, 0);
  }


  /*
   * 如果cache目录中没有以当前版本号为名的目录，清空整个cache目录
   */
  private void cleanStaleCacheDir(final String sdkVersion) {
	  // The local variable shadows the field, hence this.cacheDir. When no sdkVersion subdirectory
	  // exists, the whole cache root is deleted, including other versions' files.
	  String path = cacheDir + File.separator + sdkVersion;
	  File cacheDir = new File(path);
	  if(!cacheDir.exists()) {
		  FileUtils2.deleteFile(new File(this.cacheDir));
	  }
  }

  /**
   * Same rule as cleanStaleCacheDir, applied to the temp root.
   */
  private void cleanStaleTempDir(final String sdkVersion) {
	  String path = tempCacheDir + File.separator + sdkVersion;
	  File cacheDir = new File(path);
	  if(!cacheDir.exists()) {
		  FileUtils2.deleteFile(new File(this.tempCacheDir));
	  }
  }

  /**
   * Despite its name, runs the pull pass. It wraps the listener in PullUpdateListener and leaves
   * moduleStates and moduleInfos unchanged.
   */
  @Override
  public void addUpdateListener(final UpdateListener listener) {
	  Logger2.info("TPModuleU[TVKModuleUpdaterImpl]", "TVKModuleUpdaterImpl pull.");
	  synchronized (lock) {
		  if (state != 1) {
			  Logger2.warn("TPModuleU[TVKModuleUpdaterImpl]", "TVKModuleUpdaterImpl pull. illegal state.");
			  return;
		  }
		  for (java.util.Map.Entry<String, Integer> entry : moduleStates.entrySet()) {
			  Logger2.info("TPModuleU[TVKModuleUpdaterImpl]",
					  "TVKModuleUpdaterImpl pull, entry.key:" + entry.getKey() + ", entry.value:" + entry.getValue());
			  // One module still at 0 or 1 aborts the whole pass; for example, states {a:2, b:1}
			  // return at b.
			  if (entry.getValue().intValue() != 2) {
				  Logger2.error("TPModuleU[TVKModuleUpdaterImpl]",
						  "TVKModuleUpdaterImpl pull, Last update has not been completed.");
				  return;
			  }
		  }

		  final String sdkVersion = AppBaseInfo.getSdkVersion();

		  // 如果临时cache目录中没有以当前版本号为名的目录，清空整个临时cache目录
		  if (!TextUtils.isEmpty(tempCacheDir)) {
			  cleanStaleTempDir(sdkVersion);
		  }

		  // In unknownReason mode the pull stops after the temp cleanup.
		  if (!TextUtils.isEmpty(unknownReason)) {
			  Logger2.warn("TPModuleU[TVKModuleUpdaterImpl]", "TVKModuleUpdaterImpl pull. unknown.");
			  return;
		  }

		  // 取cache目录
		  String sdkCacheDir = cacheDir
				  + File.separator
				  + sdkVersion;
		  String sdkTempCacheDir = tempCacheDir
				  + File.separator
				  + sdkVersion;
		  for (final Map.Entry<String, String> entry : moduleUrls.entrySet()) {
			  final String moduleName = entry.getKey();
			  String moduleCacheDir = sdkCacheDir
					  + File.separator
					  + moduleName;
			  String moduleTempCacheDir = sdkTempCacheDir
					  + File.separator
					  + moduleName;
			  try {
				  ModuleUpdateManager mgr = new ModuleUpdateManager(new PullUpdateListener(this, listener), moduleCacheDir, moduleTempCacheDir, moduleName, downloader);
				  mgr.update(cpuArch);
			  } catch (Throwable e) {
				  e.printStackTrace();
			  }
		  }
	  }
  }

  /**
   * Despite its name, runs the one-time init pass: only a call made while state is 0 starts
   * updates, and later calls only repeat the stale-cache cleanup.
   */
  @Override
  public void removeUpdateListener(final UpdateListener listener) {
	  Logger2.info("TPModuleU[TVKModuleUpdaterImpl]", "TVKModuleUpdaterImpl init.");
	  synchronized (lock) {

		  final String sdkVersion = AppBaseInfo.getSdkVersion();
		  // 如果cache目录中没有以当前版本号为名的目录，清空整个cache目录
		  if (!TextUtils.isEmpty(cacheDir)) {
			  cleanStaleCacheDir(sdkVersion);
		  }
		  if (!TextUtils.isEmpty(tempCacheDir)) {
			  cleanStaleTempDir(sdkVersion);
		  }

		  // unknownReason mode marks init done without touching any module, so the getters stop
		  // throwing IllegalStateException.
		  if (!TextUtils.isEmpty(unknownReason)) {
			  state = 1;
			  return;
		  }
		  if (state != 0) {
			  return;
		  }
		  state = 1;

		  // 取cache目录
		  String sdkCacheDir = cacheDir
				  + File.separator
				  + sdkVersion;
		  String sdkTempCacheDir = tempCacheDir
				  + File.separator
				  + sdkVersion;
		  for (final Map.Entry<String, String> entry : moduleUrls.entrySet()) {
			  Logger2.info("TPModuleU[TVKModuleUpdaterImpl]",
					  "TVKModuleUpdaterImpl init, entry.key:" + entry.getKey() + ", entry.value:" + entry.getValue());
			  final String moduleName = entry.getKey();
			  String moduleCacheDir = sdkCacheDir
					  + File.separator
					  + moduleName;
			  String moduleTempCacheDir = sdkTempCacheDir
					  + File.separator
					  + moduleName;
			  TVKModuleInfo moduleInfo = null;
			  // State 1 marks the update as running until InitUpdateListener, when called, sets 2.
			  // A failure in construction or update sets 2 at once, so the pull pass is not
			  // blocked.
			  moduleStates.put(moduleName,1);
			  try {
				  ModuleUpdateManager mgr = new ModuleUpdateManager(new InitUpdateListener(this, listener), moduleCacheDir, moduleTempCacheDir, moduleName, downloader);
				  mgr.update(cpuArch);
				  moduleInfo = mgr.getCurrentInfo();
			  } catch (Throwable e) {
				  e.printStackTrace();
				  moduleStates.put(moduleName,2);
			  }
			  Logger2.info("TPModuleU[TVKModuleUpdaterImpl]",
					  "init:" + moduleName + (moduleInfo != null ? moduleInfo.toString() : " module info is null."));
			  // A callback on another thread blocks on lock until this loop ends, so its
			  // hot-update put lands after this placeholder put.
			  moduleInfos.put(moduleName, moduleInfo != null ? moduleInfo : new TVKModuleInfo());
		  }
	  }
  }
}
