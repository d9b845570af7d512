/*
 * Shows the mobile-signal icon in the status bar and keeps it in step with SIM, signal,
 * data-activity and connectivity changes. SIM broadcasts, the connectivity broadcast and a
 * PhoneStateListener registered in init each write into the scratch state mTempState and then call
 * updateStatus. updateStatus copies that state into mCurState only when it differs, resizes the
 * icon when the activity flag flips, adds or removes the view through the controller and refreshes
 * the drawable. The owner calls init to start listening and release to stop.
 */
package com.ralsadex.cyberui.status.statusbar.impl.sim;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.cyberui.status.statusbar.base.StatusBarController;
import com.ralsadex.cyberui.status.statusbar.state.SimIconState;
import com.ralsadex.cyberui.status.statusbar.util.SimStateUtils;
import com.ralsadex.cyberui.status.statusbar.widget.drawable.SimStateDrawable;
import com.ralsadex.uicompat.TCLTextView;

public class SimStatusBar extends StatItemView_F {

    private static final int SIGNAL_ACTIVE_WIDTH = 60;
    private static final int DEFAULT_WIDTH = 40;
    /**
     * State last applied to the drawable; mTempState is the working copy that handlers edit before
     * updateStatus compares the two.
     */
    private final SimIconState mCurState;
    private final SimIconState mTempState;
    private final StatusBarController mController;
    private final SimStateDrawable mDrawable;
    private TelephonyManager mTelephoneManager;
    private TCLTextView mSimOperatorTextView;
    /**
     * Fixed at construction; when false mTelephoneManager stays null, so init and release return
     * before touching it.
     */
    private final boolean isSupportSim;

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            SimStatusBar.this.onSignalStrengthsChanged(signalStrength);
        }

        @Override
        public void onDataActivity(int direction) {
            SimStatusBar.this.onDataActivity(direction);
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            SimStatusBar.this.onDataConnectionStateChanged(state, networkType);
        }
    };

    public SimStatusBar(Context context, StatusBarController controller) {
        super(context);
        mController = controller;
        // Starts as added with activity drawing off; mTempState begins as an identical copy, so
        // nothing is pushed until a handler changes a field.
        mCurState = new SimIconState(R.drawable.ic_status_bar_no_sim_card);
        mCurState.added = true;
        mCurState.drawActivity = false;
        mTempState = mCurState.copy();
        mDrawable = new SimStateDrawable(mCurState);
        setIcon(mDrawable);

        isSupportSim = supportSim();
        if (isSupportSim) {
            mTelephoneManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        } else {
            unregisterBroadcastReceiver(mContext);
        }
    }

    public void init(TCLTextView simOperatorTextView) {
        if (!isSupportSim) {
            Log.w(TAG, "not support sim.");
            return;
        }

        mSimOperatorTextView = simOperatorTextView;

        // Fills mTempState from the current SIM state without pushing it; the single updateStatus
        // below applies it after the listener is registered.
        updateSimState(false);
        if (mTempState.added) {
            mTempState.stateRes = SimStateUtils.getMobileModeDrawable(mTelephoneManager);
            mTempState.resId = R.drawable.ic_status_bar_signal4;
        } else {
            mTempState.resId = R.drawable.ic_status_bar_no_sim_card;
            mTempState.stateRes = -1;
            mTempState.activityOut = false;
            mTempState.activityIn = false;
        }
        // Subscribes to signal strength, data activity and data connection changes; release passes
        // LISTEN_NONE to undo it.
        mTelephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS |
                PhoneStateListener.LISTEN_DATA_ACTIVITY | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        updateStatus(mTempState);
    }

    /**
     * Stops the phone listener that init registered; the status bar calls it as it leaves the
     * window.
     */
    public void release() {
        if (isSupportSim) {
            mTelephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected void installIntentFilter() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        // A SIM change rebuilds the whole state and pushes it; a connectivity change only
        // refreshes the activity flag, and only while the SIM is ready.
        if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            updateSimState(true);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Log.d(TAG, "onReceive: android.net.conn.CONNECTIVITY_CHANGE");
            if (SimStateUtils.isSimReady(mTelephoneManager)) {
                mTempState.drawActivity = SimStateUtils.isMobileConnect();
                updateStatus(mTempState);
            }
        }
    }

    /**
     * A ready SIM gets the full-signal icon and the current mode drawable; otherwise the no-SIM
     * icon, stateRes -1 and both activity arrows cleared. Passing false lets init fill the state
     * before listening starts.
     */
    private void updateSimState(boolean needUpdate) {
        boolean isSimReady = SimStateUtils.isSimReady(mTelephoneManager);
        Log.d(TAG, "updateSimState: " + isSimReady + ", simState: " + mTelephoneManager.getSimState());
        mTempState.drawActivity = isSimReady && SimStateUtils.isMobileConnect();
        mTempState.added = isSimReady;
        if (isSimReady) {
            mTempState.stateRes = SimStateUtils.getMobileModeDrawable(mTelephoneManager);
            mTempState.resId = R.drawable.ic_status_bar_signal4;
        } else {
            mTempState.resId = R.drawable.ic_status_bar_no_sim_card;
            mTempState.stateRes = -1;
            mTempState.activityOut = false;
            mTempState.activityIn = false;
        }

        if (needUpdate) {
            updateStatus(mTempState);
        }
    }

    private void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // The level is computed only for the log; the icon comes straight from the CDMA dBm
        // reading.
        int level = SimStateUtils.getSimSignalLevBelowVersionM(signalStrength.getCdmaDbm());
        Log.d(TAG, "onSignalStrengthsChanged: " + level);
        mTempState.resId = SimStateUtils.getMobileSignalLevDrawable(signalStrength.getCdmaDbm());
        updateStatus(mTempState);
    }

    private void onDataActivity(int direction){
        Log.d(TAG, "onDataActivity: " + direction);
        // DATA_ACTIVITY_INOUT sets both arrows, IN or OUT sets one, and any other direction clears
        // both.
        mTempState.activityIn = direction == TelephonyManager.DATA_ACTIVITY_IN
                || direction == TelephonyManager.DATA_ACTIVITY_INOUT;
        mTempState.activityOut = direction == TelephonyManager.DATA_ACTIVITY_OUT
                || direction == TelephonyManager.DATA_ACTIVITY_INOUT;
        updateStatus(mTempState);
    }

    public void onDataConnectionStateChanged(int state, int networkType) {
        // The state and the derived network status are only logged; the mode drawable is reread
        // from the telephony manager.
        int simNetState = SimStateUtils.getSimNetStatus(networkType);
        Log.d(TAG, "onDataConnectionStateChanged: " + state + ", " + SimStateUtils.nameForSimNetState(simNetState));
        mTempState.stateRes = SimStateUtils.getMobileModeDrawable(mTelephoneManager);
        updateStatus(mTempState);
    }

    private void updateStatus(SimIconState simIconState) {
        // Equal states are skipped, so repeated events with no visible change stop at the
        // comparison.
        if (simIconState.equals(mCurState)) {
            Log.i(TAG, "same status.");
            return;
        }

        // Captured before copyTo overwrites mCurState, since the width change below could not be
        // detected afterwards. For example, drawActivity going from false to true sets both the
        // view and drawable width to 60.
        boolean oldStatus = mCurState.drawActivity;
        simIconState.copyTo(mCurState);
        Log.d(TAG, "curState = " + simIconState);
        if (oldStatus != mCurState.drawActivity) {
            if (simIconState.drawActivity) {
                setIconWidth(SIGNAL_ACTIVE_WIDTH);
                mDrawable.setWidth(SIGNAL_ACTIVE_WIDTH);
            } else {
                setIconWidth(DEFAULT_WIDTH);
                mDrawable.setWidth(DEFAULT_WIDTH);
            }
        }
        // Keeps the controller's membership in line with added: a ready SIM adds this view, a
        // missing one removes it, and no call is made when they already agree.
        if (mController.isAdded(this) != mCurState.added) {
            if (mCurState.added) {
                mController.addState(this);
            } else {
                mController.removeState(this);
            }
        }
        mDrawable.updateState(mCurState);
    }

    private boolean supportSim() {
        return SimStateUtils.isSupportSim();
    }
}
