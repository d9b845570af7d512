package com.tencent.adcore.strategy;

/** Stand-in for the ad SDK's strategy manager (the ad SDK can't be had): keeps whether strategies are on. */
public class AdStrategyManager {
    private static final AdStrategyManager instance = new AdStrategyManager();
    private boolean strategyEnabled;

    public static AdStrategyManager getInstance() {
        return instance;
    }

    public void setStrategyEnabled(boolean enabled) {
        strategyEnabled = enabled;
    }
}
