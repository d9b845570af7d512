/*
 * Implements the platform queries by delegating to device-info, TV-manager and content-provider
 * helpers, with fallbacks where a source may be missing. isSupportBootOptimization probes
 * TDeviceInfo once by reflection and caches the result together with two Method handles.
 * getSystemCountry and getTvosProperty call it first and use those handles only when it returns
 * true, so the probe always runs before the handles are invoked. A single SqlCommon is created
 * lazily and shared by the four id and token lookups. Most failures are logged and turned into an
 * empty string or null rather than thrown.
 */
package com.ralsadex.cyber.common.sysprop;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.device.authentication.SqlCommon;
import com.ralsadex.deviceinfo.TDeviceInfo;
import com.ralsadex.tvmanager.TTvChannelManager;
import com.ralsadex.tvmanager.TvManager;
import com.ralsadex.tvmanager.vo.EnTCLCountry;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class PlatformUtilsImpl implements IPlatformUtils {
    /**
     * Three-state cache for the reflection probe: -1 means not yet checked, 1 means supported, 0
     * means unsupported.
     */
    private int isSupportBootOptimized = -1;
    private static final String TAG = "PlatformUtilsImpl";
    private Class<?> mDeviceClass = null;
    /**
     * Set by isSupportBootOptimization; these handles are only invoked after that method has
     * reported true.
     */
    private Method getSystemCountry = null;
    private Method getPropertyNew = null;
    /**
     * Created on first use by whichever of the id and token getters runs first, then reused.
     */
    private SqlCommon sqlcommon = null;

    @Override
    public String getMacAddress(Context context) {
        String macAddress = "";
        try {
            // Reads the wired interface's MAC address from sysfs and keeps the first 17
            // characters, so "00:11:22:33:44:55\n" becomes "00:11:22:33:44:55". A missing file, or
            // content shorter than 17 characters, throws and sends control to the Wi-Fi fallback.
            macAddress = loadFileAsString("/sys/class/net/eth0/address")
                    .substring(0, 17);
        } catch (Exception e) {
            e.printStackTrace();
            // fall back to the wifi mac address
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    macAddress = info.getMacAddress();
                }else{
                    Log.d(TAG,"wifiInfo == null");
                }
            }else{
                Log.d(TAG,"WifiManager == null");
            }
        }
        // Turns a null or empty result from the Wi-Fi path into the empty string, so this method
        // never returns null.
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        } else {
            return "";
        }
    }
    /**
     * Reads the whole file as text in chunks of up to 1024 chars. The 1000 only sets the builder's
     * starting capacity, which grows as needed.
     */
    private String loadFileAsString(String fileName) throws IOException {
        final int BUFLEN = 1000;
        StringBuffer sb = new StringBuffer(BUFLEN);
        BufferedReader reader = new BufferedReader(
                new FileReader(fileName));
        char[] buf = new char[1024];
        int numRead = 0;
        // read returns -1 at end of file. Each pass appends only the numRead characters actually
        // filled, not the whole buffer.
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            sb.append(readData);
        }
        reader.close();
        return sb.toString();
    }

    @Override
    public String getClientType(int id) {
        return TDeviceInfo.getInstance().getClientType(id);
    }

    @Override
    public String getDeviceId() {
        return TDeviceInfo.getInstance().getDeviceID();
    }

    @Override
    public String getDum(Context context) {
        if(sqlcommon == null)
            sqlcommon = new SqlCommon();

        // The ContentResolver comes from the caller's context, so each call may pass a different
        // context.
        String dum = sqlcommon.getDum(context.getContentResolver());
        // A null or empty value is replaced by the fixed default "111", so getDum never returns
        // null or empty.
        if (null == dum || dum.length() == 0) {
            dum = "111";
        }
        return dum;
    }

    @Override
    public String getHuanid(Context context) {
        if(sqlcommon == null)
            sqlcommon = new SqlCommon();

        // Returns the provider's value as is, with no default like the one getDum applies.
        return sqlcommon.getHuanid(context.getContentResolver());
    }

    @Override
    public String getUserToken(Context context) {
        if(sqlcommon == null)
            sqlcommon = new SqlCommon();

        return sqlcommon.getToken(context.getContentResolver());
    }

    @Override
    public String getDevicetoken(Context context) {
        if(sqlcommon == null)
            sqlcommon = new SqlCommon();
        return sqlcommon.getDidtoken(context.getContentResolver());
    }

    @Override
    public String getSystemVersion() {
        return TDeviceInfo.getInstance().getSoftwareVersion();
    }

    public String getHardwareVersion() {
        return TDeviceInfo.getInstance().getHardwareVersion();
    }

    /**
     * Not part of the interface. Loads the factory manager class by reflection, gets its instance
     * from the application context and asks it for the project name. If the instance comes back
     * null, the empty string is returned.
     */
    public String getModelName(int fonterID) {
        String modelName = "";
        try {
            Class<?> factoryManger = Class.forName("com.ralsadex.factory.FactoryManager");
            if (factoryManger != null) {
                Method getInstance = factoryManger.getDeclaredMethod(
                        "getInstance", Context.class);
                Method doGetProjectName = factoryManger.getDeclaredMethod("doGetProjectName");
                if (getInstance != null && doGetProjectName != null) {
                    Object factoryMangerInstance = getInstance.invoke(
                            factoryManger, ContextUtil.getContext());
                    if (factoryMangerInstance != null) {
                        modelName = (String) doGetProjectName
                                .invoke(factoryMangerInstance);
                    }
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | NoSuchMethodError e) {
            Logger.e(TAG, Logger.getStackTraceString(e));

            // Only class or method lookup failures fall back to TDeviceInfo's model name for
            // fonterID. Any other Exception or Error, including one thrown by the invoked methods,
            // is just logged and leaves the empty string.
            modelName = TDeviceInfo.getInstance().getModelName(fonterID);
        } catch (Exception e) {
            Logger.e(TAG, Logger.getStackTraceString(e));
        } catch (Error e) {
            Logger.e(TAG, Logger.getStackTraceString(e));
        }
        return modelName;
    }

    @Override
    public String getSystemCountry(Context context) {
        String country = "";
        // If the probe succeeds, the country comes from TDeviceInfo through the cached reflected
        // method. Otherwise it comes from the TV channel manager, where a missing native library
        // is caught as well. A failure on either path leaves the empty string.
        if (isSupportBootOptimization()) {
            try {
                // The handle is non-null here because isSupportBootOptimization only returns true
                // after both method lookups succeed.
                country = (String) getSystemCountry.invoke(TDeviceInfo.getInstance());
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.v(TAG, "SupportBootOptimization country=" + country);
        } else {
            try {
                country = TTvChannelManager.getInstance(context).getSystemCountryCode();
                Log.v(TAG, "No SupportBootOptimization country=" + country);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }catch (UnsatisfiedLinkError e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return country;
    }

    @Override
    public EnTCLCountry getSystemCountryEn(Context context) {
        // Always asks the TV channel manager, with no boot-optimization branch, and returns null
        // if the call throws.
        EnTCLCountry country = null;
        try {
            country = TTvChannelManager.getInstance(context).getSystemCountry();
            Log.v(TAG, "No SupportBootOptimization country=" + country);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG,"getSystemCountry: country = " + country);
        return country;
    }

    @Override
    public String getTvosProperty(String property, Context context) {
        // Uses the same two-path choice as getSystemCountry: the reflected getPropertyNew with ""
        // as the default, or the TV manager's property store with the same default. Any Error or
        // Exception is logged, and the result is then null, not "".
        if (isSupportBootOptimization()) {
            String prop = null;
            try {
                prop = (String) getPropertyNew.invoke(TDeviceInfo.getInstance(),
                        property, "");
                Log.v(TAG, "SupportBootOptimization prop=" + prop);
            } catch (Error e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return prop;
        } else {
            String prop = null;
            try {
                TvManager tvm = TvManager.getInstance(context);
                prop = tvm.getProperty().get(property, "");
                Log.v(TAG, "no SupportBootOptimization prop=" + prop);
            } catch (Error e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return prop;
        }
    }

    @Override
    public int getProjectId() {
        return TDeviceInfo.getInstance().getProjectID();
    }

    @Override
    public boolean isSupportBootOptimization() {
        // Only the first call resolves TDeviceInfo and its getSystemCountry() and
        // getPropertyNew(String, String) by reflection. The stored 1 or 0 lets later calls skip
        // straight to logging and returning.
        if (isSupportBootOptimized == -1) {
            try {
                mDeviceClass = Class.forName("com.ralsadex.deviceinfo.TDeviceInfo");
                getSystemCountry = mDeviceClass.getDeclaredMethod("getSystemCountry");
                getPropertyNew = mDeviceClass.getDeclaredMethod("getPropertyNew",
                        new Class[] { java.lang.String.class, java.lang.String.class });
                if (getSystemCountry != null && getPropertyNew != null) {
                    isSupportBootOptimized = 1;
                } else {
                    isSupportBootOptimized = 0;
                }
            } catch (Error e) {
                Log.w(TAG, e.getMessage());
                isSupportBootOptimized = 0;
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
                isSupportBootOptimized = 0;
            }
        }
        if (isSupportBootOptimized == 1) {
            Log.v(TAG, "isSupportBootOptimization true");
            return true;
        }
        Log.v(TAG, "isSupportBootOptimization false");
        return false;
    }

    @Override
    public boolean isBootFinished() {
        boolean isBootFinish = false;
        // Reads the "sys.boot_completed" property. Boot counts as finished only when the value
        // equals "1" (ignoring case), so an empty or missing value yields false.
        String flag = MSystemProperties.getInstance().get("sys.boot_completed", "");
        isBootFinish="1".equalsIgnoreCase(flag);
        if (isBootFinish) {
            Log.v(TAG, "isBootFinished true");
            return true;
        }
        Log.v(TAG, "isBootFinished false");
        return false;
    }

}
