/*
 * Pairs a BaseDataInfo with four device fields and flattens both into one JSON string. setDevice
 * is package-private, so only code in this package, such as GetBaseDataInfo, fills the device
 * side. The base fields are read each time a message is formatted, not copied at construction, so
 * later changes to the BaseDataInfo show up in later messages.
 */
package bi.com.tcl.bi;

import org.json.JSONObject;

/**
 * The "basicInfo" part of each batch sent to the report server: who reports (BaseDataInfo) and
 * from which device (filled by GetBaseDataInfo). The time of sending replaces bi_currentTimeOnly.
 */
public class NetworkDataInfo {
    private final BaseDataInfo baseDataInfo;
    private String deviceType;
    private String deviceId;
    private String deviceModel;
    private String osVersion;

    public NetworkDataInfo(BaseDataInfo baseDataInfo) {
        this.baseDataInfo = baseDataInfo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    void setDevice(String deviceType, String deviceId, String deviceModel, String osVersion) {
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
    }

    /**
     * org.json's put drops a key whose value is null, so fields never filled, such as the device
     * ones before setDevice, are left out of the JSON.
     */
    public String getFormatMessage() {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", baseDataInfo.getUserId());
            json.put("projectId", baseDataInfo.getProjectId());
            json.put("channel", baseDataInfo.getChannel());
            json.put("packageNm", baseDataInfo.getAppPackage());
            json.put("appNm", baseDataInfo.getAppName());
            json.put("appVersionName", baseDataInfo.getAppVersionName());
            json.put("appVersionCode", baseDataInfo.getAppVersionCode());
            json.put("deviceType", deviceType);
            json.put("deviceId", deviceId);
            json.put("deviceModel", deviceModel);
            json.put("osVersion", osVersion);
            json.put("sdkVersion", DataReport.getSdkVersionName());
            json.put("currentTime", "bi_currentTimeOnly");
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
