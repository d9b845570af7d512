/*
 * Reads device identity values for ad requests by calling TV vendor libraries through reflection,
 * so the code compiles and runs where those libraries are absent. The constructor resolves four
 * vendor classes and their instances once and keeps them in fields. Each getter checks that its
 * class and instance were found, invokes a method reflectively, and stores the result in a field
 * before returning it. When a call fails or the library is missing, the getter logs and returns
 * whatever the field last held, starting from its initial value. SqlCommon lookups also need the
 * content resolver, which is kept in a static field shared by every instance.
 */
package com.ralsadex.adsdk.core;

import android.content.ContentResolver;
import android.content.Context;

import com.ralsadex.adsdk.database.SelfLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class AdUserAgent {

    private static String TAG = AdUserAgent.class.getSimpleName();

    public final static boolean TVOSMODE = true;

    private Context mContext;
    private Object mSqlcommon;
    private Object mTDeviceInfo;
    private Object mTTvChannelManager;
    private Object mTvManager;
    private Class<?> mSqlCommonClass;
    private Class<?> mTDeviceInfoClass;
    private Class<?> mTTvChannelManagerClass;
    private Class<?> mTvManagerClass;
    /**
     * Static, so it is filled from the first instance's context and reused by every later
     * instance.
     */
    private static ContentResolver resolver;
    /**
     * Attribute mClientType : device type
     */
    private String mClientType = "";
    /**
     * Attribute mClientBrand : got brand
     */
    private final String mClientBrand = "TCL";
    private String mSystemVersion = "";
    private final String mBrowserVersion = "webkit";
    private String mDum = "";
    private String mHuanID = "";
    private String mDeviceToken = "";
    private String mUserToken = "";
    /**
     * Starts as "0" rather than "", so getDid returns "0" until a device ID lookup succeeds.
     */
    private String mDid = "0";
    private String mCountryCode = "";
    private String mCustomCode = "";

    /**
     * mContext is assigned first because the channel and TV manager lookups pass it to
     * getInstance. A failed init leaves its class or instance field null, and the getters check
     * both before any call.
     */
    public AdUserAgent(Context con) {
        mContext = con;
        initSqlCommon();
        initTDeviceInfo();
        initTTvChannelManager();
        initTvManager();
        getContentResolver();

    }

    public void initSqlCommon() {
        try {
            mSqlCommonClass = Class.forName("com.ralsadex.device.authentication.SqlCommon");
            SelfLog.show("=======", "find this mSqlCommonClass");
            if (mSqlCommonClass != null) {
                mSqlcommon = mSqlCommonClass.newInstance();
            }
        } catch (Exception e) {
            SelfLog.show(TAG, "Exception sqlcommon is not exist ");
        }
    }

    public void initTDeviceInfo() {
        try {
            mTDeviceInfoClass = Class.forName("com.ralsadex.deviceinfo.TDeviceInfo");
            SelfLog.show("=======", "find this mTDeviceInfoClass");
            if (mTDeviceInfoClass != null) {
                // getInstance is static, so Method.invoke ignores the receiver argument and the
                // Class object passed here has no effect.
                mTDeviceInfo = mTDeviceInfoClass.getDeclaredMethod("getInstance")
                    .invoke(mTDeviceInfoClass);
            }
        } catch (Exception e) {
            SelfLog.show(TAG, "Exception TDeviceInfo is not exist ");
        }
    }

    public void initTTvChannelManager() {
        try {
            mTTvChannelManagerClass = Class.forName("com.ralsadex.tvmanager.TTvChannelManager");
            SelfLog.show("=======", "find this mTTvChannelManagerClass");
            if (mTTvChannelManagerClass != null) {
                mTTvChannelManager = mTTvChannelManagerClass.getDeclaredMethod("getInstance",Context.class)
                    .invoke(mTTvChannelManagerClass,mContext);
            }
        } catch (Exception e) {
            SelfLog.show(TAG, "Exception TTvChannelManager is not exist ");
        }
    }

    public void initTvManager() {
        try {
            mTvManagerClass = Class.forName("com.ralsadex.tvmanager.TvManager");
            SelfLog.show("=======", "find this mTvManagerClass");
            if (mTvManagerClass != null) {
                mTvManager = mTvManagerClass.getDeclaredMethod("getInstance",Context.class)
                        .invoke(mTvManagerClass,mContext);
            }
        } catch (Exception e) {
            SelfLog.show(TAG, "Exception TvManager is not exist ");
        }
    }

    /**
     * Despite its name this returns nothing; it only fills the static resolver when it is still
     * null, so a later context never replaces it.
     */
    public void getContentResolver() {
        if (resolver == null) {
            resolver = mContext.getContentResolver();
        }
    }

    /*
     * Gets the mClientType.
     * @return the mClientType
     */

    public String getClientType() {

        try {
            // Needs two calls: the project ID is read first and then passed to getClientType. If
            // either call fails, the value from the previous successful call, or "", is returned.
            if (mTDeviceInfoClass != null && mTDeviceInfo != null) {
                int projectID = (int) mTDeviceInfoClass.getMethod("getProjectID").invoke(mTDeviceInfo);
                mClientType = (String) mTDeviceInfoClass.getMethod("getClientType",int.class)
                    .invoke(mTDeviceInfo,projectID);
            }
        } catch (Exception e) {
            SelfLog.show(TAG, "Exception TDeviceInfo is not exist ");
        } catch (Error e) {
            SelfLog.show(TAG, "Error TDeviceInfo is not exist ");
        }

        SelfLog.show(TAG, "mClientType == " + mClientType);
        return mClientType;
    }

    /*
     * Gets the mClientBrand.
     * @return the mClientBrand
     */

    public String getClientBrand() {
        return mClientBrand;
    }

    /*
     * Gets the mSystemVersion.
     * @return the mSystemVersion
     */

    public String getSystemVersion() {

        try {
            // If the class or instance is missing, no call is made and the stored value, initially
            // "", is returned. The file fallback runs only when the reflective call throws.
            if (mTDeviceInfoClass != null && mTDeviceInfo != null) {
                mSystemVersion = (String) mTDeviceInfoClass.getMethod("getSoftwareVersion").invoke(mTDeviceInfo);
            }
        } catch (Error e) {
            SelfLog.show("gl+gl systemVersion ", "Error e ");
            e.printStackTrace();
            // readDevinfo can return null when no line matches, so callers may receive null here.
            mSystemVersion = readDevinfo("sv");
        } catch (Exception e) {
            SelfLog.show("gl+gl systemVersion ", "Exception e ");
            e.printStackTrace();
            mSystemVersion = readDevinfo("sv");
        }
        SelfLog.show(TAG, "mSystemVersion == " + mSystemVersion);
        return mSystemVersion;
    }

    public String getDnum() {
        try {
            if (mSqlCommonClass != null && mSqlcommon != null) {
                // Every SqlCommon getter passes the shared static resolver, which the constructor
                // has already set.
                mDum = (String) mSqlCommonClass.getMethod("getDum", new Class[]{ContentResolver.class})
                    .invoke(mSqlcommon,new Object[]{resolver});

            }
        } catch (Exception e) {
            SelfLog.show(TAG, "Exception sqlcommon is not exist ");
        } catch (Error e) {
            SelfLog.show(TAG, "Error sqlcommon is not exist ");
        }
        SelfLog.show(TAG, "mDum == " + mDum);
        return mDum;
    }

    /*
     * Gets the mDeviceToken.
     * @return the mDeviceToken
     */

    public String getDeviceToken() {
        try {
            if (mSqlCommonClass != null && mSqlcommon != null) {
                mDeviceToken = (String) mSqlCommonClass.getMethod("getDidtoken", new Class[]{ContentResolver.class})
                    .invoke(mSqlcommon,new Object[]{resolver});

            }
        } catch (Exception e) {
            SelfLog.show(TAG, "Exception sqlcommon is not exist ");
        } catch (Error e) {
            SelfLog.show(TAG, "Error sqlcommon is not exist ");
        }

        SelfLog.show(TAG, "mDeviceToken == " + mDeviceToken);
        return mDeviceToken;
    }

    /*
     * Gets the mDid.
     * @return the mDid
     */

    public String getDid() {
        try {
            if (mTDeviceInfoClass != null && mTDeviceInfo != null) {
                mDid = (String) mTDeviceInfoClass.getMethod("getDeviceID").invoke(mTDeviceInfo);

            }
        } catch (Exception e) {
            SelfLog.show(TAG, "Exception TDeviceInfo sqlcommon is not exist ");
        } catch (Error e) {
            SelfLog.show(TAG, "Error TDeviceInfo sqlcommon is not exist ");
        }

        SelfLog.show(TAG, "mDid == " + mDid);
        return mDid;
    }

    /*
     * Gets the mHuanID.
     * @return the mHuanID
     */

    public String getHuanID() {
        try {
            if (mSqlCommonClass != null && mSqlcommon != null) {
                mHuanID = (String) mSqlCommonClass.getMethod("getHuanid", new Class[]{ContentResolver.class})
                    .invoke(mSqlcommon,new Object[]{resolver});

            }
        } catch (Exception e) {
            SelfLog.show(TAG, "Exception sqlcommon is not exist ");
        } catch (Error e) {
            SelfLog.show(TAG, "Error sqlcommon is not exist ");
        }

        SelfLog.show(TAG, "mHuanID == " + mHuanID);
        return mHuanID;
    }

    /*
     * Gets the mUserToken.
     * @return the mUserToken
     */

    public String getUserToken() {
        try {
            if (mSqlCommonClass != null && mSqlcommon != null) {
                mUserToken = (String) mSqlCommonClass.getMethod("getToken", new Class[]{ContentResolver.class})
                    .invoke(mSqlcommon,new Object[]{resolver});
            }
        } catch (Exception e) {
            SelfLog.show(TAG, "Exception sqlcommon is not exist ");
        } catch (Error e) {
            SelfLog.show(TAG, "Error sqlcommon is not exist ");
        }

        SelfLog.show(TAG, "mUserToken == " + mUserToken);
        return mUserToken;
    }

    /**
     * Fallback source for the software version, read line by line from a fixed text file.
     */
    private static String readDevinfo(String parName) {
        FileReader file = null;
        String result = "";
        try {
            file = new FileReader(new File("/data/devinfo.txt"));
            BufferedReader reader = new BufferedReader(file);
            String string = null;
            /* BufferedReader的readline方法，整行读取 */
            while ((string = reader.readLine()) != null)
            {
                // Matches the key anywhere in the line, not only before "=", and stops at the
                // first match. For example, with key "sv" the line "sv=1.2.3" gives "1.2.3".
                if (string.contains(parName)) {
                    result = string;
                    // Keeps everything after the first "=". If the line has no "=", indexOf
                    // returns -1, so substring(0) keeps the whole line.
                    result = result.substring(result.indexOf("=") + 1);
                    break;
                }
            }
            // string is null only when the loop read to the end without a match. An exception
            // skips this check, so a missing or unreadable file leaves result as "" instead of
            // null.
            if (string == null) {
                // no line holds the requested key
                result = null;
            }
        } catch (FileNotFoundException e) {
            SelfLog.show("gl+gl systemVersion ", "FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            SelfLog.show("gl+gl systemVersion ", "IOException");
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A value of "000" is turned into "", so callers see it as no version.
        if (("000").equals(result)) {
            SelfLog.show("gl+gl systemVersion ", "000");
            result = "";
        }
        return result;
    }

    public String getCustomCode() {
        // Unlike the other getters, this reads a TV system property. It overwrites mCustomCode
        // with "" on any failure instead of keeping the old value.
        mCustomCode = getTvosProperty("ro.sita.cfg.model.Products.MANUFACTURER_NAME");
        SelfLog.show(TAG, "mCustomCode== " + mCustomCode);
        return mCustomCode;
    }

    public String getTvosProperty(String key) {
        String customCode = "";
        try {
            if (mTvManagerClass != null && mTvManager != null) {
                // The Property class is resolved on every call. Its instance comes from
                // TvManager.getProperty, and its get method is then called on that instance.
                final Class<?> mPropertyClass = Class.forName("com.ralsadex.utility.property.Property");
                final Object mProperty = mTvManagerClass.getMethod("getProperty")
                        .invoke(mTvManager);
                if (mPropertyClass != null && mProperty != null) {
                    // Passes "" as the default, so a missing key and a failed lookup both give "".
                    customCode = (String) mPropertyClass.getMethod("get", new Class[]{String.class, String.class})
                            .invoke(mProperty, new Object[]{key, ""});
                    SelfLog.show(TAG, "customCode: " + customCode);
                }
            }
        } catch (Exception e) {
            SelfLog.show(TAG, "Exception mTvManager is not exist ");
        } catch (Error e) {
            SelfLog.show(TAG, "Error mTvManager is not exist ");
        }
        return customCode;
    }

    public String getAreaZone() {
        try {
            if (mTTvChannelManagerClass != null && mTTvChannelManager != null) {
                // Country code from the channel manager. On failure, the last value read, or "",
                // is returned.
                mCountryCode = (String) mTTvChannelManagerClass.getMethod("getSystemCountryCode")
                    .invoke(mTTvChannelManager);
            }
        } catch (Exception e) {
            SelfLog.show(TAG, "Exception TTvChannelManager is not exist ");
        } catch (Error e) {
            SelfLog.show(TAG, "Error TTvChannelManager is not exist ");
        }
        SelfLog.show(TAG, "mCountryCode == " + mCountryCode);
        return mCountryCode;
    }
}
