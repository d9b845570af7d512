/*
 * Builds the query URL that fetches (GET) or checks (CHECK) the device ID on the license server,
 * and turns the server's JSON reply into a TvDevIdResp. The URL gathers device details from
 * TvDevIdUtils, the current shared ID and app ID from the TvDevIdManager singleton, and both Qimei
 * values from BeaconHelper. The request type is fixed at construction and picks the endpoint. This
 * class itself only builds the URL and parses the reply.
 */
package com.tencent.ktsdk.common.devid;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.ktsdk.common.beacon.BeaconHelper;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.log.CommonLog;

@SuppressWarnings("WeakerAccess")
public class TvDevIdRequest {
    /**
     * GET selects the get_tv_devid endpoint and CHECK selects check_tv_devid.
     */
    enum RequestType {
        GET,
        CHECK
    }

    private RequestType requestType;

    TvDevIdRequest(RequestType requestType) {
        this.requestType = requestType;
    }

    private static String getBaseUrl() {
        // This gives the protocol, the license domain and the tv_devid path ending in a slash;
        // buildUrl adds the endpoint name after it.
        return ApiUrls.getProtocol() + TvDevIdUtils.getLicenseDomain()
                + "/i-tvbin/tv_devid/";
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public static TvDevIdResp parseResponse(String json) {
        CommonLog.info("GetTvDevIdRequest", "parse TvDevIdResp:" + json);
        TvDevIdResp resp = new TvDevIdResp();
        // Empty input, or text that is not a JSON object, leaves the constructor defaults in
        // place, so ret stays -1. A valid object that lacks a key instead gets 0 or "" from optInt
        // and optString, so a missing ret reads as 0.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                resp.ret = jsonObject.optInt("ret");
                resp.errMsg = jsonObject.optString("err_msg");
                resp.appDevId = jsonObject.optString("app_devid");
                resp.commDevId = jsonObject.optString("comm_devid");
                resp.commDevIdSeq = jsonObject.optString("comm_devid_seq");
                resp.updateFlag = jsonObject.optInt("update_flag");
                resp.heartIntervalSec = jsonObject.optInt("heart_interval_sec");
            } catch (JSONException e) {
                CommonLog.error("GetTvDevIdRequest", "parse devid failed with " +
                        "exception:" + e.getMessage());
            }
        }
        return resp;
    }

    /**
     * The endpoint path and "?" are chosen by requestType; every parameter is then appended after
     * it, each value URL-encoded here except sn (encoded already) and the report parameter
     * string, which is appended whole.
     */
    protected String buildUrl() {
        // 请求设备的devid
        Context context = TvDevIdUtils.getContext();
        String device_id_primary = TvDevIdUtils.getDeviceIdPrimary(context);
        String device_id = TvDevIdUtils.getDefaultDeviceId();
        String device_id_secondary = TvDevIdUtils.getDeviceIdSecondary(context);
        int sdk_version = TvDevIdUtils.getSdkVersionCode();
        int platform_type = TvDevIdUtils.getPlatformType();
        // The result is used without a null check below, so findCommDevIdInfo must return an
        // object here.
        CommDevId commDevId = TvDevIdManager.getInstance().findCommDevIdInfo();

        HashMap<String, String> mapDeviceInfo = TvDevIdUtils.getDeviceInfoMap();
        String r_ip = "";
        if (mapDeviceInfo != null && !mapDeviceInfo.isEmpty()) {
            // client_ip falls back to "" when the map is null, is empty or has no ipv4 entry.
            r_ip = mapDeviceInfo.get("ipv4") != null ? mapDeviceInfo.get("ipv4") : "";
        }

        StringBuilder sb = new StringBuilder(getBaseUrl());
        if (requestType == RequestType.GET) {
            sb.append("get_tv_devid").append("?");
        } else if (requestType == RequestType.CHECK) {
            sb.append("check_tv_devid").append("?");
        }

        sb.append("android_id=").append(Uri.encode(TvDevIdUtils.getAndroidId(context)));
        sb.append("&sn=").append(TvDevIdUtils.getDeviceModel());
        sb.append("&comm_devid=").append(Uri.encode(commDevId.commDevId));
        sb.append("&comm_devid_seq=").append(Uri.encode(commDevId.commDevIdSeq));
        sb.append("&mac_address=").append(Uri.encode(device_id_primary));
        sb.append("&mac_wire=").append(Uri.encode(device_id));
        sb.append("&mac_router=").append(Uri.encode(device_id_secondary));
        sb.append("&sd_exist=").append(TvDevIdUtils.isSdcardAvailable() ? 1 : 0);
        sb.append("&tv_skey=").append(Uri.encode(TvDevIdUtils.getTvsKey()));
        sb.append("&client_ip=").append(Uri.encode(r_ip));
        // The cpu_num parameter carries the SDK version code, and total_memory carries the
        // platform type.
        sb.append("&cpu_num=").append(sdk_version);
        sb.append("&total_memory=").append(platform_type);
        sb.append("&format=json");
        sb.append("&version=2");
        sb.append("&").append(TvDevIdUtils.getReportParams());
        sb.append("&app_devid=").append(Uri.encode(TvDevIdManager.getInstance().findDevId()));
        sb.append("&tv_qimei=").append(Uri.encode(BeaconHelper.getOldQimei()));
        sb.append("&qimei36=").append(Uri.encode(BeaconHelper.getNewQimei()));
        CommonLog.debug("GetTvDevIdRequest", "make GetTvDevIdRequest:" + sb.toString());
        return sb.toString();
    }
}
