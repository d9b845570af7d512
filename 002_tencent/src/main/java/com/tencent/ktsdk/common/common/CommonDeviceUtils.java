/*
 * Collects hardware and system facts about the running Android device as static helpers: MAC and
 * IP addresses, memory size, CPU core count and top frequency, external storage sizes,
 * identifiers, and build or model strings. Many results are kept in static fields. The MAC
 * addresses, memory size and core count are also stored through MtaPreferences, so a lookup checks
 * the field first, then the stored preference, and only then the system source. getVRomType sorts
 * the device into an integer code using system properties, and the customer, board and model
 * getters branch on that code before falling back to Build fields. The hidden
 * android.os.SystemProperties class is reached by reflection, and most failures are logged and
 * turned into empty or default values instead of being thrown.
 */
package com.tencent.ktsdk.common.common;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.ralsadex.deviceinfo.TDeviceInfo;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CommonDeviceUtils {

    private final static String TAG = "CommonDeviceUtils";

    /**
     * Cached wired MAC; empty means not yet found. It is filled from the stored preference or from
     * interface enumeration and is never reset to empty once set.
     */
    private static String mEthernetMacAddress = "";

    private static String mWifiMacAddress = "";

    /**
     * Total memory in kB as read from /proc/meminfo; -1 or any non-positive value means not yet
     * known.
     */
    private static int mTotalMemory = -1;

    /**
     * Cached CPU core count; values below 1 mean not yet known.
     */
    private static int mCpuCount = -1;
    private static String mBuildEncodedModel = "";
    private static String mCustomerInfo = "";
    private static String mBuildEncodedBoard = "";
    /**
     * Device classification code from getVRomType: -1 means not yet detected, and 0 to 7 are
     * detected codes. Because the field is public, setting it to 0 or more from outside skips
     * detection.
     */
    public static int mVRomType = -1;

    /**
     * null means not yet looked up; an empty string means it was looked up and nothing was found,
     * so the lookup runs at most once.
     */
    private static String mTDeviceClientType = null;

    private static String mProductName = "";
    private static String mEncodedManufacturer = "";

    /**
     * 获取本机器以太网有线网卡MAC地址
     */
    public static String getEthernetMac(Context context) {
        // Returned unchanged when context is null. In that case neither cache is consulted or
        // written.
        String mac = "00:00:00:00:00:00";
        if (null != context) {
            // The static field is checked first, then the persisted "box_ethernet_mac" preference,
            // and the interfaces are scanned only when both are empty.
            if (!TextUtils.isEmpty(mEthernetMacAddress)) {
                return mEthernetMacAddress;
            } else {
                mEthernetMacAddress = MtaPreferences.getMtaString(
                        context, "box_ethernet_mac", "");
                if (!TextUtils.isEmpty(mEthernetMacAddress)) {
                    return mEthernetMacAddress;
                }
            }
            // Cleared so the empty check below can tell whether the scan found anything.
            mac = "";
            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                        .getNetworkInterfaces();
                if (networkInterfaces != null) {
                    while (networkInterfaces.hasMoreElements()) {
                        NetworkInterface nif = networkInterfaces.nextElement();
                        // The first interface whose name begins with "eth" and that reports a
                        // non-empty hardware address wins, and the loop stops there.
                        if (nif.getName().startsWith("eth")) {
                            byte[] macBytes = nif.getHardwareAddress();
                            if (macBytes != null && macBytes.length != 0) {
                                StringBuilder res1 = new StringBuilder();
                                for (byte b : macBytes) {
                                    // %X on a byte prints it unsigned, so the bytes 0x0A and 0xFF
                                    // become "0A:FF:" before the trailing colon is removed.
                                    res1.append(String.format("%02X:", b));
                                }
                                if (res1.length() > 0) {
                                    res1.deleteCharAt(res1.length() - 1);
                                }
                                mac = res1.toString();
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable tr) {
                mac = "";
                CommonLog.error(TAG, "### getEthMac err: " + tr.toString());
            }

            // A failed lookup returns the all-zero string but caches nothing, so the next call
            // scans again. Only a real address is stored in the field and the preference.
            if (TextUtils.isEmpty(mac)) {
                mac = "00:00:00:00:00:00";
            } else {
                mEthernetMacAddress = mac;
                MtaPreferences.putMtaString(context,
                        "box_ethernet_mac",
                        mEthernetMacAddress);
            }
        }

        return mac;
    }

    /**
     * 获取本机WIFI网卡MAC地址
     */
    public static String getWifiMac(Context context) {
        String mac = "00:00:00:00:00:00";

        if (null == context) {
            return mac;
        }

        // Same three-level lookup as getEthernetMac, using the "box_wifi_mac" preference key.
        if (!TextUtils.isEmpty(mWifiMacAddress)) {
            return mWifiMacAddress;
        } else {
            mWifiMacAddress = MtaPreferences.getMtaString(
                    context, "box_wifi_mac", "");
            if (!TextUtils.isEmpty(mWifiMacAddress)) {
                return mWifiMacAddress;
            }
        }

        mac = "";
        // Below API level 23 the address comes from WifiManager. From 23 on, the interface named
        // wlan0 (case-insensitive) is read directly instead.
        if (Build.VERSION.SDK_INT < 23) {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (null != wifi) {
                WifiInfo info = wifi.getConnectionInfo();
                if (null != info) {
                    // getMacAddress can return null. The empty check further down treats null like
                    // empty and substitutes the all-zero string.
                    mac = info.getMacAddress();
                }
            }
        } else {
            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                        .getNetworkInterfaces();
                if (networkInterfaces != null) {
                    while (networkInterfaces.hasMoreElements()) {
                        NetworkInterface nif = networkInterfaces.nextElement();
                        if (nif.getName().equalsIgnoreCase("wlan0")) {
                            byte[] macBytes = nif.getHardwareAddress();
                            if (macBytes != null && macBytes.length != 0) {
                                StringBuilder res1 = new StringBuilder();
                                for (byte b : macBytes) {
                                    res1.append(String.format("%02X:", b));
                                }
                                if (res1.length() > 0) {
                                    res1.deleteCharAt(res1.length() - 1);
                                }
                                mac = res1.toString();
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable tr) {
                mac = "";
                CommonLog.error(TAG, "### getWifiMacAddr err: " + tr.toString());
            }
        }
        // Only a non-empty result is cached and persisted, so a failure is retried on the next
        // call.
        if (TextUtils.isEmpty(mac)) {
            mac = "00:00:00:00:00:00";
        } else {
            mWifiMacAddress = mac;
            MtaPreferences.putMtaString(context,
                    "box_wifi_mac",
                    mWifiMacAddress);
        }

        return mac;
    }

    /**
     * 获取路由器的WIFI的MAC地址
     */
    public static String getRouterWifiMac(Context context) {
        // Returns the connected access point's BSSID only if that BSSID also appears in the
        // current scan list; otherwise it returns "". A null context throws inside the try and
        // also yields "".
        String mac = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                List<ScanResult> results = wifiManager.getScanResults();
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (results != null && wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getBSSID())) {
                    for (int i = 0; i < results.size(); i++) {
                        ScanResult result = results.get(i);
                        // The loop keeps running after a match, so the last matching scan entry
                        // wins. Its BSSID equals the connected one anyway.
                        if (wifiInfo.getBSSID().equals(result.BSSID)) {
                            mac = result.BSSID;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonLog.error(TAG, "### getRouterWifiMacAddress err: " + e.toString());
        }
        return mac;
    }

    /**
     * 获取本机IP地址
     */
    public static HashMap<String, String> getIpAddresses() {
        // Holds at most two keys, "ipv4" and "ipv6". A later address of the same kind overwrites
        // an earlier one.
        HashMap<String, String> ipAddrsHashMap = new HashMap<String, String>();
        try {
            String ipv4, ipv6;
            NetworkInterface networkInterface;
            InetAddress inetAddress;
            Enumeration<NetworkInterface> networkInterfaceEnum = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaceEnum != null)
                while (networkInterfaceEnum.hasMoreElements()) {
                    networkInterface = networkInterfaceEnum.nextElement();
                    // Only interfaces that are up are inspected. Loopback and link-local addresses
                    // are skipped, and IPv4 addresses that fail IpAddressUtils.isPublicIpv4 are
                    // dropped.
                    if (networkInterface.isUp()) {
                        Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                                String inetAddressHostName = inetAddress.getHostAddress();
                                if (IpAddressUtils.isPublicIpv4(inetAddressHostName)) {
                                    ipv4 = inetAddressHostName;
                                    ipAddrsHashMap.put("ipv4", ipv4);
                                } else if (IpAddressUtils.isIpv6(inetAddressHostName)) {
                                    ipv6 = inetAddressHostName;
                                    ipAddrsHashMap.put("ipv6", ipv6);
                                }
                            }
                        }
                        // A size above 1 means both keys are present across the interfaces seen so
                        // far, so the scan ends early. Otherwise it continues and may return a map
                        // with one key or none.
                        if (ipAddrsHashMap.size() > 1) {
                            return ipAddrsHashMap;
                        }
                    }
                }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipAddrsHashMap;
    }

    public static int getTotalMemory() {
        if (mTotalMemory > 0) {
            return mTotalMemory;
        } else {
            // The preference is read with a null context. A positive stored value is used directly
            // without touching /proc/meminfo.
            mTotalMemory = MtaPreferences.getMtaInt(
                    null, "box_memory_size", -1);
            if (mTotalMemory > 0) {
                return mTotalMemory;
            }
        }

        String memInfoPath = "/proc/meminfo";
        String memTotalKb = "";
        String[] fields = null;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader(memInfoPath);
            bufferedReader = new BufferedReader(fileReader, 8192);

            // Only the first line is parsed. For "MemTotal:   2048000 kB", splitting on whitespace
            // gives fields[1] = "2048000", which is stored as 2048000 kB.
            String line = bufferedReader.readLine();
            if (line != null) {
                fields = line.split("\\s+");
            }

            if (null != fields && fields.length > 1) {
                memTotalKb = fields[1];
                // A non-numeric field throws NumberFormatException, which is caught below.
                // mTotalMemory is then left at its previous value, typically -1 from the
                // preference default.
                mTotalMemory = Integer.valueOf(memTotalKb);
                MtaPreferences.putMtaInt(
                        null, "box_memory_size", mTotalMemory);
            }

        } catch (IOException e) {
            CommonLog.error(TAG, "getTotalMemory IOException: "
                    + e.toString());
        } catch (NumberFormatException e) {
            CommonLog.error(TAG, "getTotalMemory NumberFormatException: "
                    + e.toString());
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                CommonLog.error(
                        TAG,
                        "getTotalMemory close IOException: "
                                + e.toString());
            }
        }

        // Returns -1 or another non-positive value when neither the preference nor the file
        // yielded a number. Such a value is not persisted.
        return mTotalMemory;
    }

    /**
     * 若没读到值则返回1，读到值了返回核数
     */
    public static int getCpuCoreCount() {
        // Defaults to 1, so callers always get at least one core even when nothing could be read.
        int cpuCoreNumber = 1;

        if (mCpuCount >= 1) {
            cpuCoreNumber = mCpuCount;
        } else {
            // A positive stored count skips the directory scan. A non-positive one leaves
            // mCpuCount below 1, so the scan runs.
            mCpuCount = MtaPreferences.getMtaInt(
                    null, "cpu_core_number", -1);
            if (mCpuCount > 0) {
                cpuCoreNumber = mCpuCount;
            } else {
                try {
                    class CpuDirFilter implements FileFilter {

                        @Override
                        public boolean accept(File pathname) {
                            // Matches "cpu" followed by exactly one digit, so entries such as
                            // "cpufreq" or "cpuidle" are excluded and only cpu0 through cpu9 can
                            // be counted.
                            return Pattern.matches("cpu[0-9]", pathname.getName());
                        }
                    }

                    // CPU Info File Path
                    File dir = new File("/sys/devices/system/cpu/");

                    // Filter to only list the devices we care about
                    File[] files = dir.listFiles(new CpuDirFilter());
                    if (files != null && files.length > 0) {
                        CommonLog.debug(TAG, "CPU Count: " + files.length);

                        // Only a positive count is cached and persisted. An empty or unreadable
                        // directory leaves the result at 1 and lets later calls retry.
                        mCpuCount = files.length;
                        MtaPreferences.putMtaInt(
                                null, "cpu_core_number", mCpuCount);
                        cpuCoreNumber = mCpuCount;
                    }

                } catch (Exception e) {
                    CommonLog.error(TAG, "CPU Count: Failed. " + e.toString());
                }
            }
        }

        return cpuCoreNumber;
    }


    /**
     * Reads cpuinfo_max_freq for cores 0 to coreNum-1 and keeps the largest value. The result is
     * not cached, so every call rereads sysfs.
     */
    public static String getMaxCpuFreq() {
        int maxFreq = 0;
        int curFreq = 0;
        FileReader fr = null;
        BufferedReader br = null;
        int coreNum = getCpuCoreCount();
        for (int i = 0; i < coreNum; i++) {
            try {
                String maxFreqPath = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                fr = new FileReader(maxFreqPath);
                br = new BufferedReader(fr);
                String line = br.readLine();
                if (!TextUtils.isEmpty(line)) {
                    curFreq = Integer.parseInt(line.trim());
                    if (curFreq > maxFreq) {
                        maxFreq = curFreq;
                    }
                }
            } catch (FileNotFoundException e) {
                CommonLog.error(TAG, "getMaxCpuFreq FileNotFoundException: " + e.getMessage());
                break;
            } catch (IOException e) {
                CommonLog.error(TAG, "getMaxCpuFreq IOException: " + e.getMessage());
                break;
            } catch (Exception e) {
                CommonLog.error(TAG, "getMaxCpuFreq Exception: " + e.getMessage());
                break;
            } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                        CommonLog.error(TAG, "getMaxCpuFreq fr IOException: " + e.getMessage());
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        CommonLog.error(TAG, "getMaxCpuFreq br IOException: " + e.getMessage());
                    }
                }
            }
        }
        // The raw maximum is divided by 1024 twice. For example, 1800000 becomes about 1.7166,
        // which formats as "1.72".
        double result = maxFreq / 1024.0 / 1024.0;

        // The "#.00" pattern always prints two decimals and drops a leading zero, so a maximum of
        // 0 (nothing read) yields ".00" and 0.5 yields ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(result);
    }

    public static boolean isSdCardMounted() {
        boolean mounted = false;
        try {
            // True only when the external storage state is exactly MEDIA_MOUNTED. Read-only or
            // other states, and any exception, give false.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mounted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mounted;

    }

    /**
     * Total size is block count times block size of the external storage directory, formatted
     * through android.text.format.Formatter for the given context.
     */
    public static String getSdTotalSize(Context context) {
        if (null == context) {
            CommonLog.error(TAG, "error: getSDTotalSize context is null");
            return "";
        }

        long blockSize = 0;
        long blockCount = 0;
        try {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            blockSize = sf.getBlockSize();
            blockCount = sf.getBlockCount();
        } catch (IllegalArgumentException ex) {
            // On failure both block values stay 0, so the method still returns a formatted size of
            // zero bytes rather than an empty string.
            CommonLog.error(TAG, "getSDTotalSize ex:" + ex.getMessage());
        } catch (Exception e) {
            CommonLog.error(TAG, "getSDTotalSize e:" + e.getMessage());
        }
        long totalSize = blockCount * blockSize;
        String totalSizeStr = "";
        totalSizeStr = Formatter.formatFileSize(context, totalSize);
        return totalSizeStr;

    }

    /**
     * Same as getSdTotalSize but counts only available blocks. A StatFs failure likewise reports
     * zero bytes.
     */
    public static String getSdAvailableSize(Context context) {
        if (null == context) {
            CommonLog.error(TAG, "error: getSDAvailableSize context is null");
            return "";
        }

        File path = Environment.getExternalStorageDirectory();
        StatFs stat;
        long blockSize = 0;
        long availableBlocks = 0;
        try {
            stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        } catch (IllegalArgumentException ex) {
            CommonLog.error(TAG, "getSDAvailableSize ex:" + ex.getMessage());
        } catch (Exception e) {
            CommonLog.error(TAG, "getSDAvailableSize e:" + e.getMessage());
        }
        long availableSize = availableBlocks * blockSize;
        String availableSizeStr = "";
        availableSizeStr = Formatter.formatFileSize(context, availableSize);

        return availableSizeStr;

    }

    /**
     * Returns "" when context is null or the lookup throws. Otherwise it passes through whatever
     * string the settings provider returns.
     */
    public static String getAndroidId(Context context) {
        String ref = "";
        try {
            if (null != context) {
                ref = Settings.System.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

        } catch (Throwable tr) {
            CommonLog.error(
                    TAG, "### getAndroidID err: " + tr.toString());
        }

        return ref;
    }


    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * A null or empty serial is returned unchanged. Otherwise it is URL-encoded as UTF-8, and the
     * raw value is kept if encoding fails.
     */
    public static String getEncodedSerial() {
        String encodedSerial = getSerial();
        if (!TextUtils.isEmpty(encodedSerial)) {
            try {
                encodedSerial = URLEncoder.encode(encodedSerial, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
            }
        }
        return encodedSerial;
    }

    /**
     * Calls the hidden static SystemProperties.get(key, defValue) through reflection. The receiver
     * passed to invoke is ignored for a static method. Any reflection failure returns "" rather
     * than defValue, unlike getSystemPropertyOrDefault.
     */
    public static String getSystemProperty(String key, String defValue) {
        String result = "";
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get",
                    String.class, String.class);
            Object obj = method.invoke(clz, key, defValue);
            result = (String) obj;
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * True only when the "ro.tencent.tvrom" property equals "true" ignoring case. A missing
     * property, another value, or a reflection failure gives false. It is not cached.
     */
    private static boolean isTvRom() {
        boolean ret = false;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            try {
                final String defValue = "false";
                Method method = clz.getDeclaredMethod("get",
                        String.class, String.class);
                Object obj = method.invoke(clz, "ro.tencent.tvrom", defValue);
                String result = (String) obj;
                if (result != null && result.equalsIgnoreCase("true")) {
                    ret = true;
                } else {
                    ret = false;
                }
            } catch (Exception ne) {
                ne.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private static String getTDeviceClientType() {
        if (mTDeviceClientType == null) {
            // Set to "" before the attempt, so a failure or a missing file still marks the lookup
            // as done and it is never retried.
            mTDeviceClientType = "";

            try {
                File deviceInfoFile = new File("/data/devinfo.txt");
                // TDeviceInfo is queried only when /data/devinfo.txt exists. Its client type for
                // the reported project id becomes the cached value.
                if (deviceInfoFile.exists()) {
                    TDeviceInfo devInfo = TDeviceInfo.getInstance();
                    int projectId = devInfo.getProjectID();
                    mTDeviceClientType = devInfo.getClientType(projectId);
                }

            } catch (Exception ex) {
                mTDeviceClientType = "";
                CommonLog.error(TAG, "getTDeviceClientType error: "
                        + ex.getMessage());
            } catch (Throwable e) {
                mTDeviceClientType = "";
                CommonLog.error(TAG, "getTDeviceClientType error: "
                        + e.getMessage());
            }
        }
        return mTDeviceClientType;
    }


    /**
     * Detection runs once. After it, mVRomType is 0 or more and later calls return it directly,
     * although each call still logs the value.
     */
    private static int getVRomType() {
        if (mVRomType < 0) {
            try {
                Class<?> clz = Class.forName("android.os.SystemProperties");
                try {
                    Method method = clz.getDeclaredMethod("get",
                            String.class, String.class);
                    // Properties are checked in a fixed priority order, and the first non-empty
                    // one sets the code: 2, then 4, then 5, then 7.
                    Object obj = method.invoke(clz, "konka.version", "");
                    String result = null;
                    result = (String) obj;
                    if (!TextUtils.isEmpty(result)) {
                        mVRomType = 2;
                    } else {
                        obj = method.invoke(clz, "ro.build.TPV.BRAND", "");
                        result = (String) obj;
                        if (!TextUtils.isEmpty(result)) {
                            mVRomType = 4;
                        } else {
                            obj = method.invoke(clz, "ro.sharp.modulename", "");
                            result = (String) obj;
                            if (!TextUtils.isEmpty(result)) {
                                mVRomType = 5;
                            } else {
                                obj = method.invoke(clz, "ro.build.skytype", "");
                                result = (String) obj;
                                if (!TextUtils.isEmpty(result)) {
                                    mVRomType = 7;
                                } else {
                                    // If none of the four properties is set, a client type whose
                                    // lowercase form starts with "tcl" gives code 6. Otherwise the
                                    // code stays negative.
                                    result = getTDeviceClientType();
                                    if (!TextUtils.isEmpty(result) && result.toLowerCase().startsWith("tcl")) {//TCL机型
                                        mVRomType = 6;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ne) {
                    ne.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fallbacks apply only when no property matched or reflection failed: code 1 when
            // isTvRom is true, 3 when Build.DEVICE matches a fixed name ignoring case, and 0
            // otherwise. The result is therefore never negative after this block.
            if (mVRomType < 0) {
                if (isTvRom()) {
                    mVRomType = 1;
                } else if ("ChangHong".equalsIgnoreCase(Build.DEVICE)) {
                    mVRomType = 3;
                } else {
                    mVRomType = 0;
                }
            }
        }
        CommonLog.info(TAG, "getVRomType, mVRomType=" + mVRomType);

        return mVRomType;
    }

    /**
     * Only codes 4, 5 and 7 map to a property. Every other code, and any empty property, yields
     * "".
     */
    private static String getVRomCustomerValue(Context context, int romtype) {
        String result = "";

        if (romtype == 4) {
            result = getSystemProperty("ktc.customer.tvid", "");

        } else if (romtype == 5) {
            result = getSystemProperty("ro.sharp.modulename", "");

        } else if (romtype == 7) {
            result = getSystemProperty("ro.build.skytype", "");

        }

        return TextUtils.isEmpty(result) ? "" : result;
    }


    public static String getCustomerInfo(Context context) {

        // The cached value is reused only when non-empty. If the value and Build.MODEL are both
        // empty, the method recomputes on every call.
        if (TextUtils.isEmpty(mCustomerInfo)) {
            getVRomType();

            if (mVRomType > 0 && null != context) {
                // For a code above 0 with a non-empty property, the property wins. For example,
                // code 5 with the value "AB 1" is cached as "AB+1", because URLEncoder turns
                // spaces into '+'.
                mCustomerInfo = getVRomCustomerValue(context, mVRomType);
                if (!TextUtils.isEmpty(mCustomerInfo)) {
                    try {
                        mCustomerInfo = URLEncoder.encode(mCustomerInfo, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return mCustomerInfo;
                }
            }

            try {
                // Reached when the code is 0, the context is null, or the code's property is
                // empty. The URL-encoded Build.MODEL replaces the empty intermediate value.
                mCustomerInfo = URLEncoder.encode(Build.MODEL, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return mCustomerInfo;
    }

    public static String getEncodedModel() {
        if (TextUtils.isEmpty(mBuildEncodedModel)) {
            getVRomType();

            // Code 2 uses Build.MODEL, and every other code uses Build.DEVICE. Either is
            // URL-encoded as UTF-8 and cached.
            if (mVRomType == 2) {
                try {
                    mBuildEncodedModel = URLEncoder.encode(Build.MODEL, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mBuildEncodedModel = URLEncoder
                            .encode(Build.DEVICE, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return mBuildEncodedModel;
    }

    /**
     * Code 6 returns the client type, 7 and 3 each read their own property, and 4 reads
     * ro.product.model only if the property checked for code 4 is non-empty. Other codes return
     * "".
     */
    private static String getVRomModelValue(Context context, int romtype) {
        String result = "";

        if (romtype == 6) {
            result = getTDeviceClientType();

        } else if (romtype == 4) {
            String cid = getSystemProperty("ktc.customer.tvid", "");
            if (!TextUtils.isEmpty(cid)) {
                result = getSystemProperty("ro.product.model", "");
            }

        } else if (romtype == 7) {
            result = getSystemProperty("ro.build.skymodel", "");

        } else if (romtype == 3) {
            result = getSystemProperty("ro.build.firmwaretag", "");

        }

        return TextUtils.isEmpty(result) ? "" : result;
    }


    public static String getEncodedBoard(Context context) {
        if (TextUtils.isEmpty(mBuildEncodedBoard)) {
            // Same pattern as getCustomerInfo: a non-empty code-specific value is URL-encoded and
            // cached, and otherwise the URL-encoded Build.BOARD is used.
            getVRomType();

            if (mVRomType > 0 && null != context) {
                mBuildEncodedBoard = getVRomModelValue(context, mVRomType);
                if (!TextUtils.isEmpty(mBuildEncodedBoard)) {
                    try {
                        mBuildEncodedBoard = URLEncoder.encode(mBuildEncodedBoard, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return mBuildEncodedBoard;
                }
            }

            try {
                mBuildEncodedBoard = URLEncoder.encode(Build.BOARD, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return mBuildEncodedBoard;
    }

    public static String getProductName() {
        if (!TextUtils.isEmpty(mProductName)) {
            return mProductName;
        } else {
            mProductName = Build.PRODUCT;
            return mProductName;
        }
    }

    /**
     * Encoded once and cached. If encoding fails the field stays empty, and the next call tries
     * again.
     */
    public static String getEncodedManufacturer() {
        if (TextUtils.isEmpty(mEncodedManufacturer)) {
            try {
                mEncodedManufacturer = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return mEncodedManufacturer;
    }

    /**
     * Unlike getSystemProperty, a reflection failure returns defValue, and the failure is logged
     * instead of printed as a stack trace.
     */
    private static String getSystemPropertyOrDefault(String key, String defValue) {
        String result = defValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class, String.class);
            result = (String) method.invoke(clz, key, defValue);
        } catch (Exception e) {
            CommonLog.error(TAG, "getSysProValue Exception, ex: " + e.toString());
        }
        return result;
    }

    public static String getDeviceModel(Context context) {
        String model = "";
        // The branch taken depends on the values UniSDKShell reports for pt and channel at call
        // time. Nothing is cached, so every call rereads them.
        String pt = UniSDKShell.getPt();
        String channel = UniSDKShell.getChannel();

        if ("SWCO".equalsIgnoreCase(pt)) {
            // In this branch the property result is returned as is, even when it is empty. There
            // is no Build.MODEL fallback here.
            model = getSystemPropertyOrDefault("ro.build.skymodel", "");
        } else {
            if ("JD".equalsIgnoreCase(pt)) {
                // For the other matched pt value, one channel yields a fixed string and another
                // reads ro.product.model. Any other channel leaves model empty, so Build.MODEL is
                // used below.
                if ("13007".equalsIgnoreCase(channel)) {
                    model = "SWH3";
                } else if ("13010".equalsIgnoreCase(channel)) {
                    model = getSystemPropertyOrDefault("ro.product.model", "");
                }
            }

            if (TextUtils.isEmpty(model)) {
                model = Build.MODEL;
            }
        }

        return model;
    }
}
