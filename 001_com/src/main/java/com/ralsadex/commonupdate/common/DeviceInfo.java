/*
 * Collects device identity values such as device id, model, system version, MAC address, country,
 * language and a brand code, trying several sources in a fixed order for each value. The
 * constructor first reads a content-provider row into fallback fields. It then obtains singleton
 * instances of optional vendor manager classes by reflection, leaving each null when it cannot be
 * obtained. Several getters store the first non-empty result in a field and return it on later
 * calls. Lookup failures are mostly caught and logged, and the getter moves on to its next source
 * instead of throwing.
 */
package com.ralsadex.commonupdate.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsadex.commonupdate.utils.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceInfo {

    private final static String logTag = LogHelper.makeLogTag(DeviceInfo.class);
    /**
     * Used for the provider query, system property lookups, the Wi-Fi service and the current
     * locale.
     */
    private Context context;

    // 设备id
    private String deviceId = "";

    // 遥控hex
    private String dNumber = "";

    // {model_code}
    private String clientType = "";

    // 软件版本号
    private String systemVersion = "";

    /**
     * Queried once, in the constructor; only the deviceid, dum and devicemodel columns are read
     * from it.
     */
    private final static Uri deviceTokenUri = Uri
            .parse("content://com.ralsadex.xian.StartandroidService.MyContentProvider/devicetoken");

    /**
     * The constructor reads positions 2, 3 and 4 of this array, so reordering entries changes
     * which values land in cachedDeviceId, dNumber and cachedDeviceModel.
     */
    private final static String[] tokenColumns = {"activeflag", "loginflag",
            "deviceid", "dum", "devicemodel", "activekey", "didtoken", "token",
            "huanid", "license_type", "license_data"};

    /**
     * Last-resort values from the provider row, used by getDeviceId and getClientType when every
     * other source gives an empty result.
     */
    private String cachedDeviceId = "";
    private String cachedDeviceModel = "";

    /*** 设备信息 */
    private Object deviceInfoManager;

    /**
     * Each manager handle is null when its class or getInstance cannot be reached. A later call on
     * a null handle throws NullPointerException inside the getter's try block, and that exception
     * is caught and treated like an empty answer.
     */
    private Object tDeviceManager;

    private Object tclDeviceManager;

    private Object factoryManager;

    /**
     * Caches for getTvClientCode and getCountryCode; only non-empty values short-circuit those
     * getters.
     */
    private String tvClientCode = "";
    private String countryCode = "";

    public DeviceInfo(Context context) {
        Cursor cursor = null;
        getPropertyNewMethod = null;
        this.context = context;
        try {
            cursor = context.getContentResolver().query(deviceTokenUri,
                    tokenColumns, null, null, null);
            // Every row is visited and each one overwrites the three fields, so with several rows
            // the last one wins. getString can return null for a null column, and the getters test
            // these fields with TextUtils.isEmpty, which treats null as empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    cachedDeviceId = cursor.getString(cursor
                            .getColumnIndex(tokenColumns[2]));
                    dNumber = cursor.getString(cursor
                            .getColumnIndex(tokenColumns[3]));
                    cachedDeviceModel = cursor.getString((cursor
                            .getColumnIndex(tokenColumns[4])));
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
        // If these handles stay null, every getter falls straight through to its provider or
        // platform fallback.
        initDeviceInfo();
        initOptionalManagers();
    }

    private void initOptionalManagers() {
        // TCLDeviceManager
        try {
            // Each manager is loaded in its own try block, so a missing class leaves only that
            // handle null. getInstance is static, so the receiver passed to invoke is ignored.
            Class<?> tclDeviceManagerClazz = Class
                    .forName("com.ralsadex.tdevice.TclDeviceManager");
            Method method = tclDeviceManagerClazz.getMethod("getInstance");
            tclDeviceManager = method.invoke(tclDeviceManagerClazz);
        } catch (Exception e) {
            e.printStackTrace();
            tclDeviceManager = null;
        }

        // TDeviceManager
        try {
            Class<?> tDeviceManagerClazz = Class
                    .forName("com.ralsadex.tsdmanager.tdevice.manager.TDeviceManager");
            Method method = tDeviceManagerClazz.getMethod("getInstance");
            tDeviceManager = method.invoke(tDeviceManagerClazz);
        } catch (Exception e) {
            e.printStackTrace();
            tDeviceManager = null;
        }

        // TFactoryManager
        try {
            Class<?> tFactoryManagerClazz = Class
                    .forName("com.ralsadex.factoryservice.TFactoryManager");
            Method method = tFactoryManagerClazz.getMethod("getInstance");
            factoryManager = method.invoke(tFactoryManagerClazz);
        } catch (Exception e) {
            e.printStackTrace();
            factoryManager = null;
        }

    }

    private void initDeviceInfo() {
        try {
            Class<?> clazz = Class.forName("com.ralsadex.deviceinfo.TDeviceInfo");
            Method method = clazz.getMethod("getInstance");

            // This handle backs invokeDeviceInfoString and the getPropertyNew branch of
            // getSystemProperty. When it is null, the device id, model and version lookups move on
            // to their next source.
            deviceInfoManager = method.invoke(clazz);
        } catch (Exception ex) {
            ex.printStackTrace();
            deviceInfoManager = null;
            LogHelper.e(logTag, ex.getMessage());
        }
    }

    /**
     * Fallback order is TDeviceInfo.getDeviceModel, then getClientType on the TCL, factory and
     * TDevice managers in turn, then cachedDeviceModel. For example, with no TDeviceInfo and only
     * the factory manager present, the first two steps yield empty strings and the factory value
     * is kept. A non-empty result is cached, so later calls skip every lookup; if all sources are
     * empty, each call tries again.
     */
    public String getClientType() {
        if (TextUtils.isEmpty(clientType)) {
            clientType = invokeDeviceInfoString("getDeviceModel");
        }
        if (TextUtils.isEmpty(clientType)) {
            try {
                Method method = tclDeviceManager.getClass().getMethod(
                        "getClientType");
                clientType = (String) method.invoke(tclDeviceManager);
            } catch (Exception e) {
                e.printStackTrace();
                clientType = "";
            }
        }
        if (TextUtils.isEmpty(clientType)) {

            try {
                Method method = factoryManager.getClass().getMethod(
                        "getClientType");
                clientType = (String) method.invoke(factoryManager);
            } catch (Exception e) {
                e.printStackTrace();
                clientType = "";
            }
        }
        if (TextUtils.isEmpty(clientType)) {
            try {
                Method method = tDeviceManager.getClass().getMethod(
                        "getClientType");
                clientType = (String) method.invoke(tDeviceManager);
            } catch (Exception e) {
                e.printStackTrace();
                clientType = "";
            }
        }

        if (TextUtils.isEmpty(clientType)) {
            clientType = cachedDeviceModel;
        }
        LogHelper.d(logTag, "return mClientType:" + clientType);
        return clientType;
    }

    /**
     * Returns the cached code if present; otherwise it asks TTvChannelManager.getSystemCountry.
     * Any exception, including a null result whose toString throws, sets code to "CN" before the
     * finally block runs. "CN" is therefore cached, and later calls no longer retry.
     */
    public String getCountryCode() {
        String code = null;
        String defaultCode = "CN";
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode;
        }
        try {
            Class<?> tvChannelManagerClazz = Class
                    .forName("com.ralsadex.tvmanager.TTvChannelManager");
            Method m = tvChannelManagerClazz.getMethod("getInstance", Context.class);
            Object tvChannelManager = m.invoke(tvChannelManagerClazz, context);
            Method m2 = tvChannelManagerClazz.getDeclaredMethod("getSystemCountry");
            code = m2.invoke(tvChannelManager).toString();

            LogHelper.d(logTag, "getCountryCode result:" + code);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e("获取中间件getSystemCountryCode接口异常！");
            code = defaultCode;
        } finally {
            // 只缓存非空结果
            if (!TextUtils.isEmpty(code)) {
                countryCode = code;
            }
        }
        // Reached with an empty code only when the call returned an empty string. "CN" is returned
        // here but not cached, so the next call asks again.
        if (TextUtils.isEmpty(code)) {
            code = defaultCode;
        }
        return code;
    }

    /**
     * Read from Settings.Global on every call and never cached; a missing setting gives an empty
     * string.
     */
    public String getCp() {
        String cp = Settings.Global.getString(context.getContentResolver(), "vod_cp");
        return (cp == null) ? "" : cp;
    }

    /**
     * Set only by the constructor's provider query or by setDNumber, and it may be null when that
     * column held null.
     */
    public String getDNumber() {
        LogHelper.d(logTag, "return mDNumber:" + dNumber);
        return dNumber;
    }


    /**
     * @return:设备ID
     */
    public String getDeviceId() {
        // Tries TDeviceInfo.getDeviceID first, then the provider's device id. When both are empty
        // the field stays empty, so the next call tries again.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = invokeDeviceInfoString("getDeviceID");
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = cachedDeviceId;
        }
        return deviceId;
    }

    /**
     * Not cached, so a locale change is seen on the next call; an empty language or any exception
     * yields "zh".
     */
    public String getLanguage() {
        try {
            Locale locale = context.getApplicationContext().getResources()
                    .getConfiguration().locale;
            return TextUtils.isEmpty(locale.getLanguage()) ? "zh" : locale
                    .getLanguage();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "zh";
        }
    }

    /**
     * Only the first line of the eth0 file is read. It is trimmed, ':' and '.' become '-', and
     * letters are upper-cased, so "00:1a:2b:3c:4d:5e" becomes "00-1A-2B-3C-4D-5E". The Wi-Fi value
     * is returned without this conversion, so the format depends on which source answered. Nothing
     * is cached.
     */
    public String getMac() {
        String ret = "";
        BufferedReader br = null;
        FileReader fr = null;
        try {
            fr = new FileReader("/sys/class/net/eth0/address");
            br = new BufferedReader(fr);
            String address;
            // The Wi-Fi fallback runs after this block whenever no eth0 address was read,
            // including when the eth0 file cannot be opened.
            try {
                address = br.readLine();
                if (address == null
                        || "null".equalsIgnoreCase(address)) {
                    address = "";
                }
                if (!"".equals(address)) {
                    address = address.trim();
                    address = address.replace(":", "-").toUpperCase();
                    address = address.replace(".", "-").toUpperCase();
                    ret = address;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                    fr = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (TextUtils.isEmpty(ret)) {
            try {
                final WifiManager wifiManager = (WifiManager) context
                        .getApplicationContext().getSystemService(
                                Context.WIFI_SERVICE);
                final WifiInfo wifiInfo = wifiManager
                        .getConnectionInfo();// 获取连接信息
                if (wifiInfo != null) {
                    ret = wifiInfo.getMacAddress();// 获取mac
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogHelper.d(logTag, "mac addr is " + ret);
        return ret;
    }

    /**
     * @return 系统版本号
     */
    public String getSystemVersion() {
        // Source order is TDeviceInfo.getSoftwareVersion, /data/devinfo.txt, getDeviceVersion(0)
        // on the TCL manager, the factory manager's getSoftwareVersion, getDeviceVersion(0) on the
        // TDevice manager, and finally Build.VERSION.RELEASE. The first source that answers fixes
        // the cached value until setSystemVersion replaces it.
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = invokeDeviceInfoString("getSoftwareVersion");
        }
        if (TextUtils.isEmpty(systemVersion)) {
            try {
                File file = new File("/data/devinfo.txt");
                FileReader fileReader = new FileReader(file);
                BufferedReader reader = new BufferedReader(fileReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    // Takes the first line that contains "sv" anywhere and keeps the text after
                    // the first '=', so "sv=A1.2" gives "A1.2". A line without '=' is kept whole,
                    // since indexOf returns -1 and substring(0) is the full line.
                    if (line.contains("sv")) {
                        systemVersion = line.substring(line.indexOf("=") + 1);
                        break;
                    }
                }
                reader.close();
                // A value of "000" counts as no version, so the search continues with the
                // managers.
                if ("000".equals(systemVersion)) {
                    systemVersion = "";
                    LogHelper.d(logTag, "000");
                }
            } catch (FileNotFoundException e) {
                LogHelper.d(logTag, e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                LogHelper.d(logTag, e.getMessage());
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(systemVersion)) {
            try {
                // The lookup names a boxed Integer parameter, and the literal 0 is autoboxed when
                // invoked.
                Method method = tclDeviceManager.getClass().getMethod(
                        "getDeviceVersion", Integer.class);
                systemVersion = (String) method.invoke(tclDeviceManager, 0);
            } catch (Exception e) {
                e.printStackTrace();
                systemVersion = "";
            }
        }

        if (TextUtils.isEmpty(systemVersion)) {
            try {
                Method method = factoryManager.getClass().getMethod(
                        "getSoftwareVersion");
                systemVersion = (String) method.invoke(factoryManager);
            } catch (Exception e) {
                e.printStackTrace();
                systemVersion = "";
            }
        }

        if (TextUtils.isEmpty(systemVersion)) {
            try {
                Method method = tDeviceManager.getClass().getMethod(
                        "getDeviceVersion", Integer.class);
                systemVersion = (String) method.invoke(tDeviceManager, 0);
            } catch (Exception e) {
                e.printStackTrace();
                systemVersion = "";
            }
        }

        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = Build.VERSION.RELEASE;
        }
        LogHelper.d(logTag, "return mSystemVersion:" + systemVersion);
        return systemVersion;
    }

    /**
     * When ro.sita.cfg.ver is "2", the manufacturer property is used as-is and cached; a null or
     * empty value is fetched again on the next call. Otherwise the brand property is parsed, so
     * "key:value;rest" gives "value". If the first segment has no ':', index 1 fails and the raw
     * brand is returned uncached. An empty brand returns "default", also uncached.
     */
    public String getTvClientCode() {
        if (!TextUtils.isEmpty(tvClientCode)) {
            return tvClientCode;
        }
        String cfgVer = getSystemProperty("ro.sita.cfg.ver", context);
        if ("2".equals(cfgVer)) {
            tvClientCode = getSystemProperty(
                    "ro.sita.cfg.model.Products.MANUFACTURER_NAME", context);
            return tvClientCode;
        }

        String brand = getSystemProperty("ro.sita.model.CyberUI.ContentProvider",
                context);// 取brand的值
        LogHelper.d(logTag, "brand = " + brand);

        if (!TextUtils.isEmpty(brand)) {
            try {
                tvClientCode = brand.trim().split(";")[0].split(":")[1].trim();
            } catch (Exception e) {
                e.printStackTrace();
                return brand;
            }
        } else {
            return "default";
        }


        return tvClientCode;
    }

    /**
     * For setClientType, setDeviceId and setSystemVersion, a non-empty value makes the matching
     * getter skip its lookups, while an empty string makes it look again.
     */
    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setDNumber(String dNumber) {
        this.dNumber = dNumber;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 设置系统版本号
     */
    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    /**
     * Returns "" when deviceInfoManager is null, the method is missing or the call throws. It
     * returns null if the method itself returns null, and callers' isEmpty checks treat that as
     * empty too.
     */
    private String invokeDeviceInfoString(String methodName) {
        String ret = "";
        try {
            Method m = deviceInfoManager.getClass().getMethod(methodName);
            ret = (String) m.invoke(deviceInfoManager);
        } catch (Exception e) {
            LogHelper.d(logTag, e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * -1 means not yet probed, 1 means TDeviceInfo declares both getSystemCountry and
     * getPropertyNew, and 0 means otherwise. The probe runs once per object, and its answer is
     * kept.
     */
    private int supportState = -1;
    private Method getPropertyNewMethod;

    /**
     * 获取属性
     */
    private String getSystemProperty(String property, Context context) {
        if (supportState == -1) {
            try {
                Class<?> clazz = Class.forName("com.ralsadex.deviceinfo.TDeviceInfo");
                Method m = clazz.getDeclaredMethod("getSystemCountry");
                getPropertyNewMethod = clazz.getDeclaredMethod("getPropertyNew", String.class, String.class);
                LogHelper.d("getPropertyNew = " + getPropertyNewMethod);
                if (null != m && null != getPropertyNewMethod) {
                    supportState = 1;
                } else {
                    supportState = 0;
                }
            } catch (Error er) {
                supportState = 0;
                LogHelper.d("er = " + er.toString());
            }
            catch (Exception e) {
                LogHelper.d("ex = " + e.toString());
                supportState = 0;
            }
        }
        boolean isSupportBootOptimization = false;
        if (supportState == 1) {
            LogHelper.i(logTag, "isSupportBootOptimization true");
            isSupportBootOptimization = true;
        }
        if (isSupportBootOptimization) {
            try {
                String retProp = (String) getPropertyNewMethod.invoke(deviceInfoManager, property, "");
                LogHelper.i(logTag, "SupportBootOptimization prop=" + retProp);
                return retProp;
            } catch (Error er) {
                er.printStackTrace();
                LogHelper.i(logTag, "er=" + er.toString());
                return null;
            }catch (Exception e) {
                e.printStackTrace();
                LogHelper.i(logTag, "er=" + e.toString());
                return null;
            }
        } else {
            try {
                Class<?> tvManagerClazz = Class
                        .forName("com.ralsadex.tvmanager.TvManager");
                Method getTvManagerMethod = tvManagerClazz.getMethod(
                        "getInstance", Context.class);
                Object tvManager = getTvManagerMethod.invoke(tvManagerClazz,
                        context);
                Class<?> propertyClazz = Class
                        .forName("com.ralsadex.utility.property.Property");
                Method getPropertyMethod = tvManagerClazz
                        .getMethod("getProperty");
                Object propertyManager = getPropertyMethod
                        .invoke(tvManager);
                Method getProp = propertyClazz.getMethod("get",
                        new Class[]{String.class, String.class});
                String retProp = (String) getProp
                        .invoke(propertyManager, property, "");
                LogHelper.i(logTag, "no SupportBootOptimization prop="+retProp);
                return retProp;
            } catch (Error er) {
                er.printStackTrace();
                LogHelper.i(logTag, "er=" + er.toString());
                return null;
            }catch (Exception e) {
                e.printStackTrace();
                LogHelper.i(logTag, "er=" + e.toString());
                return null;
            }
        }
    }
}
