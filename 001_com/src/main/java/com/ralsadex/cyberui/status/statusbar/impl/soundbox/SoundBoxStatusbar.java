/*
 * Shows a status-bar item for an external speaker box whose icon reflects its connection state.
 * init runs a reflective probe of a platform sound-manager class on the IO pool. Only when that
 * probe reads an option value of 512 does it read the connect status and post it to mHandle. The
 * handler sets the icon and adds the item to the shared parent view, or calls setShownFlag(true)
 * if that view does not exist yet. After that, broadcasts of ACTION update the icon through
 * onReceive, and a click in startApp launches the speaker settings app and sends a report event.
 */
package com.ralsadex.cyberui.status.statusbar.impl.soundbox;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.StatusbarParentView;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;

import java.lang.reflect.Method;

public class SoundBoxStatusbar extends StatItemView_F {

    private String TAG = "SoundBoxStatusbar";

    /**
     * Public static singleton, assigned once by getInstance.
     */
    public static SoundBoxStatusbar mSoundBoxStatusbar = null;
    private final String ACTION = "com.ralsadex.tonewinner.connect.status.change";
    private final String STATE = "connect_status";// 连接状态

    private final int MSG_INIT_STATE = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * getInstance must first be called on a Looper thread, and handleMessage runs on that thread.
     */
    Handler mHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INIT_STATE){
                updateState(msg.arg1);
                if(StatusbarParentView.instance != null){
                    // The index check keeps the item from being added to the group twice when the
                    // probe result arrives more than once.
                    if (StatusbarParentView.instance.statusGroup.indexOfChild(SoundBoxStatusbar.this) == -1) {
                        StatusbarParentView.instance.addState(SoundBoxStatusbar.this);
                    }
                }else{
                    setShownFlag(true);
                }
            }

            super.handleMessage(msg);
        }


    };

    /**
     * Lazy creation with double-checked locking; the context is used only on the first call, and
     * later arguments are ignored.
     */
    public static SoundBoxStatusbar getInstance(Context context) {
        if (mSoundBoxStatusbar == null) {
            synchronized (SoundBoxStatusbar.class) {
                if (mSoundBoxStatusbar == null) {
                    mSoundBoxStatusbar = new SoundBoxStatusbar(context);
                }
            }
        }
        return mSoundBoxStatusbar;
    }

    protected SoundBoxStatusbar(Context context) {
        super(context);
        Log.d(TAG,"init");
        setTxt(mContext.getString(R.string.statusbar_soundbox));
    }


    @Override
    protected void installIntentFilter() {
        // Only this action is registered, so onReceive never sees other intents from this filter.
        mIntentFilter = new IntentFilter(ACTION);
    }

    /**
     * The probe's result reaches the view only through a message to mHandle, so UI changes stay on
     * the handler's thread rather than the IO pool.
     */
    public void init() {
        ThreadUtils.post2IoThreadPool(new NamedRunnable("SoundBox") {
            @Override
            protected void execute() {
                isSurpport();
            }
        });
    }

    /**
     * Any failure here (class or method absent, invocation error, or a null return unboxed to int)
     * is caught and printed, and then no message is sent, so the item is never added.
     */
    private void isSurpport(){
        try {
            Class aClass = Class.forName("com.ralsadex.tvmanager.TTvSoundManager");
            Method getInstance = aClass.getDeclaredMethod("getInstance",Context.class);
            Method getAudioSystemOption = aClass.getDeclaredMethod("getAudioSystemOption",int.class);
            Log.v(TAG,"getInstance == "+(getInstance == null ? "null":getInstance));
            Log.v(TAG,"getAudioSystemOption == "+(getAudioSystemOption == null ? "null":getAudioSystemOption));
            if (getInstance != null){
                Object mObject = getInstance.invoke(aClass,mContext);
                Log.v(TAG,"mObject == "+(mObject == null ? "null":mObject));
                if (getAudioSystemOption!= null && mObject != null){
                    // The cast unboxes the reflected Integer result.
                    int option = (int) getAudioSystemOption.invoke(mObject,16);
                    Log.v(TAG,"option == "+option);
                    if (option == 512){
                        Method getAudioTonewinnerConnectStatus = aClass.getDeclaredMethod("getAudioTonewinnerConnectStatus");
                        Log.v(TAG,"getAudioTonewinnerConnectStatus == "+(getAudioTonewinnerConnectStatus == null ? "null":getAudioTonewinnerConnectStatus));
                        if (getAudioTonewinnerConnectStatus!= null && mObject != null){
                            int insertState = (int) getAudioTonewinnerConnectStatus.invoke(mObject);
                            Log.v(TAG,"initState insertState == "+insertState);
                            // arg1 carries the raw status word; arg2 is unused.
                            mHandle.sendMessage(mHandle.obtainMessage(MSG_INIT_STATE,insertState,0));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative values mean unconnected. Otherwise the binary form must have at least 8 digits, and
     * the three characters ending five from the right (bits 7 to 5) must all be 1. For example,
     * 224 gives "11100000", and substring(0,3) is "111", so it shows connected. 480 gives
     * "111100000", and substring(1,4) is "111", so it is also connected. 96 gives "1100000", which
     * has only 7 digits, so it shows unconnected.
     */
    private void updateState(int state){
        Log.d(TAG,"state == "+state);
        if (state < 0){
            setIcon(ResourceManager.getInstance().getDrawable(R.drawable.ic_speaker_unconnect));
            return;
        }
        String binary = Integer.toBinaryString(state);
        Log.v(TAG,"binary == "+binary);
        if (!TextUtils.isEmpty(binary) && binary.length()>7){
            String substring = binary.substring(binary.length() - 8, binary.length() - 5);
            if (substring.equals("111")){
                setIcon(ResourceManager.getInstance().getDrawable(R.drawable.ic_speaker));
                return;
            }
        }
        setIcon(ResourceManager.getInstance().getDrawable(R.drawable.ic_speaker_unconnect));
    }

    @Override
    public void onReceive(Intent intent) {
        if (ACTION.equals(intent.getAction())){
            Log.v(TAG,"action == "+intent.getAction());
            // A missing extra defaults to 0, which shows the unconnected icon.
            updateState(intent.getIntExtra(STATE, 0));
        }
    }
    @Override
    public void startApp() {
        // The target is chosen by package plus action, not by class name.
        Intent intent = new Intent();
        //设置要启动的包名或者包名+具体类名
        intent.setPackage("com.ralsadex.soundbox.soundboxsetting");
        intent.setAction("com.ralsadex.soundboxsetting.connect");
        AppHelper.startApp(mContext, intent, "launcher_statusbar");
        // pos stays -1 when the item is not attached to a ViewGroup; otherwise it is the item's
        // index among its siblings.
        int pos = -1;
        if (getParent() != null && getParent() instanceof ViewGroup)
            pos = ((ViewGroup) this.getParent()).indexOfChild(SoundBoxStatusbar.this);
        // The report carries the item's position as a string and the current content provider
        // name.
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JL3DSN2E0", 5, "com.ralsadex.soundbox.soundboxsetting", "无线音箱", String.valueOf(pos), "", VodCpManager.getInstance().getCurrentCpName());
    }

}
