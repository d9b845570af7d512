/*
 * Static helpers for a UI layer: date and time strings, network and storage queries, Rect
 * arithmetic, a view's position relative to an ancestor, bitmap center-cropping, MD5 file hashing,
 * JSON building and parsing, memory-based tab limits, and a cached check for a vendor service
 * binary. Many methods only forward to sibling utilities such as TimeUtil, MemoryUtil, BitmapUtil
 * and SpUtl. State shared across calls lives in static fields: two logging switches, two reusable
 * DecimalFormat instances and the cached result of the vendor-binary probe. Both tab-limit methods
 * turn getTotalMemorySize into megabytes and map it onto the four *_MEMORY_COUNT constants, and
 * getViewRelativeRectToRoot builds on relativeRect.
 */
package com.ralsadex.cyberui.middleware.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
    /**
     * Tab limits returned by the memory methods below; each applies when total memory in megabytes
     * falls in the band named on its line.
     */
    public static final int LOW_MEMORY_COUNT = 5;      //512MB 手机
    public static final int MID_MEMORY_COUNT = 7;     //768MB 手机
    public static final int HIGH_MEMORY_COUNT = 10;     //1024MB 手机
    public static final int LONGHIGH_MEMORY_COUNT = 15; //大于1024MB

    /**
     * Both flags are private and never reassigned in this class, so showLog always writes to
     * logcat and LogI never does.
     */
    private static boolean isNeedLog = true;
    private static boolean openLogI = false;

    /**
     * "#0" rounds to a whole number and "#0.#" keeps at most one decimal; formatFileSize picks one
     * per call.
     */
    private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");
    private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.#");
    /**
     * Cache for hasIpel: -1 means not yet probed, 1 found, 0 not found.
     */
    private static int ipel = -1;

    public CommonUtil() {
    }

    public static String getCurrentDate() {
        return TimeUtil.getCurrentDate();
    }

    public static String getDateFromTime(long mills) {
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(mills));
    }

    /**
     * Returns true as soon as any network the ConnectivityManager reports is both connected and
     * available; a missing service, an exception from getAllNetworkInfo or a null list all yield
     * false.
     */
    public static boolean is_network_available(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] networkinfos = null;

            try {
                networkinfos = cm.getAllNetworkInfo();
            } catch (Exception e) {
                ;
            }

            if (networkinfos == null) {
                return false;
            } else {
                for (int i = 0; i < networkinfos.length; ++i) {
                    if (networkinfos[i].isConnected() && networkinfos[i].isAvailable()) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    /**
     * Scales each edge independently and truncates toward zero, e.g. (10,10,30,30) by 1.5 gives
     * (15,15,45,45) and (3,3,5,5) by 0.5 gives (1,1,2,2).
     */
    public static Rect rectMultiplyBy(Rect r, float value) {
        return new Rect((int) ((float) r.left * value), (int) ((float) r.top * value), (int) ((float) r.right * value), (int) ((float) r.bottom * value));
    }

    public static void showLog(String tag, String msg) {
        if (isNeedLog) {
            Log.i(tag, msg);
        }
    }

    public static void LogI(String tag, String msg) {
        if (openLogI) {
            Log.i(tag, msg);
        }

    }

    /**
     * Logs every key with its value at debug level; String.valueOf prints null values as "null".
     */
    public static void dumpBundle(Bundle bundle, String tag) {
        Iterator it = bundle.keySet().iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            Log.d(tag, key + ": " + String.valueOf(bundle.get(key)));
        }

    }

    public static String currentTime() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // hh is the 12-hour hour field, and the pattern carries no AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss.SSS");
        return sdf.format(date);
    }

    public static String getCurrentTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        return sdf.format(date);
    }

    public static String formatTime(long mills) {
        return TimeUtil.formatTime(mills);
    }

    public static String formatDate(long timeStamp) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(timeStamp);
        SimpleDateFormat datedf = new SimpleDateFormat("yyyy.MM.dd");
        // Formats in the fixed Asia/Shanghai zone rather than the device zone, so a timestamp maps
        // to the same day on every device; the result is also printed to standard output.
        datedf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date_string = datedf.format(gc.getTime());
        System.out.println("date " + date_string);
        return date_string;
    }

    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Free space on the data partition: available blocks times block size, each widened to long
     * before multiplying so large partitions do not overflow int.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = (long) stat.getBlockSize();
        long availableBlocks = (long) stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Total capacity of the data partition, computed the same way from the full block count.
     */
    public static long getDataFileSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = (long) stat.getBlockSize();
        long totalBlocks = (long) stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Returns -1 instead of a size when external storage is not mounted, so callers must test for
     * a negative result.
     */
    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = (long) stat.getBlockSize();
            long availableBlocks = (long) stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return -1L;
        }
    }

    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = (long) stat.getBlockSize();
            long totalBlocks = (long) stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return -1L;
        }
    }

    public static long getDataAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = (long) stat.getBlockSize();
        long availableBlocks = (long) stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    @Deprecated
    public static long getTotalMemorySize(Context context) {
        return MemoryUtil.getTotalMemorySize();
    }

    /**
     * Picks the largest unit the size fits under in 1024 steps. Example: 1536 with isInteger false
     * gives "1.5K", with true "2K" (DecimalFormat rounds half-even); 5 GiB gives "5G". A size of 0
     * fails the first test and lands in the K branch, giving "0K".
     */
    public static String formatFileSize(long size, boolean isInteger) {
        DecimalFormat df = isInteger?fileIntegerFormat:fileDecimalFormat;
        String fileSizeString = "";
        if(size < 1024L && size > 0L) {
            fileSizeString = df.format((double)size) + "B";
        } else if(size < 1048576L) {
            fileSizeString = df.format((double)size / 1024.0D) + "K";
        } else if(size < 1073741824L) {
            fileSizeString = df.format((double)size / 1048576.0D) + "M";
        } else {
            fileSizeString = df.format((double)size / 1.073741824E9D) + "G";
        }

        return fileSizeString;
    }

    /**
     * Shrinks rect in place by the padding on each side and returns the same object, e.g.
     * (0,0,100,50) with padding (5,5,5,5) becomes (5,5,95,45).
     */
    public static Rect removePadding(Rect rect, Rect padding) {
        rect.left += padding.left;
        rect.top += padding.top;
        rect.right -= padding.right;
        rect.bottom -= padding.bottom;
        return rect;
    }

    /**
     * Shifts childRect in place by the parent's left and top, moving it from the parent's
     * coordinate space into the space the parent is measured in; parentRect's right and bottom are
     * unused.
     */
    public static Rect relativeRect(Rect parentRect, Rect childRect) {
        childRect.left += parentRect.left;
        childRect.top += parentRect.top;
        childRect.right += parentRect.left;
        childRect.bottom += parentRect.top;
        return childRect;
    }

    /**
     * Starts from the view's bounds in its parent and adds each ancestor's left and top until it
     * reaches rootView or a parent that is not a ViewGroup; rootView's own offset is never added.
     * Example: a view at (10,20,110,70) in a group at left 5, top 5 that sits directly in rootView
     * gives (15,25,115,75). Returns null if either argument is null.
     */
    public static Rect getViewRelativeRectToRoot(View rootView, View view) {
        Rect viewRect = null;
        if (rootView != null && view != null) {
            Rect currRect = new Rect();

            do {
                currRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                if (viewRect == null) {
                    viewRect = new Rect(currRect);
                } else {
                    relativeRect(currRect, viewRect);
                }

                if (!(view.getParent() instanceof ViewGroup)) {
                    break;
                }

                view = (ViewGroup) view.getParent();
            } while (view != null && view != rootView && view instanceof View);

            return viewRect;
        } else {
            return viewRect;
        }
    }


    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, Rect padding, float roundPx) {
        return BitmapUtil.getRoundedCornerBitmap(bitmap, padding, roundPx);
    }

    public static String getTotalCurrentDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Keeps the largest centered region with the target aspect ratio and copies it unscaled, so
     * the result has the target ratio but not necessarily the target size. Example: 1920x1080 to
     * 100x100 gives newW = 100*1080/100 = 1080, x = 420, a 1080x1080 bitmap.
     */
    public static Bitmap CenterCropImage(Bitmap bitmap, int width, int height) {
        int oW = bitmap.getWidth();
        int oH = bitmap.getHeight();
        int newW;
        int newH;
        if (oW / (double) oH > width / (double) height) {
            newW = width * oH / height;
            newH = oH;
        } else {
            newH = height * oW / width;
            newW = oW;
        }

        int x = oW > newW ? (oW - newW) / 2 : 0;
        int y = oH > newH ? (oH - newH) / 2 : 0;
        bitmap = Bitmap.createBitmap(bitmap, x, y, newW, newH, null, false);
        return bitmap;
    }

    /**
     * 跟据内存大小返回可打开的tab上限
     */
    public static int getMaxTabCoutFromMemory(Context context) {
        long memorySize = getTotalMemorySize(context) / 1024 / 1024;
        Log.i("CommonUtil", "getMaxTabCoutFromMemory =" + memorySize);
        if (memorySize <= 0) {
            return LOW_MEMORY_COUNT;
        }
        // Bands are half-open: exactly 512 gives 7, 900 gives 10, and 1024 or more gives 15.
        if (memorySize < 512) {
            return LOW_MEMORY_COUNT;
        } else if (memorySize < 768) {
            return MID_MEMORY_COUNT;
        } else if (memorySize < 1024) {
            return HIGH_MEMORY_COUNT;
        } else {
            return LONGHIGH_MEMORY_COUNT;
        }
    }

    /**
     * Caps a server-supplied count by the same memory bands and never raises it. Example: 600 MB
     * with 10 from the server gives 7, with 3 gives 3. A non-positive memory reading falls into
     * the lowest band; at 1024 MB and above the server value is returned unchanged, however large.
     */
    public static int getMaxTabCoutFromServerByMemory(int maxTabCountFromServer) {
        long memorySize = getTotalMemorySize(ContextUtil.getContext()) / 1024 / 1024;
        Log.i("CommonUtil", "getMaxTabCoutFromMemory =" + memorySize);
        if (memorySize < 512) {
            return (maxTabCountFromServer >= LOW_MEMORY_COUNT) ? LOW_MEMORY_COUNT : maxTabCountFromServer;
        } else if (memorySize < 768) {
            return (maxTabCountFromServer >= MID_MEMORY_COUNT) ? MID_MEMORY_COUNT : maxTabCountFromServer;
        } else if (memorySize < 1024 && maxTabCountFromServer >= HIGH_MEMORY_COUNT) {
            return HIGH_MEMORY_COUNT;
        } else {
            return maxTabCountFromServer;
        }
    }

    public static Bitmap.Config getBitmapConfigFromMemory() {
        return BitmapConfigUtil.getBitmapConfigFromMemory();
    }

    /**
     * Path of the installed package's code file as reported by the Context; any exception yields
     * an empty string.
     */
    public static String getsourceAPKDir(Context mContext) {
        try {
            return mContext.getPackageCodePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Hashes the file in 1024-byte chunks into 32 lowercase hex characters; returns null when the
     * path is not a regular file or any open, read or digest step throws. The finally block closes
     * the stream even when reading fails.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        } else {
            byte[] buffer = new byte[1024];

            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(file);
                try {
                    int len;
                    while ((len = in.read(buffer, 0, 1024)) != -1) {
                        digest.update(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            byte[] bt = digest.digest();
            return bytesToHexString(bt);
        }
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src != null && src.length > 0) {
            for (int i = 0; i < src.length; ++i) {
                // Masking with 255 maps a negative byte into 0..255, so -1 becomes "ff" rather
                // than "ffffffff"; a single digit such as "a" is padded to "0a". Null or empty
                // input returns null, not "".
                int v = src[i] & 255;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }

                stringBuilder.append(hv);
            }

            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    @Deprecated
    public static String getSignature(Context context, String pkgName) {
        return SignatureUtil.getSignature(context, pkgName);
    }

    public static void writelayoutAndContentSP(Context context, String layout, String content) {
        // Writes both values to the "templatekey" preferences file opened in multi-process mode,
        // then logs them at debug level.
        SharedPreferences sharedPreferences = context.getSharedPreferences("templatekey", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("layout", layout);
        editor.putString("content", content);
        editor.commit();
        editor.apply();
        Log.d("CommonUtil", "layout=" + layout);
        Log.d("CommonUtil", "content=" + content);
    }

    public static void writeTemplateSP(Context context, String key, String value) {
        SpUtl.writeTemplateSP(context, key, value);
    }

    public static String readTemplateSP(Context context, String key, String defalut) {
        return SpUtl.readTemplateSP(context, key, defalut);
    }

    public static void writeSubjectSP(Context context, String key, String value) {
        SpUtl.writeSubjectSP(context, key, value);
    }

    public static void clearSubjectSP(Context context) {
        SpUtl.clearSubjectSP(context);
    }

    public static String readSubjectSP(Context context, String key, String defalut) {
        // Reads from the "subjectkey" preferences file, returning defalut when the key is absent.
        SharedPreferences sharedPreferences = context.getSharedPreferences("subjectkey", Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(key, defalut);
    }

    public static String reverseStringBuilder(String deviceIds) {
        // Reverses the characters, e.g. "abc12" gives "21cba"; a null argument makes the
        // StringBuilder constructor throw.
        return (new StringBuilder(deviceIds)).reverse().toString();
    }

    /**
     * Serializes fields of the PlatformInfo singleton under fixed JSON keys; if a put throws, the
     * keys after it are skipped and the JSON built so far is still returned.
     */
    public static String getTVDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        PlatformInfo platformInfo = PlatformInfo.getInstance();

        try {
            json.put("clienttype", platformInfo.client_type);
            json.put("systemVersion", platformInfo.sys_version);
            json.put("dnum", platformInfo.dnum);
            json.put("deviceToken", platformInfo.deviceToken);
            json.put("did", platformInfo.device_id);
            json.put("huanId", platformInfo.huanid);
            json.put("userToken", platformInfo.userToken);
            json.put("countryCode", platformInfo.areazone);
            json.put("customCode", platformInfo.getVideoCP(false));
            json.put("mac", platformInfo.mac);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Expects a JSON array of objects, each with string "key", "type" and "value". An element
     * missing one of them throws JSONException and is skipped. A non-object element or a
     * non-string field throws ClassCastException, which the outer catch takes, ending the loop
     * with the entries gathered so far. Invalid JSON yields an empty list.
     */
    public static List<Map<String, String>> getInformationCmdString(String iString) {
        List<Map<String, String>> iList = new ArrayList();

        try {
            JSONArray jsonArray = new JSONArray(iString);

            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    JSONObject itemObject = (JSONObject) jsonArray.get(i);
                    String keyString = (String) itemObject.get("key");
                    String typeString = (String) itemObject.get("type");
                    String valString = (String) itemObject.get("value");
                    Map<String, String> itemMap = new HashMap();
                    itemMap.put("key", keyString);
                    itemMap.put("type", typeString);
                    itemMap.put("value", valString);
                    iList.add(itemMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iList;
    }

    /**
     * 检测设备是否带有 ipel 引擎服务
     */
    public static boolean hasIpel() {
        // The probe runs only while the cache is -1; later calls reuse the stored 0 or 1.
        if(ipel == -1) {
            ipel = getIpelState();
        }
        Log.v("hasIpel","ipel: " + ipel);
        return ipel > 0;
    }

    /**
     * Returns 1 when the exact service binary exists, or else when any entry in /vendor/bin/hw has
     * a name containing "vendor.ipel.engine"; a missing or unlistable directory gives 0.
     */
    private static int getIpelState() {
        File f = new File("/vendor/bin/hw/vendor.ipel.engine@1.0-service");
        if(f.exists()) {
            return 1;
        } else {
            f = new File("/vendor/bin/hw");
            if(f.exists()) {
                File[] files = f.listFiles();
                if(files != null) {
                    for(File it : files) {
                        if(it != null && it.getName() != null && it.getName().contains("vendor.ipel.engine")){
                            return 1;
                        }
                    }
                }
            }
        }
        return 0;
    }
}
