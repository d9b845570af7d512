/*
 * Keeps one module's files on disk. A per-module cache directory holds the active files and a
 * serialized lib.config, while a temp directory stages new copies. update() first promotes any
 * complete staged copy into the cache and wipes the temp directory. It then loads the cached info
 * into currentInfo and queues a ModuleUpdateTask, handed this manager, on the shared executor. The
 * manager is stateful: getCurrentInfo is only meaningful after update has been called.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.moduleupdate.updater.ModuleHelper;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ModuleUpdateManager {

  /**
   * Receives a module's name, its info and a hot-update flag; InitUpdateListener and
   * PullUpdateListener implement it.
   */
  interface ModuleInfoCallback{
    void onUpdate(final String moduleName, final TVKModuleInfo moduleInfo,final boolean isUpdate);
  }

  private final String cacheDir;
  final String tempDir;
  private TVKModuleInfo currentInfo = null;
  final String moduleName;
  final ModuleInfoCallback listener;
  final ModuleHelper downloader;

  public ModuleUpdateManager(final ModuleInfoCallback listener,
						 final String cacheDir,
						 final String tempDir,
						 final String moduleName,
						 final ModuleHelper downloader) throws IllegalArgumentException, IOException {
	  // Both directories are required because checkTempDir and cleanTempDir build paths from them;
	  // moduleName is not checked.
	  if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(tempDir)) {
		  throw new IllegalArgumentException("TVKModuleMgr, invalid directory.");
	  }

	  this.listener = listener;
	  this.cacheDir = cacheDir;
	  this.tempDir = tempDir;
	  this.moduleName = moduleName;
	  this.downloader = downloader;

	  ensureDirectory(this.cacheDir);
	  ensureDirectory(this.tempDir);
  }

  /**
   * A plain file at the path is deleted, a missing path is created with its parents, and either
   * failure throws IOException.
   */
  private static void ensureDirectory(final String path) throws IOException {
	  // check if library cache directory exists
	  File  dir = new File(path);
	  // if file exists, but not a directory, delete it.
	  if (dir.isFile()) {
		  if (!dir.delete())
		  {
			  throw new IOException("create library cache directory failed.");
		  }
	  } else if (!dir.exists()) {
		  if (!dir.mkdirs())
		  {
			  throw new IOException("create library cache directory failed.");
		  }
	  }
  }

  /**
   * No remote version means no update, and no local version means update. Otherwise only a
   * negative compareVersion result means update, while a newer local copy or a comparison
   * exception yields false.
   */
  static boolean needsUpdate(final String versionLocal, final String versionRemote) {
	  if (TextUtils.isEmpty(versionRemote)) {
		  return false;
	  }
	  if (TextUtils.isEmpty(versionLocal)) {
		  return true;
	  }
	  try {
		  final int ret = FileUtils2.compareVersion(versionLocal, versionRemote);
		  if (ret < 0) {
			  return true;
		  } else if (ret > 0) {
			  Logger2.info("TPModuleU[TVKModuleUpdateMgr]", "checkUpdate, ret > 0.");
		  }
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  return false;
  }

  /**
   * Creates the file when it is missing and overwrites it otherwise; write errors propagate, while
   * close errors are only printed.
   */
  static void saveModuleInfo(final String confFileName, final TVKModuleInfo moduleInfo) throws IOException {
	  final File file = new File(confFileName);
	  if (!file.exists()) {
		  if (!file.createNewFile()) {
			  throw new IOException("create file failed, filename" + confFileName);
		  }
	  }

	  ObjectOutputStream os = null;
	  try {
		  os = new ObjectOutputStream(new FileOutputStream(file));
		  os.writeObject(moduleInfo);
	  } finally {
		  if (os != null) {
			  try {
				  os.close();
			  } catch (IOException e) {
				  e.printStackTrace();
			  }
		  }
	  }
  }

  /**
   * Returns null for a missing path, a directory, or any read or cast failure, so a corrupt config
   * is treated like no config.
   */
  private static TVKModuleInfo readModuleInfo(final String confFileName) {
	  final File file = new File(confFileName);
	  if (!file.exists() || file.isDirectory()) {
		  return null;
	  }

	  // read cached module info if any
	  ObjectInputStream is = null;
	  TVKModuleInfo moduleInfo = null;
	  try {
		  is = new ObjectInputStream(new FileInputStream(file));
		  moduleInfo = (TVKModuleInfo) is.readObject();
	  } catch(Exception e ) {
		  // ignore
	  } finally {
		  if (is != null) {
			  try {
				  is.close();
			  } catch (IOException e) {
				  e.printStackTrace();
			  }
		  }
	  }
	  return moduleInfo;
  }

  private void cleanTempDir() {
	  FileUtils2.deleteFile(new File(tempDir));
  }

  /**
   * Order matters: checkTempDir moves a completed staged copy into the cache first, so cleaning
   * the temp directory before it would discard those files.
   */
  final void prepare() {
	  checkTempDir();
	  cleanTempDir();
  }

  final String download(String fileMd5, final String fileUrl, final String filePath) throws Exception {
	  // A null or empty MD5 is passed on as the empty string.
	  if (TextUtils.isEmpty(fileMd5)) {
		  fileMd5 = "";
	  }
	  return downloader.requestLatestVersion(fileUrl, fileMd5, filePath);
  }

  /**
   * 有状态的
   */
  public void update(final String cpuType) {
	  // check sdk's temp cache directory
	  prepare();
	  // load cached module info if any
	  currentInfo = loadCachedInfo();
	  // The cached version counts only when it was recorded for the current SDK version. A
	  // differing SDK version, or a comparison exception, leaves currentVersion empty.
	  String currentVersion = "";
	  if (currentInfo != null) {
		  try {
			  String sdkVersion = AppBaseInfo.getSdkVersion();
			  if (FileUtils2.compareVersion(sdkVersion, currentInfo.getSdkVersion()) == 0) {
				  currentVersion = currentInfo.getVersion();
			  }
		  } catch (Exception e) {
			  Logger2.printException("TPModuleU[TVKModuleUpdateMgr]", e);
		  }
	  }
	  // currentInfo is set synchronously above, so getCurrentInfo returns the cached info as soon
	  // as update returns.
	  ModuleUpdateTask threadPoolTask = new ModuleUpdateTask(this, currentVersion, cpuType,currentInfo);
	  TaskExecutor2.getExecutor().execute(threadPoolTask);
  }

  private TVKModuleInfo loadCachedInfo() {
	  return readModuleInfo(cacheDir + File.separator + "lib.config");
  }

  /**
   * Acts only when the temp lib.config is readable and the temp module directory exists. It then
   * wipes the cache, moves the module files into cache/version/cpuArch and renames the config to
   * cache/lib.config.
   */
  private void checkTempDir() {
	  String confFileName = tempDir + File.separator + "lib.config";
	  String tempModuleDir = tempDir + File.separator + moduleName;
	  Logger2.info("TPModuleU[TVKModuleUpdateMgr]", "checkTempDir, confFileName:" + confFileName + ", tempModuleDir:" + tempModuleDir);

	  // read cached module info if any
	  final TVKModuleInfo curInfo = readModuleInfo(confFileName);
	  if (curInfo == null) {
		  return;
	  }
	  Logger2.info("TPModuleU[TVKModuleUpdateMgr]", "checkTempDir, curInfo:" + curInfo.toString());

	  // check lib files existence
	  final File dir = new File(tempModuleDir);
	  if (!dir.exists() || !dir.isDirectory()) {
		  return;
	  }

	  final File destDir = new File(cacheDir);
	  FileUtils2.deleteFile(destDir);
	  Logger2.info("TPModuleU[TVKModuleUpdateMgr]", "checkTempDir, cleanup path:" + cacheDir);

	  // Example: version 1.2 with arch armeabi-v7a gives cacheDir/1.2/armeabi-v7a.
	  String libraryDir = cacheDir
			  + File.separator
			  + curInfo.getVersion()
			  + File.separator
			  + curInfo.getCpuArch();
	  final File libDir = new File(libraryDir);
	  if (!libDir.exists()) {
		  if (!libDir.mkdirs()) {
			  Logger2.error("TPModuleU[TVKModuleUpdateMgr]", "archDir create err.");
		  }
	  }
	  if(!FileUtils2.moveFiles(dir, libDir, "")) {
		  return;
	  }
	  Logger2.info("TPModuleU[TVKModuleUpdateMgr]", "checkTempDir, move so success.");

	  // rename
	  final File origFile = new File(confFileName);
	  final File newFile = new File(cacheDir + File.separator + "lib.config");
	  if (!origFile.renameTo(newFile)) {
		  Logger2.info("TPModuleU[TVKModuleUpdateMgr]", "checkTempDir, rename!");
	  }
	  Logger2.info("TPModuleU[TVKModuleUpdateMgr]", "checkTempDir, rename config file success.");
  }

  public TVKModuleInfo getCurrentInfo() {
	  return currentInfo;
  }
}
