/*
 * Turns a JSON report string into a key-value custom event for StatService, choosing a begin, end
 * or single event from its event_type. Parsing, dispatch and the StatService call all sit in one
 * try block, so any failure is logged and dropped rather than thrown to the caller.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.ReportInterface;
import com.tencent.odk.StatService;

import org.json.JSONObject;

public class MtaReportMng implements ReportInterface {

	private static final String TAG = "MtaReportMng";

	/**
	 * Set from UniSDKShell in the constructor, while the tracking helpers call
	 * UniSDKShell.getContext() themselves.
	 */
	private final Context context;
	private static final String VERSION = "V2.0.4";

	private MtaReportMng() {
		context = UniSDKShell.getContext();
	}

	public static String getVersion() {
		return VERSION;
	}

	@Override
	public void mtaReport(String reportData) {
		reportMtaData(reportData);
	}

	public static void reportMtaData(String reportData) {
		if (!TextUtils.isEmpty(reportData)) {
			reportMtaData(reportData, false);
		}
	}

	/**
	 * isCallBack only suppresses the info log of the raw input; the dispatch is the same either
	 * way.
	 */
	public static void reportMtaData(String reportData, boolean isCallBack) {
		if (!TextUtils.isEmpty(reportData)) {
			if (!isCallBack) {
				CommonLog.info(TAG, "reportMtaData, reportData: " + reportData);
			}
			try {
				JSONObject jsonObject = new JSONObject(reportData);
				// Both keys must exist, or the report is dropped without a log.
				if (!jsonObject.has("event_type") || !jsonObject.has("event_id")) {
					return;
				}
				String eventId = jsonObject.optString("event_id", "");
				// A non-numeric event_type falls back to 3, which the switch treats as a single
				// event. Example: {"event_id":"play","event_type":1} starts a begin event "play"
				// with pr "VIDEO" and data "".
				int eventType = jsonObject.optInt("event_type", 3);
				String pr = jsonObject.optString("pr", "VIDEO");
				String data = jsonObject.optString("data");
				data = (null == data ? "" : data);
				// 1: begin, 2: end, anything else: single custom event
				switch (eventType) {
					case 1:
						trackCustomBeginEvent(eventId, pr, data);
						break;
					case 2:
						trackCustomEndEvent(eventId, pr, data);
						break;
					default:
						trackCustomEvent(eventId, pr, data);
						break;
				}
			} catch (Throwable e) {
				// Catches Throwable, so errors thrown inside StatService are also logged and
				// swallowed here.
				CommonLog.error(TAG, "reportMtaData, ex: " + e.toString());
			}
		}
	}

	private static void trackCustomEvent(String eventId, String pr, String data) {
		// All three helpers pass the same properties built from pr and data; only the StatService
		// method differs.
		StatService.trackCustomKVEvent(UniSDKShell.getContext(), eventId, StatReportUtils.buildKvProperties(pr, data));
	}

	private static void trackCustomBeginEvent(String eventId, String pr, String data) {
		StatService.trackCustomBeginKVEvent(UniSDKShell.getContext(), eventId, StatReportUtils.buildKvProperties(pr, data));
	}

	private static void trackCustomEndEvent(String eventId, String pr, String data) {
		StatService.trackCustomEndKVEvent(UniSDKShell.getContext(), eventId, StatReportUtils.buildKvProperties(pr, data));
	}

}
