/*
 * Drives the TV video window and input source for the launcher's main activity through singleton
 * hardware managers. Public async calls post runnables to a dedicated TV worker thread, where
 * setTvSourceSync and the scaling helpers run, while the main-activity lifecycle callbacks post
 * property and picture-manager updates to a second worker. State shared across these paths is the
 * small-window rectangle, the cached panel height, the last source this class applied and the
 * referer value sent when the TV activity is launched. The Settings.System key "tv" and whether
 * the main activity or the TV package is on top gate most source and window changes.
 */
package com.ralsadex.cyberui.tv;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;

import com.ralsadex.cyber.common.sysprop.IPlatformUtils;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyber.common.sysprop.PlatformUtilsImpl;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.middleware.util.thread.WorkerThread;
import com.ralsadex.deviceinfo.TDeviceInfo;
import com.ralsadex.os.system.SystemProperties;
import com.ralsadex.os.system.WindowManager;
import com.ralsadex.tvmanager.TTv3DManager;
import com.ralsadex.tvmanager.TTvChannelManager;
import com.ralsadex.tvmanager.TTvCommonManager;
import com.ralsadex.tvmanager.TTvPictureManager;
import com.ralsadex.tvmanager.vo.EnTCL3DVideoDisplayFormat;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLMsgToDBC;
import com.ralsadex.tvmanager.vo.EnTCLPqSpecialEffect;
import com.ralsadex.tvmanager.vo.EnTCLWindow;
import com.ralsadex.tvmanager.vo.ProgramInfo;
import com.ralsadex.tvmanager.vo.VideoWindowRect;

public class TVManagerLocal implements TvManagerInterface, SurfaceHolder.Callback {
	private String TAG = "TVManager_Local";
	private static TVManagerLocal instance;
	private Context mContext;
	/**
	 * Last source that passed every check in setTvSourceSync, or null until one does;
	 * playATVDTVRunnable reads it to decide whether to reselect a program.
	 */
	private EnTCLInputSource mySourceSetLastTime = null;

	/**
	 * Default small-window rectangle, in display coordinates. On a 768-high panel, setTVScalePos
	 * sends the window scaled to the panel and leaves these fields as they are.
	 */
	private int TV_POS_X = 76, TV_POS_Y = 178, TV_POS_W = 402, TV_POS_H = 260;
	/**
	 * Read once at construction; the lifecycle methods test it for a substring to decide on the
	 * home-key property and full-screen behaviour.
	 */
	private String clienttype = "";
	private IPlatformUtils platinfo = null;

	/**
	 * The three from_* values are the possible referer extras; fromValue holds whichever setFrom*
	 * ran last, or empty if none has, and startTvActivity sends it under from_key.
	 */
	private final String from_crash = "com.ralsadex.cyberui_crash";
	private final String from_home = "com.ralsadex.cyberui_homekey";
	private final String from_tvwin = "com.ralsadex.cyberui_sourcewindow";
	private final String from_key = "referer";
	private String fromValue = "";
	private WorkerThread mTVWorkThread;

	/**
	 * startTvActivity turns the home key off through this, and the handler below turns it back on.
	 */
	public void enableHome(boolean enableHomekey) {
		Logger.v(TAG, "enableHome:" + enableHomekey);
		manager.activeHomeKey(enableHomekey);
	}

	/**
	 * Bound to the looper of the thread that builds the singleton; any message re-enables the home
	 * key, and startTvActivity sends message 0 with a 2000 ms delay.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			enableHome(true);
		}
	};

	/**
	 * Keeps the application context so the singleton holds no activity; both worker threads are
	 * created here and live as long as the instance.
	 */
	private TVManagerLocal(Context context) {
		mContext = context.getApplicationContext();
		mTVWorkThread = new WorkerThread("TV_WIN_THREAD");
		manager = new WindowManager(ContextUtil.getApplication());
		clienttype = PlatformInfo.getInstance().client_type;
		platinfo = new PlatformUtilsImpl();
		mLifeCycleWorkThread = new WorkerThread("LifeCycle_THREAD");
	}

