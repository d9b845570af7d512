/*
 * Reports each shown scene guide to BI analytics. It builds a map with a fixed type value plus the
 * event and resource ids, then passes it to the BIReporter singleton.
 */
package com.ralsadex.cyberui.sceneguide.logic;

import android.util.Log;

import com.ralsadex.mlbase.report.BIReporter;

import java.util.HashMap;

public class SceneGuideReporter {
    public static final String SCENE_GUIDE_EVENT = "33E6BFB1AD";
    public static final String SCENE_GUIDE_EVENT_ID = "eventId";
    public static final String SCENE_GUIDE_RESOURCE_ID = "resourceId";
    private static final String TAG = SceneGuideReporter.class.getSimpleName();


    public static void reportEvent(String eventId, String resourceId) {
        Log.v(TAG, "reportEvent: eventId " + eventId + ",resourceId " + resourceId);
        // The "type" key tags the record as a scene-guide event; both ids arrive already converted
        // to strings.
        HashMap<String, String> des = new HashMap<>();
        des.put("type", SCENE_GUIDE_EVENT);
        des.put(SCENE_GUIDE_EVENT_ID, eventId);
        des.put(SCENE_GUIDE_RESOURCE_ID, resourceId);
        BIReporter.getSingleton().report(des);
    }
}
