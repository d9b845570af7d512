package com.apm.insight;

/** Stand-in for APMInsight's crash types. */
public enum CrashType {
    JAVA, NATIVE, ANR, ALL
}
