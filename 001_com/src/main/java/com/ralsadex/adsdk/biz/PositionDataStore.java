/*
 * Holds one mutable static JSON object, which stays null until code assigns it.
 */
package com.ralsadex.adsdk.biz;

import org.json.JSONObject;

public final class PositionDataStore {

	public static JSONObject positionReq = null;
}
