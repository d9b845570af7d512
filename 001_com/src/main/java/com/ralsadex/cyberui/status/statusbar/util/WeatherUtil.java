/*
 * Reads weather entries from a content provider and passes them to one registered callback on a
 * shared background thread. The singleton registers a ContentObserver on the query URI. When the
 * network is up and StatusConst.oldNetState was false, getWeatherInfos schedules a provider query
 * two seconds later. While offline, it retries up to three times, ten seconds apart. On a change
 * notification, the observer reads rows from the update URI, localizes city and temperature, and
 * puts the default city first. It then sends the list as MSG_UPDATE, whose handler calls the
 * callback.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.TCollectionUtil;
import com.ralsadex.cyberui.statusbar.StatusConst;
import com.ralsadex.ff.component.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherUtil {
    private static final String TAG = "WeatherUtil";
    /**
     * Singleton created by getInstance under lock; it keeps the first non-null Context passed in.
     */
    private static WeatherUtil instance = null;
    private static Object lock = new Object();

    /**
     * Set while a delayed provider query runs on the worker, so getWeatherInfos skips scheduling
     * another; volatile so reads on any thread see the worker's writes.
     */
    private volatile boolean isGetRuning = false;
    /**
     * Each getWeatherInfos(callback) call replaces the whole reference, so only the most recent
     * callback gets results. No callback exists until that method is first called.
     */
    private AtomicReference<WeatherInfoResult> mWeatherInfoResultAtomicReference;

    /**
     * One worker thread per process, started when the class loads. The handler, the observer's
     * notifications, the delayed queries and the result callbacks all run on it one after another.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("WeatherUtil-loader");

    static {
        sWorkerThread.start();
    }

    private final String column_cityName = "cityname";
    private final String column_currentTemp = "currenttemp";
    private final String column_iconName = "iconname";
    private final String column_isDefault = "isdefault";

    private Context mContext;
    private ContentResolver resolver = null;
    private Uri uriQurery = Uri.parse("content://com.ralsadex.weather.provider/first");
    private Uri uriUpdate = Uri.parse("content://com.ralsadex.weather.provider/second");

    private WeatherObserver observer = null;

    /**
     * try_index counts offline retries and is reset only by onStr. After three retries, further
     * offline calls schedule nothing until onStr runs.
     */
    private int MAX_Retry = 3;
    private int try_index = 0;

    /**
     * Fields start as the column-name strings and are overwritten from each cursor row. After
     * localization, cityNames is a plain name, and currentTemp either ends in ℃ or is empty.
     */
    public class WeatherInfo {
        public String cityNames = "";
        public String currentTemp = column_currentTemp;
        public String iconName = column_iconName;
        public String isDefault = column_isDefault;

        @Override
        public String toString() {
            return "WeatherInfo{"
                    + "cityNames='" + cityNames + '\''
                    + ", currentTemp='" + currentTemp + '\''
                    + ", iconName='" + iconName + '\''
                    + ", isDefault='" + isDefault + '\''
                    + '}';
        }
        /**
         * 是否合法数据
         */
        public boolean isLegalContent() {
            // City, temperature and icon must be non-blank. A row whose temperature was empty or
            // "null" becomes "" and so fails this check.
            return !StringUtils.isTrimEmpty(cityNames)
                    && !StringUtils.isTrimEmpty(currentTemp)
                    && !StringUtils.isTrimEmpty(iconName);
        }
    }

    private static final int MSG_UPDATE = 1;

    /**
     * loader工作线程上的Handler
     */
    private Handler sWorker = new Handler(sWorkerThread.getLooper()) {
        public void handleMessage(Message msg) {
            // Only MSG_UPDATE is handled. A failed cast or a callback exception is logged and
            // dropped, so the worker thread keeps running.
            switch (msg.what) {
                case MSG_UPDATE:
                    try {
                        callbackResult((List<WeatherInfo>) msg.obj);
                    } catch (Exception e) {
                        Logger.d(TAG, "error: " + e);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        private void callbackResult(List<WeatherInfo> weatherInfos) {
            if (mWeatherInfoResultAtomicReference != null) {
                WeatherInfoResult result = mWeatherInfoResultAtomicReference.get();
                if (result == null || TCollectionUtil.isEmpty(weatherInfos)) {
                    return;
                }
                result.onResult(weatherInfos);
            }
        }
    };

    /**
     * Double-checked creation under lock. With a null context and no instance yet it returns null,
     * so callers must check the result; later calls ignore their context.
     */
    public static WeatherUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    if (context == null) {
                        Log.d(TAG, "---- getInstance mContext== null");
                        return null;
                    } else {
                        instance = new WeatherUtil(context);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Registers the observer on the query URI with notifyForDescendants true, so changes below
     * that URI also reach onChange. A registration failure is only logged.
     */
    private WeatherUtil(Context context) {
        mContext = context;
        if (observer == null) {
            observer = new WeatherObserver(sWorker);
        }
        Log.d(TAG, "registerContentObserver.");
        try {
            mContext.getContentResolver().registerContentObserver(uriQurery, true, observer);
        } catch (Exception e) {
            Logger.d(TAG, "WeatherUtil() error: " + e);
        }
    }

    /**
     * Resets the retry counter first, restoring the full three offline retries.
     */
    public void onStr() {
        try_index = 0;
        getWeatherInfos();
    }

    public interface WeatherInfoResult {
        void onResult(List<WeatherInfo> result);

        default void onError(Exception e) {
        }
    }

    public void getWeatherInfos(WeatherInfoResult callback) {
        mWeatherInfoResultAtomicReference = new AtomicReference<>(callback);
        getWeatherInfos();
    }

    public void getWeatherInfos() {
        Log.v(TAG, "getWeatherInfos start");

        // Offline: the shared flag is cleared so the next online call can proceed, and a retry is
        // scheduled while try_index is below MAX_Retry. Example: starting at 0 and offline
        // throughout, retries run about 10, 20 and 30 seconds later. After that try_index is 3 and
        // nothing more is scheduled.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            StatusConst.oldNetState = false;

            Log.d(TAG, "getWeatherInfos: tryIndex=" + try_index);
            if (try_index < MAX_Retry) {
                try_index++;
                sWorker.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            instance.getWeatherInfos();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isGetRuning = false;
                    }
                }, 10000);
            }
            return;
        }

        Log.v(TAG, "getWeatherInfos in oldNetState==== " + StatusConst.oldNetState);
        // Online: within this class the flag is cleared only by a failed network check. So only
        // the first online call after that goes on; it sets the flag, and later calls return here.
        if (StatusConst.oldNetState) {
            return;
        }
        StatusConst.oldNetState = true;

        if (isGetRuning) {
            return;
        }
        // The query runs two seconds later on the worker, with isGetRuning true for its duration.
        // Exceptions are printed and swallowed, so the flag is reset afterwards.
        sWorker.postDelayed(new Runnable() {
            @Override
            public void run() {
                isGetRuning = true;
                try {
                    getWeatherByProvider();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isGetRuning = false;
            }
        }, 2000);
        Log.v(TAG, "start getWeatherInfos end ");
    }

    /**
     * Runs an unfiltered query through an unstable client and closes the cursor unread; rows are
     * read only in WeatherObserver.onChange. The client is released in finally even when the query
     * throws.
     */
    private void getWeatherByProvider() {
        Log.d(TAG, "getWeatherByProvider start-->");
        ContentProviderClient mClient = null;
        try {
            if (resolver == null) {
                resolver = mContext.getContentResolver();
            }
            mClient = resolver.acquireUnstableContentProviderClient(uriQurery);
            Cursor cursor = mClient.query(uriQurery, null, null, null, null);
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (mClient != null) {
                try {
                    mClient.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Weather数据观察者
     */
    private class WeatherObserver extends ContentObserver {
        public WeatherObserver(Handler handler) {
            super(handler);
        }

        /**
         * Called on the worker because the observer was built with sWorker. The read is posted as
         * a separate task on the same thread, and a null client ends that task with nothing sent.
         */
        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "--------onChange--------------");
            sWorker.post(new Runnable() {
                @Override
                public void run() {
                    if (resolver == null) {
                        resolver = mContext.getContentResolver();
                    }
                    ContentProviderClient mClient = resolver.acquireUnstableContentProviderClient(uriUpdate);
                    if (mClient == null) {
                        Log.i(TAG, "mClient == null");
                        return;
                    }
                    Cursor cursor = null;
                    List<WeatherInfo> listData = new ArrayList<>();
                    try {
                        // A failed query leaves cursor null, so no rows are read and no message is
                        // sent.
                        cursor = mClient.query(uriUpdate, null, "UITYPE=31", null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cursor != null && cursor.moveToFirst()) {
                        // Picks the JSON key for city names. An empty locale string, or any
                        // containing "en" such as "en_US", becomes "en"; others such as "zh_CN"
                        // are used whole.
                        String lanString = mContext.getResources().getConfiguration().locale.toString();
                        Log.d(TAG, "lanString == " + lanString);
                        if (TextUtils.isEmpty(lanString)) {
                            lanString = "en";
                        }
                        if (lanString.contains("en")) {
                            lanString = "en";
                        }
                        do {
                            WeatherInfo mWeatherInfo = new WeatherInfo();
                            mWeatherInfo.cityNames = cursor.getString(cursor.getColumnIndex(column_cityName));
                            mWeatherInfo.currentTemp = cursor.getString(cursor.getColumnIndex(column_currentTemp));
                            mWeatherInfo.iconName = cursor.getString(cursor.getColumnIndex(column_iconName));
                            mWeatherInfo.isDefault = cursor.getString(cursor.getColumnIndex(column_isDefault));
                            Log.v(TAG,
                                    "onChange: info.cityName == " + mWeatherInfo.cityNames
                                            + " --- " + "currentTemp == " + mWeatherInfo.currentTemp
                                            + " ---- " + "iconName == " + mWeatherInfo.iconName
                                            + "---" + "isDefault == " + mWeatherInfo.isDefault);
                            // The cityname column holds a JSON object keyed by language; the
                            // lanString entry is used, falling back to "en". A row whose column is
                            // not valid JSON, or whose isdefault is null, throws here and is
                            // skipped.
                            try {
                                JSONObject jsonObject = new JSONObject(mWeatherInfo.cityNames);
                                String cityName = jsonObject.optString(lanString);
                                if (TextUtils.isEmpty(cityName)) {
                                    cityName = jsonObject.optString("en");
                                }
                                String currentTemp = "";
                                // Temperature "25" becomes "25℃"; an empty value or the literal
                                // "null" becomes "".
                                if (TextUtils.isEmpty(mWeatherInfo.currentTemp)
                                        || mWeatherInfo.currentTemp.equals("null")) {
                                    currentTemp = "";
                                } else {
                                    currentTemp = mWeatherInfo.currentTemp + "℃";
                                }
                                Log.d(TAG, "System language --- > cityName == " + cityName);
                                WeatherInfo weatherInfo = new WeatherInfo();
                                weatherInfo.cityNames = cityName;
                                weatherInfo.currentTemp = currentTemp;
                                weatherInfo.iconName = mWeatherInfo.iconName;
                                weatherInfo.isDefault = mWeatherInfo.isDefault;
                                // A row with isdefault "1" is inserted at index 0, so the default
                                // city leads the list. If several rows are "1", the last one read
                                // ends up first.
                                if (mWeatherInfo.isDefault.equals("1")) {
                                    listData.add(0, weatherInfo);
                                } else {
                                    listData.add(weatherInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (cursor.moveToNext());
                    }
                    if (!listData.isEmpty()) {
                        // Older pending updates are removed, so only this newest list is
                        // delivered; it travels as the message object to the handler on the same
                        // worker.
                        sWorker.removeMessages(MSG_UPDATE);
                        sWorker.sendMessage(sWorker.obtainMessage(MSG_UPDATE, listData));
                    } else {
                        Log.d(TAG, "listData == null");
                    }

                    if (cursor != null && !cursor.isClosed()) {
                        Log.v(TAG, "cursor.isClose");
                        cursor.close();
                    }
                    if (mClient != null) {
                        try {
                            mClient.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取 系统应用的图片资源
     *
     * @param context
     * @param drawableName
     * @return
     */
    public static Drawable getDrawableSource(Context context, String drawableName) {
        // Loads a drawable by name from another installed package's resources through a package
        // context. An empty name returns null. So does a missing package or an unknown name, which
        // gives identifier 0 and makes getDrawable throw.
        Drawable dra = null;
        try {
            if (TextUtils.isEmpty(drawableName)) {
                Log.d(TAG, "drawableName == null");
                return null;
            }
            Context packageContext = context.createPackageContext("com.ralsadex.common.weather",
                    Context.CONTEXT_IGNORE_SECURITY);
            int id = packageContext.getResources().getIdentifier(
                    drawableName,
                    "drawable",
                    "com.ralsadex.common.weather");

            Log.d(TAG, "id: " + id);
            dra = packageContext.getResources().getDrawable(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dra;
    }
}