	public void setFromCRASH() {
		this.fromValue = from_crash;
	}

	public void setFromHOME() {
		this.fromValue = from_home;
	}

	public void setFromTVWIN() {
		this.fromValue = from_tvwin;
	}

	/**
	 * Synchronized lazy singleton; only the context from the first call is used, and later ones
	 * are ignored.
	 */
	public synchronized static TVManagerLocal getInstance(Context context) {
		if (instance == null) {
			instance = new TVManagerLocal(context);
		}
		return instance;
	}

	/**
	 * Only stores the rectangle; nothing moves until setTVScalePos runs, for example through
	 * setVideoScalePosAsync.
	 */
	public void setTvPos(int x, int y, int w, int h) {
		TV_POS_X = x;
		TV_POS_Y = y;
		TV_POS_W = w;
		TV_POS_H = h;
		Logger.v(TAG, "setTvPos x:" + x + " y:" + y + " w:" + w + " h:" + h);
	}
	private WindowManager manager;
	private int panelHeight = -1;

	/**
	 * Queries the panel height once and caches it. A missing picture manager or an exception falls
	 * back to 720, which is cached too, so the panel is not queried again.
	 */
	public int getPanelHeight() {
		if (null == TTvPictureManager.getInstance(mContext)) {
			panelHeight = 720;
		}
		if (this.panelHeight == -1) {
			try {
				this.panelHeight = TTvPictureManager.getInstance(mContext)
						.getPanelWidthHeight().height;
			} catch (Exception e) {
				this.panelHeight = 720;
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		Logger.v(TAG, "panelHeight:" + this.panelHeight);
		return this.panelHeight;
	}

	@Override
	public void hideTVSmallWindowAsync() {
		mTVWorkThread.post(new TVHideRunnable());
	}

	class TVHideRunnable implements Runnable {

		@Override
		public void run() {
			// switch source to STORAGE, then restore the full-screen video window
			Logger.v(TAG, "TVHideRunnable");
			setTvSourceSync(EnTCLInputSource.EN_TCL_STORAGE);
			try {
				// Waits 1000 ms between the source switch and the resize; an interrupt is logged
				// and the resize still happens.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
			setTVToFullScreen();
		}

	}

	@Override
	public void showTVSmallWindowAsync() {
		mTVWorkThread.post(new TVShowRunnable());
	}

	public void setFullScreenWindowAsync() {
		mTVWorkThread.postWithoutRemove(new TVFullScreenRunnable());
	}

	class TVFullScreenRunnable implements Runnable {

		@Override
		public void run() {
			Logger.v(TAG, "TVFullScreenRunnable start");
			setTVToFullScreen();
			Logger.v(TAG, "TVFullScreenRunnable end");
		}

	}

	class TVShowRunnable implements Runnable {

		@Override
		public void run() {
			Logger.v(TAG, "TVShowRunnable lastSource:"
					+ (null == TTvCommonManager.getInstance(mContext) ? ""
							: TTvCommonManager.getInstance(mContext)
									.getLastestSavedSource()));
			// Restores the latest saved source; setTVScalePos then runs even when the common
			// manager is missing, so the window is placed either way.
			if (null != TTvCommonManager.getInstance(mContext)) {
				setTvSourceSync(TTvCommonManager.getInstance(mContext)
						.getLastestSavedSource());
			}
			setTVScalePos();
			Logger.v(TAG, "TVShowRunnable end");
		}

	}

	@Override
	public void startTvActivity(int sourceId) {
		Log.d(TAG, "startTvActivity:" + sourceId);
		// The home key stays off for 2 s: removeMessages drops any earlier pending re-enable, so
		// repeated calls restart the delay rather than stack.
		enableHome(false);
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 2000);
		// Sets "tv" to 1, which makes isInTv true and so blocks later small-window scaling and
		// storage switches in this class.
		goToTv(true);
		changeTVToFullScreenAsync();
		Intent i = new Intent("android.intent.action.TV");
		i.putExtra(from_key, fromValue);
		// For START_TVAPP_CODE no targetSourceId extra is added.
		if (sourceId != TVSourceConst.START_TVAPP_CODE) {
			Bundle bundle = new Bundle();
			bundle.putInt("targetSourceId", sourceId);
			i.putExtras(bundle);
		}
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// A launch failure, such as no activity for the action, is only logged, and the "tv" flag
		// set above stays 1.
		try {
			mContext.startActivity(i);
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
		}
	}

	@Override
	public void changeTVToFullScreenAsync() {
	}

	@Override
	public void setTvSourceASync(final EnTCLInputSource des_souce) {
		Logger.v(TAG, "setTvSourceASync" + des_souce);
		// While boot optimization is on and boot has not finished, the request is dropped, not
		// queued.
		if (platinfo.isSupportBootOptimization()) {
			if (!platinfo.isBootFinished()) {
				Logger.v(TAG, "SupportBootOptimization but isBootFinished false so return");
				return;
			}
		}
		mTVWorkThread.post(new Runnable() {

			@Override
			public void run() {
				setTvSourceSync(des_souce);
			}

		});

	}

	public void goToTv(boolean isInTv) {
		int value = isInTv ? 1 : 0;
		Settings.System.putInt(mContext.getContentResolver(), "tv", value);
	}

	public boolean isInTv() {
		// Returns true when the key is unset, so until goToTv(false) runs the launcher is treated
		// as in TV.
		return Settings.System.getInt(mContext.getContentResolver(), "tv", 1) == 1;
	}

	/**
	 * Builds the main-window rectangle from the stored position and sends it to the picture
	 * manager, but only when not in TV and the main activity is on top.
	 */
	private void setTVScalePos() {
		int x = TV_POS_X, y = TV_POS_Y, w = TV_POS_W, h = TV_POS_H;
		// 768 panel: map the position to 1366x768 output coordinates
		if (getPanelHeight() == 768) {
			Display display = ((android.view.WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int sW = display.getWidth();
			int sH = display.getHeight();
			// Integer division truncates: on a 1920x1080 display the defaults 76, 178, 402, 260
			// become 54, 126, 286, 184.
			int newx = TV_POS_X * 1366 / sW;
			int newy = TV_POS_Y * 768 / sH;
			int neww = TV_POS_W * 1366 / sW;
			int newh = TV_POS_H * 768 / sH;
			Logger.v(TAG, "setTVScalePos sW:" + sW + " sH:" + sH);
			x = newx;
			y = newy;
			w = neww;
			h = newh;
		}
		final VideoWindowRect vo = new VideoWindowRect();
		vo.x = x;
		vo.y = y;
		vo.width = w;
		vo.height = h;
		// These checks run after the rectangle is built; if either fails, nothing is sent.
		if (isInTv()) {
			Logger.v(TAG, "in tv return");
			return;
		}
		if (!isMainActivityTop()) {
			Logger.v(TAG, "isMainActivityTop return");
			return;
		}
		try {
			Logger.v(
					TAG,
					"setTVScalePos w:" + w + " h:" + h
							+ (null == TTvPictureManager.getInstance(mContext) ? ""
                            : (" time:" + System.currentTimeMillis() + " tid:" + Thread
                                    .currentThread().getId())));

			if (null != TTvPictureManager.getInstance(mContext)) {
				TTvPictureManager.getInstance(mContext)
						.scaleVideoWindow(EnTCLWindow.EN_TCL_MAIN, vo);
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Sends a fixed rectangle with every field set to 65535 for the main window, with none of the
	 * in-TV or top-activity checks that setTVScalePos makes.
	 */
	private void setTVToFullScreen() {
		final VideoWindowRect vo = new VideoWindowRect();
		vo.x = 65535;
		vo.y = 65535;
		vo.width = 65535;
		vo.height = 65535;

		try {
			if (null != TTvPictureManager.getInstance(mContext)) {
				Logger.v(TAG, "setTVToFullScreen time:" + System.currentTimeMillis()
						+ " tid:" + Thread.currentThread().getId());

				TTvPictureManager.getInstance(mContext).scaleVideoWindow(
						EnTCLWindow.EN_TCL_MAIN, vo);
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	private boolean isTVTopPackage() {
		ComponentName tvcom = new ComponentName("com.ralsadex.tv", "");
		return PackageUtil.isAppResumed(new ComponentName[] { tvcom });
	}

	private boolean isMainActivityTop() {
		return PackageUtil.isInnerActivityResume("com.ralsadex.cyberui.MainActivity");
	}

	/**
	 * Storage is applied unsaved and skipped while in TV, while the TV package is on top, or while
	 * the current source is KTV. Any other source first rescales the small window and is applied
	 * saved only when the main activity is on top. The small-window picture effect is always
	 * updated before setInputSource.
	 */
	public void setTvSourceSync(EnTCLInputSource source) {
		if (null == TTvCommonManager.getInstance(mContext)) {
			return;
		}
		Logger.v(TAG, "setSource:" + source);
		try {
			if (source != EnTCLInputSource.EN_TCL_STORAGE) {
				setTVScalePos();
			}
			boolean sourceSaved = true;
			EnTCLInputSource curSource = TTvCommonManager.getInstance(
					mContext).getCurrentInputSource();

			if (source == EnTCLInputSource.EN_TCL_STORAGE) {
				sourceSaved = false;
				if (isInTv()) {
					Logger.v(TAG, "in tv return");
					return;
				}
				if (isTVTopPackage()) {
					Logger.v(TAG, "isTvTop return");
					return;
				}
				if (curSource == EnTCLInputSource.EN_TCL_KTV) {
					Logger.v(TAG, "EN_TCL_KTV return");
					return;
				}
			} else {
				if (!isMainActivityTop()) {
					Logger.v(TAG, "not main return");
					return;
				}
			}
			// Recorded only after every check passes, so a skipped request leaves the previous
			// value in place.
			mySourceSetLastTime = source;
			Logger.v(TAG, "desSource:" + source + " sourceSaved:" + sourceSaved
					+ " time:" + System.currentTimeMillis() + " tid:"
					+ Thread.currentThread().getId() + " lastSource:" + mySourceSetLastTime);
			setPqSpecialEffect(source);
			TTvCommonManager.getInstance(mContext).setInputSource(source,
					sourceSaved);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Reselects the current program by number and service type, only when the last source this
	 * class applied was ATV or DTV; a null program or any Throwable ends it with at most a log
	 * line.
	 */
	Runnable playATVDTVRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				Logger.v(TAG, "playATVDTVRunnable lastSource:"+mySourceSetLastTime);
				if ((mySourceSetLastTime == EnTCLInputSource.EN_TCL_ATV) ||
						(mySourceSetLastTime == EnTCLInputSource.EN_TCL_DTV)) {
					ProgramInfo pi =
							TTvChannelManager.getInstance(mContext)
									.getCurrentProgramInfo();
					if (pi != null) {
						Logger.v(TAG, "pi number:" + pi.number + " serviceType:"
								+ pi.serviceType);
						TTvChannelManager.getInstance(mContext)
								.selectProgram(pi.number, pi.serviceType);
					}
				}
			} catch (Throwable t) {
				Log.e(TAG, "playATVDTVRunnable error:" + t.toString());
			}
		}
	};
	public void playATVDTV() {
		Logger.v(TAG, "playATVDTV lastSource:"+mySourceSetLastTime);
		mTVWorkThread.post(playATVDTVRunnable);
	}

	@Override
	public void setStorageSourceAsync() {
		Logger.v(TAG, "setStorageSourceAsync");
		mTVWorkThread.post(() -> setTvSourceSync(EnTCLInputSource.EN_TCL_STORAGE));
	}

	@Override
	public void setVideoScalePosAsync() {
		mTVWorkThread.post(() -> setTVScalePos());
	}

	@Override
	public SurfaceHolder.Callback getSurfaceHolderCallback() {
		return this;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void set3DMenuShowing(boolean isShowing) {
	}

	public void onMainActivityStart() {
	}

	@Override
	public void onMainActivityDestroy() {
	}

	private WorkerThread mLifeCycleWorkThread;

	@Override
	public void onMainActivityResume() {
		// Same boot gate as setTvSourceASync: a resume during boot does nothing.
		if (platinfo.isSupportBootOptimization()) {
			if (!platinfo.isBootFinished()) {
				Logger.v(TAG, "onMainActivityResume return");
				return;
			}
		}
		// On the lifecycle worker: tell DBC the graphic mode is on, enable the home-key property
		// for matching client types, set the launcher state to 1 and switch any 3D format off. An
		// exception skips the remaining steps.
		mLifeCycleWorkThread.post(new Runnable() {
			@Override
			public void run() {
				try {
					Logger.v(TAG, "sendMsgToDBC start");
					if (null != TTvPictureManager.getInstance(mContext)) {
						TTvPictureManager.getInstance(mContext).sendMsgToDBC(
								EnTCLMsgToDBC.EN_TCL_DBC_GRAPHIC);
					}
					if (clienttype != null && clienttype.contains("TCL-CN-AM6C")) {
						SystemProperties.set("sys.homekey.enable", "1");
					}
					SystemProperties.set("sys.launcher.state", "1");
					close3DPlay();
				} catch (Exception e) {
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
		});

	}

	@Override
	public void onMainActivityPause() {
		// Only matching client types restore the full-screen window on pause; the state property
		// is reset to 0 on the lifecycle worker for every client.
		if (clienttype != null && clienttype.contains("TCL-CN-AM6C")) {
			Logger.v(TAG, "onMainActivityPause enter");
			setFullScreenWindowAsync();
		}
		// "1" means the launcher is in the foreground

		mLifeCycleWorkThread.post(
				() -> SystemProperties.set("sys.launcher.state", "0"));
	}

	@Override
	public void onMainActivityStop() {
		// Runs on the caller's thread and sets the small-window effect to 0, as for the storage
		// source.
		setPqSpecialEffect(EnTCLInputSource.EN_TCL_STORAGE);
	}

	private void close3DPlay() {
		// Skipped when the device reports 3D status 0 or has no 3D manager; the format is written
		// only when it is not already NONE.
		if (TDeviceInfo.getInstance().get3DStatus(PlatformInfo.getInstance().projectid) == 0) {
			return;
		}
		TTv3DManager t3dm = TTv3DManager.getInstance(mContext);
		if (null == t3dm) {
			return;
		}
		EnTCL3DVideoDisplayFormat curFormat = t3dm.getDisplayFormat();
		Logger.v(TAG, "close3DPlay curFormat " + curFormat.name());
		if (curFormat != EnTCL3DVideoDisplayFormat.EN_TCL_3D_NONE) {
			t3dm.setDisplayFormat(EnTCL3DVideoDisplayFormat.EN_TCL_3D_NONE);
		}
	}

	@Override
	public boolean isHandleHomekey(String curAcName, String topAcName) {
		Logger.v(TAG, "isHandleHomekey curAcName:" + curAcName
				+ " topAcName:" + topAcName);
		return curAcName != null && curAcName.equalsIgnoreCase(topAcName);
	}

	/**
	 * Maps storage to 0 and every other source to 1 for the small-window status effect. Any
	 * Throwable, including a missing picture manager, is logged rather than thrown.
	 */
	private void setPqSpecialEffect(EnTCLInputSource dessource) {
		try {
			int value;
			if (dessource == EnTCLInputSource.EN_TCL_STORAGE) {
				value = 0;
			} else {
				value = 1;
			}

			TTvPictureManager
					.getInstance(mContext)
					.setPqSpecialEffect(
							EnTCLPqSpecialEffect.EN_PQ_EFFECT_SMALL_WINDOW_STATUS,
							value, 0);
		} catch (Throwable t) {
			Logger.d(TAG, Logger.getStackTraceString(t, 3));
		}
	}
}
