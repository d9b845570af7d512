/*
 * Follows a wireless speaker's connection state as reported by the TV middleware and shows or
 * hides a matching status bar item. The work is split across two handlers. WooferConnectHandler
 * runs on its own HandlerThread and makes the middleware calls in order: register for callbacks,
 * check support, query the first state, then react to status callbacks. UpdateUIHandler runs on
 * the thread that called init and applies each result through update. A result travels as a
 * message whose what is NO_ERROR or HAS_ERROR, with the support code in arg1 and the connection
 * code in arg2. An error or a lack of support hides the item and tears everything down: the
 * middleware handler is removed, the thread quits and both handlers are dropped.
 */
package com.ralsadex.cyberui.status.statusbar.impl.woofer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.StatusbarParentView;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.tosapi.atv.TvAudioApi;
import com.ralsadex.tvmanager.TTvManager;
import com.ralsadex.tvmanager.TTvSoundManager;
import com.ralsadex.tvmanager.vo.EnTCLAudioFunctionType;
import com.ralsadex.tvmanager.vo.EnTCLAudioWirelessSpeakerConnectStatus;
import com.ralsadex.tvmanager.vo.EnTCLCallBackTvStatusMsg;

import java.lang.ref.WeakReference;

public class WooferStatusBar extends StatItemView_F {

	private static final String TAG = "WooferStatusBar";

	/**
	 * The 0x1000 codes are requests handled by WooferConnectHandler; the 0x2000 codes below travel
	 * in results sent to UpdateUIHandler.
	 */
	private static final int REGISTER_HANDLER 		= 0x1001;
	private static final int UNREGISTER_HANDLER 		= 0x1002;
	private static final int CHECK_IS_SUPPORT 	= 0x1003;
	private static final int FIRST_QUERY_STATE 	= 0x1000;

	private static final int NO_ERROR 		= 0x2000;
	private static final int HAS_ERROR 		= 0x2001;

	private static final int DEVICE_SUPPORT 		= 0x2002;
	private static final int DEVICE_NOT_SUPPORT 	= 0x2003;

	private static final int DEVICE_CONNECT 	= 0x2004;
	private static final int DEVICE_DISCONNECT 	= 0x2005;

	/**
	 * Set only by getInstance; init, showThis and hideThis act on this static instance rather than
	 * on this.
	 */
	private static WooferStatusBar mInstance = null;
	private final static String THREAD_NAME = "checkWooferStatusThreadName";

	private UpdateUIHandler mUpdateUIHandler = null;
	private WooferConnectHandler mConnectHandler = null;

	private Drawable mConnectDrawable = null;
	private Drawable mDisconnectDrawable = null;
	
	private HandlerThread mConnectStateThread = null;	

	public WooferStatusBar(Context context) {
		super(context);
		mContext = context;
	}

	public static WooferStatusBar getInstance(Context context){
		if(mInstance == null) {
			synchronized(WooferStatusBar.class){
				if(mInstance == null){
					mInstance = new WooferStatusBar(context);
				}
			}
		}
		return mInstance;
	}
	
	@Override
    protected void installIntentFilter() {
    }

	public void init(){
		Log.v(TAG, "init...");
		// The no-looper Handler constructor binds to the calling thread's Looper, so init must run
		// on a thread that has one, and update later runs on that thread.
		mUpdateUIHandler = new UpdateUIHandler(mInstance);
		//add a handler
		initHandler();
        
        if(mConnectHandler != null){
            //register the handler first
            Message message = Message.obtain();
            message.what = REGISTER_HANDLER;
            // Starts the chain REGISTER_HANDLER, then CHECK_IS_SUPPORT, then FIRST_QUERY_STATE on
            // the worker thread; each step sends the next only when it succeeds.
            mConnectHandler.sendMessage(message);
		}
	}

	private void initHandler(){
		Log.v(TAG, "initHandler start...");

		// Creating the thread and handler only when null lets init run again without a second
		// thread, while unregisterHandler's nulling lets a later init rebuild both.
		if(mConnectStateThread == null){
			mConnectStateThread = new HandlerThread(THREAD_NAME);
			mConnectStateThread.start();
		}
        
		if(mConnectHandler == null){
			mConnectHandler = new WooferConnectHandler (mInstance, mConnectStateThread.getLooper());
		}

		Log.v(TAG, "initHandler end...");
	}

