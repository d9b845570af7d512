/*
 * Decides whether to start Tencent Bugly crash reporting, and starts it. init reads the current
 * process name from /proc and works out whether this process uploads. shouldInitFromNet then
 * returns the "should_open" switch stored in the "preference_bugly" preferences. In the upload
 * process it also starts a background thread that runs checkFromNet, which asks a remote endpoint
 * at most once per calendar day and stores the new switch and block-detector settings. init runs
 * only once per instance, so setDeviceInfo, setUploadProcess, setDomain and openLog should be
 * called before it.
 */
package com.ralsadex.ff.component.utils.bugly;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class BuglyCrashUtil {
    /**
     * Tag used for every Log.i call; setLogTag replaces it.
     */
    public String logTag = BuglyCrashUtil.class.getName();

    /**
     * Copy of the stored switch, loaded by shouldInitFromNet; checkFromNet compares the server
     * answer against it to decide whether to write.
     */
    public boolean shouldOpen = false;
    public Context context;
    public String packageName;

    /**
     * Default base URL; setDomain replaces it, while testDomain and uoDomain are chosen instead
     * inside checkFromNet.
     */
    public String domain = new String(Base64.decode("aHR0cHM6Ly9iYXNlLmFwaS5teTd2LmNvbQ==", Base64.NO_WRAP));
    public String testDomain = new String(Base64.decode("aHR0cDovL2Jhc2V0ZXN0LmFwaS5teTd2LmNvbQ==", Base64.NO_WRAP));
    public String uoDomain = new String(Base64.decode("aHR0cDovL2Jhc2UtdW8uYXBpLmxlaW5pYW8uY29t", Base64.NO_WRAP));
    public SharedPreferences preferences;

    public boolean logEnabled = true;
    public String userId;
    public String clientType;
    /**
     * Overwritten in init; stays true when the process name cannot be read.
     */
    public boolean isUploadProcess = true;
    public String uploadProcessName;
    /**
     * Offline retry delay in seconds, doubled after each wait: 4, 8, …, 512, then 1024, which
     * exceeds 600 and stops further retries after about 1020 seconds of waiting in total.
     */
    public int retryDelay = 4;
    /**
     * Static, so it is shared by all instances and keeps its last value when a later clientType
     * has too few parts.
     */
    public static String platformType;
    public static String region;
    /**
     * Set before any other check in init, so a second call returns immediately even if the first
     * one bailed out early.
     */
    public boolean initialized = false;

    static {
        Uri.parse("content://com.ralsadex.xian.StartandroidService.MyContentProvider/devicetoken");
    }


    /**
     * Needs context, which init assigns, so this must not run before init.
     */
    public final SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("preference_bugly", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public final void log(String msg) {
        if (logEnabled) {
            Log.i(logTag, msg);
        }
    }

    /**
     * Copies the stream in 1 KB chunks until end of stream, closes it, and decodes the bytes with
     * the platform default charset.
     */
    public String readStream(InputStream in) throws IOException {
        if (logEnabled) {
            Log.i(logTag, "getStringFromInputStream ");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        in.close();
        String json = out.toString();
        out.close();
        return json;
    }

    /**
     * Runs on the background thread started by shouldInitFromNet and blocks that thread during
     * network I/O and retry sleeps.
     */
    public void checkFromNet() {
        if (logEnabled) {
            Log.i(logTag, "tryToCheck");
        }
        if (logEnabled) {
            Log.i(logTag, "isNetOk?");
        }
        boolean isNetOk = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            isNetOk = true;
        }
        if (isNetOk) {
            SharedPreferences preferences = getPreferences();
            String testFlag = "";
            // The empty default never equals a formatted day, so the first run always queries the
            // server.
            String lastDate = preferences.getString("last_time", "");
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String curDate = formatter.format(date);
            log("lastDate = " + lastDate);
            log("curDate = " + curDate);
            boolean isTimeToCheck = !lastDate.equals(curDate);
            log("checkFromNet isTimeToCheck = " + isTimeToCheck);
            if (isTimeToCheck) {
                String base = domain;
                // read the system property that switches to the test domain
                try {
                    // SystemProperties is reached by reflection; any failure leaves testFlag
                    // empty, so the test domain is not used.
                    Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                    testFlag = (String) systemProperties.getMethod("get", String.class, String.class)
                            .invoke(null, "persist.bugly.test", "false");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The test flag takes priority over the "UO" clientType prefix.
                if ("true".equals(testFlag)) {
                    base = testDomain;
                } else if (!TextUtils.isEmpty(clientType) && clientType.startsWith("UO")) {
                    base = uoDomain;
                }
                // clientType and packageName are appended without URL encoding.
                String url = base + "/v1/getAppBugly?clientType=" + clientType + "&packageName=" + packageName;
                log("get url = " + url);

                String result = null;

                try {
                    URL urlObj = new URL(url);
                    HttpsURLConnection urlConnection = (HttpsURLConnection) urlObj.openConnection();
                    try {
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setReadTimeout(5000);
                        urlConnection.setConnectTimeout(10000);
                        int responseCode = urlConnection.getResponseCode();
                        // Any status other than 200 leaves result null, so nothing is stored and
                        // last_time is not updated.
                        if (responseCode == 200) {
                            InputStream in = urlConnection.getInputStream();
                            result = readStream(in);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                log("handleResult result = " + result);
                // With no body, last_time stays unchanged, so the next init queries again the same
                // day.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Both the outer "status" and data's "status" must be present; a missing
                        // key throws JSONException, which skips all the writes below.
                        int status = json.getInt("status");
                        if (status == 200) {
                            JSONObject dataJson = json.getJSONObject("data");
                            String switchOn = dataJson.getString("status");
                            boolean needOpen = "1".equals(switchOn);
                            // The stored switch is read in shouldInitFromNet before this thread
                            // starts, so a change takes effect on a later init.
                            if (shouldOpen != needOpen) {
                                SharedPreferences preferences1 = getPreferences();
                                SharedPreferences.Editor editor = preferences1.edit();
                                // Because this branch runs only when the two values differ,
                                // !shouldOpen equals needOpen.
                                editor.putBoolean("should_open", !shouldOpen);
                                editor.apply();
                            }
                            if (dataJson.has("blockDetector")) {
                                saveBlockDetector(dataJson);
                            }
                            // The day is recorded only after a parsed 200 response, so failures
                            // are retried on the next init.
                            Date recordDate = new Date(System.currentTimeMillis());
                            SimpleDateFormat recordFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            String recordCurDate = recordFormatter.format(recordDate);
                            log("recordDate = " + recordCurDate);
                            SharedPreferences.Editor editor2 = getPreferences().edit();
                            editor2.putString("last_time", recordCurDate);
                            editor2.apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            log("delayTry delayTime = " + retryDelay);
            // Retries by recursion on the same thread. Each call rechecks connectivity and doubles
            // the delay, and an interrupt ends the retry chain.
            if (retryDelay <= 600) {
                try {
                    Thread.sleep(retryDelay * 1000);
                    retryDelay = (retryDelay << 1);
                    checkFromNet();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Stores three block-detector values. When the detector is off, or any field is missing or has
     * the wrong type, it stores false, 500 and 0. It uses commit, which writes synchronously,
     * whereas the other writes use apply.
     */
    public void saveBlockDetector(JSONObject dataJson) {
        log("blockdetector: " + dataJson.toString());
        SharedPreferences preferences1 = getPreferences();
        SharedPreferences.Editor editor = preferences1.edit();
        boolean blockDetector;
        int freezeMS;
        int versionCode;
        try {
            blockDetector = dataJson.getBoolean("blockDetector");
            if (blockDetector) {
                freezeMS = dataJson.getInt("freezeMS");
                versionCode = dataJson.getInt("versionCode");
            } else {
                freezeMS = 500;
                versionCode = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing freezeMS or versionCode after a true blockDetector resets all three
            // values, not just the missing one.
            blockDetector = false;
            freezeMS = 500;
            versionCode = 0;
        }
        editor.putBoolean("blockDetector", blockDetector);
        editor.putInt("freezeMS", freezeMS);
        editor.putInt("versionCode", versionCode);
        editor.commit();

        log("Blockdetector enable: " + blockDetector + " freemz: " + freezeMS + " versionCode: " + versionCode);
    }

    public void init(final Context context, String buglyId) {
        init(context, buglyId, false);
    }


    /**
     * Without both userId and clientType, shouldInit decides whether to go on. Bugly starts only
     * when the switch stored by an earlier check is true, so a fresh install does not start it on
     * the first init.
     */
    public void init(final Context context, String buglyId, boolean isDebug) {
        log("init, inited = " + initialized);
        if (initialized) {
            return;
        }
        initialized = true;
        this.context = context;
        boolean needGetDeviceInfo = TextUtils.isEmpty(userId) || TextUtils.isEmpty(clientType);
        if (logEnabled) {
            Log.i(logTag, "needGetDeviceInfo");
        }
        if (needGetDeviceInfo && !shouldInit()) {
            return;
        }
        packageName = this.context.getPackageName();
        String processName = null;
        BufferedReader cmdlineReader = null;
        int pid = android.os.Process.myPid();
        try {
            // cmdline holds the NUL-terminated process name; trim strips the trailing NUL because
            // NUL is below ' '.
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        log("current process = " + processName);

        // If the name could not be read, this process is treated as the upload process.
        boolean currentProcessSupported = true;
        if (processName != null) {
            // The default upload process is the main one, whose name equals the package name.
            if (TextUtils.isEmpty(uploadProcessName)) {
                uploadProcessName = this.context.getPackageName();
            }
            currentProcessSupported = processName.equals(uploadProcessName);
        }
        isUploadProcess = currentProcessSupported;
        // Returns the stored switch; the network check it starts only affects later init calls.
        if (!shouldInitFromNet()) {
            return;
        }
        if (logEnabled) {
            Log.i(logTag, "initCrashReport");
        }
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this.context);
        // 设置是否上报进程
        userStrategy.setUploadProcess(isUploadProcess);
        CrashReport.initCrashReport(this.context, buglyId, isDebug, userStrategy);
        CrashReport.setUserId(userId);
        CrashReport.setAppChannel(this.context, clientType);

        // 判断如果是预装，则设置为 true，否则设置 false; 判断出错则为 null
        Context cxt = this.context;
        String preInstallValue = null;
        boolean isPreInstall;
        try {
            PackageInfo packageInfo = cxt.getPackageManager().getPackageInfo(
                    packageName, 0);
            // Tests the FLAG_SYSTEM bit of the application flags.
            isPreInstall = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
            preInstallValue = isPreInstall ? "true" : "false";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // preInstallValue stays null if the package lookup threw.
        CrashReport.putUserData(cxt, "PreInstall", preInstallValue);
    }

    public void openLog(boolean isOpen) {
        logEnabled = isOpen;
    }

    public void setDeviceInfo(String deviceToken, String clientTypeVolley) {
        userId = deviceToken;
        clientType = clientTypeVolley;
    }

    /**
     * Example: "AA-CN-BB-X" splits into four parts, giving platformType "AA-CN-BB" and region
     * "CN". Fewer than three parts leaves both static fields unchanged.
     */
    public static void makePlatformType(String clientType) {
        if (!TextUtils.isEmpty(clientType)) {
            String[] strings = clientType.split("-");
            if (strings.length >= 3) {
                platformType = strings[0] + "-" + strings[1] + "-" + strings[2];
                region = strings[1];
            }
        }
    }

    /**
     * A known region decides alone, and only "CN" passes. Without a region, any non-empty
     * clientType passes. region is set only through makePlatformType.
     */
    public boolean shouldInit() {
        log("shouldInit clientType = " + clientType);
        if (!TextUtils.isEmpty(region)) {
            return "CN".equals(region);
        } else {
            return !TextUtils.isEmpty(clientType);
        }
    }

    public boolean shouldInitFromNet() {
        log("shouldInitFromNet isUploadProcess = " + isUploadProcess);
        // Read before the thread starts, so this call's result never reflects the check it
        // launches.
        shouldOpen = getPreferences().getBoolean("should_open", false);
        if(isUploadProcess) {
            // Each call starts a new thread; processes that are not the upload process never query
            // the server.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkFromNet();
                }
            }).start();
        }
        return shouldOpen;
    }

    /**
     * Recomputes from the current clientType, returning the previous static value if it has fewer
     * than three dash-separated parts.
     */
    public String getPlatformType(Context cxt) {
        makePlatformType(clientType);
        return platformType;
    }

    public void setDomain(String str) {
        domain = str;
    }

    public void setLogTag(String str) {
        logTag = str;
    }

    /**
     * Compared with the /proc process name in init, so it must be set before init to matter.
     */
    public void setUploadProcess(String processName) {
        uploadProcessName = processName;
        log("setUploadProcess process = " + processName);
    }

}
