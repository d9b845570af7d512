package com.tencent.adcore.common.configservice;

/** Stand-in for the ad SDK's remote config service (the ad SDK can't be had): holds no config. */
public class ConfigService {
}
