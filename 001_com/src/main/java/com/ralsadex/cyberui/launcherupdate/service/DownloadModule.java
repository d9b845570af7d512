/*
 * Downloads a list of update APKs into one directory, resumes partial files and reports progress
 * to registered listeners. initDownloadModule must run first: it checks the files already on disk
 * against their MD5 update_key, queues the rest and sets the byte totals. startDownload then posts
 * a runnable onto a single static background thread, which fetches the queued items in order
 * through download. Progress callbacks fire on that thread, while the runnable's end and failure
 * results go as messages to mHandler. stopDownload clears a volatile flag that the read loop
 * checks.
 */
package com.ralsadex.cyberui.launcherupdate.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.ralsadex.cyberui.launcherupdate.UpdateInfoBean;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class DownloadModule {
	private static final String TAG = "DownloadModule";
	/**
	 * These are the message codes for mHandler. Their arg1 carries a RESULT_* value, or -1 when
	 * every queued item has finished.
	 */
	private static final int MSG_DOWNLOAD_FAILED = 101;
	private static final int MSG_DOWNLOAD_END = 102;
	private static final int RESULT_SUCCESSFUL = 0;
	private static final int RESULT_FAILED_TIMEOUT = 1;
	private static final int RESULT_FAILED_UNKOWN = 2;
	private static final int RESULT_BREAK = 3;
	private static final int DOWNLOAD_PERIOD = 20 * 1000;
	private Context mContext = null;
	/**
	 * One thread is shared by every instance, so downloads from several modules run one after
	 * another. The static block starts it before handlerDownload asks for its looper, because
	 * getLooper needs a started thread.
	 */
	private static final HandlerThread sDownloadThread = new HandlerThread(
			"launcher-update-download");
	static {
		sDownloadThread.start();
	}
	private static final Handler handlerDownload = new Handler(
			sDownloadThread.getLooper());
	public Vector<DownloadListener> mDownloadListener = null;
	public ArrayList<UpdateInfoBean> mDownloadList = new ArrayList<UpdateInfoBean>();
	/**
	 * Package names are joined to this path by plain concatenation, so the path must end with a
	 * separator.
	 */
	public String mDownloadFilePath = "";
	public int mTotalDownloadSize = 0; // 所有的下载app的总size
	public int mHasDownloadSize = 0; // 已经下载完成的应用程序的size
	public int downloadProgress = 0; // total progress
	public int downloadAppIndex = 0; // 已经下载完成的APP个数
	/**
	 * Counts consecutive retries of the current item. It is reset on success, on a stop or when
	 * retrying gives up.
	 */
	private int downloadRetryTimes = 0;
	/**
	 * The download thread reads this flag between reads while callers of startDownload and
	 * stopDownload write it, hence volatile.
	 */
	private volatile boolean downloadflag = true;
	public DownloadModule(Context context) {
		mContext = context;
	}
	/**
	 * Creates the vector on first use and ignores a listener that is already present, compared by
	 * identity.
	 */
	public synchronized void registerDownloadListener(DownloadListener listener) {
		if (mDownloadListener == null) {
			mDownloadListener = new Vector<DownloadListener>();
		} else {
			for (DownloadListener downloadListener : mDownloadListener) {
				if (downloadListener == listener) {
					return;
				}
			}
		}
		mDownloadListener.add(listener);
	}
	public synchronized void unregisterDownloadListener(DownloadListener listener) {
		if (mDownloadListener != null) {
			for (DownloadListener downloadListener : mDownloadListener) {
				if (downloadListener == listener) {
					synchronized (mDownloadListener) {
						mDownloadListener.remove(listener);
					}
					// Leaving the loop right after remove keeps the iterator from stepping over
					// the changed vector.
					break;
				}
			}
		}
	}
	/**
	 * The no-argument constructor binds this handler to the looper of the thread that creates the
	 * module, and that thread must have one.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			    case MSG_DOWNLOAD_FAILED:
			    	    int result = msg.arg1;
		            	   if (mDownloadListener != null) {
		            		    for (DownloadListener listener : mDownloadListener) {
		            			        if (listener != null) {
		            				          // A lost network is reported as a timeout with
		            				          // retry=true, even when the result was
		            				          // RESULT_FAILED_UNKOWN. Other result codes notify
		            				          // nobody.
		            				          if (result == RESULT_FAILED_TIMEOUT||!NetworkUtil.isNetworkAvailable(mContext)) {
	            					                   listener.onSocketTimeout(mHasDownloadSize, true);
		            				          } else if (result == RESULT_FAILED_UNKOWN) {
	            					                   listener.onDownloadFaild(mHasDownloadSize);
		            				          }
		            			        }
		            		    }
		            	   }
		                break;
		            	case MSG_DOWNLOAD_END:
		            		int downloadCode = msg.arg1;
					       	   if (mDownloadListener != null) {
						            	  Iterator<DownloadListener> iterator = mDownloadListener.iterator();
						            	  while (iterator.hasNext()) {
						            		  DownloadListener listener = iterator.next();
				            		          Log.d(TAG, "onDownloadEnd =onDownloadEnd ");
				            		          if (listener != null) {
				            			          // Progress 100 wins over the code. Otherwise
				            			          // RESULT_BREAK from a stop ends with false, and the
				            			          // all-done code -1 with progress under 100 counts as
				            			          // a failure. That happens, for example, when the
				            			          // bytes received differ from the summed file_size.
				            			          if (downloadProgress == 100) {
				            				            listener.onDownloadEnd(true, mHasDownloadSize);
				            			          } else {
				            			        	  if (downloadCode == DownloadModule.RESULT_BREAK) {
				            			        		  listener.onDownloadEnd(false, mHasDownloadSize);
				            			        	  } else {
					            					          listener.onDownloadFaild(mHasDownloadSize);
				            			        	  }
				            			          }
				            		          }
						            	   }
					       	   }
			            		break;
		            default:
		            	    break;
			}
		}
	};
	public int getDownloadProgress() {
		return downloadProgress;
	}
	public void initDownloadModule(ArrayList<UpdateInfoBean> list, String filePath) {
		Log.d(TAG, "initDownloadModule ---> filePath == " + filePath);
		// Resets every counter, then splits list into files still to fetch and files already
		// valid.
		mDownloadList.clear();
		mTotalDownloadSize = 0;
		mHasDownloadSize = 0;
		downloadProgress = 0;
		downloadAppIndex = 0;
		mDownloadFilePath = filePath;
		File downFile = new File(mDownloadFilePath);
		// A fresh directory holds nothing to reuse, so every entry with a plain file name is
		// queued and counted.
		if (!downFile.exists()) {
			Log.d(TAG, "initDownloadModule ---> parentFile ==  not exsit !!!!");
			downFile.mkdirs();
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec(new String[] {"chmod", "755", downFile.getPath()});
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < list.size(); i++) {
				if (!isPlainFileName(list.get(i).package_name + ".apk")) {
					Log.d(TAG, "initDownloadModule ---> invalid package_name: " + list.get(i).package_name);
					continue;
				}
				mDownloadList.add(list.get(i));
				mTotalDownloadSize += list.get(i).file_size;
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				String apkName = list.get(i).package_name + ".apk";
				Log.d(TAG, "initDownloadModule apkName ==>"+apkName);
				if (!isPlainFileName(apkName)) {
					Log.d(TAG, "initDownloadModule ---> invalid package_name: " + list.get(i).package_name);
					continue;
				}
				File apkFile = new File(mDownloadFilePath + apkName);
				if (apkFile.exists()) {
					String md5_key = Md5Utils.getFileMD5(apkFile);
					Log.d(TAG, "initDownloadModule ---> md5_key == " + md5_key
							+ "--- serviceDevice update_key == "
							+ list.get(i).update_key);
					// A matching MD5 counts the file as already downloaded and keeps it out of
					// mDownloadList. A mismatch deletes the file so it is fetched from byte 0.
					if (md5_key != null && md5_key.equals(list.get(i).update_key)) {
						mHasDownloadSize += list.get(i).file_size;
					} else {
						FileUtils.deleteFile(apkFile);
						mDownloadList.add(list.get(i));
					}
				} else {
					Log.d(TAG, "initDownloadModule ---> File ==  not exsit !!!!");
					mDownloadList.add(list.get(i));
				}
				// The total covers reused and queued files alike, so progress includes work done
				// earlier.
				mTotalDownloadSize += list.get(i).file_size;
			}
			Log.d(TAG, "initDownloadModule ---> mHasDownloadSize == "
					+ mHasDownloadSize + " --- mTotalDownloadSize == "
					+ mTotalDownloadSize);
			if (mTotalDownloadSize != 0) {
				// Example: 300 verified bytes of 1200 total gives 25. The value is clamped to 100.
				downloadProgress = Double.valueOf(
						(mHasDownloadSize * 1.0 / mTotalDownloadSize) * 100).intValue();
				if (mHasDownloadSize==mTotalDownloadSize||downloadProgress > 100) {
					downloadProgress = 100;
				}
			}
		}
	}
	public void startDownload() {
		Log.d(TAG, "startDownload()");
		// The queue is empty when every file was already verified, and then this returns without
		// any callback.
		if (mDownloadList == null || mDownloadList.size() < 1) {
			return;
		}
		Log.d(TAG, "startDownload():"+ downloadProgress);
		if (downloadProgress >= 100) {
			if (mDownloadListener != null) {
				Iterator<DownloadListener> it1 = mDownloadListener.iterator();
				while (it1.hasNext()) {
					DownloadListener listener = it1.next();
					Log.d(TAG, "onDownloadEnd = onDownloadEnd ");
					if (listener != null) {
						listener.onDownloadEnd(true, mHasDownloadSize);
					}
				}
			}
			return;
		}
		if (mDownloadListener != null) {
			Iterator<DownloadListener> it = mDownloadListener.iterator();
			while (it.hasNext()) {
				DownloadListener listener = it.next();
				if (listener != null) {
					listener.onDownloadStart(mHasDownloadSize);
				}
			}
		}
		// Re-arms a flag that an earlier stopDownload cleared, before the runnable can read it.
		downloadflag = true;
		handlerDownload.post(runnable_download);
	}
	public void stopDownload() {
		Log.d(TAG, "stopDownload()");
		// The running read loop sees this before its next read and ends with RESULT_BREAK.
		// removeCallbacks drops a pending 30-second retry.
		downloadflag = false;
		handlerDownload.removeCallbacks(runnable_download);
	}
	private Runnable runnable_download = new Runnable() {
		public void run() {
			String relUrl, absPathName;
			boolean throttling;
			FileInputStream fin = null;
			// Starting at downloadAppIndex lets a retry or restart skip items that already
			// finished.
			for (int i = downloadAppIndex; i < mDownloadList.size(); i++) {
				relUrl = mDownloadList.get(i).download_url;
				String apkName = mDownloadList.get(i).package_name + ".apk";
				if (!isPlainFileName(apkName)) {
					Log.d(TAG, "download===>invalid package_name: " + mDownloadList.get(i).package_name);
					downloadRetryTimes = 0;
					Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_FAILED);
					msg.arg1 = RESULT_FAILED_UNKOWN;
					mHandler.sendMessageDelayed(msg, 10);
					return;
				}
				absPathName = mDownloadFilePath + apkName;
				// Items outside force mode sleep in download after each percent step.
				throttling = mDownloadList.get(i).isForceMode() ? false : true;
				int startPos = 0;
				if (relUrl != null && absPathName != null) {
					Log.d(TAG, "download===>downloadAppIndex:"+ downloadAppIndex);
					try {
						// For a file, available() gives its length, which becomes the resume
						// offset. A missing file leaves the offset at 0.
						fin = new FileInputStream(new File(absPathName));
						startPos = fin.available();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (fin != null) {
							try {
								fin.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// An offset that is negative or past the expected size restarts the item from
					// 0.
					if (startPos > mDownloadList.get(i).file_size || startPos < 0) {
						startPos = 0;
					}
					Log.d(TAG, "download===>startPos:"+ startPos);
					int result = download(relUrl, absPathName, startPos,throttling);
					Log.d(TAG, "download===>result:" + result+ ";filePath:" + absPathName);
					if (result == RESULT_SUCCESSFUL) {
						downloadAppIndex++;
						downloadRetryTimes = 0;
						mHasDownloadSize += mDownloadList.get(i).file_size;
					} else {
						if (result == RESULT_BREAK) {
							downloadRetryTimes = 0;
							Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_END);
							msg.arg1 = result;
							mHandler.sendMessageDelayed(msg, 10);
						} else {
							// Allows up to three retries, 30 seconds apart, and each one reruns
							// the runnable from the current index. A fourth failure, a lost
							// network or a cleared flag reports MSG_DOWNLOAD_FAILED instead.
							if (NetworkUtil.isNetworkAvailable(mContext)&& downloadRetryTimes < 3&& downloadflag) {
								downloadRetryTimes++;
								handlerDownload.postDelayed(runnable_download,30000);
							} else {
								downloadRetryTimes = 0;
								Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_FAILED);
								msg.arg1 = result;
								mHandler.sendMessageDelayed(msg, 10);
							}
						}
						return;
					}
				} else {
					// A null URL ends the loop, and because downloadAppIndex then stays below the
					// list size, no end message is sent.
					break;
				}
			}
			Log.d(TAG, "download===>downloadAppIndex:"+downloadAppIndex+ ";mDownloadList.size():"+ mDownloadList.size());
			// Reached only when no item returned early. Here -1 tells mHandler that every item
			// completed normally.
			if (downloadAppIndex == mDownloadList.size()) {
				Message msg = mHandler.obtainMessage(MSG_DOWNLOAD_END);
				msg.arg1 = -1;
				mHandler.sendMessage(msg);
			}
		}
	};

	/*
	 * 从startPos处断点续传，把relUrl下载到absPathName，返回RESULT_*结果码
	 */

	private int download(String relUrl, String absPathName, int startPos,boolean throttling) {
		Log.d(TAG, "START download() ---> filePath == " + absPathName
				+ "--- mTotalDownloadSize == " + mTotalDownloadSize);
		int code = RESULT_SUCCESSFUL;
		InputStream input = null;
		FileOutputStream output = null;
		URL httpUrl;
		int progressTmp = 0;
		int bufSize = 2 * 1024;
		int readLen = 0;
		// Counts bytes against the whole batch: the finished items plus what the partial file
		// already holds.
		int downloadLen = mHasDownloadSize + startPos;
		try {
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec(new String[] {"chmod", "644", absPathName});
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpUrl = new URL(relUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) httpUrl
					.openConnection();
			httpURLConnection.setConnectTimeout(30000);
			httpURLConnection.setReadTimeout(30000);
			if (startPos > 0) {
				httpURLConnection.setRequestProperty("Range", "bytes="+ startPos + "-");
			}
			input = httpURLConnection.getInputStream();
			// Appends only if the server answered 206. A 200 reply truncates the file and drops
			// startPos from the count. Example: with 500 of 2000 bytes on disk, a 200 reply
			// rewrites from byte 0 and the count restarts at mHasDownloadSize.
			boolean append = startPos > 0
					&& httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				downloadLen = mHasDownloadSize;
			}
			output = new FileOutputStream(absPathName, append);
			byte[] buf = new byte[bufSize];
			Log.d(TAG, "downloadProgress = start");
			// The flag is checked before every 2 KB read, so a stop takes effect within one read.
			while (downloadflag && (readLen = input.read(buf, 0, buf.length)) != -1) {
				output.write(buf, 0, readLen);
				downloadLen += readLen;
				if (mTotalDownloadSize != 0) {
					downloadProgress = Double
							.valueOf(
									(downloadLen * 1.0 / mTotalDownloadSize) * 100)
							.intValue();
					if (downloadLen == mTotalDownloadSize) {
						downloadProgress = 100;
					}
				}
				// Listeners and the throttling sleep run only when the whole-number percent
				// changes, so throttling adds one second per percent step, not per read.
				if (downloadProgress == progressTmp) {
					continue;
				}
				progressTmp = downloadProgress;

				if (mDownloadListener != null) {
					// Iterating a copy means a listener that registers or unregisters during its
					// callback does not disturb this loop.
					Iterator<DownloadListener> it = new ArrayList<DownloadListener>(mDownloadListener).iterator();
					while (it.hasNext()) {
						DownloadListener listener = it.next();
						if (listener != null) {
							Log.d(TAG, "downloadProgress = " + downloadProgress);
							listener.onDownloading(downloadProgress, downloadLen);
						}
					}
				}
				if (throttling) {
					Thread.sleep(1000);
				}
			}
			Log.d(TAG, "downloadProgress = end");
			// A cleared flag counts as a stop, even if the stream had also reached its end.
			if (!downloadflag) {
				code = RESULT_BREAK;
			} else {
				File file = new File(absPathName);
				Log.d(TAG, "END download() ---> filePath == " + absPathName+ " -- file.exists == " + file.exists());
				code = RESULT_SUCCESSFUL;
			}
		} catch (SocketTimeoutException e) {
			Log.d(TAG, "SocketTimeoutException:");
			e.printStackTrace();
			code = RESULT_FAILED_TIMEOUT;
		} catch (Exception e) {
			Log.d(TAG, "download faild:download err");
			e.printStackTrace();
			code = RESULT_FAILED_UNKOWN;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.flush();
					output.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return code;
	}
	private static boolean isPlainFileName(String name) {
		// Rejects '/', the platform separator and NUL, so the name stays a single path component
		// inside the download directory.
		return name != null && name.indexOf('/') < 0
				&& name.indexOf(File.separatorChar) < 0
				&& name.indexOf('\0') < 0;
	}
	public interface DownloadListener {
		/**
		 * hasDownSize holds the bytes of the items already completed. In onDownloading,
		 * downloadSize is the running byte total for the whole batch.
		 */
		public void onSocketTimeout(int hasDownSize, boolean retry);
		public void onDownloadStart(int hasDownSize);
		public void onDownloading(int percent, int downloadSize);
		public void onDownloadEnd(boolean result, int hasDownSize);
		public void onDownloadFaild(int hasDownSize);
	}
}