	private void update(int hasError, int isSupport, int connectState){
		Log.v(TAG, "main update start has error: " + (hasError == HAS_ERROR)  + " isSupport:" + (isSupport == DEVICE_SUPPORT)
			+ " connect: " + (connectState == DEVICE_CONNECT));

		// Either failure is final: besides hiding, it asks the worker to remove its middleware
		// handler, and that path ends in unregisterHandler here.
		if(hasError == HAS_ERROR || isSupport == DEVICE_NOT_SUPPORT){
			Log.e(TAG, "can not update because mCanContinue is false");
			//remove state
			hideThis();
			if(mConnectHandler != null){
				mConnectHandler.sendEmptyMessage(UNREGISTER_HANDLER);
			}
		}else{
			//add state
			if(connectState == DEVICE_CONNECT){//connected
				Log.v(TAG, "device is connected");;
				// Each drawable is loaded once and reused on later state changes.
				if(mConnectDrawable == null){
				    mConnectDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_wirless_speaker);
				}
				setIcon(mConnectDrawable);
				setTxt(mContext.getString(R.string.statusbar_wirelessaudiocon));
				showThis();
			}else if(connectState == DEVICE_DISCONNECT){//disconnected
				Log.v(TAG, "device is not connected");
				if(mDisconnectDrawable== null){
				    mDisconnectDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_wirless_speaker_unconnect);
				}
				setIcon(mDisconnectDrawable);
				setTxt(mContext.getString(R.string.statusbar_wirelessaudiodicon));
				showThis();
			}else{
				//remove state
				hideThis();
			}
		}		
	}

	private void showThis(){
		StatusbarParentView statusbarParentView = StatusbarParentView.getInstance();
		if(statusbarParentView != null){
			// Checking membership first means repeated connect updates add the item only once;
			// without a parent view, only the shown flag records it.
			if(!statusbarParentView.isAdded(mInstance)){//加入状态栏 
				statusbarParentView.addState(mInstance);
			}
		}else{
            setShownFlag(true);
		}
	}

	private void hideThis(){
		StatusbarParentView statusbarParentView = StatusbarParentView.getInstance();
		if(statusbarParentView != null){
            if (statusbarParentView.isAdded(mInstance)) {//gone状态栏
                statusbarParentView.removeState(mInstance);
            }
		}else{
            setShownFlag(false);
		}
	}

	/**
	 * Quitting stops the worker's looper; with both handler references gone, later updateUI calls
	 * on the worker find no UI handler and send nothing.
	 */
	private synchronized void unregisterHandler(){
		Log.v(TAG, "unregister Handler");
		if(mConnectStateThread != null){
			mConnectStateThread.quit();
			mConnectStateThread = null;
		}

		mConnectHandler = null;
		mUpdateUIHandler = null;
	}

	private static class UpdateUIHandler extends Handler{
		private final WeakReference<WooferStatusBar> barReference;

		public UpdateUIHandler(WooferStatusBar bar){
			this.barReference = new WeakReference<WooferStatusBar>(bar);
		}

		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// The bar is held weakly so a pending message does not keep it alive; once it is
			// collected, messages are ignored.
			if(barReference.get() != null && msg != null){
				switch (msg.what) {
					case UNREGISTER_HANDLER:
						barReference.get().unregisterHandler();
						break;
					default:
						// Every other what (NO_ERROR or HAS_ERROR) goes to update, with the
						// support and connect codes taken from arg1 and arg2.
						barReference.get().update(msg.what, msg.arg1, msg.arg2);
						break;
				}
			}
		}
	}

	private static class WooferConnectHandler extends Handler{
		
		private WeakReference<WooferStatusBar> barReference = null;
		/**
		 * Turns false on the first middleware failure; after that, updateUI only sends HAS_ERROR.
		 */
		private boolean canContinue = true;
		/**
		 * Result of the last support check, which updateUI reads to choose the message.
		 */
		private boolean isSupport = false;

		public WooferConnectHandler(WooferStatusBar bar, Looper looper){
			super(looper);
			barReference = new WeakReference<WooferStatusBar>(bar);
		}

		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);

			if(	barReference == null || barReference.get() == null || msg == null){
				return;
			}

			switch (msg.what) {
				case REGISTER_HANDLER:
					if(registerHandler()){
						sendEmptyMessage(CHECK_IS_SUPPORT);
					}
					break;
				case UNREGISTER_HANDLER:
					unregisterHandler();
					break;
				case CHECK_IS_SUPPORT:
					if(isSupport()){
						sendEmptyMessage(FIRST_QUERY_STATE);
					}else if(canContinue){
						updateUI(-1);
					}
					break;
				case FIRST_QUERY_STATE:
					int state = checkState();

					updateUI(state);
					break;
				default://this is state or other
					Log.i(TAG, "middle software handle data：" + msg.what);
					// Middleware callbacks arrive here; only the one whose what equals the
					// wireless speaker status ordinal is handled, with the new state in arg1, and
					// the rest are only logged.
					int stateChangedSign;
					try{
						stateChangedSign = EnTCLCallBackTvStatusMsg.EN_TCL_AUDIO_WIRELESS_SPEAKER_STATUS.ordinal();
					}catch(Throwable e){
						Log.e(TAG, "get type code error " +e);
						canContinue = false;
						updateUI(-1);
						break;
					}
					if(msg.what == stateChangedSign){//Connect State changed
						Log.v(TAG, "woofer status changed,the new status is :"+msg.arg1);
						updateUI(msg.arg1);
					}
					break;
			}
		}

		private boolean registerHandler(){
			Log.i(TAG, "register handler start");

			try{
				// Registers this handler so middleware status callbacks arrive as messages on the
				// worker thread.
				TTvManager.getInstance(barReference.get().getContext()).addHandler(this, 0);

				Log.i(TAG, "register handler end success");
				return true;
			}catch(Throwable e){
				Log.e(TAG, "register Handler error:" + e);
				canContinue = false;
				updateUI(-1);
			}

			Log.i(TAG, "register handler end failed");
			return false;
		}

		private boolean isSupport(){
			Log.v(TAG, "isSupport start...");
			try{
				isSupport = TTvSoundManager.getInstance(barReference.get().mContext)
					.isSupport(EnTCLAudioFunctionType.EN_TCL_AUDIO_FUNCTION_WIRELESS_SPEAKER);

				Log.v(TAG, "isSupport end... success");
			}catch(Throwable e){
				Log.e(TAG, "get is support error " +e);
				canContinue = false;
				isSupport = false;
				updateUI(-1);
			}

			Log.v(TAG, "isSupport end...");
			return isSupport;
		}

		private int checkState(){
			Log.v(TAG, "checkState start...");

			// Stays -1 if the query throws after the bar is gone; updateUI then finds no bar and
			// sends nothing.
			int connectState = -1;
			try{
				connectState = TvAudioApi.getInstance().getWirelessSpeakerConnectStatus();
			}catch(Throwable e){
				Log.e(TAG, "check state error " + e);
				// While the bar is still present, the error is recorded so that updateUI(-1) turns
				// it into HAS_ERROR.
				if(checkReferenceIsNotNull()){
					canContinue = false;
					return -1;
				}
			}

			Log.i(TAG, "check state end");
			return connectState;
		}

		private synchronized boolean checkReferenceIsNotNull(){
			return this.barReference != null && this.barReference.get() != null;
		}

		private synchronized void unregisterHandler(){
			try{
				if(checkReferenceIsNotNull()){
					TTvManager.getInstance(barReference.get().getContext()).removeHandler(this, 0);
				}
			}catch(Throwable e){
				Log.e(TAG, "unregister Handler error " + e);
				canContinue = false;
			}finally {
                try {
					// Whether or not the removal succeeded, the UI thread is told to quit the
					// worker thread and drop both handlers.
					if (checkReferenceIsNotNull() && barReference.get().mUpdateUIHandler != null) {
						barReference.get().mUpdateUIHandler.sendEmptyMessage(UNREGISTER_HANDLER);
					}
                } catch (Throwable throwable) {
                    Logger.e(TAG, "unregisterHandler: error:" + throwable);
                }
            }
		}

		private synchronized void updateUI(int connectState){
			Log.v(TAG, "handler updateUI start: state is:" +connectState+"isSupport is "+isSupport);
			if(checkReferenceIsNotNull() && barReference.get().mUpdateUIHandler != null){
			    Message message = Message.obtain();

				// Errors take priority: the message carries only HAS_ERROR, and update then hides
				// the item and unregisters.
				if(!canContinue){
					message.what = HAS_ERROR;
					barReference.get().mUpdateUIHandler.sendMessage(message);
				}else{
					if(isSupport){//is support
						message.what = NO_ERROR;
						message.arg1 = DEVICE_SUPPORT;
						int connectCode = -1;
						try{
				            // Any state other than the connected ordinal maps to
				            // DEVICE_DISCONNECT. For example, a supported device whose state
				            // differs from that ordinal yields NO_ERROR, DEVICE_SUPPORT and
				            // DEVICE_DISCONNECT, so update shows the unconnected icon and text.
				            connectCode = connectState == (EnTCLAudioWirelessSpeakerConnectStatus
				                .EN_TCL_AUDIO_WIRELESS_SPEAKER_CONNECTED.ordinal()) ?
								DEVICE_CONNECT : DEVICE_DISCONNECT;
						}catch(Throwable e){
							Log.e(TAG, "get connect code error " +e);
							canContinue = false;
							// The recursive call sees canContinue false and sends HAS_ERROR;
							// returning here keeps the half-built message from being sent as well.
							updateUI(-1);
							return;
						}
						message.arg2 = connectCode;
						barReference.get().mUpdateUIHandler.sendMessage(message);
					}else{//not support
						// arg2 stays 0 here; update hides on DEVICE_NOT_SUPPORT without reading
						// it.
						message.what = NO_ERROR;
						message.arg1 = DEVICE_NOT_SUPPORT;
						barReference.get().mUpdateUIHandler.sendMessage(message);
					}
				}
			}
		}
	}
}
