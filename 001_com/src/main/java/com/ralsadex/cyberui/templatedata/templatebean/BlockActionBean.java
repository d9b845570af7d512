/*
 * Holds what a block does when activated: a behavior string plus intent pieces (action, package,
 * activity, uri, extra and bundle entries), an app source, a video URL and an optional resource.
 * It is a plain serializable data holder with getters and setters; only toString has logic.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import android.util.Log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BlockActionBean implements Serializable {
	private static final long serialVersionUID = -4611294280814300003L;
	private static final String TAG = "cyber.BlockActionBean";
	/**
	 * Starts empty, but every constructor overwrites it: "activity" for the package-and-activity
	 * form, "nothing" for the others.
	 */
	public String behavior = "";
	public String action;
	public String package_name;
	public String activity_name;
	private String uri;
	private String appsource;//used to mark the app come from
	private String online_video_url;    //for online play video
	private ResourceBean resource = null;
	
	
	/**
	 * Each list element is a separate map of string keys to string values; toString skips null
	 * elements.
	 */
	private List<Map<String, String>> extra_map;
	private List<Map<String, String>> bundle_map;
	
	public BlockActionBean() {
		behavior = "nothing";
	}
	
	public BlockActionBean(String packagename, String actityname) {
		//navigate to App
		behavior = "activity";
		this.package_name = packagename;
		activity_name = actityname;
	}

    public BlockActionBean(String online_video_url) {
        behavior = "nothing";
    }

	public String getBehavior() {
		return behavior;
	}
	public void setBehavior(String behavior) {
		this.behavior = behavior;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getPackagename() {
		return package_name;
	}
	public void setPackagename(String packagename) {
		this.package_name = packagename;
	}
	public String getActivityname() {
		return activity_name;
	}
	public void setActivityname(String actityname) {
		this.activity_name = actityname;
	}
	
	public List<Map<String, String>> getExtramap() {
		return extra_map;
	}
	public void setExtramap(List<Map<String, String>> extamap) {
		this.extra_map = extamap;
	}
	public List<Map<String, String>> getBundlemap() {
		return bundle_map;
	}
	public void setBundlemap(List<Map<String, String>> bundlemap) {
		this.bundle_map = bundlemap;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getAppSource() {
		return appsource;
	}

	public void setAppSource(String appsource) {
		this.appsource = appsource;
	}

	@Override
	public String toString() {
		// Logs behavior, action and every non-null extra and bundle map at verbose level as a side
		// effect. The returned string holds only behavior and action.
		Log.v(TAG, "behavior= " + behavior + " action=" + action);
		if (extra_map != null) {
			Iterator<Map<String, String>> iter = extra_map.iterator();
			while (iter.hasNext()) {
				Map<String, String> entry = iter.next();
				if (null != entry)
				Log.v(TAG, "extra_map: " + entry.toString());
			
			}
		}
		if (bundle_map != null) {
			Iterator<Map<String, String>> iter = bundle_map.iterator();
			while (iter.hasNext()) {
				Map<String, String> entry = iter.next();
				if (null != entry)
				Log.v(TAG, "bundle_map: " + entry.toString());
			}
		}
		return "behavior= " + behavior + " action=" + action;
	}

    public String getOnlineVideoUrl() {
        return online_video_url;
    }

    public void setOnlineVideoUrl(String url) {
        this.online_video_url = url;
    }

	public ResourceBean getResource() {
		return resource;
	}
	public void setResource(ResourceBean resource) {
		this.resource = resource;
	}
}
