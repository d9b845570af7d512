/*
 * Shows a loading view together with the current download speed. startLoadSpeed makes the view
 * visible and starts a repeating handler message; each tick samples the device's total received
 * bytes from TrafficStats, divides the change by the elapsed time, writes the result to the text
 * view and schedules the next tick 500 ms later. stopLoadSpeed hides the view, clears the running
 * flag and removes pending ticks, which ends the loop.
 */
package com.ralsadex.cyberui.widget.block.media;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.widget.block.R;
import com.ralsadex.uicompat.TCLLoading;
import com.ralsadex.uicompat.TCLTextView;

public class NetSpeedBar {
    private static final String TAG = "NetworkLoad";
    /**
     * Message code for one speed sample; it is also used to cancel queued samples.
     */
    private static final int CURRENT_NETWORK_SPEED = 100;

    private TCLTextView netText;
    private TCLLoading tclLoading;
    /**
     * Loop guard read on each tick: when false, a delivered message does nothing and no new one is
     * queued.
     */
    private boolean mCulNetwork = false;
    /**
     * Previous sample in KB and milliseconds; both start at 0 and startLoadSpeed does not reset
     * them, so the first tick measures against whatever sample was stored last.
     */
    private long mlastTotalRxBytes = 0;
    private long mlastTimeStamp = 0;
    private View parent = null;
    private NoLeakHandler mHandler = null;

    public NetSpeedBar(Context context) {
        parent = LayoutInflater.from(context).inflate(R.layout.waitting_dialog, null);
        netText = parent.findViewById(R.id.note_text);
        parent.setVisibility(View.GONE);

        mHandler = new NoLeakHandler(this);
        // The loading animation view is optional in the layout, so every use checks tclLoading for
        // null.
        if (parent.findViewById(R.id.loadingview) != null) {
            tclLoading = parent.findViewById(R.id.loadingview);
        }
    }

    public View getLayoutView() {
        return parent;
    }

    /**
     * 开启网速加载
     */
    public void startLoadSpeed() {
        Log.d(TAG, "startLoadSpeed");
        parent.setVisibility(View.VISIBLE);
        if (tclLoading != null) tclLoading.playAnimation();
        mCulNetwork = true;
        // Removing any queued tick before sending keeps a single loop running when start is called
        // twice.
        mHandler.removeMessages(CURRENT_NETWORK_SPEED);
        mHandler.sendEmptyMessage(CURRENT_NETWORK_SPEED);
    }

    public void stopLoadSpeed() {
        Log.v(TAG, "stopLoadSpeed");
        parent.setVisibility(View.GONE);
        if (tclLoading != null) tclLoading.cancelAnimation();
        mCulNetwork = false;
        mHandler.removeMessages(CURRENT_NETWORK_SPEED);
    }

    /*
    * 总接收
    */
    private long getTotalRxBytes() {
        // TrafficStats returns -1 when the count is unsupported, which maps to 0 here; dividing by
        // 1024 turns bytes into KB.
        return TrafficStats.getTotalRxBytes() == -1 ? 0 : TrafficStats.getTotalRxBytes() / 1024;// 转为KB
    }

    public static class NoLeakHandler extends WeakHandler<NetSpeedBar> {
        public NoLeakHandler(NetSpeedBar owner) {
            super(owner);
        }

        @Override
        protected void handleMessage(NetSpeedBar owner, Message msg) {
            if (owner == null)
                return;
            switch (msg.what) {
                case CURRENT_NETWORK_SPEED:
                    if (owner.mCulNetwork) {
                        long nowTimeStamp = System.currentTimeMillis();
                        long nowTotalRxBytes = owner.getTotalRxBytes();

                        // Example: 600 KB received over 500 ms gives 600 * 1000 / 500 = 1200 KB/s.
                        // A zero interval yields 0 instead of dividing by zero.
                        long speed = (nowTimeStamp - owner.mlastTimeStamp) == 0 ? 0 :
                                (nowTotalRxBytes - owner.mlastTotalRxBytes) * 1000 / (nowTimeStamp - owner.mlastTimeStamp);// 毫秒转换,KB/ms -> KB/s

                        owner.mlastTimeStamp = nowTimeStamp;
                        owner.mlastTotalRxBytes = nowTotalRxBytes;

                        // Above 1024 KB/s the speed is shown in whole megabytes, so 1200 becomes
                        // "1 M/s"; a zero or negative speed gives an empty string, which hides the
                        // text.
                        String netSpeedStr = speed > 1024 ? String.valueOf(speed / 1024) + " M/s" :
                                            (speed > 0 ? String.valueOf(speed) + " kb/s" : "");
                        if (owner.netText != null) {
                            owner.netText.setText(netSpeedStr);
                        }

                        if (netSpeedStr.equals("")) {
                            owner.netText.setVisibility(View.INVISIBLE);
                        }else {
                            owner.netText.setVisibility(View.VISIBLE);
                        }

                        // The sample is taken again after the UI update and replaces the values
                        // stored just above, so the next interval starts from this point.
                        owner.mlastTotalRxBytes = owner.getTotalRxBytes();
                        owner.mlastTimeStamp = System.currentTimeMillis();
                        sendEmptyMessageDelayed(CURRENT_NETWORK_SPEED, 500);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
