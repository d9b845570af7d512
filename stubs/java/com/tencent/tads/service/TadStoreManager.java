package com.tencent.tads.service;

/** Stand-in for the ad SDK's settings store (the ad SDK can't be had): keeps the strategy switch and debug level. */
public class TadStoreManager {
    private static final TadStoreManager instance = new TadStoreManager();
    private boolean strategyEnabled;
    private int debugLevel;

    public static TadStoreManager getInstance() {
        return instance;
    }

    public boolean isStrategyEnabled() {
        return strategyEnabled;
    }

    public void setStrategyEnabled(boolean enabled) {
        strategyEnabled = enabled;
    }

    public void setDebugLevel(int level) {
        debugLevel = level;
    }
}
