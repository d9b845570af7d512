package com.ralsadex.cyberui.middleware.cloudconfig;

import android.util.Log;

import com.ralsadex.cyberui.middleware.cloudconfig.bean.BaseCloudConfig;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.BoolCloudConfig;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.IntCloudConfig;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.JSONArrayCloudConfig;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.LongCloudConfig;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.NetCloudConfigBean;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.StringCloudConfig;
import com.ralsadex.cyberui.middleware.cloudconfig.net.CloudConfigService;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Loads all configs from CloudConfigService on the first getCloudConfig call (the file cache, then
 * the server's copy when it arrives), then serves typed values with caller-supplied defaults.
 */
public class CloudConfigManager {
    private static final String TAG = CloudConfigManager.class.getSimpleName();

    /**
     * Service for loading config data.
     */
    private final CloudConfigService mService;

    /**
     * Factory for constructing config instance.
     */
    private final CloudConfigFactory mFactory;

    /**
     * Map used to buffer config data.
     */
    private Map<String, NetCloudConfigBean> mConfigBeanMap;

    /**
     * Instance of this manager.
     */
    private static CloudConfigManager INSTANCE;

    private List<CloudConfigLoadedListener> mCloudConfigLoadedListeners;

    private boolean mHasLoadedConfig = false;

    /**
     * Get the singleton CloudConfigManager.
     *
     * @return The instance of this manager.
     */
    public static CloudConfigManager getInstance() {
        if (INSTANCE == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a manager.
            synchronized (CloudConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CloudConfigManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Registers a callback to be invoked when config has been loaded.
     *
     * @param listener The callback that runs
     */
    public synchronized void addCloudConfigListener(CloudConfigLoadedListener listener) {
        // if already loaded config, notify the listener immediately.
        if (mHasLoadedConfig) {
            // Runs on the caller's thread while this manager's lock is held.
            listener.onCloudConfigLoaded();
            return;
        }

        if (mCloudConfigLoadedListeners == null) {
            mCloudConfigLoadedListeners = new ArrayList<>();
        }
        mCloudConfigLoadedListeners.add(listener);
    }

    private CloudConfigManager() {
        mService = new CloudConfigService();
        mFactory = new CloudConfigFactory();
        // Registered before the first getCloudConfigs call: a download from the server replaces
        // the configs read from the file cache, and the wrappers built from the old ones.
        mService.setOnServerDataLoadCallback(map -> {
            synchronized (CloudConfigManager.this) {
                if (map != null) {
                    mConfigBeanMap = map;
                    mFactory.clearCache();
                }
            }
        });
    }

    /**
     * Get the specific instance of BaseCloudConfig with the key.
     *
     * @param key The unique key of cloud config.
     * @return CloudConfig value;
     */
    public synchronized BaseCloudConfig getCloudConfig(String key) {
        // Loading happens once. The flag is set even if the service returns null, and that result
        // is not fetched again, so later lookups return null until the server's copy arrives.
        if (mConfigBeanMap == null && !mHasLoadedConfig) {
            mConfigBeanMap = mService.getCloudConfigs();
            // The flag must be set before autoSetConfig. That method calls back into
            // getCloudConfig through CloudConfigUtils on the same thread, and the lock is
            // reentrant. With the flag set, the nested call skips loading and reads the map just
            // assigned.
            mHasLoadedConfig = true;
            autoSetConfig();

            // Listeners run after autoSetConfig and while the lock is still held.
            notifyCloudConfigCompleted();
        }

        if (mConfigBeanMap != null) {
            NetCloudConfigBean bean = mConfigBeanMap.get(key);
            if (bean != null) {
                return mFactory.getCloudConfig(bean);
            }
        }

        return null;
    }

    /**
     * Each pending listener is called once, then the list is dropped. Listeners added later run at
     * once because mHasLoadedConfig is true.
     */
    private synchronized void notifyCloudConfigCompleted() {
        if (mCloudConfigLoadedListeners == null) {
            return;
        }

        for (CloudConfigLoadedListener listener : mCloudConfigLoadedListeners) {
            listener.onCloudConfigLoaded();
        }
        mCloudConfigLoadedListeners.clear();
        mCloudConfigLoadedListeners = null;
    }

    /**
     * Get the value of int type.
     *
     * @param key          The unique key of cloud config.
     * @param defaultValue The default value when don't have the target value.
     * @return The int value.
     */
    public int getIntCloudConfig(String key, int defaultValue) {
        // Returns the default when the key is absent, nothing was loaded, or the factory built a
        // different wrapper type for this key.
        BaseCloudConfig config = getCloudConfig(key);
        if (config instanceof IntCloudConfig) {
            return ((IntCloudConfig) config).getData();
        }

        return defaultValue;
    }

    /**
     * Get the value of long type.
     *
     * @param key          The unique key of cloud config.
     * @param defaultValue The default value when don't have the target value.
     * @return The long value.
     */
    public long getLongCloudConfig(String key, long defaultValue) {
        BaseCloudConfig config = getCloudConfig(key);
        if (config instanceof LongCloudConfig) {
            return ((LongCloudConfig) config).getData();
        }

        return defaultValue;
    }

    /**
     * Get the value of boolean type.
     *
     * @param key          The unique key of cloud config.
     * @param defaultValue The default value when don't have the target value.
     * @return The boolean value.
     */
    public boolean getBoolCloudConfig(String key, boolean defaultValue) {
        BaseCloudConfig config = getCloudConfig(key);
        if (config instanceof BoolCloudConfig) {
            return ((BoolCloudConfig) config).getData();
        }

        return defaultValue;
    }

    /**
     * Get the value of string type.
     *
     * @param key          The unique key of cloud config.
     * @param defaultValue The default value when don't have the target value.
     * @return The string value.
     */
    public String getStringCloudConfig(String key, String defaultValue) {
        BaseCloudConfig config = getCloudConfig(key);
        if (config instanceof StringCloudConfig) {
            return ((StringCloudConfig) config).getData();
        }

        return defaultValue;
    }

    /**
     * Get the value of JSONArray type.
     *
     * @param key          The unique key of cloud config.
     * @param defaultValue The default value when don't have the target value.
     * @return The JSONArray value.
     */
    public JSONArray getJSONArrayConfig(String key, JSONArray defaultValue) {
        BaseCloudConfig config = getCloudConfig(key);
        if (config instanceof JSONArrayCloudConfig) {
            return ((JSONArrayCloudConfig) config).getData();
        }

        return defaultValue;
    }

    /**
     * Brings the silent-update system property in line with the upgrade_background config, where
     * "-1" means enabled. It writes only when the property is already non-empty and disagrees. For
     * example, property "0" with config true becomes "-1". An empty or missing property is left
     * alone.
     */
    private void autoSetConfig() {
        boolean update = CloudConfigUtils.isUpgradeBackground();
        String silentUpdateState = MSystemProperties.getInstance().get("persist.tcl.silent.donotused", "");
        if (silentUpdateState != null && silentUpdateState.length() != 0 && supportSilentUpdate(silentUpdateState) != update) {
            Log.i(TAG, "silentUpdate: " + update);
            MSystemProperties.getInstance().set("persist.tcl.silent.donotused", update ? "-1" : "0");
        }
    }

    /**
     * Only "-1" counts as supported; any other value, such as "0", means not.
     */
    private boolean supportSilentUpdate(String silentUpdate) {
        return "-1".equalsIgnoreCase(silentUpdate);
    }

    public interface CloudConfigLoadedListener {
        void onCloudConfigLoaded();
    }
}
