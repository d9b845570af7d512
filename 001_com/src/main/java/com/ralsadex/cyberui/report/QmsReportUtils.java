/*
 * Sends launcher timing and error events for BI reporting. Every public entry point returns at
 * once when CloudConfigUtils.isDisableQmsReport() is true, and otherwise queues its work on the IO
 * thread pool through ThreadUtils. Interval reports and stack reports go to BIReporter as string
 * maps, while the resume-time startup reports go through QmsBIReportUtils to
 * DataReport.custReport. Those startup reports read a start time stored as a system attribute by
 * reflection, decode it from big-endian bytes and subtract it from the given end time. System
 * properties act as shared flags that mark a startup case as already reported.
 */
package com.ralsadex.cyberui.report;

import android.content.Context;
import android.util.Log;

import bi.com.tcl.bi.DataReport;

import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FirstEntryLauncherStartTimeUtil;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.TimeUtil;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.report.api.QmsReportApi;
import com.ralsadex.mlbase.report.BIReporter;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class QmsReportUtils implements QmsReportApi {
    private static String TAG = "QmsReportUtils";
    /**
     * Volatile so that a thread which sees a non-null value under double-checked locking also sees
     * the fully constructed instance.
     */
    private static volatile QmsReportUtils singleton;

    private QmsReportUtils() {
    }

    /**
     * Lazily creates the one instance; the second null check inside the class lock stops two
     * threads that both saw null from each constructing one.
     */
    public static QmsReportUtils getSingleton() {
        if (singleton == null) {
            synchronized (QmsReportUtils.class) {
                if (singleton == null) {
                    singleton = new QmsReportUtils();
                }
            }
        }
        return singleton;
    }

    /**
     * Reports an interval. startTime and endTime are formatted with TimeUtil.getCurrentTime for
     * the report, but the duration comes from the other pair, mEndTime minus mStrartTime: for
     * mStrartTime 200 and mEndTime 950 the value sent under timeDifferenceKey is "750". The work
     * is queued, so the call returns before anything is sent.
     */
    @Override
    public void QmsPropertyReportUtils(final long startTime, final long mStrartTime, final long endTime, final long mEndTime, final String type, final String startTimeKey, final String endTimeKey, final String timeDifferenceKey, final String... params) {
        if (CloudConfigUtils.isDisableQmsReport()) {
            return;
        }
        ThreadUtils.post2IoThreadPool(new NamedRunnable("QmsReportUtil") {
            @Override
            protected void execute() {
                long timeDifferenceValue = mEndTime - mStrartTime;
                String startTimeValue = TimeUtil.getCurrentTime(startTime);
                String endTimeValue = TimeUtil.getCurrentTime(endTime);
                Log.d(TAG, "type.." + type + "...startTime.." + mStrartTime + "...endTime.." + mEndTime);
                QmsReport(type, startTimeKey, startTimeValue, endTimeKey, endTimeValue, timeDifferenceKey, String.valueOf(timeDifferenceValue), params);
            }
        });
    }

    /**
     * Builds one map with the fixed key type plus the three caller-chosen keys and hands it to
     * BIReporter; if two of those keys are equal, the later put overwrites the earlier value.
     */
    private static void QmsReport(String type, String startTimeKey, String startTimeValue, String endTimeKey, String endTimeValue, String timeDifferenceKey, String timeDifferenceValue, String... params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put(startTimeKey, startTimeValue);
        map.put(endTimeKey, endTimeValue);
        map.put(timeDifferenceKey, timeDifferenceValue);
        Log.d(TAG, "type.." + type + "...." + timeDifferenceKey + "..." + timeDifferenceValue);
        Log.d(TAG, "startTimeKey.." + startTimeValue + "....endTimeValue..." + endTimeValue);

        BIReporter api = BIReporter.getSingleton();
        api.report(map);
    }

    /**
     * Sends a stack trace string on the IO pool, with effectId as the map's type value and stack
     * under the key stack.
     */
    @Override
    public void QmsReportElse(final String stack, final String effectId) {
        if (CloudConfigUtils.isDisableQmsReport()) {
            return;
        }
        ThreadUtils.post2IoThreadPool(new NamedRunnable("QmsReportElse") {
            @Override
            protected void execute() {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", effectId);
                map.put("stack", stack);
                BIReporter.getSingleton().report(map);
            }
        });
    }

    /**
     * Chooses which startup timings to report when the launcher comes to the front. With
     * isOnResume true it may report the str case and, when ProcessHomeFlage is false, the home
     * case; with isOnResume false it may report only boot2launcher. Each chosen case calls
     * QmsBIReportUtils, which queues again on the IO pool and checks the disable switch a second
     * time.
     */
    @Override
    public void QmsBiReportUtilsonResume(long onEndTime, long monEndTime, boolean ProcessHomeFlage, Context mContext, boolean isOnResume) {
        if (CloudConfigUtils.isDisableQmsReport()) {
            return;
        }

        ThreadUtils.post2IoThreadPool(new NamedRunnable("QmsResume") {
            @Override
            protected void execute() {
                try {
                    Log.d(TAG, "isOnResume==" + isOnResume);
                    if (isOnResume) {
                        String sbootoui = MSystemProperties.getInstance().get("sys.tcl.FirstRun", "");
                        Log.d(TAG, "sbootoui.." + sbootoui + "..getPackageName().." + mContext.getPackageName());
                        String isFirstRunStr = MSystemProperties.getInstance().get("sys.tcl.isFirstRunFromStrForUI", "");
                        Log.d(TAG, "isFirstRunStr....." + isFirstRunStr);
                        // The str case needs isFirstRunFromStrForUI to be true and the FirstRun
                        // property to equal this package name, both compared ignoring case.
                        if ("true".equalsIgnoreCase(isFirstRunStr) && mContext.getPackageName().equalsIgnoreCase(sbootoui)) {
                            // The flag is cleared before reporting, so a later resume does not
                            // report the same str startup again.
                            MSystemProperties.getInstance().set("sys.tcl.isFirstRunFromStrForUI", "");
                            QmsBIReportUtils("userperformance.time.str", onEndTime, monEndTime, "YOUR_BI_APP_ID_HOME", "str2launcher", ContextUtil.getContext());
                        }
                        Log.d(TAG, "QmsReportUtils.....ProcessHomeFlage..." + ProcessHomeFlage);
                        if (!ProcessHomeFlage) {
                            QmsBIReportUtils("userperformance.time.home", onEndTime, monEndTime, "YOUR_BI_APP_ID_HDMI", "hdmi2LauncherTime", ContextUtil.getContext());
                        }
                    } else {
                        String sbootoui = MSystemProperties.getInstance().get("sys.tcl.FirstRun", "");
                        Log.d(TAG, "launcherreport...sbootoui.." + sbootoui);
                        String reportboot = MSystemProperties.getInstance().get("sys.tcl.reportlauncher", "0");  //默认开机未上报
                        Log.d(TAG, "launcherreport...reportboot.." + reportboot);
                        // All three must hold: FirstRun names this package, a first-entry start
                        // time is still recorded rather than -1, and reportlauncher is still 0.
                        if (mContext.getPackageName().equalsIgnoreCase(sbootoui) && FirstEntryLauncherStartTimeUtil.firstEntryLauncherStartTime != -1 && reportboot.equalsIgnoreCase("0")) {
                            // reportlauncher is set to 1 and the shared start time is reset to -1
                            // before the report is queued, so both conditions above fail on later
                            // calls until one of them is changed again.
                            MSystemProperties.getInstance().set("sys.tcl.reportlauncher", "1");
                            Log.d(TAG, "firstEntryLauncherStartTime....." + FirstEntryLauncherStartTimeUtil.firstEntryLauncherStartTime);
                            FirstEntryLauncherStartTimeUtil.firstEntryLauncherStartTime = -1;
                            QmsBIReportUtils("boot2launcher", onEndTime, monEndTime, "YOUR_BI_APP_ID_HOME", "boot2launcher", ContextUtil.getContext());
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, such as a null mContext, is printed and the resume reports
                    // are dropped.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds and sends one DataReport map for the case named by Key, compared ignoring case. type
     * becomes the map's type value, and bootType labels the str and boot2launcher cases. A Key
     * matching none of the three cases sends nothing.
     */
    public static void QmsBIReportUtils(String Key, long endTime, long mEndTime, String type, String bootType, Context mContext) {
        if (CloudConfigUtils.isDisableQmsReport()) {
            return;
        }
        ThreadUtils.post2IoThreadPool(new NamedRunnable("QmsBiReport") {
            @Override
            protected void execute() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", type);
                    if ("userperformance.time.home".equalsIgnoreCase(Key)) {
                        // The home start time is kept as a system attribute under the same Key;
                        // null here means it could not be read.
                        byte[] bytes = getTTVFunManagerResult(Key, mContext);
                        if (bytes != null) {
                            long startTimeLong = QmsReportUtils.getLong(bytes); //获取开始时间
                            Log.d(TAG, "userperformance.time.home...startTimeLong.." + startTimeLong);
                            String isStartup = MSystemProperties.getInstance().get("sys.tcl.reportHome", "0");
                            // A stored value of 0 means there is no pending start time, so nothing
                            // is sent.
                            if (startTimeLong != 0) {
                                // Writing eight zero bytes back consumes the start time, so a
                                // later call reads 0 and does not report the same interval twice.
                                byte[] startTime0 = longToBytes(0);
                                setTTVFunManagerResult(Key, startTime0, mContext);
                                String endTimeValue = TimeUtil.getCurrentTime(endTime);
                                // For a stored start of 1000 and an mEndTime of 3500,
                                // hdmi2LauncherTime is sent as 2500.
                                long timeDifferenceValue = mEndTime - startTimeLong;
                                String isFirst = "false";//是否首次开机
                                String isFirstRune = MSystemProperties.getInstance().get("sys.tcl.FirstRun", "");
                                // isFirst is "true" only once. It needs FirstRun not to name
                                // com.ralsadex.cyberui and reportHome still at "0", and reportHome is
                                // then set to "1".
                                if (!isFirstRune.equalsIgnoreCase("com.ralsadex.cyberui") && isStartup.equalsIgnoreCase("0")) {
                                    isFirst = "true";
                                    MSystemProperties.getInstance().set("sys.tcl.reportHome", "1");
                                }
                                map.put("isFirst", isFirst);
                                map.put("endTime", endTimeValue);
                                map.put("hdmi2LauncherTime", String.valueOf(timeDifferenceValue));
                                DataReport.custReport(map);
                                Log.d(TAG, "type.." + type + "..bootType.." + bootType + "..endTime.." + mEndTime + "..durTime.." + timeDifferenceValue + "..isFirst.." + isFirst);
                            }
                            Log.d(TAG, "type.." + type + "..bootType.." + bootType + "..endTime.." + mEndTime + "..startTimeLong.." + startTimeLong);
                        } else {
                            Log.d(TAG, "startTime is nulltype.." + type + "..bootType.." + bootType + "...key.." + Key);
                        }
                    } else if ("boot2launcher".equalsIgnoreCase(Key)) {
                        map.put("bootType", bootType);
                        String endTimeValue = TimeUtil.getCurrentTime(endTime);
                        // No start time is read in this case: the duration sent is mEndTime
                        // itself, counted from zero, so an mEndTime of 8000 gives durTime "8000".
                        long timeDifferenceValue = mEndTime - 0;
                        String durTimeValue = String.valueOf(timeDifferenceValue);
                        map.put("endTime", endTimeValue);
                        map.put("durTime", durTimeValue);
                        DataReport.custReport(map);
                        Log.d(TAG, "type.." + type + "..bootType.." + bootType + "..endTime.." + endTime + "..durTime.." + timeDifferenceValue);
                    } else if ("userperformance.time.str".equalsIgnoreCase(Key)) {
                        // Unlike the home case, this stored start time is only read and never
                        // reset, so it stays in place after reporting.
                        byte[] bytes = getTTVFunManagerResult(Key, mContext);
                        map.put("bootType", bootType);
                        if (bytes != null) {
                            long startTimeLong = getLong(bytes); //获取开始时间
                            Log.d(TAG, "startTimeLong.." + startTimeLong);
                            if (startTimeLong != 0) {
                                String endTimeValue = TimeUtil.getCurrentTime(endTime);
                                long timeDifferenceValue = mEndTime - startTimeLong;
                                String durTimeValue = String.valueOf(timeDifferenceValue);
                                map.put("endTime", endTimeValue);
                                map.put("durTime", durTimeValue);
                                DataReport.custReport(map);
                                Log.d(TAG, "type.." + type + "..bootType.." + bootType + "..endTime.." + mEndTime + "..durTime.." + timeDifferenceValue + "..startTimeLong.." + startTimeLong);
                            }
                        } else {
                            Log.d(TAG, "startTime is nulltype.." + type + "..bootType.." + bootType + "...key.." + Key);
                        }
                    }
                } catch (Exception e) {
                    // Errors from the attribute read, property access or reporting are printed,
                    // and that report is skipped.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads a byte array attribute through TTvFunctionManager, loaded by name. Its static
     * getInstance(Context) is invoked with a null receiver, then getSystemAttribute(String) is
     * called on the result. If the class or a method is absent or a call throws, the error is
     * printed and null is returned.
     */
    public static byte[] getTTVFunManagerResult(String key1, Context mContext) {
        byte[] retVal = null;
        try {
            Class<?> clsFun;
            clsFun = Class.forName("com.ralsadex.tvmanager.TTvFunctionManager");
            Method getDefault = clsFun.getDeclaredMethod("getInstance",
                    Context.class);
            Object objFun = getDefault != null ? getDefault.invoke(null, mContext) : null;
            Method getInvoke = null;
            getInvoke = clsFun.getDeclaredMethod("getSystemAttribute",
                    String.class);
            if (getInvoke != null) {
                retVal = (byte[]) getInvoke.invoke(objFun, key1);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            // Caught separately because NoSuchMethodError is an Error, which the Exception catch
            // below would not catch.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Writes bytes to the attribute named mKey by the same reflective route and returns
     * setSystemAttribute's int result; -1 is returned when the class, a method or the call fails.
     */
    public static int setTTVFunManagerResult(String mKey, byte[] bytes, Context mContext) {
        int ret = -1;
        try {
            Class<?> mClsFun;
            mClsFun = Class.forName("com.ralsadex.tvmanager.TTvFunctionManager");
            Method getDefault = mClsFun.getDeclaredMethod("getInstance", Context.class);
            Object objFun = null;
            if (getDefault != null) {
                objFun = getDefault.invoke(null, mContext);
            }
            Method setInvoke = mClsFun.getDeclaredMethod("setSystemAttribute", String.class, byte[].class);
            if (setInvoke != null) {
                ret = (int) setInvoke.invoke(objFun, mKey, bytes);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Decodes the first eight bytes as a big-endian long and ignores any bytes after them; 00 00
     * 00 00 00 00 03 E8 gives 1000. Null gives -1. An array shorter than eight bytes makes getLong
     * throw, which is logged and also gives -1.
     */
    private static long getLong(byte[] bytes) {
        if (bytes == null) {
            return -1;
        }
        try {
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
            buffer.order(ByteOrder.BIG_ENDIAN);
            buffer.put(bytes);
            return buffer.getLong(0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return -1;
        }
    }

    /**
     * Encodes a long into eight bytes in ByteBuffer's default big-endian order, the same order
     * getLong reads, so longToBytes(0) decodes back to 0.
     */
    private static byte[] longToBytes(long xLong) {
        try {
            ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
            buffer.putLong(0, xLong);
            return buffer.array();
        } catch (Exception e) {
            return new byte[0];
        }
    }


}
