package com.apm.insight;

import java.util.Map;

/** Stand-in for APMInsight's user data callback: extra fields for a crash report. */
public interface AttachUserData {
    Map<String, String> getUserData(CrashType crashType);
}
