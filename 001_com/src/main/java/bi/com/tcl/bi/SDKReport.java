/*
 * Builds the SDK's own report maps and hands them to DataReport.custReport: a login report
 * carrying a state code, and a heartbeat sent every hour from a daemon Timer.
 */
package bi.com.tcl.bi;

import android.content.Context;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/** The SDK's own reports: the app's login to BI, and a heartbeat each hour while it runs. */
public class SDKReport {
    static final String TYPE_LOGIN = "biSdkLogin";
    static final String TYPE_HEART_BEAT = "biSdkHeartBeat";
    /**
     * 3,600,000 ms, which is one hour.
     */
    private static final long HEART_BEAT_PERIOD = 60 * 60 * 1000L;
    private static Timer sHeartBeat;

    public static void cusLogin(int state) {
        HashMap<String, String> map = new HashMap<>();
        map.put(Const.TYPE, TYPE_LOGIN);
        map.put("state", String.valueOf(state));
        DataReport.custReport(map);
    }

    /**
     * Synchronized together with the null check, so only the first call creates a timer and later
     * calls return. The first beat comes one period after start, not at once, and the daemon
     * thread does not keep the process alive.
     */
    public static synchronized void startHeartBeat(Context context) {
        if (sHeartBeat != null) {
            return;
        }
        sHeartBeat = new Timer("BI_SDK_heartBeat", true);
        sHeartBeat.schedule(new TimerTask() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put(Const.TYPE, TYPE_HEART_BEAT);
                DataReport.custReport(map);
            }
        }, HEART_BEAT_PERIOD, HEART_BEAT_PERIOD);
    }
}
