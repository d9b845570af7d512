/*
 * Gets network time, sets the system clock and an optional hardware clock from it, and formats the
 * current date and time for the status bar. getTimeFromServer tries each entry of ntpUrls in turn,
 * over UDP NTP or over HTTP, and leaves a "yyyy-MM-dd HH:mm:ss" string in mDataString. The
 * getYear/getMonth/getDay/getHour/getMinute/getSecond helpers parse that string back into numbers.
 * The getServerTime and getServiceTimeRun runnables, started by syncServerTime, getServerTime(int,
 * callback) or correctTime, go on to set the clock from NtpMessage.milliSecond. The rest reads
 * time from the TV alarm manager, Settings and the system clock, and formats it.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.status.statusbar.impl.time.TimeStatusbar;
import com.ralsadex.cyberui.statusbar.StatusConst;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.tvmanager.TTvAlarmManager;
import com.ralsadex.tvmanager.TTvFunctionManager;
import com.ralsadex.tvmanager.vo.DateInformation;
import com.ralsadex.tvmanager.vo.EnTCLCountry;
import com.ralsadex.tvmanager.vo.TimeInformation;

import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class TimeUtils {

    private String TAG = "TimeUtils";

    /**
     * Lazily created shared instance returned by getInstance; it is public, so other code can also
     * read or replace it directly.
     */
    public static TimeUtils instance = null;

    /**
     * Last time string parsed from a server, "yyyy-MM-dd HH:mm:ss" plus optional fraction; the
     * 1970 default makes getYear() fall below the 2020 threshold, which every caller reads as "no
     * valid server time".
     */
    private String mDataString = "1970-01-01 00:00:00.0000";

    /**
     * UDP receive timeout in milliseconds for getTimeFromServerMethod; static, so a value passed
     * to getServerTime(int, callback) stays in effect for all later syncs.
     */
    private static int sSocketTimeout = 5000;
    /**
     * Counts offline retries in getServerTime(int, callback) and is reset to 0 once the network is
     * available.
     */
    private int mRetryCount;
    /**
     * Receives the outcome of each getServerTime run; it stays set after the call and is notified
     * by later runs too.
     */
    private  RequestTimeCallback mRequestTimeCallback;

    /**
     * Cap on delayed offline retries; with the 2 s step in getServerTime the waits are 2 s, 4 s
     * and 6 s.
     */
    private static final int MAX_Retry = 3;

    // Settings may point the time servers elsewhere: the SNTP URL, and one NTP host that replaces
    // the four below.
    public static final String NtpServer5 = TextUtils.isEmpty(MSystemProperties.getInstance().get("persist.sys.cyberui.sntp.url", ""))
            ? "http://sntp-o.api.timesync.example/api/get_time" : MSystemProperties.getInstance().get("persist.sys.cyberui.sntp.url", "");
    private static final String NTP_HOST = MSystemProperties.getInstance().get("persist.sys.cyberui.ntp.host", "");

    /**
     * Returns the shared instance, creating it under a lock on TimeStatusbar.class when none
     * exists yet.
     */
    public static TimeUtils getInstance() {
        if (instance == null) {
            synchronized (TimeStatusbar.class) {
                instance = new TimeUtils();
                return instance;
            }
        } else {
            return instance;
        }
    }

    /**
     * Worker that syncServerTime and correctTime post the two sync runnables onto; its hasThead
     * check keeps duplicate requests out.
     */
    MyWorkerThread mWorkThread = new MyWorkerThread("TimeUtils");
    /**
     * Full sync: fetch time, report to mHandle and the callback, write the hardware clock, then
     * set the system clock. mHandle must be set first by syncServerTime or getServerTime(int,
     * callback); a null handler throws into the catch, which reports failure.
     */
    Runnable getServerTime = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d(TAG, "TimeServer.getTime-->");
                // Publishes sync progress through StatusConst.isTimeHasSync: 3 while running, 2
                // after a good fetch, 4 when the year check fails or anything throws.
                StatusConst.isTimeHasSync = 3;
                getTimeFromServer();
                // A year below 2020 means no server answered usefully, so the run stops here with
                // a failure callback and leaves the clocks unchanged.
                if (getYear() < 2020) {
                    StatusConst.isTimeHasSync = 4;
                    Log.d(TAG,"isTimeHasSync = SYNCTIMEOUT");

                    if (mRequestTimeCallback != null) {
                        mRequestTimeCallback.onGetTimeFailure(new RuntimeException("getYear() < 2020"));
                    }

                    return;
                }
                StatusConst.isTimeHasSync = 2;
                mHandle.sendEmptyMessage(TimeStatusbar.GET_TIME_SCCUSS);
                callbackResponseTimeInfo();
                // Writes the hardware clock from mDataString before the system clock is set; it
                // catches all its own errors, so the loop below still runs when it fails.
                syncClockTime(mContext);
                long millisecond = NtpMessage.milliSecond;
                // Proceeds only when the time in seconds is below Integer.MAX_VALUE.
                if (millisecond/1000 < Integer.MAX_VALUE) {
                    // Up to three attempts, with a 1 s sleep between them; each attempt adds
                    // i*1000 ms to cover that sleep. For server time t: attempt 0 sets t, attempt
                    // 1 sets t+1000, attempt 2 sets t+2000, then it gives up.
                    for (int i = 0; i < 3; i++) {
                        long sec = millisecond + i * 1000;
                        boolean isSucess = SystemClock.setCurrentTimeMillis(sec);
                        if (isSucess) {
                            Log.d(TAG, "set time success!");
                            break;
                        }
                        if (i + 1 > 2) {
                            Log.d(TAG, "set time faild!");
                            break;
                        }
                        Thread.sleep(1000);
                    }
                }
            } catch (Exception e) {
                // Any exception, including a thread interrupt during the sleep, marks the sync as
                // failed and passes the exception to the callback.
                StatusConst.isTimeHasSync = 4;

                if (mRequestTimeCallback != null) {
                    Logger.d(TAG, "mRequestTimeCallback.onGetTimeFailure: " + NtpMessage.milliSecond);
                    mRequestTimeCallback.onGetTimeFailure(e);
                }

                e.printStackTrace();
            }
        }
    };

    /*
        校准时间
     */
    Runnable getServiceTimeRun = new Runnable() {
        @Override
        public void run() {
            // Light sync: it only contacts the servers when the current clock reads before 2020.
            // It updates no StatusConst flag, handler or callback; it only writes the hardware and
            // system clocks.
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //初始化Formatter的转换格式。
                // The year is read in Asia/Shanghai time, so a clock within a few hours of a year
                // boundary is judged by that zone's year.
                formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                Log.d(TAG,"System.currentTimeMillis()==================" + System.currentTimeMillis());
                String formatTimeStr = formatter.format(new Date(System.currentTimeMillis()));
                // A clock already at 2020 or later is taken as correct and nothing is fetched.
                if(getYear(formatTimeStr)<2020){
                    Log.d(TAG, "getCyberServiceTime ---- TimeServer.getTime-->");
                    getTimeFromServer();
                    // If no server answers with a usable time, it returns quietly, without setting
                    // any status or notifying anyone.
                    if (getYear() < 2020) {
                        Log.d(TAG,"getCyberServiceTime ---- isTimeHasSync = SYNCTIMEOUT");
                        return;
                    }

                    // Same clock-setting steps as the full sync: hardware clock first, then up to
                    // three system clock attempts offset by one second each.
                    syncClockTime(mContext);
                    long millisecond = NtpMessage.milliSecond;
                    if (millisecond/1000 < Integer.MAX_VALUE) {
                        for (int i = 0; i < 3; i++) {
                            long sec = millisecond + i * 1000;
                            boolean isSucess = SystemClock.setCurrentTimeMillis(sec);
                            if (isSucess) {
                                Log.d(TAG, "getCyberServiceTime ---- set time success!");
                                break;
                            }
                            if (i + 1 > 2) {
                                Log.d(TAG, "getCyberServiceTime ----set time faild!");
                                break;
                            }
                            Thread.sleep(1000);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Runs getServiceTimeRun now, or 30 minutes (60*30*1000 = 1,800,000 ms) later when hasThead
     * reports either sync runnable already on the worker.
     */
    public void correctTime(){
        //每半个小时
        if(mWorkThread.hasThead(getServerTime)||mWorkThread.hasThead(getServiceTimeRun)){
            Log.d(TAG,"hasCallbacks==========");
            mWorkThread.postDelayed(getServiceTimeRun, 60 * 30 * 1000);
        }else{
            mWorkThread.post(getServiceTimeRun);
        }
    }

    /**
     * Handler that the full sync sends TimeStatusbar.GET_TIME_SCCUSS to after a good fetch;
     * getServerTime(int, callback) replaces it with EMPTY_HANDLER.
     */
    Handler mHandle = null;
    Context mContext = null;
    /**
     * Stores the handler and context used by the full sync, including the context for
     * syncClockTime, then posts the full sync unless hasThead reports it already queued.
     */
    public void syncServerTime(Handler handler, Context context){
        mHandle = handler;
        mContext = context;
        if(mWorkThread.hasThead(getServerTime)){
            Log.d(TAG,"has Time Thread");
        }else{
            mWorkThread.post(getServerTime);
        }
    }
    /**
     * Servers tried in order. A configured NTP_HOST gives just [NTP_HOST, NtpServer5]; otherwise
     * four NTP hosts come first, the same host at both ends, and the HTTP endpoint NtpServer5
     * last.
     */
    private String[] ntpUrls = !NTP_HOST.isEmpty() ? new String[]{NTP_HOST, NtpServer5} : new String[]{"ntp.timesync.example", "ntp1.huan.tv"
            , "ntp1.aliyun.com", "ntp.timesync.example",NtpServer5};
    /**
     * Stops at the first server whose result gives getYear() >= 2020; when all fail, mDataString
     * keeps what the last attempt left.
     */
    private void getTimeFromServer() {
        for (int i = 0; i < ntpUrls.length; i++){
            // Only the entry equal to NtpServer5 goes over HTTP; every other entry is queried as a
            // UDP NTP host.
            if(NtpServer5.equals(ntpUrls[i])){
                getTimeFromServerSNTP(ntpUrls[i]);
            }else{
                getTimeFromServerMethod(ntpUrls[i]);
            }

            // Success is judged only by the year in mDataString, not by which attempt wrote it.
            if (getYear() >= 2020){
                Log.v(TAG,"Obtained time by : " + ntpUrls[i]) ;
                break;
            }
        }
        Log.d(TAG,"== mDataString == " + mDataString);
    }
    /**
     * One UDP NTP exchange with serverUrl on port 123, limited by sSocketTimeout on receive. Any
     * failure, such as DNS, timeout or parse, is logged and leaves the epoch default.
     */
    private void getTimeFromServerMethod(String serverUrl) {
        int socketTimeout = sSocketTimeout;
        // Resets to the 1970 default first, so a failed query here cannot leave an earlier
        // server's time looking like this server's answer.
        mDataString = "1970-01-01 00:00:00.0000";
        DatagramSocket socket = null;
        try {
            Log.e(TAG, "url == " + serverUrl);
            // Send request
            InetAddress address = InetAddress.getByName(serverUrl);
            socket = new DatagramSocket();
            socket.setSoTimeout(socketTimeout);
            // The request bytes come from a new NtpMessage, and the same buffer is reused to
            // receive the reply.
            byte[] buf = new NtpMessage().toByteArray();
            DatagramPacket packet = new DatagramPacket(buf, buf.length,
                    address, 123);

            socket.send(packet);

            // Get response

            packet = new DatagramPacket(buf, buf.length);
            // Blocks until a reply arrives or the timeout set above expires with an exception.
            socket.receive(packet);

            NtpMessage msg = new NtpMessage(packet.getData());
            // Parsing of the reply is left to NtpMessage; its trimmed time string becomes the
            // value the year check reads.
            mDataString = msg.gettime().trim();

        } catch (Exception e) {
            Log.e("TimeServer", "Exception");
        } finally {
            if (socket != null)
                socket.close();
        }
        Log.d(TAG,"mDataString == " + mDataString);
    }

    /**
     * Fetches the time from an HTTP endpoint returning JSON. It does not reset mDataString, so an
     * empty reply or a non-200 status leaves whatever the previous attempt wrote.
     */
    public void getTimeFromServerSNTP(String ntpn5){
        Log.v(TAG,"getTimeTaskFromServer : " + ntpn5);
        // Synchronous request, so it blocks the calling worker or IO thread until it returns.
        String response = HttpUtils.getHttpSync(ntpn5);
        Log.v(TAG, "getTimeTaskFromServer response " + response);
        if(!TextUtils.isEmpty(response)){
            try {
                JSONObject responseJSON = new JSONObject(response);
                int status = responseJSON.optInt("status", 0);
                // Only a JSON "status" of 200 is used; a missing status reads as 0 and is ignored.
                if(status == 200){
                    String time_key = responseJSON.optString("time_key");
                    String time_value = responseJSON.optString("time_value");

                    // time_key is passed as both of the first two arguments to
                    // AESEncryptUtil.decrypt, and the decrypted text must parse as epoch
                    // milliseconds.
                    String decrypt = AESEncryptUtil.decrypt(time_key, time_key, time_value);
                    long time = Long.parseLong(decrypt);
                    // No time zone is set, so this string uses the device default zone, unlike the
                    // Asia/Shanghai formatters elsewhere.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //初始化Formatter的转换格式。
                    mDataString = formatter.format(new Date(time));
                    Log.v(TAG,"getTimeTaskFromServer time " + time + " ,mDataString: " + mDataString);

                    // NtpMessage.milliSecond, the value the clock-setting code uses, is only
                    // replaced when the decoded year is at least 2020.
                    if (getYear() >= 2020){
                        NtpMessage.milliSecond = time;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Year from the text before the first "-"; for example "2024-05-06 07:08:09" gives 2024. It
     * returns 1970 on null or unparsable input.
     */
    private int getYear(String formatTimeStr) {
        try {

            String[] strings = formatTimeStr.split("-");
            if (strings[0] != null && strings[0].length() > 0) {
                strings[0] = strings[0].trim();
                String year = strings[0];

                return Integer.parseInt(year);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1970;
    }

    /**
     * Same parse applied to mDataString, with 1970 as the fallback that callers read as "not
     * synced".
     */
    private int getYear() {
        try {

            String[] strings = mDataString.split("-");
            if (strings[0] != null && strings[0].length() > 0) {
                strings[0] = strings[0].trim();
                String year = strings[0];
                return Integer.parseInt(year);
            }
        } catch (Exception ignored) {
        }
        return 1970;
    }

    /**
     * Second "-" field of mDataString; "2024-05-06 07:08:09" gives 5. Falls back to 1.
     */
    public int getMonth() {
        try {

            String[] strings = mDataString.split("-");
            if (strings[1] != null && strings[1].length() > 0) {
                strings[1] = strings[1].trim();
                String month = strings[1];
                int month1 = Integer.parseInt(month);
                Log.d(TAG, "month.........." + month1);
                return month1;
            }
        } catch (Exception ignored) {
        }
        return 1;
    }

    /**
     * Takes the date part before the first whitespace and then its third "-" field; "2024-05-06
     * 07:08:09" gives 6. Falls back to 1.
     */
    public int getDay() {
        try {

            String[] strings = mDataString.split("\\s+");
            if (strings[0] != null && strings[0].length() > 0) {
                String day = strings[0];

                String[] dates = day.split("-");
                dates[2] = dates[2].trim();
                int day1 = Integer.parseInt(dates[2]);
                Log.d(TAG, "day.........." + day1);
                return day1;
            }
        } catch (Exception ignored) {
        }
        return 1;
    }

    /**
     * First ":" field of the part after the whitespace; "2024-05-06 07:08:09.123" gives 7. Falls
     * back to 1.
     */
    private int getHour() {
        try {

            String[] strings = mDataString.split("\\s+");
            if (strings[1] != null && strings[1].length() > 0) {
                String hour = strings[1];
                String[] hours = hour.split(":");
                hours[0] = hours[0].trim();
                int hour1 = Integer.parseInt(hours[0]);
                Log.d(TAG, "hour.........." + hour1);
                return hour1;
            }
        } catch (Exception ignored) {
        }
        return 1;
    }

    /**
     * Second ":" field of the time part; "2024-05-06 07:08:09.123" gives 8. Falls back to 1.
     */
    private int getMinute() {
        try {

            String[] strings = mDataString.split("\\s+");
            if (strings[1] != null && strings[1].length() > 0) {
                String minute = strings[1];
                String[] minutes = minute.split(":");
                minutes[1] = minutes[1].trim();
                int minute1 = Integer.parseInt(minutes[1]);
                Log.d(TAG, "minute.........." + minute1);
                return minute1;
            }
        } catch (Exception ignored) {
        }
        return 1;
    }

    /**
     * Parses via the third "-" field, skipping the two day digits. For "2024-05-06 07:08:09.123":
     * " 07:08:09.123", then "09.123", then "09", which gives 9. Returns 0 on failure.
     */
    public int getSecond() {
        try {
            String[] strings = mDataString.split("-");
            if (strings[2] != null && strings[2].length() > 0) {
                strings[2] = strings[2].substring(2,strings[2].length());
                String second = strings[2];
                String[] seconds = second.split(":");
                String[] ss = seconds[2].trim().split("\\.");
                if (ss.length > 0) {
                    if (ss[0] != null && ss[0].length() > 0) {
                        return Integer.parseInt(ss[0].trim());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the TV alarm manager's time and date and builds "dd/MM/yyyy HH:mm", zero-padded; day
     * 5, month 3, year 2024 at 9:07 gives "05/03/2024 09:07". Returns null when the manager
     * returns null for either.
     */
    public String getCurrentTime(Context context) {
        try {
            TTvAlarmManager tvManager = TTvAlarmManager.getInstance(context);
            StringBuffer info = new StringBuffer();
            int[] dateInfo = new int[]{0, 0, 0};
            int[] timeInfo = new int[]{0, 0, 0};
            Log.d(TAG, "getCurrentTime start");
            TimeInformation timeInfoz = tvManager.getCurrentTime();
            if (timeInfoz == null) {
                Log.d(TAG, "getCurrentTime end and time is null ");
                return null;
            }
            timeInfo[0] = timeInfoz.hour;
            timeInfo[1] = timeInfoz.minute;
            timeInfo[2] = timeInfoz.second;
            String hours = "";
            String minutes = "";

            if (timeInfo[0] < 10) {
                hours += "0" + timeInfo[0];
            } else {
                hours += "" + timeInfo[0];
            }

            if (timeInfo[1] < 10) {
                minutes += "0" + timeInfo[1];
            } else {
                minutes += "" + timeInfo[1];
            }

            Log.d(TAG, "getCurrentDate start");
            DateInformation timeInfozz = tvManager.getCurrentDate();
            if (timeInfozz == null) {
                Log.d(TAG, "getCurrentTime end and time is null ");
                return null;
            }
            String day = "";
            String month = "";
            dateInfo[0] = timeInfozz.day;
            dateInfo[1] = timeInfozz.month;
            dateInfo[2] = timeInfozz.year;
            if (dateInfo[0] < 10) {
                day += "0" + dateInfo[0];
            } else {
                day += "" + dateInfo[0];
            }

            if (dateInfo[1] < 10) {
                month += "0" + dateInfo[1];
            } else {
                month += "" + dateInfo[1];
            }
            info.append(day).append("/").append(month).append("/").append(dateInfo[2]).append(" ");

            info.append(hours).append(":").append(minutes);

            Log.d(TAG, "info---------------->" + info);
            // Years before 2017 count as an unset clock, and an empty string is returned; any
            // exception also yields "".
            if (dateInfo[2] < 2017) {
                Log.d(TAG, "current time <<<<<<<2017 : no set!  year == " + dateInfo[2]);
                return "";
            }
            return info.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Seconds field of the TV alarm manager's current time, or 0 when it is null or the call
     * throws.
     */
    public int getCurrentSecond(Context context) {
    	try {
            Log.d(TAG, "getCurrentSecond--->");
        	TTvAlarmManager tvManager = TTvAlarmManager.getInstance(context);
            TimeInformation timeInfoz = tvManager.getCurrentTime();
            if (timeInfoz == null) {
            	Log.d(TAG, "getCurrentSecond time is null ");
                return 0;
            } else {
            	return timeInfoz.second;
            }
		} catch (Exception e) {
			return 0;
		}
        
    }
    
    /**
     * DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 indexes the seven names from Sunday on;
     * for example, a Wednesday gives 4-1 = 3. Unlike the format helpers below, it uses the default
     * time zone.
     */
    public String getWeek(long time) {
        String week = "";
        String[] days = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        int day = -1;
        Calendar c = Calendar.getInstance();
        Date date = new Date(time);
        c.setTime(date);
        // Calendar never returns below 1 here, so the clamp to 0 only protects the array index.
        day = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (day < 0) {
            day = 0;
        }
        week = days[day];
        return week;
    }

    /**
     * Copies mDataString into a hardware clock through reflection on TTvFunctionManager, and only
     * when both isClockMount and getClockAutoNettimeEnable return true.
     */
    public void syncClockTime(Context activity) {
        try {
            // Methods are looked up by name at run time, so a platform lacking any of them ends in
            // the catches below and nothing is written.
            Class cl = Class.forName("com.ralsadex.tvmanager.TTvFunctionManager");

            TTvFunctionManager tvFunctionManager = TTvFunctionManager.getInstance(activity);

            // 判断当前电视有没有ClockMudule
            Method clockMount = cl.getDeclaredMethod("isClockMount");
            clockMount.setAccessible(true);
            Boolean ClockMount = (Boolean) clockMount.invoke(tvFunctionManager);
            Log.d(TAG, "ClockMount.........." + ClockMount);
            // A null from the reflected call would throw on unboxing and be caught by the generic
            // Exception handler.
            if (ClockMount) {
                Method isAutoNetTimeEnable = cl.getDeclaredMethod("getClockAutoNettimeEnable");
                isAutoNetTimeEnable.setAccessible(true);
                Boolean timeEnableFlag = (Boolean) isAutoNetTimeEnable.invoke(tvFunctionManager);
                Log.d(TAG, "timeEnableFlag........" + timeEnableFlag);
                if (timeEnableFlag) {
                    Method setDateandTime = cl.getDeclaredMethod("setClockTime", int.class, int.class, int.class, int.class, int.class, int.class);
                    //设置时间和日期
                    setDateandTime.setAccessible(true);
                    // All six values come from the mDataString parsers, so a failed parse writes
                    // their fallbacks (1, or 0 for seconds) instead of real fields.
                    setDateandTime.invoke(tvFunctionManager, getYear(), getMonth(), getDay(), getHour(), getMinute(), getSecond());
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    /**
     * Result interface for getServerTime(int, callback): success carries a TimeInfo built from
     * NtpMessage.milliSecond; failure carries the exception, or a RuntimeException when the year
     * is below 2020.
     */
    public  interface RequestTimeCallback {

        void onGetTimeSuccess(TimeInfo timeInfo);

        void onGetTimeFailure(Exception e);
    }


    /**
     * Starts a full sync on the IO pool with the given UDP timeout, sending results only to the
     * callback. The success message goes to EMPTY_HANDLER, and syncClockTime uses whatever context
     * an earlier syncServerTime stored.
     */
    public void getServerTime(int socketTimeout, RequestTimeCallback callback){

        sSocketTimeout = socketTimeout;
        mRequestTimeCallback = callback;
        // The full sync sends a message to mHandle unconditionally; this no-op handler keeps it
        // from needing the caller's handler.
        mHandle = EMPTY_HANDLER;
        // The network check uses mContext, which only syncServerTime sets.
        if(NetworkUtil.isNetworkAvailable(mContext)==true){
            mRetryCount = 0;
            ThreadUtils.post2IoThreadPool(new NamedRunnable("TimeUtils") {
                @Override
                protected void execute() {
                    getServerTime.run();
                }
            });
            Log.d(TAG,"correctTime ===timeBar CommonUtil.is_network_available == true");
        }
        else{
            // Offline calls retry themselves on the UI thread up to MAX_Retry times; after the
            // third retry, no callback is made.
            if (mRetryCount < MAX_Retry){
                mRetryCount++;
                ThreadUtils.postDelayed2UI(new NamedRunnable("TimeUtils") {
                    @Override
                    protected void execute() {
                        getServerTime(socketTimeout, callback);
                    }
                },mRetryCount*2 * 1000);

            }
        }
    }

    /**
     * Packages NtpMessage.milliSecond for the callback with an HH:mm string, a month-day string
     * and a weekday name, all from that one timestamp.
     */
    private void callbackResponseTimeInfo(){
        if(mRequestTimeCallback != null) {
            Logger.d(TAG, "mRequestTimeCallback.onGetTimeSuccess: " + NtpMessage.milliSecond);
            TimeInfo timeInfo = new TimeInfo(NtpMessage.milliSecond
                    , formatTimeHhss(NtpMessage.milliSecond)
                    , formatTimeMMdd(NtpMessage.milliSecond)
                    , getWeek(NtpMessage.milliSecond));
            mRequestTimeCallback.onGetTimeSuccess(timeInfo);
        }
    }

    /**
     * Values compared against the Settings "time_12_24" string; timeFormat caches the last mode
     * seen and starts at 24-hour.
     */
    private final String HALF_DAY = "12";
    private final String FULL_DAY = "24";
    private String timeFormat = FULL_DAY;

    /**
     * Reports whether the 12/24-hour setting differs from the cached mode and updates the cache.
     * With the cache at "24" and the setting "12", it returns true and caches "12", so an
     * immediate second call returns false. An empty or missing setting counts as 24-hour.
     */
    public boolean isTimeFormatChanged(Context context) {
        boolean isChange = false;
        try {
            String timeFormatMode = Settings.System.getString(context.getContentResolver(), "time_12_24");
            Log.d(TAG, "isTimeFormatChanged: current format == " + timeFormatMode);
            // Only a trimmed value of exactly "12" selects 12-hour; any other value falls back to
            // 24-hour.
            boolean isTimeFormat1 = !TextUtils.isEmpty(timeFormatMode) && timeFormatMode.trim().equals(HALF_DAY);
            if ((isTimeFormat1 && timeFormat.equals(HALF_DAY)) ||
                    (!isTimeFormat1 && timeFormat.equals(FULL_DAY))) {
                isChange = false;
            } else {
                isChange = true;
            }
            if(isTimeFormat1){
                timeFormat = HALF_DAY;
            } else {
                timeFormat = FULL_DAY;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return isChange;
    }

    /**
     * Formatter reused across calls; it is rebuilt only when it is null or the caller reports a
     * 12/24-hour change.
     */
    private SimpleDateFormat sdf = null;

    /**
     * Formats the system clock for display; pass the result of isTimeFormatChanged, or the cached
     * pattern keeps the old hour style.
     */
    public String getTimeForAndroidTV(boolean isTimeFormatChanged) {
        String info = "";
        try {
            if (sdf == null || isTimeFormatChanged) {
                EnTCLCountry country = PlatformInfo.getInstance().getSystemCountry();
                String format;
                // The South Korea country setting selects "yyyy/dd/MM"; every other country, or a
                // null one, gets "dd/MM/yyyy".
                if (country != null && country == EnTCLCountry.EN_TCL_SOUTHKOREA) {
                    Log.d(TAG, "country == " + country.ordinal());
                    format = "yyyy/dd/MM";
                } else {
                    format = "dd/MM/yyyy";
                }

                // "hh" gives 01-12 hours in the 12-hour mode, and "HH" gives 00-23 otherwise; no
                // AM/PM marker is added.
                if (timeFormat.equals(HALF_DAY)) {
                    format = format + " hh:mm";
                } else {
                    format = format + " HH:mm";
                }
                Log.d(TAG, "format == " + format);
                sdf = new SimpleDateFormat(format);
                // Fixed to the default zone at build time, so a later zone change only takes
                // effect when the formatter is rebuilt.
                sdf.setTimeZone(Calendar.getInstance().getTimeZone());
            }
            info = sdf.format(new Date(System.currentTimeMillis()));
            Log.d(TAG, "getTimeForAndroidTv: info == " + info);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // A default-calendar year below 2017 is treated as an unset clock and gives "", even
            // though info was already formatted.
            if (TextUtils.isEmpty(info) || year < 2017) {
                Log.d(TAG, "current time <<<<<<<2017 : no set!  year == " + info + year);
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Seconds field of the system clock in the default zone, or 0 if reading it throws.
     */
    public int getSecondForAndroidTV() {
        int mCurrentTime = 0;
        try {
            mCurrentTime = Calendar.getInstance().get(Calendar.SECOND);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCurrentTime;
    }

    /**
     * only 替换common Util标准时间
     */
    public static long getStandardUTCTime() {
        // Picks the system clock unless TimeStatusbar.time is set and differs by more than 65 s.
        // For example, sys 1,000,000 and stat 1,050,000 differ by 50,000 ≤ 65,000, so sys is kept;
        // stat 1,100,000 differs by 100,000, so stat is used.
        long sysTime = System.currentTimeMillis();
        long statTime = TimeStatusbar.time;
        long standardTime;
        if (statTime < 1) {
            standardTime = sysTime;
        } else if (Math.abs(sysTime - statTime) <= 65 * 1000) {
            standardTime = sysTime;
        } else {
            standardTime = statTime;
        }
        Log.d("CommonUtil", "statTime == " + statTime + "--- sysTime == " + sysTime
                + "--- standardTime == " + standardTime);
        return standardTime;
    }

    /**
     * Same choice as getStandardUTCTime, then returns 0 unless the chosen time's Asia/Shanghai
     * year is 2019 or later.
     */
    public static long getPanelStandardUTCTime() {
        long sysTime = System.currentTimeMillis();
        long statTime = TimeStatusbar.time;
        long standardTime;
        if (statTime < 1) {
            standardTime = sysTime;
        } else if (Math.abs(sysTime - statTime) <= 65 * 1000) {
            standardTime = sysTime;
        } else {
            standardTime = statTime;
        }
        Log.d("CommonUtil", "getPanelStandardUTCTime------statTime == " + statTime + "--- sysTime == " + sysTime
                + "--- standardTime == " + standardTime);

        // A chosen time of 0 or below yields 0 without formatting.
        if (standardTime > 0) {
            String data = formatData(standardTime);

            int year = 0;
            int month = 0;
            int day = 0;
            try {
                if (!TextUtils.isEmpty(data)) {
                    // formatData gives "yyyy.MM.dd", so splitting on the dot gives year, month and
                    // day; if parsing fails, year stays 0 and the method returns 0.
                    String[] times = data.split("\\.");
                    if(times!=null && times.length >= 3){
                        year = Integer.parseInt(times[0]);
                        month = Integer.parseInt(times[1]);
                        day = Integer.parseInt(times[2]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("CommonUtil", "getPanelStandardUTCTime------year == " + year + "--- month == " + month + "--- day == " + day);
            return  year >= 2019 ? standardTime : 0;
        }else{
            return 0;
        }
    }


    /**
     * Date as "yyyy.MM.dd" in Asia/Shanghai; 0 gives "". getPanelStandardUTCTime relies on this
     * dotted layout.
     */
    public static String formatData(long time) {
        if (time == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String currentTimeStr = formatter.format(new Date(time));
        Log.d("CommonUtil","date " + currentTimeStr);
        return currentTimeStr;
    }
    /**
     * Month and day with the two literal characters from the pattern, in Asia/Shanghai; 0 gives
     * "".
     */
    public String formatTimeMMdd(long time){
        if (time == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String currentTimeStr = formatter.format(new Date(time));
        Log.d("CommonUtil","hhss " + currentTimeStr);
        return currentTimeStr;
    }
    /**
     * Hours and minutes as 24-hour "HH:mm" in Asia/Shanghai, whatever the 12/24-hour setting; 0
     * gives "".
     */
    public static String formatTimeHhss(long time){
        if (time == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String currentTimeStr = formatter.format(new Date(time));
        Log.d("CommonUtil","hhss " + currentTimeStr);
        return currentTimeStr;
    }



    /**
     * Short weekday name ("E") in Asia/Shanghai, in the default locale's language; 0 gives "".
     */
    public static String formatWeek(long time) {
        if (time == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("E");
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String currentTimeStr = formatter.format(new Date(time));
        Log.d("CommonUtil","week " + currentTimeStr);
        return currentTimeStr;
    }


    /**
     * Two-digit seconds of the timestamp; 0 gives "".
     */
    public static String formatSs(long time) {
        if (time == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("ss");
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String currentTimeStr = formatter.format(new Date(time));
        Log.d("CommonUtil","week " + currentTimeStr);
        return currentTimeStr;
    }


    public final static int FLAG_TIME = 2020;

    /**
     * Main-looper handler whose handleMessage does nothing, so messages sent to it are dropped;
     * getServerTime(int, callback) installs it as mHandle.
     */
    static final Handler EMPTY_HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

}
