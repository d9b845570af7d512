/*
 * Shows a wireless audio item in the status bar whose icon and text reflect whether a wireless
 * speaker is online or offline, and removes it on dismiss. The state comes as "online", "offline"
 * or "dismiss". init reads it once from a system property, and onReceive takes it from the
 * CONNECT_STATUS broadcast afterwards; both go through update. When no StatusbarParentView
 * instance exists, only the shown flag is changed. startApp asks the wireless audio service to
 * connect and reports the click together with the item's position.
 */
package com.ralsadex.cyberui.status.statusbar.impl.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.StatusbarParentView;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.os.system.SystemProperties;

public class WirelessAudioStatusbar extends StatItemView_F{
	private String TAG = "WirelessAudioStatusbar";
	private final String WIRELESS_AUDIO_ACTION = "com.ralsadex.wirelessaudio.CONNECT_STATUS";
	private final String WIRELESS_AUDIO_STATE = "status";
	private final String WIRELESS_AUDIO_PRO = "com.ralsadex.wirelessaudio.connect";
	
    protected WirelessAudioStatusbar(Context context) {
		super(context);
        this.mContext = context;
	}
	private static 	WirelessAudioStatusbar mWirelessAudioStatusbar;
	
    /**
     * Lazily creates one shared instance; the context is used only on the first call, and later
     * calls return the same object whatever they pass.
     */
    public static WirelessAudioStatusbar getInstance(Context context) {
        if(mWirelessAudioStatusbar == null) {
            synchronized(WirelessAudioStatusbar.class) {
                if(mWirelessAudioStatusbar == null) {
                    mWirelessAudioStatusbar = new WirelessAudioStatusbar(context);
                }
            }
        }
        return mWirelessAudioStatusbar;
    }
    protected void installIntentFilter() {
    	 mIntentFilter = new IntentFilter();
    	 mIntentFilter.addAction(WIRELESS_AUDIO_ACTION);
    }
    public void init(){
    	String audioState = SystemProperties.get(WIRELESS_AUDIO_PRO);//offline,online,dismiss
    	if(audioState != null){
    		update(audioState);
    	}
    }
	@Override
	public void startApp() {
		try{
			Intent intent = new Intent();
			intent.setPackage("com.ralsadex.wirelessaudio");
			intent.setAction("com.ralsadex.wirelessaudio.CONNECT_ACTION");
			intent.putExtra("fromPackageName", "launcher_statusbar");
			mContext.startService(intent);
			// Stays -1 when the item is not inside a ViewGroup, and that -1 is what gets reported.
			int indexInstatusbar = -1;
			ViewParent viewParent = getParent();
			if (viewParent != null && viewParent instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                indexInstatusbar = parent.indexOfChild(this);
			}
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JL3DSN2E0",5,"com.ralsadex.wirelessaudio","无线音箱",String.valueOf(indexInstatusbar),"",VodCpManager.getInstance().getCurrentCpName());
		}catch (Exception e) {
			Log.d(TAG, "Exception..........."+e);
		};
	}
    public void onReceive(Intent intent) {
    	String actionString = intent.getAction();
		if (WIRELESS_AUDIO_ACTION.equals(actionString)) {
			String audioState = intent.getStringExtra(WIRELESS_AUDIO_STATE);
			update(audioState);
		}
    }
    /**
     * 更新状态栏
     * @param audioState
     */
    private void update(String audioState){
    	Log.d(TAG, "update -- audioState == "+audioState);
    	// equalsIgnoreCase is false for null, so a missing extra or any unknown value falls
    	// through and changes nothing.
    	if("dismiss".equalsIgnoreCase(audioState)){//移除该状态栏
			if(StatusbarParentView.instance!=null){
				StatusbarParentView.instance.removeState(this);
			}else{
				setShownFlag(false);
			}
    	}else if("online".equalsIgnoreCase(audioState) || "offline".equalsIgnoreCase(audioState)){
    		addBar(audioState);
    	}
    }
    /**
     * 插入状态栏
     * @param audioState
     */
    private void addBar(String audioState){
    	if("online".equalsIgnoreCase(audioState)){
    		setIcon(ResourceManager.getInstance().getDrawable(R.drawable.ic_wirless_speaker));
    		setTxt(mContext.getString(R.string.statusbar_wirelessaudiocon));
    	}else{//offline
    		setIcon(ResourceManager.getInstance().getDrawable(R.drawable.ic_wirless_speaker_unconnect));	
    		setTxt(mContext.getString(R.string.statusbar_wirelessaudiodicon));
    	} 
		if(StatusbarParentView.instance!=null){
			// Adding only when the item is not already a child of statusGroup keeps repeated
			// online/offline updates from inserting it twice.
			if(StatusbarParentView.instance.statusGroup.indexOfChild(this)==-1){//加入状态栏 
				StatusbarParentView.instance.addState(this);
			}
		}else{
			setShownFlag(true);
		}
    }
}
